/*
 * Connects a StopBusesRouteAdapter.ViewHolder to the views of one row. The constructor looks up
 * six child views of the row by resource id and stores them in the holder's fields, and unbind
 * sets them back to null. A second unbind throws IllegalStateException.
 */
package chd.ctu.tictic.buslist.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

public class StopBusesRouteAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled. It is null after unbind.
   */
  private StopBusesRouteAdapter.ViewHolder target;

  @UiThread
  public StopBusesRouteAdapter$ViewHolder_ViewBinding(StopBusesRouteAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view is not of the stated class. The
    // quoted field name goes into that error message.
    target.route_no = Utils.findRequiredViewAsType(source, R.id.route_no, "field 'route_no'", TextView.class);
    target.bus_no = Utils.findRequiredViewAsType(source, R.id.bus_no, "field 'bus_no'", TextView.class);
    target.bus_eta = Utils.findRequiredViewAsType(source, R.id.bus_eta, "field 'bus_eta'", TextView.class);
    target.bus_next_stop = Utils.findRequiredViewAsType(source, R.id.bus_next_stop, "field 'bus_next_stop'", TextView.class);
    target.bus_going = Utils.findRequiredViewAsType(source, R.id.bus_going, "field 'bus_going'", TextView.class);
    target.eta_clock = Utils.findRequiredViewAsType(source, R.id.eta_clock, "field 'eta_clock'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StopBusesRouteAdapter.ViewHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.route_no = null;
    target.bus_no = null;
    target.bus_eta = null;
    target.bus_next_stop = null;
    target.bus_going = null;
    target.eta_clock = null;
  }
}
