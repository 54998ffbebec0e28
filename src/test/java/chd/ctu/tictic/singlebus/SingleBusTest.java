/*
 * Robolectric tests for the live single-bus screen (SingleBus) and its recycler adapter, run
 * against the server TestSupport starts. open() launches a bus with route and direction 0, and
 * loaded() waits until rows are laid out. remindAtLakeRoad() taps and confirms the reminder on row
 * 5. Its alarm feeds the AlarmManager, notification and reminders-screen checks. openAnswered()
 * swaps the server for a one-shot socket that writes a raw HTTP reply, to test broken answers. The
 * adapter tests build SingleBusRecyclerAdapter directly from etas() models and advance the main
 * looper's clock to drive the countdowns.
 */
package chd.ctu.tictic.singlebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import chd.ctu.tictic.MainActivity;
import chd.ctu.tictic.R;
import chd.ctu.tictic.TestSupport;
import chd.ctu.tictic.reminders.ReminderActivity;
import chd.ctu.tictic.singlebus.adapter.SingleBusRecyclerAdapter;
import chd.ctu.tictic.singlebus.model.EtaModel;
import chd.ctu.tictic.utils.NotificationPublisher;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SingleBusTest {
    /**
     * Shared context for intents, system services and resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private SingleBus open(int busNo, String route) {
        // Every screen opened through this helper uses direction 0.
        Intent intent = new Intent(app, SingleBus.class).putExtra("bus_no", busNo).putExtra("route_no", route).putExtra("direction", 0);
        return Robolectric.buildActivity(SingleBus.class, intent).setup().get();
    }

    private RecyclerView loaded(SingleBus bus) throws Exception {
        RecyclerView list = bus.findViewById(R.id.list_eta);
        // Rows exist only after the asynchronous load and layout, so this waits for the first
        // child.
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private View row(RecyclerView list, int position) {
        // The position has to be laid out, or the view-holder lookup has nothing to return.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Position 5 is Lake Road, counting from Railway Station at 0. Its 9m 29s arrival is far
     * enough off to allow a reminder.
     */
    private SweetAlertDialog remindAtLakeRoad(RecyclerView list) {
        row(list, 5).findViewById(R.id.bus_set_alarm).performClick();
        // The confirmation is the newest dialog. After the confirm click the same dialog turns
        // into the success message checked by the callers.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reminder", dialog.getTitleText());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return dialog;
    }

    private ScheduledAlarm nextAlarm() {
        // Reads the alarm from Robolectric's shadow of AlarmManager.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /**
     * Each model has only its ETA set, as seconds or "passed". All other fields keep their
     * defaults.
     */
    private static List<EtaModel> etas(String... values) {
        List<EtaModel> models = new ArrayList<>();
        for (String value : values) {
            EtaModel model = new EtaModel();
            model.setEta(value);
            models.add(model);
        }
        return models;
    }

    /**
     * The icon is checked by the resource it was created from, and the line by the resolved colour
     * value.
     */
    private void assertRowLook(View row, int icon, int line) {
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.bus_passed_live)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getResources().getColor(line), ((ColorDrawable) row.findViewById(R.id.line_view_single_bus).getBackground()).getColor());
    }

    @Test
    public void showsEveryStopPassedOrCountingDownScrolledToTheBus() throws Exception {
        SingleBus bus = open(101, "1A");
        RecyclerView list = loaded(bus);

        // The first five texts on the screen: the back button, the route, the bus number and the
        // route's two end stops.
        assertEquals(Arrays.asList("Back", "1A", "101", "Railway Station", "Hill Colony"),
                TestSupport.texts(bus.findViewById(R.id.fab_back).getRootView()).subList(0, 5));
        // Seven stops, but the texts below start at Central Bus Stand. Row 0 is not among the
        // laid-out children, which fits a list scrolled toward the bus.
        assertEquals(7, list.getAdapter().getItemCount());
        // Seconds are shown as minutes and seconds: 89 becomes "1m 29s" and 569 becomes "9m 29s".
        // Stops the bus has passed read "Passed".
        assertEquals(Arrays.asList("Central Bus Stand", "Passed", "Civic Centre", "Passed", "Rose Garden", "1m 29s",
                "University Gate", "5m 29s", "Lake Road", "9m 29s", "Hill Colony", "14m 29s"), TestSupport.texts(list));
        // Row 2, Civic Centre, is the last passed stop and carries the live-bus icon. Row 3 is the
        // next stop, with the plain icon and a green line.
        assertRowLook(row(list, 2), R.drawable.ic_etabus_live, R.color.tab_indicator);
        assertRowLook(row(list, 3), R.drawable.ic_etabus, R.color.flat_embralnd_green);
        // A passed stop offers no reminder. University Gate, at 329 s, does.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.bus_set_alarm).getVisibility());
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.bus_set_alarm).getVisibility());

        // Keeps the current list so a reload can be spotted by a new list object.
        List<EtaModel> first = bus.etaModelList;
        // Advancing the clock 30 seconds triggers the periodic reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestSupport.waitFor(() -> bus.etaModelList != first);
        // Text 5 is Rose Garden's ETA. Either second is accepted, since the reload and the
        // countdown can be one tick apart.
        assertTrue(TestSupport.texts(list).get(5).matches("1m (30|29)s"));
        bus.findViewById(R.id.fab_back).performClick();
        assertTrue(bus.isFinishing());
    }

    @Test
    public void confirmingAReminderSetsTheAlarmAndTheRemindersScreenListsIt() throws Exception {
        SweetAlertDialog dialog = remindAtLakeRoad(loaded(open(101, "1A")));

        ScheduledAlarm alarm = nextAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // 569 000 ms is Lake Road's 9m 29s. Taking off 300 000 sets the alarm five minutes before
        // the bus arrives.
        assertEquals(SystemClock.elapsedRealtime() + 569_000 - 300_000, alarm.getTriggerAtMs());
        // The alarm's pending intent is a broadcast to NotificationPublisher.
        assertEquals(NotificationPublisher.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlerType());
        assertEquals("You have set reminder at Lake Road", dialog.getContentText());

        // The reminders screen is reached through MainActivity's options menu, so the menu is
        // built and its first item selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("Reminders", menu.getItem(0).getTitle());
        main.onOptionsItemSelected(menu.getItem(0));
        Intent next = shadowOf(main).getNextStartedActivity();
        ReminderActivity reminders = Robolectric.buildActivity(ReminderActivity.class, next).setup().get();
        String listed = String.join(",", TestSupport.texts(reminders.findViewById(R.id.list_reminders_list)));
        // Shows the time left until the alarm: 569 − 300 = 269 s, or 4m 29s, with one second of
        // slack for the countdown.
        assertTrue(listed, listed.matches("Lake Road,4m 2[89]s"));
    }

    @Test
    public void theAlarmsBroadcastPostsTheNotification() throws Exception {
        remindAtLakeRoad(loaded(open(101, "1A")));
        ScheduledAlarm alarm = nextAlarm();
        // The notification id the publisher will post under, or -1 if the extra is absent.
        int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra(NotificationPublisher.NOTIFICATION_ID, -1);

        // Sending the pending intent delivers the broadcast, and idling the main looper runs the
        // receiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // The title is the bus number and the text names the stop.
        assertEquals("101", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Arriving at Lake Road", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void remindersAtTwoStopsSetTwoAlarms() throws Exception {
        RecyclerView list = loaded(open(101, "1A"));
        remindAtLakeRoad(list);
        // Row 4, University Gate, is 329 s away, which is over five minutes, so this reminder is
        // allowed too.
        row(list, 4).findViewById(R.id.bus_set_alarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        // Two stops give two separate alarms, rather than the second replacing the first.
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void aStatusAnswerShowsItsTextWithoutRetry() throws Exception {
        // Bus 104 on N3 gets a status answer. The error view's only text is that message, with no
        // Retry label among its texts.
        SingleBus bus = open(104, "N3");
        View error = bus.findViewById(R.id.error_view);
        TestSupport.waitFor(error::isShown);

        assertEquals(Arrays.asList("Bus 104 has not started its trip yet. Waiting at the depot to start from Industrial Area."),
                TestSupport.texts(error));
    }

    @Test
    public void aFailureShowsRetryWhichLoadsAgain() throws Exception {
        // Stopped before the screen opens, so the first load fails.
        TestSupport.stopServer();
        SingleBus bus;
        try {
            bus = open(101, "1A");
            TestSupport.waitFor(bus.findViewById(R.id.error_view)::isShown);
        } finally {
            // Restarted in finally so a timed-out wait can't leave later tests without a server.
            TestSupport.startServer();
        }
        assertTrue(bus.findViewById(R.id.error_button).isShown());
        bus.findViewById(R.id.error_button).performClick();
        // After the retry, the rows load and the error view is hidden again.
        loaded(bus);
        assertEquals(View.GONE, bus.findViewById(R.id.error_view).getVisibility());
    }

    /** Opens bus 101 while its server's port gives this raw HTTP answer; waits for the error view. */
    private SingleBus openAnswered(String http) throws Exception {
        // Frees the server's port so a raw socket can bind the same port, which is read from the
        // tictic.server property.
        TestSupport.stopServer();
        try (ServerSocket server = new ServerSocket(URI.create(System.getProperty("tictic.server")).getPort())) {
            SingleBus bus = open(101, "1A");
            // Accepts the screen's one request, does a single read of up to 8192 bytes, writes the
            // reply and closes the connection.
            try (Socket socket = server.accept()) {
                socket.getInputStream().read(new byte[8192]);
                socket.getOutputStream().write(http.getBytes("UTF-8"));
            }
            TestSupport.waitFor(bus.findViewById(R.id.error_view)::isShown);
            return bus;
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void aBodyCutShortShowsRetry() throws Exception {
        // The header promises 100 bytes, but the connection closes after a few, so the body is cut
        // short.
        SingleBus bus = openAnswered("HTTP/1.1 200 OK\r\nContent-Length: 100\r\nConnection: close\r\n\r\n[{\"stop_name\"");
        // Runs the pending main-thread work so the Retry button's state is current.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bus.findViewById(R.id.error_button).isShown());
    }

    @Test
    public void aNonJsonAnswerShowsRetry() throws Exception {
        // A 200 status with an HTML body, which is not JSON.
        String page = "<html>Bad Gateway</html>";
        assertTrue(openAnswered("HTTP/1.1 200 OK\r\nContent-Length: " + page.length() + "\r\nConnection: close\r\n\r\n" + page)
                .findViewById(R.id.error_button).isShown());
    }

    @Test
    public void anEmptyAnswerShowsRetry() throws Exception {
        // Bus 999 also ends in the error view with Retry shown.
        SingleBus bus = open(999, "1A");
        TestSupport.waitFor(bus.findViewById(R.id.error_view)::isShown);
        assertTrue(bus.findViewById(R.id.error_button).isShown());
    }

    @Test
    public void aDestroyedScreenStopsItsReloadsAndCountdowns() throws Exception {
        // Only bus_no is passed, with no route or direction.
        ActivityController<SingleBus> screen = Robolectric.buildActivity(SingleBus.class, new Intent(app, SingleBus.class).putExtra("bus_no", 101)).setup();
        RecyclerView list = loaded(screen.get());
        List<String> shown = TestSupport.texts(list);
        // Full teardown before the clock moves.
        screen.pause().stop().destroy();
        // Thirty seconds covers the reload interval and many countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // Unchanged texts show that no countdown updated the rows after destroy.
        assertEquals(shown, TestSupport.texts(list));
        // No "done reload" log under the tag GHM means no reload ran after destroy.
        assertTrue(ShadowLog.getLogsForTag("GHM").stream().noneMatch(log -> log.msg.equals("done reload")));
    }

    @Test
    public void onlyStopsMoreThanFiveMinutesAwayTakeAReminder() throws Exception {
        // 300 and 301 seconds fall on either side of the five-minute limit: 300 gets no button and
        // 301 gets one.
        SingleBusRecyclerAdapter adapter = new SingleBusRecyclerAdapter(app, etas("300", "301"), 101, "1A", null);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            SingleBusRecyclerAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView.findViewById(R.id.bus_set_alarm));
        }
        assertEquals(View.GONE, rows.get(0).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).getVisibility());

        // After two seconds the 301 s stop has counted down below 300, so clicking its button
        // shows the cannot-set toast instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rows.get(1).performClick();
        assertEquals(app.getString(R.string.reminder_cannot_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHolderRecycledFromAPassedStopShowsTheReminderButton() {
        // The holder is bound first to a passed stop, which hides the button. It is then reused
        // for a 900 s stop and must show the button again.
        SingleBusRecyclerAdapter adapter = new SingleBusRecyclerAdapter(app, etas("passed", "900"), 101, "1A", null);
        SingleBusRecyclerAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.bus_set_alarm).getVisibility());
    }

    @Test
    public void aStopKeepsCountingDownWhileItsHolderShowsAnother() {
        // The 900 s stop must keep counting while its holder shows the 600 s stop.
        SingleBusRecyclerAdapter adapter = new SingleBusRecyclerAdapter(app, etas("900", "600"), 101, "1A", null);
        SingleBusRecyclerAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        adapter.onBindViewHolder(holder, 0);
        shadowOf(Looper.getMainLooper()).idle();

        String shown = ((TextView) holder.itemView.findViewById(R.id.eta_list_text)).getText().toString();
        // 900 − 60 = 840 s is 14m 0s. 13m is also allowed, for an extra tick.
        assertTrue(shown, shown.matches("1[34]m \\d+s"));
    }

    @Test
    public void stopPositionIsTheLastPassedStopBeforeOneAhead() {
        // Built without running the lifecycle. etaModelList is set directly.
        SingleBus bus = Robolectric.buildActivity(SingleBus.class).get();
        bus.etaModelList = etas("passed", "passed", "60", "120");
        // Two passed stops followed by one ahead give 1, the last passed index. Three passed give
        // 2, and none passed give 0.
        assertEquals(1, bus.getStopPosition());
        bus.etaModelList = etas("passed", "passed", "passed", "60");
        assertEquals(2, bus.getStopPosition());
        bus.etaModelList = etas("60", "120");
        assertEquals(0, bus.getStopPosition());
    }
}
