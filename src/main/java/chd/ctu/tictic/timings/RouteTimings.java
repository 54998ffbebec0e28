/*
 * Shows the timetable of one bus route. It reads the route id, number, direction and end stops
 * from the starting Intent, fetches the route's stops with their trip times over HTTP, and lets
 * the user pick a departure from a spinner that drives a RouteTimeAdapter list. onCreate calls
 * triggerNetwork, which calls getData directly when connected, or later from the network dialog's
 * positive button. getData parses the JSON array into routesModelsList on the UI thread.
 * setSpinner then preselects the next trip after the current time, and setListData creates the
 * adapter with that index. Banner ads are attached to the list as a header and a footer once they
 * load.
 */
package chd.ctu.tictic.timings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chd.ctu.tictic.R;
import chd.ctu.tictic.timings.adapter.RouteTimeAdapter;
import chd.ctu.tictic.timings.model.RoutesModel;
import chd.ctu.tictic.timings.model.Time;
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
import com.roger.catloadinglibrary.CatLoadingView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RouteTimings extends AppCompatActivity {
    /**
     * Created on the first showLoading and reused after that.
     */
    private CatLoadingView catLoadingView;

    @BindView(R.id.empty_view)
    RelativeLayout empty_view;
    @BindView(R.id.fab_back)
    ImageView fab_back;

    private RouteTimeAdapter routeTimeAdapter;
    /**
     * Holds -1 when the Intent has no route_id, and getData then leaves the screen.
     */
    private int route_id;
    private String route_no;

    @BindView(R.id.route_no)
    TextView route_no_text_view;
    /**
     * Holds one RoutesModel per stop in server order. The first stop's time list feeds the
     * spinner, and the first and last stops can supply the end-stop labels.
     */
    private List<RoutesModel> routesModelsList = new ArrayList<>();

    @BindView(R.id.stop_final)
    TextView stop_final;
    @BindView(R.id.stop_first)
    TextView stop_first;
    private String status;
    @BindView(R.id.time_spinner)
    Spinner time_spinner;
    @BindView(R.id.trip_route_timings)
    ListView trip_route_timings;

    private ArrayList<String> spinner_list;
    /**
     * The index of the chosen trip, shared by the spinner and the list adapter.
     */
    private int selected = 0;
    /**
     * Times arrive in 24-hour form and are shown in 12-hour form, so "14:05" becomes "02:05 PM".
     */
    SimpleDateFormat oldFormat;
    SimpleDateFormat newFormat;
    /**
     * Captured when the activity object is constructed, so setSpinner compares trips against that
     * moment, not the moment the data arrives.
     */
    Calendar calendar;
    /**
     * Stays true until setListData first runs, and before that spinner selections are not copied
     * into selected.
     */
    boolean isFirst = true;

    public RouteTimings() {
        this.oldFormat = new SimpleDateFormat("HH:mm");
        this.newFormat = new SimpleDateFormat("hh:mm a");
        this.calendar = Calendar.getInstance();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_timings);
        ButterKnife.bind(this);
        // Ads are initialised before loadAds sends its requests.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        AnalyticsUtil.sendToFA(this, "seven", "Route Timings");
        loadAds();
        try {
            Intent intent = getIntent();
            this.route_id = intent.getIntExtra("route_id", -1);
            this.route_no = intent.getStringExtra("route_no");
            this.status = intent.getStringExtra("status");
            // A direction of "u" or "d", in either case, adds Up or Down to the route number. Any
            // other value shows the number alone.
            if (this.status.toLowerCase().equals("u")) {
                this.route_no_text_view.setText(this.route_no + " - Up");
            } else if (this.status.toLowerCase().equals("d")) {
                this.route_no_text_view.setText(this.route_no + " - Down");
            } else {
                this.route_no_text_view.setText(this.route_no);
            }
            try {
                String source = intent.getStringExtra("source");
                String destination = intent.getStringExtra("destination");
                // End stops from the Intent are used only when both are non-blank. Otherwise
                // setSourceDestination fills the labels from the fetched stops.
                if (!(source.trim().isEmpty() || destination.trim().isEmpty() || source == null || destination == null)) {
                    this.stop_first.setText(source);
                    this.stop_final.setText(destination);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.fab_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RouteTimings.this.onBackPressed();
            }
        });
        triggerNetwork();
    }

    public void triggerNetwork() {
        if (Network.isConnected(this)) {
            getData();
            return;
        }
        // Without a connection, the fetch waits until the user confirms the network dialog.
        AlertDialog.Builder dialog = Dialog.showNetworkAlert(this, new Dialog.DialogCallback() {
            public void onPositive() {
                RouteTimings.this.getData();
            }

            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * The same loading view is shown again for retries rather than creating a new one.
     */
    private void showLoading() {
        if (this.catLoadingView != null) {
            this.catLoadingView.show(getSupportFragmentManager(), "");
            return;
        }
        this.catLoadingView = Constants.getCatLoading();
        this.catLoadingView.show(getSupportFragmentManager(), "");
    }

    private void hideLoading() {
        this.catLoadingView.dismiss();
    }

    /**
     * The loading view is shown before the route_id check, so the missing-id path leaves the
     * screen with it still shown.
     */
    private void getData() {
        showLoading();
        if (this.route_id == -1) {
            onBackPressed();
            finish();
            return;
        }
        // The request path is the route-timing base with the route id appended.
        String path = Constants.ROUTE_TIME + this.route_id;
        Log.d("GHM", "$text1 " + path);
        new HttpUtil(this, true).get(path, new HttpUtil.HttpCallback() {
            // Network failures hide the loading view and offer a retry through showError, on the
            // UI thread.
            public void onFailure(Response response, IOException e) {
                RouteTimings.this.runOnUiThread(new Runnable() {
                    public void run() {
                        RouteTimings.this.hideLoading();
                        RouteTimings.this.showError();
                    }
                });
            }

            public void onSuccess(Response response) {
                String finalData = null;
                try {
                    // The body is read on the callback's thread, and a read failure goes down the
                    // same path as a network failure.
                    finalData = response.body().string();
                } catch (IOException e) {
                    onFailure(response, e);
                    e.printStackTrace();
                    return;
                }
                final String body = finalData;
                // Parsing and all view updates run on the UI thread.
                RouteTimings.this.runOnUiThread(new Runnable() {
                    public void run() {
                        int i;
                        try {
                            // A fresh list on each fetch means that a retry replaces the stops
                            // rather than adding to them.
                            RouteTimings.this.routesModelsList = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(body);
                            for (i = 0; i < jsonArray.length(); i++) {
                                RoutesModel routesModel = new RoutesModel();
                                List<Time> timeList = new ArrayList<>();
                                JSONObject obj = jsonArray.optJSONObject(i);
                                routesModel.setShelterName(obj.optString("full_name"));
                                routesModel.setShelter(obj.optString("shellter_nm"));
                                // Trip keys run from Rount_NO_1 to Rount_NO_(Count-2), so a Count
                                // of 8 reads six times. A stop without Count keeps no time list.
                                int count = obj.optInt("Count", -1);
                                if (count != -1) {
                                    for (int n = 1; n <= count - 2; n++) {
                                        Time time = new Time();
                                        // A missing trip key throws and ends the parse, but the
                                        // stops added so far are kept.
                                        time.setBusTime(obj.getString("Rount_NO_" + n));
                                        timeList.add(time);
                                    }
                                    routesModel.setTimeList(timeList);
                                }
                                RouteTimings.this.routesModelsList.add(routesModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The loading view is hidden even when parsing failed. If there are no
                        // stops, setSpinner throws on the first element and is caught, so neither
                        // the spinner nor the labels are set.
                        RouteTimings.this.hideLoading();
                        try {
                            RouteTimings.this.setSpinner();
                            RouteTimings.this.setSourceDestination();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * The dialog's positive button fetches again, and cancelling leaves the screen as it is.
     */
    private void showError() {
        try {
            AlertDialog.Builder dialog = Dialog.showError(this, "Error", "Unable to retrieve Data try again.", new Dialog.DialogCallback() {
                public void onPositive() {
                    RouteTimings.this.getData();
                }

                public void onCancel() {
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only labels that are still blank are filled, using the full names of the first and last
     * stops.
     */
    private void setSourceDestination() {
        if (this.routesModelsList != null && !this.routesModelsList.isEmpty()) {
            if (this.stop_first.getText().toString().trim().isEmpty()) {
                this.stop_first.setText(this.routesModelsList.get(0).getShelterName());
            }
            if (this.stop_final.getText().toString().trim().isEmpty()) {
                this.stop_final.setText(this.routesModelsList.get(this.routesModelsList.size() - 1).getShelterName());
            }
        }
    }

    private void setSpinner() {
        this.spinner_list = new ArrayList<>();
        List<Time> temp = this.routesModelsList.get(0).getTimeList();
        int i;
        // preselect the first departure later than the current time
        for (i = 0; i < temp.size(); i++) {
            // For entries marked Time Closed, the clock time is taken from the text after the
            // prefix by GetSubString. Both sides are parsed with HH:mm onto the same day, so
            // after() compares only the time of day.
            if (temp.get(i).getBusTime().startsWith("Time Closed")) {
                try {
                    // Only a strictly later time is chosen, and unparseable entries are skipped. If
                    // no trip is later, selected keeps its previous value, which starts at 0.
                    if (this.oldFormat.parse(GetSubString(temp.get(i).getBusTime())).after(this.oldFormat.parse(String.valueOf(this.calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.valueOf(this.calendar.get(Calendar.MINUTE))))) {
                        this.selected = i;
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (this.oldFormat.parse(temp.get(i).getBusTime()).after(this.oldFormat.parse(String.valueOf(this.calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.valueOf(this.calendar.get(Calendar.MINUTE))))) {
                        this.selected = i;
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Labels are built in the same order as the trips, so spinner positions match trip
        // indices. Closed trips are marked "(Closed)".
        for (i = 0; i < temp.size(); i++) {
            String str = temp.get(i).getBusTime().startsWith("Time Closed") ? FormatTime(GetSubString(temp.get(i).getBusTime())) + " (Closed)" : FormatTime(temp.get(i).getBusTime());
            this.spinner_list.add(str);
        }
        this.time_spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.spinner_list));
        // Any later choice is stored in selected once isFirst is false, and the adapter is then
        // told to show that trip.
        this.time_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!RouteTimings.this.isFirst) {
                    RouteTimings.this.selected = i;
                }
                RouteTimings.this.updateList();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // setListData creates the adapter that updateList relies on, so it must run before the
        // listener's updateList can run.
        setListData();
    }

    /**
     * isFirst is cleared first so that the selection callback caused by setSelection, and any
     * later one, records the chosen position.
     */
    private void setListData() {
        this.isFirst = false;
        this.routeTimeAdapter = new RouteTimeAdapter(this, this.routesModelsList, this.selected);
        this.trip_route_timings.setAdapter(this.routeTimeAdapter);
        this.trip_route_timings.setEmptyView(this.empty_view);
        // Moves the spinner to the preselected trip, which makes its listener call updateList.
        this.time_spinner.setSelection(this.selected);
    }

    private void loadAds() {
        // Each banner is added once it has loaded, one as a header and one as a footer, and not
        // again when a refreshed ad loads.
        View view = LayoutInflater.from(this).inflate(R.layout.ad, null);
        // The header banner comes from the ad layout with its settings in XML. The footer banner
        // is built in code with its own unit id.
        AdView headerAdView = view.findViewById(R.id.adView);
        headerAdView.loadAd(new AdRequest.Builder().build());
        headerAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (RouteTimings.this.trip_route_timings.getHeaderViewsCount() == 0) {
                    RouteTimings.this.trip_route_timings.addHeaderView(view);
                }
                super.onAdLoaded();
            }
        });
        final AdView footerAdView = new AdView(this);
        footerAdView.setAdSize(AdSize.BANNER);
        footerAdView.setAdUnitId(getResources().getString(R.string.app_unit_0));
        footerAdView.loadAd(new AdRequest.Builder().build());
        footerAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (RouteTimings.this.trip_route_timings.getFooterViewsCount() == 0) {
                    RouteTimings.this.trip_route_timings.addFooterView(footerAdView);
                }
                super.onAdLoaded();
            }
        });
    }

    /**
     * Makes the adapter show the currently selected trip.
     */
    private void updateList() {
        this.routeTimeAdapter.updateData(this.selected);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Converts a 24-hour time to 12-hour form, so "14:05" becomes "02:05 PM". It returns an empty
     * string for text starting with Time Closed or text that does not parse.
     */
    public String FormatTime(String time) {
        try {
            if (!time.startsWith("Time Closed")) {
                return this.newFormat.format(this.oldFormat.parse(time));
            }
            return "";
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Drops the first 15 characters. A shorter string makes substring throw, and the method then
     * returns an empty string.
     */
    public String GetSubString(String time) {
        try {
            return time.substring(15, time.length());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Wrapping the base context lets Calligraphy apply its fonts to the views of this screen.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
