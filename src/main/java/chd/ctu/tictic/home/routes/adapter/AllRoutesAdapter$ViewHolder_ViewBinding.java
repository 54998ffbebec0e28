/*
 * Fills the four view fields of an AllRoutesAdapter.ViewHolder from one inflated row and clears
 * them again. The constructor looks each field up by id under the given source view, and unbind
 * sets them back to null; a binding can be unbound only once.
 */
package chd.ctu.tictic.home.routes.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

public class AllRoutesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AllRoutesAdapter.ViewHolder target;

  @UiThread
  public AllRoutesAdapter$ViewHolder_ViewBinding(AllRoutesAdapter.ViewHolder target, View source) {
    this.target = target;

    // The trip_route_no field is filled from the all_route_no id, not from an id of its own name.
    // findRequiredViewAsType throws when the id is missing from the row, so all_route_list_item
    // must hold all four ids.
    target.trip_route_no = Utils.findRequiredViewAsType(source, R.id.all_route_no, "field 'trip_route_no'", TextView.class);
    target.trip_route_status = Utils.findRequiredViewAsType(source, R.id.trip_route_status, "field 'trip_route_status'", TextView.class);
    target.route_source_destination = Utils.findRequiredViewAsType(source, R.id.route_source_destination, "field 'route_source_destination'", TextView.class);
    target.all_route_bg = Utils.findRequiredViewAsType(source, R.id.all_route_bg, "field 'all_route_bg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllRoutesAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trip_route_no = null;
    target.trip_route_status = null;
    target.route_source_destination = null;
    target.all_route_bg = null;
  }
}
