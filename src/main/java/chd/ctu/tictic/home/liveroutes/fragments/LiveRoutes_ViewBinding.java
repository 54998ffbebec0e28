/*
 * Sets each of the six LiveRoutes view fields from the fragment's inflated view, then nulls them
 * all on unbind. unbind works only once: target is cleared first, so a later call fails at the
 * null check.
 */
package chd.ctu.tictic.home.liveroutes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

/**
 * Fills the fragment's view fields from its inflated layout. findRequiredView and
 * findRequiredViewAsType throw if an id is missing or a view has another type.
 */
public class LiveRoutes_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private LiveRoutes target;

  @UiThread
  public LiveRoutes_ViewBinding(LiveRoutes target, View source) {
    this.target = target;

    target.all_routes = Utils.findRequiredViewAsType(source, R.id.all_routes, "field 'all_routes'", ListView.class);
    target.search_route = Utils.findRequiredViewAsType(source, R.id.search_route, "field 'search_route'", TextView.class);
    // empty_view and progress_view are plain Views, so these two lookups check only that the id
    // exists.
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.progress_view = Utils.findRequiredView(source, R.id.progress_view, "field 'progress_view'");
    target.error_text = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'error_text'", TextView.class);
    target.error_button = Utils.findRequiredViewAsType(source, R.id.error_button, "field 'error_button'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRoutes target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any repeated unbind stops at the check above.
    this.target = null;

    target.all_routes = null;
    target.search_route = null;
    target.empty_view = null;
    target.progress_view = null;
    target.error_text = null;
    target.error_button = null;
  }
}
