/*
 * Robolectric tests that drive the Routes and Trip tabs of MainActivity and the RouteTimings and
 * TripRouteList screens against the HTTP server that TestSupport starts before each test. tab()
 * switches the ViewPager and returns the matching fragment's view. start() launches a screen with
 * intent extras. row() reads the texts of an adapter row. time() and assertRows() work out the
 * expected stop times from STOPS, MINUTES and CLOSED. The failure tests stop the server themselves
 * and restart it in a finally block, so the steps after the block and the next test find it
 * running again.
 */
package chd.ctu.tictic.home.routes;

import static chd.ctu.tictic.TestSupport.texts;
import static chd.ctu.tictic.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import chd.ctu.tictic.MainActivity;
import chd.ctu.tictic.R;
import chd.ctu.tictic.TestSupport;
import chd.ctu.tictic.home.routes.fragments.Routes;
import chd.ctu.tictic.home.trip.fragments.Trip;
import chd.ctu.tictic.home.trip.routes.TripRouteList;
import chd.ctu.tictic.timings.RouteTimings;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    // Route 1A in the stand-in's data: its stops, their minutes from the first, a trip every 2 h from 06:00, 12:00 closed.
    private static final String[] STOPS = {"Railway Station", "Central Bus Stand", "Civic Centre", "Rose Garden",
            "University Gate", "Lake Road", "Hill Colony"};
    /**
     * The entries line up by index with STOPS, so both arrays must keep the same length.
     * assertRows reads both with the same stop index.
     */
    private static final int[] MINUTES = {0, 4, 8, 12, 16, 20, 25};
    /**
     * Trip index 3 starts at 6 + 2 * 3 = 12:00. Its times carry the "Time Closed at " prefix, and
     * its spinner label ends in "(Closed)".
     */
    private static final int CLOSED = 3;

    @Before
    public void setUp() throws Exception {
        // Each test starts with the server up. The failure tests stop it on their own.
        TestSupport.startServer();
    }

    @Test
    public void routesTabListsAndSearchesRoutesAndOpensTheirTimings() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Page 2 of the pager is the Routes tab.
        View tab = tab(activity, 2, Routes.class);
        ListView list = tab.findViewById(R.id.all_routes);
        // The adapter is set only after the asynchronous load, so rows can't be read before then.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(asList("1A", "Up", "Railway Station To Hill Colony"), row(list, 0));
        assertEquals(asList("2B", "Down", "Airport Road To Stadium"), row(list, 1));

        // Counts each onChanged, which is one published filter result. The waits below expect
        // exactly 1, 2 and 3, so each search has to publish once before the next setText.
        AtomicInteger published = new AtomicInteger();
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                published.incrementAndGet();
            }
        });
        TextView search = tab.findViewById(R.id.search_route);
        // a first, empty search runs while both of the adapter's lists are one object
        search.setText("");
        waitFor(() -> published.get() == 1);
        // The full list holds four routes, although only the first two are checked by position.
        assertEquals(4, list.getAdapter().getCount());
        // Searching "n" leaves a single row, N3.
        search.setText("n");
        waitFor(() -> published.get() == 2);
        assertEquals(asList("N3", "Up", "Industrial Area To North Depot"), row(list, 0));
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");
        waitFor(() -> published.get() == 3);
        assertEquals(4, list.getAdapter().getCount());

        // Position 1 is 2B. timings() lists the extras as route_no, route_id, status, source and
        // destination, so the click must pass id 2, status "D" and the route's two end stops.
        list.performItemClick(null, 1, 1);
        assertEquals(asList("2B", 2, "D", "Airport Road", "Stadium"), timings(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void routeTimingsShowTheStopsTimesOnTheNextOrPickedTrip() throws Exception {
        // Cut to whole minutes so it compares cleanly with the on-the-hour trip starts.
        LocalTime now = LocalTime.now().withSecond(0).withNano(0);
        // Counts down from trip 7 so the last assignment is the earliest trip still ahead. At
        // 09:30, trips 7 to 2 qualify and next ends as 2 (10:00). After 20:00 none qualify and it
        // stays 0.
        int next = 0;
        for (int trip = 7; trip >= 0; trip--)
            if (LocalTime.of(6 + 2 * trip, 0).isAfter(now))
                next = trip;
        // Opens route id 1 between Central Bus Stand and Rose Garden. The header shows those two
        // names, but the rows still cover all seven stops of the route.
        RouteTimings activity = routeTimings(1, "Central Bus Stand", "Rose Garden");
        ListView rows = activity.findViewById(R.id.trip_route_timings);
        Spinner spinner = activity.findViewById(R.id.time_spinner);
        waitFor(() -> rows.getAdapter() != null);

        assertEquals("1A - Up", ((TextView) activity.findViewById(R.id.route_no)).getText().toString());
        // The texts of stop_first's parent are the two end stops that were passed in.
        assertEquals(asList("Central Bus Stand", "Rose Garden"), texts((View) activity.findViewById(R.id.stop_first).getParent()));
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            labels.add(spinner.getItemAtPosition(i));
        assertEquals(asList("06:00 AM", "08:00 AM", "10:00 AM", "12:00 PM (Closed)", "02:00 PM", "04:00 PM",
                "06:00 PM", "08:00 PM"), labels);
        // The spinner opens on the trip computed above.
        assertEquals(next, spinner.getSelectedItemPosition());
        assertRows(rows, next);

        // Picks a trip other than the preselected one: the closed trip, or trip 0 when the closed
        // one is already selected.
        int other = next == CLOSED ? 0 : CLOSED;
        spinner.setSelection(other);
        // The picked trip loads asynchronously. The first row holds Railway Station's time for
        // that trip once it has arrived.
        waitFor(() -> row(rows, 0).equals(asList(STOPS[0], time(other, 0))));
        assertRows(rows, other);
    }

    @Test
    public void timesFormatAndClosedOrMalformedOnesGiveBlanks() {
        // FormatTime and GetSubString are called on a bare instance, with no lifecycle run.
        RouteTimings timings = new RouteTimings();
        // "14:05" becomes "02:05 PM". A closed-time string or a non-time string gives a blank.
        assertEquals(asList("02:05 PM", "", ""), asList(timings.FormatTime("14:05"), timings.FormatTime("Time Closed at 12:00"), timings.FormatTime("soon")));
        // GetSubString yields the time after "Time Closed at ". Without a time, or with null, it
        // gives "".
        assertEquals(asList("12:00", "", ""), asList(timings.GetSubString("Time Closed at 12:00"), timings.GetSubString("Time Closed"), timings.GetSubString(null)));
    }

    @Test
    public void routeTimingsWithoutARouteIdClose() {
        // Passing -1 makes routeTimings leave out the route_id extra, and the screen finishes
        // itself during setup.
        assertTrue(routeTimings(-1, null, null).isFinishing());
    }

    @Test
    public void tripTabStartsTheRoutesBetweenItsTwoStops() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Page 3 is the Trip tab.
        View tab = tab(activity, 3, Trip.class);
        ((TextView) tab.findViewById(R.id.trip_source)).setText("Lake Road");
        ((TextView) tab.findViewById(R.id.trip_destination)).setText("Museum");
        // The search click starts TripRouteList at once, so the intent can be read without
        // waiting.
        tab.findViewById(R.id.trip_search).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripRouteList.class.getName(), intent.getComponent().getClassName());
        assertEquals(asList("Lake Road", "Museum"), asList(intent.getStringExtra("source"), intent.getStringExtra("destination")));
    }

    @Test
    public void tripRouteListShowsDirectRoutesElseThoseFromTheSource() throws Exception {
        // Both stops lie on 1A Up, so there is one direct route.
        TripRouteList activity = tripRoutes("Central Bus Stand", "Rose Garden");
        ListView list = activity.findViewById(R.id.trip_list_routes);
        assertEquals("Central Bus Stand to Rose Garden", activity.getSupportActionBar().getTitle());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(asList("Route : 1A", "Up"), row(list, 0));
        // With a direct route found, the no-direct-route notice stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.no_direct_route).getVisibility());
        list.performItemClick(null, 0, 0);
        // The clicked route passes route id 1 and status "U", along with the two stops the user
        // asked for.
        assertEquals(asList("1A", 1, "U", "Central Bus Stand", "Rose Garden"), timings(shadowOf(activity).getNextStartedActivity()));

        // Lake Road to Museum has no direct route. The list falls back to routes from the source
        // (1A Up and 4C Down) and shows the notice.
        TripRouteList none = tripRoutes("Lake Road", "Museum");
        ListView through = none.findViewById(R.id.trip_list_routes);
        assertEquals(asList(asList("Route : 1A", "Up"), asList("Route : 4C", "Down")), asList(row(through, 0), row(through, 1)));
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_direct_route).getVisibility());

        // An unknown source gives an empty adapter and shows the empty view.
        TripRouteList unknown = tripRoutes("Nowhere", "Museum");
        assertEquals(0, ((ListView) unknown.findViewById(R.id.trip_list_routes)).getAdapter().getCount());
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void failuresShowTheErrorViewOrDialogWithRetry() throws Exception {
        // Declared outside the try so the retry after the restart can use the same tab view.
        View tab;
        try {
            TestSupport.stopServer();
            tab = tab(Robolectric.setupActivity(MainActivity.class), 2, Routes.class);
            waitFor(() -> tab.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
            // The Routes tab reports a failure inline: the message plus a Retry button.
            assertEquals(asList("Unable to retrieve Data try again.", "Retry"), texts(tab.findViewById(R.id.empty_view)));
            // RouteTimings and TripRouteList report a failure in a dialog instead of an inline
            // view.
            routeTimings(1, null, null);
            waitForDialog("Unable to retrieve Data try again.");
            tripRouteList("Lake Road", "Museum");
            // Each screen's dialog wording is matched exactly as that screen shows it.
            waitForDialog("Unable to retrive Data try again.");
            // With no active network, TripRouteList reports the connection rather than a server
            // failure.
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            tripRouteList("Lake Road", "Museum");
            waitForDialog("Check your internet connection and try again.");
        } finally {
            TestSupport.startServer();
        }
        // The retry runs after the restart and reloads all four routes into the same tab view.
        tab.findViewById(R.id.error_button).performClick();
        ListView list = tab.findViewById(R.id.all_routes);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void aFailureAfterTheTabIsLeftIsDroppedAndTheRoutesLoadOnReturn() throws Exception {
        MainActivity activity;
        try {
            TestSupport.stopServer();
            activity = Robolectric.setupActivity(MainActivity.class);
            View tab = tab(activity, 2, Routes.class);
            waitFor(tab.findViewById(R.id.empty_view)::isShown);
            // This retry fires while the server is still down.
            tab.findViewById(R.id.error_button).performClick();
            ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0, false);
            // the retry's failure comes while the tab's view is gone
            Thread.sleep(500);
            waitFor(() -> true);
        } finally {
            TestSupport.startServer();
        }
        // Returning to the tab rebuilds its view. The routes load normally, so the dropped failure
        // left no error state behind.
        ListView list = tab(activity, 2, Routes.class).findViewById(R.id.all_routes);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
    }

    /**
     * Picks the fragment by type, since the pager can keep several fragments alive at once. It
     * throws an AssertionError naming the type when none matches.
     */
    private static View tab(MainActivity activity, int position, Class<? extends Fragment> type) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        waitFor(() -> true);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment.getView();
        throw new AssertionError(type);
    }

    /**
     * Always sends route 1A with status "U". A routeId of -1 leaves out the route_id extra. source
     * and destination may be null.
     */
    private static RouteTimings routeTimings(int routeId, String source, String destination) {
        Intent intent = new Intent().putExtra("route_no", "1A").putExtra("status", "U").putExtra("source", source).putExtra("destination", destination);
        return start(RouteTimings.class, routeId == -1 ? intent : intent.putExtra("route_id", routeId));
    }

    private static TripRouteList tripRouteList(String source, String destination) {
        return start(TripRouteList.class, new Intent().putExtra("source", source).putExtra("destination", destination));
    }

    /**
     * Copies the extras onto an explicit intent for the class and runs the lifecycle up to a
     * visible, resumed screen.
     */
    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get();
    }

    /**
     * Unlike tripRouteList, this waits for the adapter. The failure test calls tripRouteList
     * directly because its adapter never arrives.
     */
    private static TripRouteList tripRoutes(String source, String destination) throws Exception {
        TripRouteList activity = tripRouteList(source, destination);
        waitFor(() -> ((ListView) activity.findViewById(R.id.trip_list_routes)).getAdapter() != null);
        return activity;
    }

    /**
     * Only the latest dialog is checked. It must be showing and its texts must include both the
     * message and "Retry".
     */
    private static void waitForDialog(String message) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(asList(message, "Retry")));
    }

    /**
     * Checks that the intent targets RouteTimings and returns its extras in a fixed order. A
     * missing route_id reads as -1.
     */
    private static List<Object> timings(Intent intent) {
        assertEquals(RouteTimings.class.getName(), intent.getComponent().getClassName());
        return asList(intent.getStringExtra("route_no"), intent.getIntExtra("route_id", -1), intent.getStringExtra("status"),
                intent.getStringExtra("source"), intent.getStringExtra("destination"));
    }

    /**
     * Trip 1, stop 2 gives 8 * 60 + 8 = 488 minutes, which is "08:08". Trip 3, stop 6 gives 12 *
     * 60 + 25 = 745, which is "Time Closed at 12:25".
     */
    private static String time(int trip, int stop) {
        int minutes = (6 + 2 * trip) * 60 + MINUTES[stop];
        return (trip == CLOSED ? "Time Closed at " : "") + String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * Expects exactly one row per stop, each showing the stop's name and its time on that trip.
     */
    private static void assertRows(ListView rows, int trip) {
        assertEquals(STOPS.length, rows.getAdapter().getCount());
        for (int stop = 0; stop < STOPS.length; stop++)
            assertEquals(asList(STOPS[stop], time(trip, stop)), row(rows, stop));
    }

    /**
     * Builds a new row view from the adapter, with no view to recycle, and returns its texts.
     */
    private static List<String> row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }
}
