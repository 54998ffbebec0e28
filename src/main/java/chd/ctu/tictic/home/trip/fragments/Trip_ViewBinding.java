/*
 * Sets Trip's three view fields from the fragment's inflated view and nulls them on unbind. target
 * is cleared first, so unbind can succeed only once.
 */
package chd.ctu.tictic.home.trip.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

/**
 * Fills the fragment's view fields from its inflated layout; each lookup throws if its id is
 * missing or has another type.
 */
public class Trip_ViewBinding implements Unbinder {
  /**
   * Null after unbind.
   */
  private Trip target;

  @UiThread
  public Trip_ViewBinding(Trip target, View source) {
    this.target = target;

    // Trip's click listener reads these two EditText fields on each tap.
    target.trip_source = Utils.findRequiredViewAsType(source, R.id.trip_source, "field 'trip_source'", EditText.class);
    target.trip_destination = Utils.findRequiredViewAsType(source, R.id.trip_destination, "field 'trip_destination'", EditText.class);
    target.trip_search = Utils.findRequiredViewAsType(source, R.id.trip_search, "field 'trip_search'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Trip target = this.target;
    // Throws on a second unbind because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trip_source = null;
    target.trip_destination = null;
    target.trip_search = null;
  }
}
