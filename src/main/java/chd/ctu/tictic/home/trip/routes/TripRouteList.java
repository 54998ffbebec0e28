/*
 * Shows the routes between two stops handed over by the calling screen, and opens the timings
 * screen for the route tapped. onCreate reads the stops, sets the title and calls triggerNetwork,
 * which runs getData at once when connected or after the user confirms the network dialog. getData
 * shows the loader and sends a GET with both stops in the query; each HttpUtil callback switches
 * to the UI thread before it hides the loader and then either shows the error dialog or parses the
 * JSON into tripRouteListModel and hands it to setListData. loadAds runs on its own and adds
 * header and footer banners as their ads arrive.
 */
package chd.ctu.tictic.home.trip.routes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chd.ctu.tictic.MainActivity;
import chd.ctu.tictic.R;
import chd.ctu.tictic.home.trip.routes.adapter.TripRoutesAdapter;
import chd.ctu.tictic.home.trip.routes.model.TripRouteListModel;
import chd.ctu.tictic.timings.RouteTimings;
import chd.ctu.tictic.utils.AnalyticsUtil;
import chd.ctu.tictic.utils.Constants;
import chd.ctu.tictic.utils.Dialog;
import chd.ctu.tictic.utils.HttpUtil;
import chd.ctu.tictic.utils.Network;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.roger.catloadinglibrary.CatLoadingView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TripRouteList extends AppCompatActivity {

    @BindView(R.id.trip_list_routes)
    ListView trip_list_routes;

    @BindView(R.id.empty_view)
    RelativeLayout empty_view;

    @BindView(R.id.no_direct_route)
    TextView no_direct_route;


    /**
     * Replaced on each successful fetch; the adapter wraps this same list, so it must be assigned
     * before setListData runs.
     */
    private List<TripRouteListModel> tripRouteListModel;
    private TripRoutesAdapter tripRoutesAdapter;
    /**
     * Created on the first showLoading and reused afterwards, so hideLoading relies on showLoading
     * having run first.
     */
    private CatLoadingView catLoadingView;

    /**
     * Read from the intent extras; used in the request query and the title, and passed on
     * unchanged to RouteTimings.
     */
    String source, destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_route_list);
        ButterKnife.bind(this);
        // Ads are initialised here, before loadAds builds its two requests.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        AnalyticsUtil.sendToFA(this, "eight", "Route List");

        loadAds();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            Intent intent = getIntent();

            source = intent.getStringExtra("source");
            destination = intent.getStringExtra("destination");

        } catch (Exception e) {
            e.printStackTrace();
        }


        // If either stop is blank the main screen is started in place of this one; otherwise the
        // title is set and triggerNetwork runs.
        if (source.trim().isEmpty() || destination.trim().isEmpty()) {
            Intent in = new Intent(this, MainActivity.class);
            startActivity(in);
            finish();
            return;
        } else {
            getSupportActionBar().setTitle(source + " to " + destination);
        }

        triggerNetwork();

    }

    /**
     * When offline, confirming the dialog calls getData directly; cancelling leaves the screen
     * with no data and no loader.
     */
    public void triggerNetwork() {

        if (Network.isConnected(this)) {
            getData();
        } else {

            Dialog.showNetworkAlert(TripRouteList.this, new Dialog.DialogCallback() {

                @Override
                public void onPositive() {
                    getData();
                }

                @Override
                public void onCancel() {
                }
            }).show();

        }

    }


    /**
     * The same loader instance is shown again on each retry, so only one is ever created per
     * activity.
     */
    private void showLoading() {
        if (catLoadingView != null) catLoadingView.show(getSupportFragmentManager(), "");
        else {
            catLoadingView = Constants.getCatLoading();
            catLoadingView.show(getSupportFragmentManager(), "");
        }
    }


    /**
     * Must follow showLoading, since catLoadingView stays null until showLoading has run once.
     */
    private void hideLoading() {
        catLoadingView.dismiss();
    }


    /**
     * Each call sends a fresh request; the error dialog's retry also comes back here and shows the
     * loader again.
     */
    private void getData() {
        showLoading();
        String URLString = null;
        try {
            // URLEncoder uses form encoding, so for example "Sector 17" and "ISBT 43" give
            // "?up=Sector+17&down=ISBT+43".
            URLString = Constants.TRIP_BW_STOPS
                    + "?up=" + URLEncoder.encode(source, "utf-8")
                    + "&down=" + URLEncoder.encode(destination, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("GHM", "$text1 " + URLString);
        // The callbacks below reach views and the loader only inside runOnUiThread.
        new HttpUtil(TripRouteList.this, true).get(URLString, new HttpUtil.HttpCallback() {
            @Override
            public void onFailure(Response response, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showError();
                    }
                });
            }

            @Override
            public void onSuccess(Response response) {
                String responseData = null;
                try {
                    // The body is read here, before the switch to the UI thread, so the network
                    // read stays off the main thread.
                    responseData = response.body().string();
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showError();
                        }
                    });
                    e.printStackTrace();
                    return;
                }

                // responseData is assigned twice, so a separate final copy is needed for the
                // anonymous Runnable to capture it.
                final String finalResponseData = responseData;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        try {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds TripRouteListModel items rather than untyped maps.
                            Type type = new TypeToken<List<TripRouteListModel>>() {
                            }.getType();
                            tripRouteListModel = gson.fromJson(finalResponseData, type);
                            setListData();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An empty or unreadable answer.
                            showError();
                        }
                    }
                });
            }
        });

    }


    /**
     * Each banner is added to the list only after its ad loads, so a failed ad never adds an empty
     * header or footer. Each is added once, and not as a list item.
     */
    private void loadAds() {
        // The whole inflated ad layout becomes the list header, with the AdView inside it carrying
        // the banner.
        final View addView = LayoutInflater.from(TripRouteList.this).inflate(R.layout.ad, null);
        final AdView headerAdView = addView.findViewById(R.id.adView);
        AdRequest adRequestForBanner = new AdRequest.Builder().build();
        headerAdView.loadAd(adRequestForBanner);
        headerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (trip_list_routes.getHeaderViewsCount() == 0)
                    trip_list_routes.addHeaderView(addView, null, false);
                super.onAdLoaded();
            }
        });


        // The footer banner is built in code; its size and unit ID are set before loadAd, as
        // AdView requires.
        final AdView footerAdView = new AdView(this);
        footerAdView.setAdSize(AdSize.BANNER);
        footerAdView.setAdUnitId(getResources().getString(R.string.app_unit_0));
        AdRequest adRequestForFooter = new AdRequest.Builder().build();
        footerAdView.loadAd(adRequestForFooter);
        footerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (trip_list_routes.getFooterViewsCount() == 0)
                    trip_list_routes.addFooterView(footerAdView, null, false);
                super.onAdLoaded();
            }
        });

    }

    /**
     * Builds a new adapter over the parsed list on every successful fetch, so a retry replaces the
     * rows instead of adding to them.
     */
    private void setListData() {
        // The no-direct-route notice follows NR of the first item only. "0" hides it, "1" shows
        // it, and any other value or none leaves it unchanged.
        if (!tripRouteListModel.isEmpty()) {
            if ("0".equals(tripRouteListModel.get(0).getNR())) {
                no_direct_route.setVisibility(View.GONE);
            } else if ("1".equals(tripRouteListModel.get(0).getNR())) {
                no_direct_route.setVisibility(View.VISIBLE);
            }
        }
        tripRoutesAdapter = new TripRoutesAdapter(this, tripRouteListModel);
        trip_list_routes.setAdapter(tripRoutesAdapter);
        // With zero routes the ListView hides itself and shows empty_view instead.
        trip_list_routes.setEmptyView(empty_view);

        trip_list_routes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position includes any header banner, and getItemAtPosition maps it past the
                // header; since both banners were added as not selectable, only route rows reach
                // this listener.
                TripRouteListModel tripRouteListModel = (TripRouteListModel) parent.getItemAtPosition(position);

                // RouteTimings receives the route's name, ID and status along with the two stops
                // this screen was opened with.
                Intent intent = new Intent(TripRouteList.this, RouteTimings.class);
                intent.putExtra("route_no", tripRouteListModel.getRouteName());
                intent.putExtra("route_id", tripRouteListModel.getRouteId());
                intent.putExtra("status", tripRouteListModel.getStatus());
                intent.putExtra("source", source);
                intent.putExtra("destination", destination);

                startActivity(intent);
            }
        });
    }


    /**
     * Retrying from the dialog reruns getData; cancelling just closes it and leaves the list as it
     * was.
     */
    private void showError() {

        // A failure can arrive after the user has left this screen; a dialog can't show then.
        if (isFinishing())
            return;
        Dialog.showError(this, "Error", "Unable to retrive Data try again.", new Dialog.DialogCallback() {
            @Override
            public void onPositive() {
                getData();
            }

            @Override
            public void onCancel() {

            }
        }).show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar up arrow acts as the back key, returning to the previous screen.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context here, before any view is inflated, so its fonts apply
        // to this screen's layouts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
