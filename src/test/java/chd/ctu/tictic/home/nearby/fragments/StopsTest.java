/*
 * Robolectric tests of the nearby-stops tab. start(granted) sets a last known GPS location near
 * Central Bus Stand, grants fine location when asked to, and launches MainActivity against the
 * test server. The tests cover the list panel and map markers, and StopBuses opening from a row or
 * an info window. They also cover a location change reloading the list, the permission flow with
 * and without a rationale dialog, the error view's Retry when the server is down or the device is
 * offline, leaving and reopening the tab, and StopsList called directly. serve replaces the server
 * with one that answers only the given stops, at the same port.
 */
package chd.ctu.tictic.home.nearby.fragments;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import chd.ctu.tictic.MainActivity;
import chd.ctu.tictic.R;
import chd.ctu.tictic.TestSupport;
import chd.ctu.tictic.buslist.StopBuses;
import chd.ctu.tictic.home.nearby.models.NearByModel;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.BusServer;

@RunWith(RobolectricTestRunner.class)
public class StopsTest {

    /**
     * The first six list texts for the start location: three stop names, each followed by its
     * distance.
     */
    private static final List<String> NEAR_CENTRAL = Arrays.asList(
            "Central Bus Stand", "0.05 km", "Civic Centre", "0.55 km", "North Depot", "0.59 km");

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void showsTheNearestStopsInThePanelAndOnTheMapAndOpensTheirBuses() throws Exception {
        MainActivity activity = start(true);
        ListView list = activity.findViewById(R.id.list_near_stops);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // subList(0, 6) limits the check to the three nearest stops, however many rows follow.
        assertEquals(NEAR_CENTRAL, TestSupport.texts(list).subList(0, 6));

        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapFragment) activity.getFragmentManager().findFragmentByTag("google_map")).getMapAsync(map::set);
        TestSupport.waitFor(() -> map.get() != null);
        List<Marker> markers = map.get().getMarkers();
        assertEquals(14, markers.size());
        // Marker 2 has the same title as the list's third stop.
        assertEquals("North Depot", markers.get(2).getTitle());

        // A row click and an info-window click must each start StopBuses in stop mode (key 1) with
        // that stop's id, name and the distance text from the list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertOpens(activity, "S1", "Central Bus Stand", "0.05 km");
        ((Stops) activity.getSupportFragmentManager().getFragments().get(0)).onInfoWindowClick(markers.get(2));
        assertOpens(activity, "S14", "North Depot", "0.59 km");

        // A new location reaches the screen's listeners. The list must reload with Hill Colony
        // first at 0.00 km, and the map must keep 14 markers.
        shadowOf(locationManager()).simulateLocation(fix(30.7225, 76.7975));
        TestSupport.waitFor(() -> "Hill Colony".equals(TestSupport.texts(list).get(0)));
        assertEquals(Arrays.asList("Hill Colony", "0.00 km", "Lake Road", "0.60 km"), TestSupport.texts(list).subList(0, 4));
        assertEquals(14, map.get().getMarkers().size());
    }

    @Test
    public void withoutPermissionTheGrantLayoutAsksForItAndAGrantLoadsTheStops() throws Exception {
        MainActivity activity = start(false);
        View empty = activity.findViewById(R.id.empty_view);
        // Without the grant, the empty view holds the permission text and the Grant button.
        assertTrue(empty.isShown());
        assertEquals(Arrays.asList(activity.getString(R.string.permission_error_text), activity.getString(R.string.grant)),
                TestSupport.texts(empty));

        activity.findViewById(R.id.error_button).performClick();
        // Pressing Grant hides the empty view and requests fine location only; a denial brings the
        // view back.
        assertFalse(empty.isShown());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, request.requestedPermissions);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(empty.isShown());

        activity = start(false);
        // When a rationale is due, the button must first show the explanation dialog; its positive
        // button then makes the actual request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        activity.findViewById(R.id.error_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Inorder to make the app work smoothly. We need access to your location.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // The permission is granted in the shadow before the result is delivered, as the platform
        // would do, so a check made while handling the result sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ListView list = activity.findViewById(R.id.list_near_stops);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(NEAR_CENTRAL, TestSupport.texts(list).subList(0, 6));
    }

    @Test
    public void withTheServerDownTheErrorViewsRetryLoadsTheStops() throws Exception {
        // With the server down at start, the empty view shows the retrieve error and Retry. The
        // finally restarts the server so Retry can succeed and later tests have it.
        TestSupport.stopServer();
        MainActivity activity;
        View empty;
        try {
            activity = start(true);
            empty = activity.findViewById(R.id.empty_view);
            TestSupport.waitFor(empty::isShown);
            assertEquals(Arrays.asList("Unable to retrieve Data try again.", "Retry"), TestSupport.texts(empty));
        } finally {
            TestSupport.startServer();
        }
        // Retry must hide the empty view and load the same three nearest stops.
        activity.findViewById(R.id.error_button).performClick();
        ListView list = activity.findViewById(R.id.list_near_stops);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertFalse(empty.isShown());
        assertEquals(NEAR_CENTRAL, TestSupport.texts(list).subList(0, 6));
    }

    @Test
    public void stopsListReportsTheStopsForItsLocationOrAnEmptyList() throws Exception {
        // Calls StopsList directly for the Hill Colony location. The first of 14 stops is S6, and
        // Lake Road's distance of 602 is the one the list shows as 0.60 km.
        List<NearByModel> stops = fetch(30.7225, 76.7975);
        assertEquals(14, stops.size());
        assertEquals("S6", stops.get(0).getStop_id());
        assertEquals("Lake Road", stops.get(1).getStop_name());
        assertEquals(602, stops.get(1).getDistance(), 0);

        TestSupport.stopServer();
        try {
            // With the server stopped, fetchStopsList must still call back, with an empty list, so
            // the caller is not left waiting.
            assertEquals(Collections.emptyList(), fetch(30.7003, 76.7804));
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void aRetryAfterAGrantWhileOfflineStartsTheLocationAndLoadsTheStops() throws Exception {
        MainActivity activity = start(false);
        activity.findViewById(R.id.error_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // The grant arrives while offline, so it must end in the retrieve error rather than a
        // list.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("Unable to retrieve Data try again.", "Retry"), TestSupport.texts(activity.findViewById(R.id.empty_view)));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, Retry must start the location work the offline grant skipped and load the
        // stops.
        activity.findViewById(R.id.error_button).performClick();
        ListView list = activity.findViewById(R.id.list_near_stops);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(NEAR_CENTRAL, TestSupport.texts(list).subList(0, 6));
    }

    @Test
    public void aFailureAfterTheTabIsLeftIsDroppedAndTheStopsLoadOnReturn() throws Exception {
        TestSupport.stopServer();
        ViewPager pager;
        try {
            MainActivity activity = start(true);
            TestSupport.waitFor(activity.findViewById(R.id.empty_view)::isShown);
            activity.findViewById(R.id.error_button).performClick();
            pager = activity.findViewById(R.id.pager);
            // Page 2 without smooth scrolling is more than one page away, so with the pager's
            // default offscreen limit of one, the first tab's view is torn down.
            pager.setCurrentItem(2, false);
            // the retry's failure comes while the tab's view is gone
            Thread.sleep(500);
            TestSupport.waitFor(() -> true);
        } finally {
            TestSupport.startServer();
        }
        // Back on the first tab with the server up, the stops must load even though the earlier
        // failure was dropped.
        pager.setCurrentItem(0, false);
        ListView list = pager.findViewById(R.id.list_near_stops);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(NEAR_CENTRAL, TestSupport.texts(list).subList(0, 6));
    }

    @Test
    public void theStopsShowAgainWhenTheTabIsLeftAndReopened() throws Exception {
        ViewPager pager = start(true).findViewById(R.id.pager);
        TestSupport.waitFor(() -> ((ListView) pager.findViewById(R.id.list_near_stops)).getAdapter() != null);
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        // The list is looked up again because returning to the tab builds a new view.
        ListView list = pager.findViewById(R.id.list_near_stops);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(NEAR_CENTRAL, TestSupport.texts(list).subList(0, 6));
    }

    @Test
    public void aMarkerOpensItsOwnStopAfterTheListIsReplaced() throws Exception {
        MainActivity activity = start(true);
        ListView list = activity.findViewById(R.id.list_near_stops);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        shadowOf(locationManager()).simulateLocation(fix(30.7225, 76.7975));
        TestSupport.waitFor(() -> "Hill Colony".equals(TestSupport.texts(list).get(0)));
        ((MapFragment) activity.getFragmentManager().findFragmentByTag("google_map")).getMapAsync(map ->
                ((Stops) activity.getSupportFragmentManager().getFragments().get(0)).onInfoWindowClick(map.getMarkers().get(2)));
        TestSupport.waitFor(() -> true);
        assertEquals("North Depot", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void stopsAnsweredAfterAFirstAnswerWithNoneAreListed() throws Exception {
        // The first answer has no stops at all, so the empty view shows. Then the normal server
        // returns, and a location change must fill the list.
        BusServer none = serve("");
        MainActivity activity;
        try {
            activity = start(true);
            TestSupport.waitFor(activity.findViewById(R.id.empty_view)::isShown);
        } finally {
            none.stop();
            TestSupport.startServer();
        }
        shadowOf(locationManager()).simulateLocation(fix(30.7225, 76.7975));
        ListView list = activity.findViewById(R.id.list_near_stops);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals("Hill Colony", TestSupport.texts(list).get(0));
    }

    @Test
    public void aFewStopsNearbyAreMarkedOnTheMap() throws Exception {
        // An answer with a single stop must put exactly one marker on the map.
        BusServer one = serve("{\"id\": \"S1\", \"name\": \"Central Bus Stand\", \"lat\": 30.7, \"lon\": 76.78}");
        MainActivity activity;
        try {
            activity = start(true);
            TestSupport.waitFor(() -> ((ListView) activity.findViewById(R.id.list_near_stops)).getAdapter() != null);
        } finally {
            one.stop();
            TestSupport.startServer();
        }
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapFragment) activity.getFragmentManager().findFragmentByTag("google_map")).getMapAsync(map::set);
        TestSupport.waitFor(() -> map.get() != null);
        assertEquals(1, map.get().getMarkers().size());
    }

    /** Stops the stand-in and serves these stops alone at its address instead. */
    private static BusServer serve(String stops) throws Exception {
        TestSupport.stopServer();
        File data = File.createTempFile("town", ".json");
        data.deleteOnExit();
        // The town file holds the given stops and empty route and bus lists.
        Files.write(data.toPath(), ("{\"stops\": [" + stops + "], \"routes\": [], \"buses\": []}").getBytes());
        return BusServer.start(URI.create(System.getProperty("tictic.server")).getPort(), data);
    }

    /**
     * Grants fine location only when granted is true, and always sets the last known GPS location
     * to the Central Bus Stand area before the activity is set up.
     */
    private MainActivity start(boolean granted) {
        if (granted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.7003, 76.7804));
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location fix(double lat, double lon) {
        // A GPS location stamped with the current time, for setLastKnownLocation and
        // simulateLocation.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static void assertOpens(MainActivity activity, String stopId, String name, String distance) {
        // Takes the next started intent off Robolectric's queue, so each call checks a different
        // start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopBuses.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("key", -1));
        assertEquals(stopId, intent.getStringExtra("stop_id"));
        assertEquals(name, intent.getStringExtra("name"));
        assertEquals(distance, intent.getStringExtra("distance"));
    }

    /**
     * Calls StopsList with a callback that stores its list, then runs the looper until a list
     * arrives; if none comes, waitFor fails after 10 s.
     */
    private static List<NearByModel> fetch(double lat, double lon) throws InterruptedException {
        AtomicReference<List<NearByModel>> stops = new AtomicReference<>();
        new StopsList(RuntimeEnvironment.getApplication(), fix(lat, lon)).fetchStopsList(stops::set);
        TestSupport.waitFor(() -> stops.get() != null);
        return stops.get();
    }
}
