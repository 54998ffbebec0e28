/*
 * Looks up the five views of one ETA row inside the inflated item view and stores them in the
 * matching fields of a SingleBusRecyclerAdapter.ViewHolder, and unbind clears them again. The
 * constructor is marked to run on the UI thread, and each binding can be unbound only once.
 */
package chd.ctu.tictic.singlebus.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

public class SingleBusRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SingleBusRecyclerAdapter.ViewHolder target;

    @UiThread
    public SingleBusRecyclerAdapter$ViewHolder_ViewBinding(SingleBusRecyclerAdapter.ViewHolder target, View source) {
        this.target = target;
        // Each lookup throws, naming the field, if the id is absent from source. The AsType calls
        // also cast the view to the given widget class, while line_view_single_bus is kept as a
        // plain View.
        target.stop_name = Utils.findRequiredViewAsType(source, R.id.eta_list_stop_name, "field 'stop_name'", TextView.class);
        target.eta = Utils.findRequiredViewAsType(source, R.id.eta_list_text, "field 'eta'", TextView.class);
        target.bus_passed_live = Utils.findRequiredViewAsType(source, R.id.bus_passed_live, "field 'bus_passed_live'", ImageView.class);
        target.line_view_single_bus = Utils.findRequiredView(source, R.id.line_view_single_bus, "field 'line_view_single_bus'");
        target.bus_set_alarm = Utils.findRequiredViewAsType(source, R.id.bus_set_alarm, "field 'bus_set_alarm'", ImageView.class);
    }

    @CallSuper
    public void unbind() {
        SingleBusRecyclerAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any second unbind throw above instead of touching the holder
        // again.
        this.target = null;
        target.stop_name = null;
        target.eta = null;
        target.bus_passed_live = null;
        target.line_view_single_bus = null;
        target.bus_set_alarm = null;
    }
}
