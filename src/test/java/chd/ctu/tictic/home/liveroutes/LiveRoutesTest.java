/*
 * Robolectric test of the Live tab. It moves the pager to its second page, finds the LiveRoutes
 * fragment and waits for the three routes from the test server. It then types n in the search box,
 * expects only the night route, clicks it and checks that StopBuses starts in route mode with the
 * bare route name.
 */
package chd.ctu.tictic.home.liveroutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import chd.ctu.tictic.MainActivity;
import chd.ctu.tictic.R;
import chd.ctu.tictic.TestSupport;
import chd.ctu.tictic.buslist.StopBuses;
import chd.ctu.tictic.home.liveroutes.fragments.LiveRoutes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveRoutesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Takes the first visible text of each laid-out row, which is the route's label.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(TestSupport.texts(list.getChildAt(i)).get(0));
        return names;
    }

    @Test
    public void theLiveTabListsTheLiveRoutesFiltersThemAndOpensOne() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The switch to page 1 followed by an idle pass lets the pager attach the fragment before
        // it is looked up.
        pager.setCurrentItem(1);
        TestSupport.waitFor(() -> true);
        assertEquals("Live", pager.getAdapter().getPageTitle(1));
        LiveRoutes live = (LiveRoutes) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveRoutes).findFirst().get();
        ListView list = live.getView().findViewById(R.id.all_routes);
        // Waits for laid-out children rather than an adapter, because rows only exist after
        // layout.
        TestSupport.waitFor(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("1A", "2B", "N3 (Night Route)"), names(list));

        ((EditText) live.getView().findViewById(R.id.search_route)).setText("n");
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("N3 (Night Route)"), names(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopBuses.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("key", -1));
        // Key 2 is route mode, and the extra holds N3 without the (Night Route) suffix shown in
        // the list.
        assertEquals("N3", next.getStringExtra("name"));
    }
}
