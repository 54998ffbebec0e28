/*
 * Fetches nearby stops for one location fixed at construction and reports them through
 * CallStopList. fetchStopsList builds the same query as the Stops fragment and parses the JSON
 * array with Gson. It calls onDone with the parsed list, with an empty list on a network or
 * body-read failure, or with the list it already held if parsing throws.
 */
package chd.ctu.tictic.home.nearby.fragments;

import android.content.Context;
import android.location.Location;

import chd.ctu.tictic.R;
import chd.ctu.tictic.home.nearby.models.NearByModel;
import chd.ctu.tictic.utils.Constants;
import chd.ctu.tictic.utils.HttpUtil;
import chd.ctu.tictic.utils.SecuredPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;

public class StopsList {

    Context context;
    Location location_live;
    /**
     * Starts as an empty list, so a failed parse on the first fetch reports an empty list rather
     * than null.
     */
    List<NearByModel> nearByModelsList;

    public StopsList(Context context, Location location_live) {
        this.context = context;
        this.location_live = location_live;

        nearByModelsList=new ArrayList<>();

    }


    public void fetchStopsList(final CallStopList callStopList) {


        SecuredPreferences sharedPreferences = new SecuredPreferences(context, context.getString(R.string.prefs_name), context.getString(R.string.prefs), true);

        String url = Constants.LIST_STOPS + "?" +
                Constants.QUERY_LAT + location_live.getLatitude() + "&" +
                Constants.QUERY_LON + location_live.getLongitude() + "&" +
                Constants.QUERY_KEY + sharedPreferences.getString(Constants.WASTE);

        HttpUtil httpUtil = new HttpUtil(context, false);
        httpUtil.get(url, new HttpUtil.HttpCallback() {

            @Override
            public void onFailure(Response response, IOException e) {
                // Collections.emptyList is immutable, so callers cannot add to the list they
                // receive here.
                nearByModelsList = Collections.emptyList();
                callStopList.onDone(nearByModelsList);
            }

            @Override
            public void onSuccess(Response response) {
                String responseData = null;
                try {
                    responseData = response.body().string();
                } catch (IOException e) {
                    // Reported once, as an empty list.
                    nearByModelsList = Collections.emptyList();
                    callStopList.onDone(nearByModelsList);
                    e.printStackTrace();
                    return;
                }

                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<NearByModel>>() {
                    }.getType();
                    // Gson returns null for an empty body, and that null is passed to onDone as it
                    // is.
                    nearByModelsList = gson.fromJson(responseData, type);
                    callStopList.onDone(nearByModelsList);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed body reports the list held before this call.
                    callStopList.onDone(nearByModelsList);
                }
            }
        });
    }

    public interface CallStopList {
        void onDone(List<NearByModel> nearByModelList);
    }
}
