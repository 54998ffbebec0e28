/*
 * Shows the arrival-time list for one bus. onCreate reads the bus number, route and direction from
 * the launching intent, then getData fetches the stops over HTTP using a key read from secured
 * preferences. A JSON reply holding a list of stops fills the RecyclerView and the first/last stop
 * labels. A reply whose first element has a status is shown as a message instead. After each
 * successful list load, a handler reposts getData every 30 seconds, and isReload makes those
 * fetches update the adapter in place without the loading dialog. Leaving or destroying the screen
 * cancels the pending reload and the adapter's timer.
 */
package chd.ctu.tictic.singlebus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chd.ctu.tictic.R;
import chd.ctu.tictic.singlebus.adapter.SingleBusRecyclerAdapter;
import chd.ctu.tictic.singlebus.model.EtaModel;
import chd.ctu.tictic.utils.AnalyticsUtil;
import chd.ctu.tictic.utils.Constants;
import chd.ctu.tictic.utils.HttpUtil;
import chd.ctu.tictic.utils.SecuredPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.roger.catloadinglibrary.CatLoadingView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SingleBus extends AppCompatActivity {

    @BindView(R.id.stop_first)
    TextView stop_first;
    @BindView(R.id.stop_final)
    TextView stop_final;
    @BindView(R.id.route_no)
    TextView text_route_no;
    @BindView(R.id.bus_no)
    TextView text_bus_no;
    @BindView(R.id.list_eta)
    RecyclerView list_eta_recycler;
    @BindView(R.id.error_view)
    RelativeLayout error_view;
    @BindView(R.id.error_text)
    TextView error_text;
    @BindView(R.id.fab_back)
    Button fab_back;
    @BindView(R.id.error_button)
    Button error_button;

    /**
     * Replaced wholesale by each successful fetch; the adapter and stop labels are built from it.
     */
    List<EtaModel> etaModelList;

    SingleBusRecyclerAdapter etaRecyclerAdapter;

    String route, via;
    int bus_no, direction;

    private CatLoadingView catLoadingView;

    /**
     * False until the first list loads; after that, every fetch is a background refresh with no
     * loading dialog and an in-place adapter update.
     */
    private boolean isReload = false;

    /**
     * Created while the activity is built on the main thread, so the reload runnable runs on the
     * UI thread.
     */
    private Handler reloadhandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_bus);
        ButterKnife.bind(this);

        MobileAds.initialize(this.getApplicationContext(), getResources().getString(R.string.app_id));

        AnalyticsUtil.sendToFA(this, "six", "Single Bus ETA");

        loadAds();

        Intent intent = getIntent();
        // A missing bus_no gives 0, which leaves the bus number label unset but is still sent in
        // the request URL.
        bus_no = intent.getIntExtra("bus_no", 0);
        route = intent.getStringExtra("route_no");
        direction = intent.getIntExtra("direction", -1);

        text_route_no.setText(route);

        if (bus_no != 0) {
            text_bus_no.setText(String.valueOf(bus_no));
        }

        getData();

        fab_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleBus.this.onBackPressed();
            }
        });
    }

    /**
     * The loading view is created once and reused on later shows.
     */
    private void showLoading() {
        if (catLoadingView != null) {
            catLoadingView.show(getSupportFragmentManager(), "");
        } else {
            catLoadingView = Constants.getCatLoading();
            catLoadingView.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Requires showLoading to have run at least once, since catLoadingView is only created there.
     */
    private void hideLoading() {
        catLoadingView.dismiss();
    }

    private void getData() {
        if (!isReload) {
            showLoading();
        }

        SecuredPreferences preferences = new SecuredPreferences(SingleBus.this, getString(R.string.prefs_name), getString(R.string.prefs), true);
        // The URL is ETA_BUS with the bus number and the stored key appended as query parameters.
        String url = Constants.ETA_BUS + "?" + Constants.QUERY_BUS_NO + bus_no + "&" + Constants.QUERY_KEY + preferences.getString(Constants.WASTE);

        Log.d("GHM", "$text1 " + url);

        // Every view change in these callbacks goes through runOnUiThread, so it lands on the main
        // thread whatever thread the callback uses.
        new HttpUtil(this).get(url, new HttpUtil.HttpCallback() {
            @Override
            public void onFailure(Response response, IOException e) {
                SingleBus.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        setRetry();
                    }
                });
            }

            @Override
            public void onSuccess(final Response response) {
                String finalData = null;
                try {
                    // The body is read before switching threads; a read failure shows the retry
                    // view and stops.
                    finalData = response.body().string();
                } catch (IOException e) {
                    SingleBus.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setRetry();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                final String data = finalData;
                SingleBus.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReload) {
                            hideLoading();
                        }
                        try {
                            // Only the first array element is examined. If it has a status key,
                            // the reply is an error and its status text is shown. If it is missing
                            // or has no status, the whole array is parsed as ETA entries. A reply
                            // that is not a JSON array falls into the JSONException branch and
                            // offers retry.
                            JSONObject jsonObject = new JSONArray(data).optJSONObject(0);
                            if (jsonObject == null || !jsonObject.has("status")) {

                                try {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<EtaModel>>() {
                                    }.getType();
                                    etaModelList = gson.fromJson(data, type);

                                    // A refresh keeps the existing adapter and labels; only the
                                    // first load builds the list and the via text.
                                    if (isReload) {
                                        updateListData();
                                    } else {
                                        setListData();
                                        setVia();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    setRetry();
                                }
                            } else {
                                setEmptyView(jsonObject.optString("status"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setRetry();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the status text with the retry button hidden. No reload is scheduled from here, so
     * refreshing stops on a status reply.
     */
    private void setEmptyView(String message) {

        if (!isReload){
            hideLoading();
        }

        error_view.setVisibility(View.VISIBLE);
        error_text.setText(message);
        error_button.setVisibility(View.GONE);
    }

    /**
     * Reveals the error view and wires its button to hide the view and fetch again. It calls
     * hideLoading even during refreshes, which relies on the loading view existing from the first
     * load.
     */
    private void setRetry() {

        hideLoading();

        findViewById(R.id.error_view).setVisibility(View.VISIBLE);
        findViewById(R.id.error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.error_view).setVisibility(View.GONE);
                getData();
            }
        });
    }

    /**
     * Sets the first and last stop labels from the ends of the list. via is built from every stop
     * after the first, joined by commas: stops A, B, C give "via B, C". An empty list makes get(0)
     * throw, and getData's catch turns that into the retry view.
     */
    private void setVia() {
        via = "via ";

        stop_first.setText(etaModelList.get(0).getStop_name());
        stop_final.setText(etaModelList.get(etaModelList.size() - 1).getStop_name());

        if (etaModelList.size() > 1) {
            for (int i = 1; i < etaModelList.size(); i++) {
                if (i == etaModelList.size() - 1) {
                    via = via + etaModelList.get(i).getStop_name();
                } else {
                    via = via + etaModelList.get(i).getStop_name() + ", ";
                }
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 5000);
        }
    }

    /**
     * The ad view is made visible only once an ad finishes loading.
     */
    private void loadAds() {

        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    private void setListData() {
        etaRecyclerAdapter = new SingleBusRecyclerAdapter(this, etaModelList, bus_no, route, new SingleBusRecyclerAdapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Log.d("GHM", "clicked position:" + position);
                Intent intent = new Intent(SingleBus.this, SingleBus.class);
                intent.putExtra("bus_no", bus_no);
                intent.putExtra("route", route);
                intent.putExtra("direction", direction);
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        list_eta_recycler.setLayoutManager(mLayoutManager);
        list_eta_recycler.setItemAnimator(new DefaultItemAnimator());
        list_eta_recycler.setOverScrollMode(RecyclerView.OVER_SCROLL_ALWAYS);
        list_eta_recycler.setHasFixedSize(true);
        list_eta_recycler.setItemViewCacheSize(50);
        list_eta_recycler.setAdapter(etaRecyclerAdapter);
        // An empty reply still installs the adapter but switches to the retry view.
        if (etaModelList.size() < 1) {
            setRetry();
        }

        // Starts the 30-second refresh chain; later runs go through updateListData.
        setAutoReload();

        try {
            // Scrolls to the last passed stop so the next upcoming stop sits just below it.
            int pos = getStopPosition();
            list_eta_recycler.scrollToPosition(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans adjacent pairs for the last "passed" entry followed by one that is not: passed,
     * passed, then anything else gives 1. With no such boundary, as when all or none have passed,
     * it returns 0.
     */
    public int getStopPosition() {
        int length = etaModelList.size();
        for (int i = 0; i < length - 1; i++) {
            if (etaModelList.get(i).getEta().equals("passed") && !(etaModelList.get(i + 1).getEta().equals("passed"))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Re-arms the 30-second reload before pushing the new list into the existing adapter.
     */
    private void updateListData() {
        setAutoReload();
        etaRecyclerAdapter.updateData(etaModelList);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        if (etaRecyclerAdapter != null) {
            etaRecyclerAdapter.cancelTimer();
        }
        super.onBackPressed();
        reloadhandler.removeCallbacks(reloadRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setAutoReload() {
        Log.d("GHM", "auto reload");
        isReload = true;
        // Dropping the pending reload first keeps one refresh chain. A load that ends after the
        // screen is destroyed queues nothing.
        reloadhandler.removeCallbacks(reloadRunnable);
        if (!isDestroyed()) {
            reloadhandler.postDelayed(reloadRunnable, 30000);
        }
    }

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
        if (etaRecyclerAdapter != null) {
            etaRecyclerAdapter.cancelTimer();
        }
        reloadhandler.removeCallbacks(reloadRunnable);
    }

    /**
     * Just calls getData again; the next reload is queued only when that fetch yields a list.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("GHM", "done reload");
            getData();
        }
    };
}
