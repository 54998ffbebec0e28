/*
 * Connects a ReminderActivity's list field to the ListView found under a source view, and clears
 * it again on unbind. The stored target works as a one-use guard: unbind nulls it, so a second
 * call throws IllegalStateException.
 */
package chd.ctu.tictic.reminders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chd.ctu.tictic.R;

public class ReminderActivity_ViewBinding implements Unbinder {
    private ReminderActivity target;

    @UiThread
    public ReminderActivity_ViewBinding(ReminderActivity target) {
        // With no source view given, the lookup searches the activity window's decor view, so the
        // layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReminderActivity_ViewBinding(ReminderActivity target, View source) {
        this.target = target;

        target.list_reminders_list = Utils.findRequiredViewAsType(source, R.id.list_reminders_list, "field 'list_reminders_list'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReminderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list_reminders_list = null;
    }
}
