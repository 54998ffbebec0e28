/*
 * Shows the live buses either at one stop (key 1) or on one route (key 2): it fetches a JSON list
 * over HTTP, parses it with Gson and shows it in a ListView. onCreate reads the intent extras and
 * calls triggerNetwork, which calls getData. The first successful load goes through setListData,
 * which builds the adapter, the ad rows, the tap handler and the swipe handler. setAutoReload then
 * sets the shared isReload flag, so later fetches from a swipe or the 30-second timer skip the
 * loading dialog and only push new data through updateListData.
 */
package chd.ctu.tictic.buslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chd.ctu.tictic.MainActivity;
import chd.ctu.tictic.R;
import chd.ctu.tictic.buslist.adapter.StopBusesAdapter;
import chd.ctu.tictic.buslist.adapter.StopBusesRouteAdapter;
import chd.ctu.tictic.buslist.model.StopBusesModel;
import chd.ctu.tictic.singlebus.SingleBus;
import chd.ctu.tictic.utils.AnalyticsUtil;
import chd.ctu.tictic.utils.Constants;
import chd.ctu.tictic.utils.Dialog;
import chd.ctu.tictic.utils.HttpUtil;
import chd.ctu.tictic.utils.Network;
import chd.ctu.tictic.utils.SecuredPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.roger.catloadinglibrary.CatLoadingView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StopBuses extends AppCompatActivity {

    /**
     * stop_id is used only in stop mode; name is the toolbar title in both modes and is the route
     * value in the query for key 2.
     */
    private String stop_id = "", name = "";
    /**
     * Selects the mode: 1 for a stop, 2 for a route, and any other value sends the user back to
     * MainActivity.
     */
    private int key = -1;
    private String distance = "";
    /**
     * Replaced by each successful parse, then handed to whichever adapter the mode uses.
     */
    private List<StopBusesModel> stopBusesModelsList;
    private StopBusesAdapter stopBusesAdapter;
    private StopBusesRouteAdapter stopBusesRouteAdapter;
    /**
     * False means a visible load: the loading dialog shows and setListData rebuilds the list. True
     * means a silent load that only updates the adapter.
     */
    private boolean isReload = false;
    @BindView(R.id.list_stop_buses)
    ListView list_stop_buses;
    @BindView(R.id.empty_view)
    RelativeLayout empty_view;
    @BindView(R.id.error_text)
    TextView error_text;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.buses_list_retry)
    Button buses_list_retry;

    /**
     * Created on the first showLoading call and reused after that.
     */
    private CatLoadingView catLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_buses);
        ButterKnife.bind(this);
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        AnalyticsUtil.sendToFA(this, "five", "Buses List");
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // An exception while reading extras is only logged, and triggerNetwork below still runs
        // with whatever fields were set by then.
        try {
            Intent i = getIntent();
            key = i.getIntExtra("key", -1);
            if (key == 1) {
                stop_id = i.getStringExtra("stop_id");
                name = i.getStringExtra("name");
                distance = i.getStringExtra("distance");
                // A stop screen needs a stop id, so an empty one returns to the main screen, and
                // the return skips the fetch.
                if (stop_id.isEmpty())
                {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    return;
                }
            } else if (key == 2) {
                name = i.getStringExtra("name");
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return;
            }
            getSupportActionBar().setTitle(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        triggerNetwork();

        // Clearing isReload makes a retry show the loading dialog and rebuild the list with a new
        // adapter.
        buses_list_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isReload = false;
                getData();
            }
        });
    }

    /**
     * When offline, the dialog's positive button calls getData directly without checking the
     * connection again; cancelling leaves the screen without data.
     */
    public void triggerNetwork() {
        if (Network.isConnected(this))
            getData();
        else {
            AlertDialog.Builder builder = Dialog.showNetworkAlert(this, new Dialog.DialogCallback() {
                @Override
                public void onPositive() {
                    getData();
                }

                @Override
                public void onCancel() {
                }
            });
            builder.show();
        }
    }


    private void showLoading() {
        if (catLoadingView != null)
            catLoadingView.show(getSupportFragmentManager(), "");
        else {
            catLoadingView = Constants.getCatLoading();
            catLoadingView.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Dismisses the view created by showLoading, so it relies on an earlier showLoading call.
     */
    private void hideLoading() {
        catLoadingView.dismiss();
    }

    /**
     * The URL is built from the mode. For example, stop id "42" gives LIST_STOP_BUSES + "?" +
     * QUERY_STOP_ID + "42" + "&" + QUERY_KEY + the value stored under Constants.WASTE.
     */
    private void getData() {
        if (!isReload)
            showLoading();
        SecuredPreferences securedPreferences = new SecuredPreferences(this, getString(R.string.prefs_name), getString(R.string.prefs), true);
        String url = "";
        if (key == 1)
            url = Constants.LIST_STOP_BUSES + "?" + Constants.QUERY_STOP_ID + this.stop_id + "&" + Constants.QUERY_KEY + securedPreferences.getString(Constants.WASTE);
        else if (key == 2)
            url = Constants.Route_BUS + "?" + Constants.QUERY_ROUTE + this.name + "&" + Constants.QUERY_KEY + securedPreferences.getString(Constants.WASTE);
        Log.d("GHM", "$text1 "+url);
        HttpUtil httpUtil = new HttpUtil(this);
        // Each callback branch moves to the UI thread with runOnUiThread before it touches views
        // or dialogs.
        httpUtil.get(url, new HttpUtil.HttpCallback() {
            @Override
            public void onFailure(Response response, IOException e) {
                StopBuses.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReload)
                            hideLoading();
                        showError();
                    }
                });
            }

            @Override
            public void onSuccess(Response response) {
                String text = null;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    StopBuses.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showError();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                // An effectively final copy is needed because the anonymous Runnable below
                // captures it.
                String finalText = text;
                StopBuses.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReload)
                            hideLoading();
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<StopBusesModel>>() {
                            }.getType();
                            // Malformed JSON throws here, and the outer catch shows the error
                            // dialog for it.
                            stopBusesModelsList = gson.fromJson(finalText, type);
                            // A failure while filling the list is only logged here, while a parse
                            // failure reaches the outer catch and the error dialog.
                            try {
                                if (isReload)
                                    updateListData();
                                else
                                    setListData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError();
                        }
                    }
                });
            }
        });
    }

    private void loadAds() {
        // The header banner is inflated from a layout, and the footer banner below is built in
        // code with its size and unit id.
        final View addView = LayoutInflater.from(this).inflate(R.layout.ad, null);
        final AdView headerAdView = addView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        headerAdView.loadAd(adRequest);
        headerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The header is added only once its ad has loaded, so a failed request leaves no
                // blank row, and only once, though a refresh or a later setListData loads again. It
                // is no list item, so a tap beside the banner opens no bus.
                if (list_stop_buses.getHeaderViewsCount() == 0)
                    list_stop_buses.addHeaderView(addView, null, false);
                super.onAdLoaded();
            }
        });

        final AdView footerAdView = new AdView(this);
        footerAdView.setAdSize(AdSize.BANNER);
        footerAdView.setAdUnitId(getResources().getString(R.string.app_unit_0));
        AdRequest adRequestF = new AdRequest.Builder().build();
        footerAdView.loadAd(adRequestF);
        footerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Same guard as the header, so repeated loads add at most one footer.
                if (list_stop_buses.getFooterViewsCount() == 0)
                    list_stop_buses.addFooterView(footerAdView, null, false);
                super.onAdLoaded();
            }
        });
    }

    /**
     * setAutoReload runs first and sets isReload, so every later fetch goes to updateListData
     * instead of here. Each call makes a new adapter for the mode and sets the empty-view message
     * to match it. Ads are requested only when the list has at least one bus.
     */
    private void setListData() {
        setAutoReload();
        if (key == 1) {
            stopBusesAdapter = new StopBusesAdapter(this, stopBusesModelsList);
            list_stop_buses.setAdapter(stopBusesAdapter);
            error_text.setText(getString(R.string.no_live_buses_stop));
        }
        else {
            stopBusesRouteAdapter = new StopBusesRouteAdapter(this, stopBusesModelsList);
            list_stop_buses.setAdapter(stopBusesRouteAdapter);
            error_text.setText(getString(R.string.no_live_buses_route));
        }
        if (stopBusesModelsList.size() > 0)
            loadAds();

        // empty_view is shown in place of the list whenever the adapter has no items.
        list_stop_buses.setEmptyView(empty_view);


        list_stop_buses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition on the parent already accounts for the ad header row, which a
                // raw adapter index would not.
                StopBusesModel stopBusesModel = (StopBusesModel) parent.getItemAtPosition(position);
                Intent intent = new Intent(StopBuses.this, SingleBus.class);
                intent.putExtra("stop_id", stopBusesModel.getStop_id());
                intent.putExtra("name", stopBusesModel.getStop_name());
                intent.putExtra("route_no", stopBusesModel.getRoute_no());
                intent.putExtra("direction", stopBusesModel.getDirection());
                intent.putExtra("bus_no", stopBusesModel.getBus_no());
                startActivity(intent);
                try {
                    // Drops the pending refresh so that no fetch runs while the bus screen is in
                    // front.
                    reloadhandler.removeCallbacks(reloadRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe fetches silently, so it updates the adapter in place without the loading
                // dialog.
                isReload = true;
                getData();
            }
        });
    }

    /**
     * Stops the swipe indicator and schedules the next refresh. In stop mode, the adapter's timers
     * are cancelled before its data is replaced, while the route adapter only gets updateData.
     */
    private void updateListData() {
        swiperefresh.setRefreshing(false);
        setAutoReload();
        if (this.key == 1) {
            stopBusesAdapter.cancelTimers();
            stopBusesAdapter.updateData(stopBusesModelsList);
        } else
            stopBusesRouteAdapter.updateData(stopBusesModelsList);
    }

    private void showError() {
        // A failed swipe refresh ends here too, so its indicator stops.
        swiperefresh.setRefreshing(false);
        try {
            // The dialog's positive button calls getData with the current isReload, so after a
            // first success the retry stays silent. Any failure while building or showing the
            // dialog is only logged.
            AlertDialog.Builder builder = Dialog.showError(this,
                    "Error",
                    "Unable to retrieve Data try again.",
                    new Dialog.DialogCallback() {
                        @Override
                        public void onPositive() {
                            getData();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy applies its font handling to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Leaving by back or by the up arrow cancels the stop adapter's timers and any pending
        // refresh.
        if (stopBusesAdapter != null)
            stopBusesAdapter.cancelTimers();
        super.onBackPressed();
        reloadhandler.removeCallbacks(reloadRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow goes through onBackPressed so that it runs the same cleanup.
            onBackPressed();
            return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Created when the activity is constructed, on its thread, so posted refreshes run on that
     * thread's looper.
     */
    private Handler reloadhandler = new Handler();

    // Schedules the next silent refresh of the list in 30 seconds
    private void setAutoReload() {
        Log.i("GHM", "auto reload");
        isReload = true;
        // postDelayed adds a new entry on every call, so the pending one is dropped first and only
        // one refresh chain runs. A load that ends after the screen is destroyed queues nothing.
        reloadhandler.removeCallbacks(reloadRunnable);
        if (!isDestroyed())
            reloadhandler.postDelayed(reloadRunnable, 30000);
    }

    /**
     * getData runs with isReload already true, and its success path calls setAutoReload again,
     * which makes a chain of refreshes every 30 seconds. A failed silent fetch shows the error
     * dialog and schedules nothing more.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("GHM", "done reload");
            getData();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending refresh so that no fetch starts after the activity is gone.
        reloadhandler.removeCallbacks(reloadRunnable);
    }
}
