/*
 * Binds a list of EtaModel stops for one bus to rows that count down each stop's estimated arrival
 * in seconds, and lets the user set a reminder that fires five minutes before the bus reaches a
 * stop. onBindViewHolder starts a CountDownTimer for each bound row whose ETA is a number. The
 * timer writes the remaining seconds back into the model and, while it is still current for its
 * holder, into the row's text. Started timers are kept in countTimer so that updateData or
 * cancelTimer can stop them. A reminder tap goes through scheduleNotification, which confirms with
 * a dialog, saves a ReminderStack and sets an AlarmManager broadcast to NotificationPublisher
 * carrying a Notification built by getNotification.
 */
package chd.ctu.tictic.singlebus.adapter;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import chd.ctu.tictic.R;
import chd.ctu.tictic.db.ReminderStack;
import chd.ctu.tictic.singlebus.model.EtaModel;
import chd.ctu.tictic.utils.NotificationPublisher;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SingleBusRecyclerAdapter extends RecyclerView.Adapter<SingleBusRecyclerAdapter.ViewHolder> {
    String TAG = getClass().getName();
    /**
     * Used as the notification title and stored with each reminder.
     */
    private int bus_no;
    /**
     * Holds every timer started since the last updateData, with one more added each time a row
     * with a numeric ETA is bound, including rebinds of the same row.
     */
    List<CountDownTimer> countTimer;
    /**
     * Receives row taps together with the tapped adapter position.
     */
    CustomItemClickListener listener;
    private Context context;
    /**
     * Each EtaModel's eta is either "passed" or a whole number of seconds as a string, and the
     * timers rewrite it in place.
     */
    private List<EtaModel> data;
    private String route;

    /**
     * The given list is held as is, so the timers change the caller's EtaModel objects.
     */
    public SingleBusRecyclerAdapter(Context context, List<EtaModel> data, int bus_no, String route, CustomItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.bus_no = bus_no;
        this.route = route;
        this.listener = listener;
        this.countTimer = new ArrayList<>();
    }

    /**
     * The item is inflated without attaching to parent because RecyclerView attaches it itself.
     * The click listener is set once per holder and reads the position at click time, so it stays
     * correct after the holder is recycled.
     */
    public SingleBusRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.eta_list_item, parent, false));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SingleBusRecyclerAdapter.this.listener.onItemClick(v, viewHolder.getPosition());
            }
        });
        return viewHolder;
    }

    public void onBindViewHolder(final SingleBusRecyclerAdapter.ViewHolder holder, int position) {
        final EtaModel etaModel = this.data.get(position);
        // Holders are recycled. An old timer keeps counting its own stop down while that row is
        // off-screen, but only the timer this holder now holds writes into its views.
        holder.countDownTimer = null;
        // Any ETA other than "passed" must parse as an integer number of seconds. For example,
        // "90" gives a 90000 ms countdown that ticks every second.
        if (!etaModel.getEta().equals("passed")) {
            holder.countDownTimer = new CountDownTimer(Integer.parseInt(etaModel.getEta()) * 1000, 1000) {
                public void onTick(long l) {
                    // l is the milliseconds left, and integer division floors it, so 89999 ms
                    // shows as 89 seconds.
                    long seconds = l / 1000;
                    // Writing back to the model lets a later rebind restart from the time left
                    // rather than from the original ETA. It also lets the reminder button read the
                    // current remaining time.
                    etaModel.setEta(String.valueOf(seconds));
                    // Only the timer this holder currently owns may change the row. Otherwise a
                    // recycled holder would show another stop's countdown.
                    if (holder.countDownTimer == this) {
                        holder.eta.setText(SingleBusRecyclerAdapter.this.min(seconds));
                    }
                }

                public void onFinish() {
                    // The model is marked passed even when its row is off-screen, so the next bind
                    // of that stop shows the passed styling.
                    etaModel.setEta("passed");
                    if (holder.countDownTimer != this) {
                        return;
                    }
                    holder.eta.setText("Passed");
                    holder.eta.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holder.bus_passed_live.setImageDrawable(SingleBusRecyclerAdapter.this.context.getResources().getDrawable(R.drawable.ic_etabus_live));
                    holder.line_view_single_bus.setBackgroundColor(SingleBusRecyclerAdapter.this.context.getResources().getColor(R.color.tab_indicator));
                    // A passed bus can no longer get a reminder.
                    holder.bus_set_alarm.setVisibility(View.GONE);
                }
            }.start();
            // Kept so that cancelTimer can stop it later.
            this.countTimer.add(holder.countDownTimer);
        }
        if (!etaModel.getEta().equals("passed")) {
            // a reminder is only possible when the bus is more than 5 minutes away
            if (Integer.parseInt(etaModel.getEta()) > 300) {
                // A recycled holder may come from a row whose button was hidden.
                holder.bus_set_alarm.setVisibility(View.VISIBLE);
                holder.bus_set_alarm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The id lies from 0 to 100 and is used as the notification id.
                        int random = SingleBusRecyclerAdapter.this.getRandomInt();
                        // The reminder time is in elapsed-realtime milliseconds. For an ETA of 900
                        // s at the tap, it is now + 900000 - 300000, ten minutes ahead. The ETA is
                        // read when the button is tapped, so it already reflects the countdown so
                        // far.
                        ReminderStack reminderStack = new ReminderStack(SystemClock.elapsedRealtime() + Integer.parseInt(etaModel.getEta()) * 1000 - 300000L, String.valueOf(SingleBusRecyclerAdapter.this.bus_no), etaModel.getStop_name(), random);
                        // The delay passed on is the remaining time in milliseconds until arrival,
                        // and scheduleNotification subtracts the five minutes itself.
                        SingleBusRecyclerAdapter.this.scheduleNotification(SingleBusRecyclerAdapter.this.getNotification(String.valueOf(SingleBusRecyclerAdapter.this.bus_no), SingleBusRecyclerAdapter.this.context.getString(R.string.arriving) + etaModel.getStop_name()), Integer.parseInt(etaModel.getEta()) * 1000, random, reminderStack);
                    }
                });
            } else {
                // The bus is 300 seconds or less away, which is too close for a reminder.
                holder.bus_set_alarm.setVisibility(View.GONE);
            }
        } else {
            holder.bus_set_alarm.setVisibility(View.GONE);
        }
        // The passed styling is applied here as well as in onFinish, which covers stops that were
        // already passed before this bind.
        if (etaModel.getEta().equals("passed")) {
            holder.eta.setText("Passed");
            holder.eta.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.bus_passed_live.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_etabus_live));
            holder.line_view_single_bus.setBackgroundColor(this.context.getResources().getColor(R.color.tab_indicator));
        } else {
            // The live-bus drawable and green line are reset because a recycled holder may still
            // carry the passed styling of an earlier row.
            holder.bus_passed_live.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_etabus));
            holder.line_view_single_bus.setBackgroundColor(this.context.getResources().getColor(R.color.flat_embralnd_green));
        }
        holder.stop_name.setText(etaModel.getStop_name());
    }

    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Splits seconds into hours, minutes and seconds and drops leading zero units. For example,
     * 3725 gives "1h 2m 5s", 125 gives "2m 5s" and 45 gives "45s". An hour with zero minutes still
     * shows "0m".
     */
    private String min(long seconds) {
        long minute = (seconds % 3600) / 60;
        long second = seconds % 60;
        long hour = seconds / 3600;
        if (hour != 0) {
            return hour + "h " + minute + "m " + second + "s";
        } else if (minute == 0) {
            return second + "s";
        } else {
            return minute + "m " + second + "s";
        }
    }

    /**
     * Swaps in a new row list, stops the old timers, starts a fresh timer list and rebinds every
     * row.
     */
    public void updateData(List<EtaModel> data) {
        // Empties the previous list object before the field points at the new one.
        this.data.clear();
        this.data = data;
        // The old timers are stopped before any row of the new list is bound, so they cannot keep
        // writing into rows.
        cancelTimer();
        this.countTimer = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Cancels every timer collected so far without emptying the list, which updateData replaces.
     * An exception is printed and ends the loop early.
     */
    public void cancelTimer() {
        try {
            for (CountDownTimer countDownTimer : this.countTimer) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * delay is in milliseconds until the bus arrives. Only more than 300000 ms (five minutes)
     * leads to the dialog, and otherwise a toast says no reminder can be set. The toast branch is
     * still reachable after the bind check, because the countdown can fall below five minutes
     * before the tap.
     */
    private void scheduleNotification(Notification notification, final int delay, final int notificationId, final ReminderStack reminderStack) {
        if (delay > 300000) {
            // The warning dialog changes to a success dialog once the reminder is set.
            new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setTitleText(this.context.getString(R.string.reminder)).setContentText("Do you want to set reminder 5 min before the bus arrives ?").setConfirmText("Yes").setCancelText("Cancel").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    Intent intent = new Intent(SingleBusRecyclerAdapter.this.context, NotificationPublisher.class);
                    intent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
                    intent.putExtra(NotificationPublisher.NOTIFICATION, notification);
                    // The PendingIntent carries the notification and its id to
                    // NotificationPublisher when the alarm fires. Its request code, the
                    // reminder's time, keeps each reminder's alarm apart.
                    PendingIntent broadcast = PendingIntent.getBroadcast(SingleBusRecyclerAdapter.this.context, (int) reminderStack.getTime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The delay is measured from when Yes is tapped. ELAPSED_REALTIME_WAKEUP
                    // matches this clock base, and the alarm fires at the delay minus 5 minutes.
                    long elapsedRealtime = SystemClock.elapsedRealtime() + delay;
                    ((AlarmManager) SingleBusRecyclerAdapter.this.context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime - 300000L, broadcast);
                    // The reminder is saved only after its alarm has been set.
                    reminderStack.save();
                    // Clearing the confirm listener means a second tap on the now-success dialog
                    // does not set another alarm.
                    sweetAlertDialog.setTitleText("Successful !").setContentText("You have set reminder at " + reminderStack.getStop_name()).setConfirmText("OK").setConfirmClickListener(null).showCancelButton(false).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                }
            }).show();
        } else {
            Toast.makeText(this.context, R.string.reminder_cannot_set, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a notification with the app's launcher icon and the default ringtone as its sound.
     */
    private Notification getNotification(String title, String text) {
        Notification.Builder builder = new Notification.Builder(this.context);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        return builder.build();
    }

    /**
     * Returns a value from 0 to 100 inclusive.
     */
    private int getRandomInt() {
        return new Random().nextInt(101);
    }

    /**
     * Implemented by the screen that owns the list, which gets the tapped row view and its
     * position.
     */
    public interface CustomItemClickListener {
        void onItemClick(View view, int i);
    }

    /**
     * The bound fields are package-visible because the generated binding writes them directly, and
     * ButterKnife.bind fills them when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.bus_passed_live)
        ImageView bus_passed_live;
        @BindView(R.id.bus_set_alarm)
        ImageView bus_set_alarm;
        /**
         * This is the countdown currently driving this row's ETA text. It is null before the first
         * bind and while the row shows a passed stop.
         */
        CountDownTimer countDownTimer;
        @BindView(R.id.eta_list_text)
        TextView eta;
        @BindView(R.id.line_view_single_bus)
        View line_view_single_bus;
        @BindView(R.id.eta_list_stop_name)
        TextView stop_name;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.countDownTimer = null;
        }

        public void onClick(View v) {
        }
    }
}
