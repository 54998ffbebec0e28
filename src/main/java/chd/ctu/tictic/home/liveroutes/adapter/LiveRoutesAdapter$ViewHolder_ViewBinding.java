/*
 * Connects a LiveRoutesAdapter.ViewHolder to four row views by resource id and clears them in
 * unbind. The holder is kept only between construction and unbind, and unbinding twice throws
 * IllegalStateException.
 */
package chd.ctu.tictic.home.liveroutes.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

public class LiveRoutesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveRoutesAdapter.ViewHolder target;

  @UiThread
  public LiveRoutesAdapter$ViewHolder_ViewBinding(LiveRoutesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The field trip_route_no is filled from the view with id all_route_no. The names differ, so
    // renaming either side must keep this pairing.
    target.trip_route_no = Utils.findRequiredViewAsType(source, R.id.all_route_no, "field 'trip_route_no'", TextView.class);
    target.route_source = Utils.findRequiredViewAsType(source, R.id.route_source, "field 'route_source'", TextView.class);
    target.route_destination = Utils.findRequiredViewAsType(source, R.id.route_destination, "field 'route_destination'", TextView.class);
    // The view with id all_route_bg must be a RelativeLayout, or this lookup throws.
    target.all_route_bg = Utils.findRequiredViewAsType(source, R.id.all_route_bg, "field 'all_route_bg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRoutesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trip_route_no = null;
    target.route_source = null;
    target.route_destination = null;
    target.all_route_bg = null;
  }
}
