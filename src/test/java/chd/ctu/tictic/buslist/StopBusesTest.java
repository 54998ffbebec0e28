/*
 * Robolectric tests for the StopBuses screen, whose intent key picks the mode. Key 1 lists the
 * buses due at the stop given by stop_id; key 2 lists the buses on the route given by name; key 3
 * or an empty stop_id sends the user back to MainActivity. The tests compare rows with the
 * server's answers and check the empty texts and the error dialogs with their Retry. They also
 * cover the 30-second reload, a pull to refresh during it, reloading after destroy, and ETAs over
 * an hour.
 */
package chd.ctu.tictic.buslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import chd.ctu.tictic.MainActivity;
import chd.ctu.tictic.R;
import chd.ctu.tictic.TestSupport;
import chd.ctu.tictic.buslist.adapter.StopBusesAdapter;
import chd.ctu.tictic.buslist.adapter.StopBusesRouteAdapter;
import chd.ctu.tictic.buslist.model.StopBusesModel;
import chd.ctu.tictic.singlebus.SingleBus;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StopBusesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * stop_id and a distance are added only when stopId is non-null, so route mode (key 2) starts
     * with no stop extras at all, while an empty string still counts as a given stop_id.
     */
    private static StopBuses start(int key, String stopId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StopBuses.class)
                .putExtra("key", key).putExtra("name", name);
        if (stopId != null)
            intent.putExtra("stop_id", stopId).putExtra("distance", "0.05 km");
        return Robolectric.buildActivity(StopBuses.class, intent).setup().get();
    }

    /**
     * Waits until the adapter is set and the list has laid out one child per item, so that row()
     * reads real views. This only works while every item fits on screen, because ListView creates
     * children just for visible rows.
     */
    private static ListView loaded(StopBuses activity) throws Exception {
        ListView list = activity.findViewById(R.id.list_stop_buses);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    /**
     * The non-empty texts of the visible views in row i, in view order.
     */
    private static List<String> row(ListView list, int i) {
        return TestSupport.texts(list.getChildAt(i));
    }

    @Test
    public void showsTheBusesComingToAStopAndOpensOne() throws Exception {
        StopBuses activity = start(1, "S1", "Central Bus Stand");
        ListView list = loaded(activity);

        assertEquals("Central Bus Stand", activity.getSupportActionBar().getTitle());
        // In stop mode a row reads route, bus number, direction, then ETA and distance. A bus that
        // has already reached the stop shows Passed and 0.00 km.
        assertEquals(Arrays.asList("1A", "102", "Towards Hill Colony", "Passed", "0.00 km"), row(list, 0));
        assertEquals(Arrays.asList("2B", "103", "Towards Stadium", "8min 20sec", "1.12 km"), row(list, 1));
        // A bus still at the depot gets one depot line in place of the ETA and distance, and its
        // distance icon is hidden.
        assertEquals(Arrays.asList("N3", "104", "Towards North Depot", "Waiting at the depot to start from Industrial Area"), row(list, 2));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.icon_distance).getVisibility());

        // Clicking the second row must start SingleBus with that bus's route as a string, its
        // direction as an int (1 here) and its bus number as an int.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleBus.class.getName(), next.getComponent().getClassName());
        assertEquals("2B", next.getStringExtra("route_no"));
        assertEquals(1, next.getIntExtra("direction", -1));
        assertEquals(103, next.getIntExtra("bus_no", 0));
    }

    @Test
    public void showsARoutesBusesWithTheirNextStop() throws Exception {
        ListView list = loaded(start(2, null, "1A"));

        // In route mode the fourth text names the bus's next stop and the fifth is its ETA, or
        // Passed.
        assertEquals(Arrays.asList("1A", "101", "Towards Hill Colony", "Next Rose Garden", "1min 30sec"), row(list, 0));
        assertEquals(Arrays.asList("1A", "102", "Towards Hill Colony", "Next Central Bus Stand", "Passed"), row(list, 1));

        // A route whose only bus waits at the depot shows the same depot line as in stop mode.
        list = loaded(start(2, null, "N3"));
        assertEquals(Arrays.asList("N3", "104", "Towards North Depot", "Waiting at the depot to start from Industrial Area"), row(list, 0));
    }

    @Test
    public void anEmptyStopIdOrAnUnknownKeyGoesBackHome() {
        // Both starts must finish at once and start MainActivity: one is stop mode with an empty
        // stop_id, the other is key 3, which is neither mode.
        for (StopBuses activity : new StopBuses[]{start(1, "", "Central Bus Stand"), start(3, null, "1A")}) {
            assertTrue(activity.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void anEmptyAnswerShowsTheModesEmptyText() throws Exception {
        // With no buses answered for stop S99 or route 9Z, each mode must show its own empty
        // string from resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_live_buses_stop), emptyText(start(1, "S99", "Nowhere")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_live_buses_route), emptyText(start(2, null, "9Z")));
    }

    /**
     * Waits for the empty view to become visible, then reads the message inside it.
     */
    private static String emptyText(StopBuses activity) throws Exception {
        View empty = activity.findViewById(R.id.empty_view);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        return ((TextView) activity.findViewById(R.id.error_text)).getText().toString();
    }

    @Test
    public void aServerFailureOrNoConnectionShowsADialogWhoseRetryLoads() throws Exception {
        // The server is stopped before the screen starts, so its first load fails. The finally
        // restarts the server even if no dialog appears, so the Retry and later tests have one
        // again.
        TestSupport.stopServer();
        StopBuses activity;
        try {
            activity = start(1, "S1", "Central Bus Stand");
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        } finally {
            TestSupport.startServer();
        }
        // The server is back, so pressing Retry must now load all three buses.
        retryLoads(activity, "Unable to retrieve Data try again.");

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next screen show the no-connection message instead
        // of the retrieve error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        retryLoads(start(1, "S1", "Central Bus Stand"), "Check your internet connection and try again.");
    }

    /**
     * Uses whichever dialog was shown last. It checks the message, presses the positive button and
     * expects the three rows to load.
     */
    private static void retryLoads(StopBuses activity, String message) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(3, loaded(activity).getCount());
    }

    @Test
    public void theThirtySecondRefreshUpdatesTheRowsInPlace() throws Exception {
        ListView list = loaded(start(1, "S1", "Central Bus Stand"));
        ListAdapter adapter = list.getAdapter();
        Object first = adapter.getItem(0);

        // Moves the main looper's clock 30 s ahead so the timed reload fires. A new answer is
        // detected as a different item object at position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestSupport.waitFor(() -> adapter.getItem(0) != first);

        // The reload must refill the adapter already set on the list, not install a new one.
        assertSame(adapter, list.getAdapter());
        assertEquals(Arrays.asList("2B", "103", "Towards Stadium", "8min 20sec", "1.12 km"), row(list, 1));
    }

    /** What a pull on the list does: the indicator turns on and the screen's listener runs. */
    private static SwipeRefreshLayout swipe(StopBuses activity) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener and has no public
        // way to fire it, so it is read by reflection. If the field is missing, getDeclaredField
        // throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The indicator is turned on first, as a real pull does, so the screen's listener sees it
        // on.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        return layout;
    }

    private static long reloads() {
        // Counts log entries tagged GHM whose message is done reload; the tests treat each one as
        // a finished timed reload.
        return ShadowLog.getLogsForTag("GHM").stream().filter(log -> log.msg.equals("done reload")).count();
    }

    @Test
    public void aSwipeWhileAReloadIsPendingKeepsOneReloadChain() throws Exception {
        StopBuses activity = start(1, "S1", "Central Bus Stand");
        ListAdapter adapter = loaded(activity).getAdapter();
        Object first = adapter.getItem(0);
        // Worked timeline: the swipe comes 20 s into the 30 s period. By 40 s no reload may be
        // logged, and by 50 s exactly one, so the pending reload was replaced by one 30 s after
        // the swipe rather than running next to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        swipe(activity);
        TestSupport.waitFor(() -> adapter.getItem(0) != first);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(0, reloads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, reloads());
    }

    @Test
    public void aDestroyedScreenStopsReloading() throws Exception {
        // Built with a controller so the test can take the route-mode screen through pause, stop
        // and destroy. After that, 30 s of looper time must log no reload.
        ActivityController<StopBuses> screen = Robolectric.buildActivity(StopBuses.class,
                new Intent(RuntimeEnvironment.getApplication(), StopBuses.class).putExtra("key", 2).putExtra("name", "1A")).setup();
        loaded(screen.get());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, reloads());
    }

    @Test
    public void aFailedSwipeRefreshStopsItsIndicator() throws Exception {
        StopBuses activity = start(1, "S1", "Central Bus Stand");
        loaded(activity);
        // The server goes down after a successful first load, so the swipe's request fails.
        TestSupport.stopServer();
        try {
            SwipeRefreshLayout layout = swipe(activity);
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            // After the failure dialog appears, the pull indicator must already be off.
            assertFalse(layout.isRefreshing());
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void anEtaOverAnHourKeepsItsHours() {
        // One item with only stop_name and time, parsed into the same model the screen uses. A
        // time of 3725 s is 62 × 60 + 5, so it must read 62min 5sec rather than wrap at the hour.
        List<StopBusesModel> buses = new Gson().fromJson("[{\"stop_name\":\"Lake Road\",\"time\":3725}]", new TypeToken<List<StopBusesModel>>() {
        }.getType());
        Context app = RuntimeEnvironment.getApplication();
        // Each adapter builds row 0 with no recycled view and a bare FrameLayout as parent, the
        // way a list asks for a row.
        for (BaseAdapter adapter : new BaseAdapter[]{new StopBusesAdapter(app, buses), new StopBusesRouteAdapter(app, buses)})
            assertTrue(TestSupport.texts(adapter.getView(0, null, new FrameLayout(app))).contains("62min 5sec"));
    }
}
