/*
 * Fills TripRouteList's three view fields from its view tree and clears them again in unbind. The
 * one-argument constructor searches the activity window's decor view. findRequiredViewAsType fails
 * when an ID is missing or its view has another type. Unbind can run once only: it nulls target
 * first, so a second call throws IllegalStateException.
 */
package chd.ctu.tictic.home.trip.routes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

public class TripRouteList_ViewBinding implements Unbinder {
  private TripRouteList target;

  @UiThread
  public TripRouteList_ViewBinding(TripRouteList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripRouteList_ViewBinding(TripRouteList target, View source) {
    this.target = target;

    target.trip_list_routes = Utils.findRequiredViewAsType(source, R.id.trip_list_routes, "field 'trip_list_routes'", ListView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", RelativeLayout.class);
    target.no_direct_route = Utils.findRequiredViewAsType(source, R.id.no_direct_route, "field 'no_direct_route'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripRouteList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail at the check above.
    this.target = null;

    target.trip_list_routes = null;
    target.empty_view = null;
    target.no_direct_route = null;
  }
}
