/*
 * Binds the seven view fields of a Stops fragment to views in its inflated layout and clears them
 * again. The constructor finds each view by id and throws at once if one is missing or of the
 * wrong type; unbind sets them to null and refuses a second call. Stops gets this object from
 * ButterKnife.bind in onCreateView and calls unbind in onDestroyView.
 */
package chd.ctu.tictic.home.nearby.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class Stops_ViewBinding implements Unbinder {
  private Stops target;

  @UiThread
  public Stops_ViewBinding(Stops target, View source) {
    this.target = target;

    target.list_near_stops = Utils.findRequiredViewAsType(source, R.id.list_near_stops, "field 'list_near_stops'", ListView.class);
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.progress_view = Utils.findRequiredView(source, R.id.progress_view, "field 'progress_view'");
    target.error_text = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'error_text'", TextView.class);
    target.slide_up_text = Utils.findRequiredViewAsType(source, R.id.slide_up_text, "field 'slide_up_text'", TextView.class);
    target.error_button = Utils.findRequiredViewAsType(source, R.id.error_button, "field 'error_button'", Button.class);
    target.sliding_layout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'sliding_layout'", SlidingUpPanelLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Stops target = this.target;
    // Clearing target first makes a second unbind throw instead of running the clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are set to null so that the fragment stops holding views from the destroyed
    // hierarchy.
    target.list_near_stops = null;
    target.empty_view = null;
    target.progress_view = null;
    target.error_text = null;
    target.slide_up_text = null;
    target.error_button = null;
    target.sliding_layout = null;
  }
}
