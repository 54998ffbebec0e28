/*
 * Builds the home screen: a ViewPager whose four tabs are Stops, LiveRoutes, Routes and Trip, each
 * fragment made on demand for its position, and an options menu whose one entry opens the
 * reminders list. onCreate logs the screen to analytics, and the base context is wrapped with
 * Calligraphy so the text fonts apply to every view this activity inflates.
 */
package chd.ctu.tictic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import chd.ctu.tictic.home.liveroutes.fragments.LiveRoutes;
import chd.ctu.tictic.home.nearby.fragments.Stops;
import chd.ctu.tictic.home.routes.fragments.Routes;
import chd.ctu.tictic.home.trip.fragments.Trip;
import chd.ctu.tictic.reminders.ReminderActivity;
import chd.ctu.tictic.utils.AnalyticsUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The home screen: the shared map (a MapFragment tagged "google_map") under the home tabs, and a
 * menu entry for the reminders.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tab titles in page order; their count is the tab count, so a new title also needs a matching
     * case in getItem.
     */
    private static final String[] TITLES = {"Nearby", "Live", "Routes", "Trip"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AnalyticsUtil.sendToFA(this, "one", "Home");

        ViewPager pager = findViewById(R.id.pager);
        // FragmentPagerAdapter asks getItem only when no fragment exists yet for a position, so
        // each tab's fragment is built once and kept.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Stops();
                    case 1:
                        return new LiveRoutes();
                    case 2:
                        return new Routes();
                    // Position 3, and any position past the last case, gets Trip.
                    default:
                        return new Trip();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu has a single untagged item, so the handler below does not check which one was
        // chosen.
        menu.add("Reminders");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu selection starts ReminderActivity.
        startActivity(new Intent(this, ReminderActivity.class));
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context must be attached before any view inflates, which is why this happens
        // here and not in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
