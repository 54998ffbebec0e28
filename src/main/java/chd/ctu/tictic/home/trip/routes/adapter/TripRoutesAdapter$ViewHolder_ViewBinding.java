/*
 * Fills a TripRoutesAdapter row holder's route-number and status TextViews from the row's view,
 * and nulls them again in unbind. It is built with the inflated row as its source. Unbind clears
 * target first, so calling it a second time throws IllegalStateException instead of clearing
 * twice.
 */
package chd.ctu.tictic.home.trip.routes.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

public class TripRoutesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TripRoutesAdapter.ViewHolder target;

  @UiThread
  public TripRoutesAdapter$ViewHolder_ViewBinding(TripRoutesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.trip_route_no = Utils.findRequiredViewAsType(source, R.id.trip_route_no, "field 'trip_route_no'", TextView.class);
    target.trip_route_status = Utils.findRequiredViewAsType(source, R.id.trip_route_status, "field 'trip_route_status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripRoutesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trip_route_no = null;
    target.trip_route_status = null;
  }
}
