/*
 * Fills the @BindView fields of StopBuses from the view tree and clears them again on unbind. The
 * one-argument constructor searches the window's decor view, while the other searches a given
 * root. Each lookup fails with an error naming the field if the id is absent or the view has
 * another type.
 */
package chd.ctu.tictic.buslist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

public class StopBuses_ViewBinding implements Unbinder {
  private StopBuses target;

  @UiThread
  public StopBuses_ViewBinding(StopBuses target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StopBuses_ViewBinding(StopBuses target, View source) {
    this.target = target;

    target.list_stop_buses = Utils.findRequiredViewAsType(source, R.id.list_stop_buses, "field 'list_stop_buses'", ListView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", RelativeLayout.class);
    target.error_text = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'error_text'", TextView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.buses_list_retry = Utils.findRequiredViewAsType(source, R.id.buses_list_retry, "field 'buses_list_retry'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StopBuses target = this.target;
    // target is set to null by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views held by the activity.
    target.list_stop_buses = null;
    target.empty_view = null;
    target.error_text = null;
    target.swiperefresh = null;
    target.buses_list_retry = null;
  }
}
