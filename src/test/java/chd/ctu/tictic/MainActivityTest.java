/*
 * Robolectric test of MainActivity's first screen with the test server running. It checks that the
 * pager opens on page 0, titled Nearby, that the first support fragment is Stops, and that a map
 * fragment is attached under the google_map tag.
 */
package chd.ctu.tictic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import chd.ctu.tictic.home.nearby.fragments.Stops;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void startsOnTheNearbyStopsUnderTheMap() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        // A single idle pass of the main looper, so posted startup work runs before the
        // assertions.
        TestSupport.waitFor(() -> true);

        assertEquals(0, pager.getCurrentItem());
        assertEquals("Nearby", pager.getAdapter().getPageTitle(0));
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof Stops);
        assertTrue(activity.getFragmentManager().findFragmentByTag("google_map") != null);
    }
}
