/*
 * Wires SingleBus's nine view fields to views found by id under a source view, and later nulls
 * them all. Constructing with only the activity searches its window decor view, so setContentView
 * must run first, as onCreate does before calling ButterKnife.bind. unbind clears the stored
 * target first, so a second call throws IllegalStateException instead of repeating the clear.
 */
package chd.ctu.tictic.singlebus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

public class SingleBus_ViewBinding implements Unbinder {
    private SingleBus target;

    @UiThread
    public SingleBus_ViewBinding(SingleBus target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SingleBus_ViewBinding(SingleBus target, View source) {
        this.target = target;

        target.stop_first = Utils.findRequiredViewAsType(source, R.id.stop_first, "field 'stop_first'", TextView.class);
        target.stop_final = Utils.findRequiredViewAsType(source, R.id.stop_final, "field 'stop_final'", TextView.class);
        // Field and id names differ here: text_route_no binds to route_no and, below,
        // list_eta_recycler binds to list_eta.
        target.text_route_no = Utils.findRequiredViewAsType(source, R.id.route_no, "field 'text_route_no'", TextView.class);
        target.text_bus_no = Utils.findRequiredViewAsType(source, R.id.bus_no, "field 'text_bus_no'", TextView.class);
        target.list_eta_recycler = Utils.findRequiredViewAsType(source, R.id.list_eta, "field 'list_eta_recycler'", RecyclerView.class);
        target.error_view = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'error_view'", RelativeLayout.class);
        target.error_text = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'error_text'", TextView.class);
        // An id missing from the layout, or a view of the wrong type, throws here naming the
        // field, so the activity cannot start with a null binding.
        target.error_button = Utils.findRequiredViewAsType(source, R.id.error_button, "field 'error_button'", Button.class);
        target.fab_back = Utils.findRequiredViewAsType(source, R.id.fab_back, "field 'fab_back'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleBus target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stop_first = null;
        target.stop_final = null;
        target.text_route_no = null;
        target.text_bus_no = null;
        target.list_eta_recycler = null;
        target.error_view = null;
        target.error_text = null;
        target.error_button = null;
        target.fab_back = null;
    }
}
