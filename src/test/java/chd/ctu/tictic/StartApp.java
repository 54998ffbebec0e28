/*
 * Runnable as a plain Java program: main runs the one test, show, through JUnit and exits 0 on
 * success or 1 on failure. show starts the test server, grants both location permissions and sets
 * a last known GPS location. It then launches MainActivity, waits for the nearby list to load or
 * the empty view to appear, and prints the title, the tab titles with the current one marked, the
 * map's marker count and the non-empty texts of visible views in the sliding panel.
 */
package chd.ctu.tictic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.android.gms.maps.MapFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: MainActivity in Robolectric against the bus server stand-in, with
 * location granted and a fix near the Central Bus Stand; prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        TestSupport.startServer();
        // Granted before the activity is created, so it finds location access already allowed from
        // its first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.7003);
        fix.setLongitude(76.7804);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView stops = activity.findViewById(R.id.list_near_stops);
        // Either outcome ends the wait: a list adapter after a successful load, or the empty view
        // after a failed one. If neither happens, waitFor throws after 10 s.
        TestSupport.waitFor(() -> stops.getAdapter() != null || activity.findViewById(R.id.empty_view).isShown());

        ViewPager pager = activity.findViewById(R.id.pager);
        System.out.println("== " + activity.getTitle() + " — tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            System.out.println("   " + pager.getAdapter().getPageTitle(i) + (i == pager.getCurrentItem() ? "  (shown)" : ""));
        MapFragment map = (MapFragment) activity.getFragmentManager().findFragmentByTag("google_map");
        // The marker count is printed only once the map is ready; the idle pass that follows lets
        // that callback run before the panel texts are printed.
        map.getMapAsync(googleMap -> System.out.println("== Map: " + googleMap.getMarkers().size() + " stop markers"));
        TestSupport.waitFor(() -> true);
        System.out.println("== Nearby stops panel:");
        for (String text : TestSupport.texts(stops.getRootView().findViewById(R.id.sliding_layout)))
            System.out.println("   " + text);
    }
}
