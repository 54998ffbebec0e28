/*
 * Shows every bus route in a searchable list. Once the view exists, it logs an analytics event. If
 * the network is connected it fetches the route list; if not, it shows the error view. It also
 * requests a banner ad. The JSON reply is parsed with Gson on the UI thread and wrapped in an
 * AllRoutesAdapter, whose filter the search box drives. Tapping a row opens RouteTimings with that
 * route's fields. View fields are bound in onCreateView and cleared in onDestroyView.
 */
package chd.ctu.tictic.home.routes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chd.ctu.tictic.R;
import chd.ctu.tictic.home.routes.adapter.AllRoutesAdapter;
import chd.ctu.tictic.home.routes.model.AllRoutesModel;
import chd.ctu.tictic.timings.RouteTimings;
import chd.ctu.tictic.utils.AnalyticsUtil;
import chd.ctu.tictic.utils.Constants;
import chd.ctu.tictic.utils.HttpUtil;
import chd.ctu.tictic.utils.Network;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class Routes extends Fragment {

    Unbinder unbinder;
    /**
     * Replaced by the parsed reply. It is null when parsing yields nothing.
     */
    private List<AllRoutesModel> allRoutesModelList = new ArrayList<>();
    /**
     * Stays null until the first successful load. Typing before then makes onTextChanged throw a
     * NullPointerException, which is caught there and printed, and nothing is filtered.
     */
    private AllRoutesAdapter allRoutesAdapter;
    private AdView adView;

    @BindView(R.id.all_routes)
    ListView all_routes;
    @BindView(R.id.search_route)
    TextView search_route;
    @BindView(R.id.empty_view)
    View empty_view;
    @BindView(R.id.progress_view)
    View progress_view;
    @BindView(R.id.error_text)
    TextView error_text;
    @BindView(R.id.error_button)
    Button error_button;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_routes, container, false);
        // Kept so that onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsUtil.sendToFA(getContext(),"three", "AllRoutes");
        triggerNetwork();
        loadAds();

        search_route.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Filter.filter returns at once: the matching runs on a worker thread, and the
                    // result reaches the list later on the UI thread.
                    allRoutesAdapter.getFilter().filter(charSequence);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Trigger the network callback depending on its availability. True - LoadData, False - ShowError
     */
    public void triggerNetwork() {
        // Only the connected case makes a request; otherwise the error view is shown without
        // trying.
        if (Network.isConnected(getContext())) {
            getData();
        } else {
            showError();
        }
    }

    /**
     * Shows progress view.
     */
    public void showProgressView() {
        // The bound views are null after unbind, so a late call after the view is destroyed does
        // nothing.
        if (null != progress_view) {
            progress_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides progress view.
     */
    public void hideProgressView() {
        if (null != progress_view) {
            progress_view.setVisibility(View.GONE);
        }
    }

    /**
     * Get Data
     */

    private void getData() {
        showProgressView();
        final String url = Constants.ALL_ROUTES;
        Log.d("GHM", "$text1 " + url);

        // Each reply is handed to the UI thread through runOnUiThread, and it is dropped when
        // getActivity() is null because the fragment is no longer attached.
        new HttpUtil(getContext(), true).get(url, new HttpUtil.HttpCallback() {
            @Override
            public void onFailure(Response response, IOException exception) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressView();
                            showError();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Response response) {
                String result = null;
                try {
                    // If reading the body fails, the error is shown and result stays null. The
                    // parse step below still runs, and Gson returns null for a null string, so
                    // setListData shows the error again.
                    result = response.body().string();
                } catch (IOException exception) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError();
                            }
                        });
                    }

                    exception.printStackTrace();
                }
                final String finalData = result;
                try {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressView();
                                try {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<AllRoutesModel>>() {
                                    }.getType();
                                    // The TypeToken carries the generic element type to Gson.
                                    // Example: a reply of "[]" gives an empty list, so the adapter
                                    // shows no rows.
                                    allRoutesModelList = gson.fromJson(finalData, type);
                                    setListData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }




    private void loadAds() {
        // The ad layout is inflated without a parent so that it can later be attached as a list
        // header.
        final View addView = LayoutInflater.from(getActivity()).inflate(R.layout.ad, null);
        adView = addView.findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);

        // The banner is added as a list header only once an ad has loaded. With no ad, the list
        // has no header. It is added once, not as a list item, and not after the view is gone.
        adView.setAdListener(new AdListener () {

            @Override
            public void onAdLoaded() {
                if (all_routes != null && all_routes.getHeaderViewsCount() == 0)
                    all_routes.addHeaderView(addView, null, false);
                super.onAdLoaded();
            }
        });
    }

    private void setListData() {
        // A null list shows the error view instead of an adapter. The click listener below is set
        // in both cases.
        if(allRoutesModelList == null){
            showError();
        } else {
            allRoutesAdapter = new AllRoutesAdapter(getContext(),allRoutesModelList);
            all_routes.setAdapter(allRoutesAdapter);

        }
        all_routes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The header is added as not selectable, so it gets no clicks. getItemAtPosition
                // skips past it, so the right route is found even with the banner at position 0.
                AllRoutesModel item = (AllRoutesModel) adapterView.getItemAtPosition(i);
                Intent intent =  new Intent(getContext(), RouteTimings.class);
                intent.putExtra("route_no", item.getRouteName());
                intent.putExtra("route_id", item.getRouteId());
                intent.putExtra("status", item.getStatus());
                intent.putExtra("source", item.getSource());
                intent.putExtra("destination", item.getDestination());
                startActivity(intent);
            }
        });

    }


    /**
     * Shows Error view and retry button.
     */
    private void showError() {
        // A failure can arrive after the view is gone, e.g. once the user has left the tab.
        if (getView() == null)
            return;
        // setEmptyView below makes the list show this text and the Retry button only while it has
        // no rows.
        error_text.setText("Unable to retrieve Data try again.");
        error_button.setText("Retry");
        error_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry does not check the network first. getData shows the progress view, and the
                // empty view is hidden until the reply arrives.
                getData();
                empty_view.setVisibility(View.GONE);
            }
        });
        all_routes.setEmptyView(empty_view);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner goes with the view, so it stops refreshing and lets the fragment go.
        adView.destroy();
        unbinder.unbind();
    }

}
