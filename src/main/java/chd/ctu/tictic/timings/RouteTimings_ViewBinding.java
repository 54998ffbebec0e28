/*
 * Sets the seven RouteTimings view fields by id and nulls them on unbind, which may run only once.
 * The one-argument constructor looks them up in target's window decor view; the two-argument one
 * looks them up under any root view it is given.
 */
package chd.ctu.tictic.timings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

/**
 * Binds the seven RouteTimings view fields; route_no_text_view reads the id route_no.
 */
public class RouteTimings_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private RouteTimings target;

  @UiThread
  public RouteTimings_ViewBinding(RouteTimings target) {
    // The decor view is the root of the whole window, so it also holds every view set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RouteTimings_ViewBinding(RouteTimings target, View source) {
    this.target = target;

    // empty_view must be a RelativeLayout here, not just any View, or the lookup throws.
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", RelativeLayout.class);
    target.fab_back = Utils.findRequiredViewAsType(source, R.id.fab_back, "field 'fab_back'", ImageView.class);
    target.route_no_text_view = Utils.findRequiredViewAsType(source, R.id.route_no, "field 'route_no_text_view'", TextView.class);
    target.stop_final = Utils.findRequiredViewAsType(source, R.id.stop_final, "field 'stop_final'", TextView.class);
    target.stop_first = Utils.findRequiredViewAsType(source, R.id.stop_first, "field 'stop_first'", TextView.class);
    target.time_spinner = Utils.findRequiredViewAsType(source, R.id.time_spinner, "field 'time_spinner'", Spinner.class);
    // A ListView; a view of another type at this id makes the lookup throw.
    target.trip_route_timings = Utils.findRequiredViewAsType(source, R.id.trip_route_timings, "field 'trip_route_timings'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteTimings target = this.target;
    // A second unbind throws because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops target's references to the window's views.
    target.empty_view = null;
    target.fab_back = null;
    target.route_no_text_view = null;
    target.stop_final = null;
    target.stop_first = null;
    target.time_spinner = null;
    target.trip_route_timings = null;
  }
}
