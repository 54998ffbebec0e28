/*
 * Fills a reminder row holder's stop-name and time TextViews from a row view, and clears both on
 * unbind. Because unbind nulls the stored target first, unbinding twice throws
 * IllegalStateException instead of clearing again.
 */
package chd.ctu.tictic.reminders.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

public class RemindersAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RemindersAdapter.ViewHolder target;

    @UiThread
    public RemindersAdapter$ViewHolder_ViewBinding(RemindersAdapter.ViewHolder target, View source) {
        this.target = target;

        // A lookup that finds no view with the given id or type fails here, with the quoted field
        // name in its message, rather than leaving the field null.
        target.reminder_stop_name = Utils.findRequiredViewAsType(source, R.id.reminder_stop_name, "field 'reminder_stop_name'", TextView.class);
        target.reminder_time = Utils.findRequiredViewAsType(source, R.id.reminder_time, "field 'reminder_time'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RemindersAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reminder_stop_name = null;
        target.reminder_time = null;
    }
}
