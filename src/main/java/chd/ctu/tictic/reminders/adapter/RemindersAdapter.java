/*
 * Backs a list of reminders where each row shows a stop name and the time left until the reminder.
 * The time left is recomputed from the elapsed-realtime clock whenever the row is drawn. All rows
 * use one layout type. A ViewHolder is tagged onto each newly inflated row, caching its two
 * TextViews so recycled rows skip the lookup.
 */
package chd.ctu.tictic.reminders.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chd.ctu.tictic.R;
import chd.ctu.tictic.db.ReminderStack;

import java.util.List;

public class RemindersAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<ReminderStack> reminderStacks;

    static class ViewHolder {
        @BindView(R.id.reminder_stop_name)
        TextView reminder_stop_name;
        @BindView(R.id.reminder_time)
        TextView reminder_time;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public RemindersAdapter(Context context, List<ReminderStack> reminderStacks) {
        this.context = context;
        this.reminderStacks = reminderStacks;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list counts as empty, so the list shows no rows instead of failing.
     */
    public int getCount() {
        if (this.reminderStacks != null) {
            return this.reminderStacks.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        if (this.reminderStacks != null) {
            return this.reminderStacks.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.reminder_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        try {
            ReminderStack reminderStack = reminderStacks.get(position);
            // getTime is compared with elapsedRealtime in milliseconds, and dividing the
            // difference by 1000 gives whole seconds left. A reminder time already past gives a
            // negative count.
            holder.reminder_time.setText(min((reminderStack.getTime() - SystemClock.elapsedRealtime()) / 1000));
            holder.reminder_stop_name.setText(reminderStack.getStop_name());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Splits seconds into hours, minutes and seconds and drops zero leading parts: 3725 gives 1h
     * 2m 5s, 125 gives 2m 5s, 45 gives 45s. The remainders are computed as longs before widening
     * to float, so no fractions appear.
     */
    private String min(long duration) {
        float sec = duration % 60;
        float min = (duration % 3600) / 60;
        float hours = duration / 3600;
        if (hours != 0.0f) {
            return ((int) hours) + "h " + ((int) min) + "m " + ((int) sec) + "s";
        } else if (min == 0.0f) {
            return ((int) sec) + "s";
        } else {
            return ((int) min) + "m " + ((int) sec) + "s";
        }
    }
}
