/*
 * Sets the two text fields of a NearStopsAdapter.ViewHolder from one row view and nulls them on
 * unbind, which may run only once.
 */
package chd.ctu.tictic.home.nearby.adapter;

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
public class NearStopsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private NearStopsAdapter.ViewHolder target;

  @UiThread
  public NearStopsAdapter$ViewHolder_ViewBinding(NearStopsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.near_stop_name = Utils.findRequiredViewAsType(source, R.id.near_stop_name, "field 'near_stop_name'", TextView.class);
    target.near_stop_distance = Utils.findRequiredViewAsType(source, R.id.near_stop_distance, "field 'near_stop_distance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearStopsAdapter.ViewHolder target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.near_stop_name = null;
    target.near_stop_distance = null;
  }
}
