/*
 * Connects a StopBusesAdapter.ViewHolder to the views of one row. The constructor looks up seven
 * child views of the row by resource id and stores them in the holder's fields. unbind sets those
 * fields back to null. The binding keeps its holder only between these two calls, so unbind can
 * run just once.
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

public class StopBusesAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  private StopBusesAdapter.ViewHolder target;

  @UiThread
  public StopBusesAdapter$ViewHolder_ViewBinding(StopBusesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in the message, if the row lacks that id or
    // the view is of another class. A layout change therefore fails when the row is bound, not
    // later as a null field.
    target.route_no = Utils.findRequiredViewAsType(source, R.id.route_no, "field 'route_no'", TextView.class);
    target.bus_no = Utils.findRequiredViewAsType(source, R.id.bus_no, "field 'bus_no'", TextView.class);
    target.bus_eta = Utils.findRequiredViewAsType(source, R.id.bus_eta, "field 'bus_eta'", TextView.class);
    target.bus_distance = Utils.findRequiredViewAsType(source, R.id.bus_distance, "field 'bus_distance'", TextView.class);
    target.bus_going = Utils.findRequiredViewAsType(source, R.id.bus_going, "field 'bus_going'", TextView.class);
    target.eta_clock = Utils.findRequiredViewAsType(source, R.id.eta_clock, "field 'eta_clock'", ImageView.class);
    target.icon_distance = Utils.findRequiredViewAsType(source, R.id.icon_distance, "field 'icon_distance'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StopBusesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so after this the holder no longer
    // points at the row's views.
    this.target = null;

    target.route_no = null;
    target.bus_no = null;
    target.bus_eta = null;
    target.bus_distance = null;
    target.bus_going = null;
    target.eta_clock = null;
    target.icon_distance = null;
  }
}
