/*
 * Fetches the routes that have live buses, shows them in a list that the search box filters, and
 * opens StopBuses for a tapped route. onViewCreated starts the fetch through triggerNetwork, and
 * the reply is handled on the UI thread via runOnUiThread, after checking that the fragment still
 * has an activity and bound views. Parsing fills liveRoutesModelList; setListData then builds the
 * adapter that the search watcher filters. No connection, a failed request or a reply that does
 * not parse into a list all lead to showError, whose Retry button runs getData again.
 */
package chd.ctu.tictic.home.liveroutes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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
import chd.ctu.tictic.buslist.StopBuses;
import chd.ctu.tictic.home.liveroutes.adapter.LiveRoutesAdapter;
import chd.ctu.tictic.home.liveroutes.model.LiveRoutesModel;
import chd.ctu.tictic.utils.AnalyticsUtil;
import chd.ctu.tictic.utils.Constants;
import chd.ctu.tictic.utils.HttpUtil;
import chd.ctu.tictic.utils.Network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

/**
 * The routes that have live buses, narrowed by the search box; a tap lists that route's buses.
 */
public class LiveRoutes extends Fragment {

    /**
     * Set in onCreateView and used in onDestroyView; after unbind every view field is null, which
     * the callbacks detect through progress_view.
     */
    Unbinder unbinder;
    /**
     * Keeps its last parsed value; a reply that fails to parse leaves it as it was.
     */
    private List<LiveRoutesModel> liveRoutesModelList;
    /**
     * Null until setListData runs, so the search watcher does nothing before the first list
     * arrives.
     */
    private LiveRoutesAdapter liveRoutesAdapter;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_routes, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsUtil.sendToFA(getContext(), "four", "LiveRoutes");
        // The fetch starts before the watcher exists; the watcher tolerates an adapter that has
        // not been built yet.
        triggerNetwork();

        search_route.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter exists only once the routes have loaded.
                if (liveRoutesAdapter != null)
                    liveRoutesAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Checks connectivity first and, when offline, goes straight to the error view without showing
     * progress.
     */
    public void triggerNetwork() {
        if (Network.isConnected(getContext())) {
            getData();
        } else {
            showError();
        }
    }

    private void getData() {
        // The progress view stays visible until one of the two callbacks hides it.
        progress_view.setVisibility(View.VISIBLE);
        new HttpUtil(getContext()).get(Constants.LIVE_ROUTES, new HttpUtil.HttpCallback() {
            @Override
            public void onFailure(Response response, IOException exception) {
                // getActivity is null once the fragment is detached, and the reply is then
                // dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // progress_view is null after onDestroyView unbinds, so a failure
                            // arriving after the view is gone changes nothing.
                            if (progress_view != null) {
                                progress_view.setVisibility(View.GONE);
                                showError();
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Response response) {
                // If reading the body throws, result stays null; Gson turns a null string into
                // null, and setListData then shows the error.
                String result = null;
                try {
                    result = response.body().string();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
                final String finalData = result;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progress_view == null)
                                return;
                            progress_view.setVisibility(View.GONE);
                            try {
                                Type type = new TypeToken<List<LiveRoutesModel>>() {
                                }.getType();
                                // Malformed JSON throws here and is only logged.
                                liveRoutesModelList = new Gson().fromJson(finalData, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setListData();
                        }
                    });
                }
            }
        });
    }

    private void setListData() {
        if (liveRoutesModelList == null) {
            showError();
            return;
        }
        // A new adapter on every load, so the search watcher always filters the current one.
        liveRoutesAdapter = new LiveRoutesAdapter(getContext(), liveRoutesModelList);
        all_routes.setAdapter(liveRoutesAdapter);
        all_routes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LiveRoutesModel item = (LiveRoutesModel) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(getContext(), StopBuses.class);
                // StopBuses receives key 2 and the tapped route's name.
                intent.putExtra("key", 2);
                intent.putExtra("name", item.getRoute_name());
                startActivity(intent);
            }
        });
    }

    private void showError() {
        error_text.setText("Unable to retrieve Data try again.");
        error_button.setText("Retry");
        error_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry skips the connectivity check, shows progress and hides the error view at
                // once.
                getData();
                empty_view.setVisibility(View.GONE);
            }
        });
        // setEmptyView makes the list show empty_view whenever it has no items, which is the case
        // before any list is set.
        all_routes.setEmptyView(empty_view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run once per view; a second unbind of the same binding throws.
        unbinder.unbind();
    }
}
