/*
 * Sets the two text fields of a RouteTimeAdapter.ViewHolder from one row view and nulls them on
 * unbind, which may run only once.
 */
package chd.ctu.tictic.timings.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

/**
 * Fills the ViewHolder's two text views from a row; each lookup throws if its id is missing or is
 * not a TextView.
 */
public class RouteTimeAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private RouteTimeAdapter.ViewHolder target;

  @UiThread
  public RouteTimeAdapter$ViewHolder_ViewBinding(RouteTimeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.route_time_stop = Utils.findRequiredViewAsType(source, R.id.route_time_stop, "field 'route_time_stop'", TextView.class);
    target.route_time_time = Utils.findRequiredViewAsType(source, R.id.route_time_time, "field 'route_time_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteTimeAdapter.ViewHolder target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the holder's references to the row's views.
    target.route_time_stop = null;
    target.route_time_time = null;
  }
}
