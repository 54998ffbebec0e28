/*
 * Shows bus stops near the device on a map and in a sliding list, and opens a stop's buses when a
 * row or a marker's info window is tapped. Once location permission is held, triggerLocation
 * registers a live listener with the network and GPS providers and asks the fused client for its
 * last fix. Each fix is stored in location_live, pulses a circle around it and calls getData,
 * which requests nearby stops and builds or refreshes the list and markers on the UI thread. The
 * map arrives separately through onMapReady, so map work checks googleMap first. onPause and
 * onDestroy remove location updates and stop the animation, and onResume starts them again.
 */
package chd.ctu.tictic.home.nearby.fragments;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.Manifest;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chd.ctu.tictic.R;
import chd.ctu.tictic.buslist.StopBuses;
import chd.ctu.tictic.home.nearby.adapter.NearStopsAdapter;
import chd.ctu.tictic.home.nearby.models.NearByModel;
import chd.ctu.tictic.utils.AnalyticsUtil;
import chd.ctu.tictic.utils.Constants;
import chd.ctu.tictic.utils.Dialog;
import chd.ctu.tictic.utils.HttpUtil;
import chd.ctu.tictic.utils.Network;
import chd.ctu.tictic.utils.SecuredPreferences;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Registered as the map's marker-click and info-window-click listener in onMapReady; tapping a
 * marker falls through to the map's default handling.
 */
public class Stops extends Fragment implements
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback {

    @BindView(R.id.list_near_stops)
    ListView list_near_stops;
    @BindView(R.id.empty_view)
    View empty_view;
    @BindView(R.id.progress_view)
    View progress_view;
    @BindView(R.id.error_text)
    TextView error_text;
    @BindView(R.id.slide_up_text)
    TextView slide_up_text;
    @BindView(R.id.error_button)
    Button error_button;
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout sliding_layout;

    Unbinder unbinder;

    /**
     * Latest fix, from either the live listener or the fused client's last location; it is null
     * until one arrives, which showError's retry button checks.
     */
    Location location_live;

    /**
     * Replaced by each parsed response. Gson yields null for a null or empty body, and setListData
     * and setMapLocation check for that.
     */
    private List<NearByModel> nearModelsList;
    private NearStopsAdapter nearStopsAdapter;

    LocationManager locationManager;
    LocationListener locationListener;

    /**
     * Created once by startCircleRipple and reused: it drives the circle's radius from 0 to 1000
     * metres over 4 s and restarts forever.
     */
    ValueAnimator vAnimator;
    Circle circle;
    BitmapDescriptor mapMarker;

    private FusedLocationProviderClient mFusedLocationClient;

    private GoogleMap googleMap;
    private MapFragment mapFragment;
    /**
     * Filled together by setStopOnMap, one entry per stop; a non-empty listMarkers is what stops
     * the markers being added a second time.
     */
    List<LatLng> listLatLngs = new ArrayList<>();
    List<Marker> listMarkers = new ArrayList<>();

    /**
     * Request code that onRequestPermissionsResult matches to tell this fragment's location
     * request from any other.
     */
    private static final int REQUEST_LOCATION = 0;

    /**
     * Stays true until the first response has been handled on the UI thread. Until then each fix
     * moves the camera and the response builds the list and markers. Later responses refresh the
     * adapter once the list has one.
     */
    private boolean isFirst = true;

    /**
     * Binds the views, then either turns the empty view into a permission prompt or starts
     * locating at once. Only fine location is checked here, while requestLocationUpdates and
     * onResume also accept coarse.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stops, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (ActivityCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            setPermissionLayout();

        } else {
            triggerLocation();
        }
        return view;
    }

    /**
     * Looks up the map by the tag "google_map" in the activity's framework fragment manager, not
     * in this fragment's child manager, so the activity must already hold it under that tag.
     * onMapReady then receives the map asynchronously.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsUtil.sendToFA(getContext(), "two", "NearBy");

        if (mapFragment == null)
            mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentByTag("google_map");

        mapFragment.getMapAsync(this);

    }

    /**
     * The fused client is created here because onCreate runs before onCreateView, whose
     * triggerLocation uses it through getEasyLocation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
    }

    /**
     * Centres one reusable circle on the fix and restarts the ripple from radius 0, so every fix
     * begins a fresh pulse. Until onMapReady has set googleMap it does nothing, and the circle is
     * created on the first call that finds a map.
     */
    private void startCircleRipple(Location location) {
        if (googleMap != null) {

            if (vAnimator != null && vAnimator.isRunning()) {
                vAnimator.removeAllListeners();
                vAnimator.end();
                vAnimator.cancel();
            }

            if (circle != null) {
                circle.setCenter(new LatLng(location.getLatitude(), location.getLongitude()));
            } else {
                CircleOptions circleOptions = new CircleOptions()
                        .center(new LatLng(location.getLatitude(), location.getLongitude()))
                        .strokeColor(getContext().getResources().getColor(R.color.marker_ripple))
                        .strokeWidth(3f)
                        .radius(1000);
                circle = googleMap.addCircle(circleOptions);
            }

            if (vAnimator == null) {
                vAnimator = new ValueAnimator();
                vAnimator.setRepeatCount(ValueAnimator.INFINITE);
                vAnimator.setRepeatMode(ValueAnimator.RESTART);
                vAnimator.setIntValues(0, 100);
                vAnimator.setDuration(4000);
                vAnimator.setEvaluator(new IntEvaluator());
                vAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The interpolated fraction runs from 0 to 1 and is scaled to metres, e.g.
                        // a fraction of 0.5 gives a 500 m radius.
                        float animatedFraction = valueAnimator.getAnimatedFraction();
                        circle.setRadius(animatedFraction * 1000);
                    }
                });

                vAnimator.start();
            } else {
                vAnimator.start();
            }
        }
    }

    /**
     * Creates the LocationManager and the listener that every live fix runs through, then
     * registers it. A new listener object replaces the old one each time this runs, and onPause
     * and onDestroy remove whichever one is current.
     */
    private void getGpsLocation() {

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                location_live = location;

                // Fixes can arrive after the view is destroyed, when the bound fields are null;
                // the fix is still stored, but nothing is drawn or fetched.
                if (getView() != null) {
                    startCircleRipple(location);

                    // Until the first response is handled, each fix also centres the camera; every
                    // fix fetches stops again.
                    if (isFirst) {
                        setMapLocation();
                        getData();
                    } else {
                        getData();
                    }
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        requestLocationUpdates();
    }

    /**
     * Registers the listener with each provider the device has, at most every 5 s and only after
     * 50 m of movement. Both checks run, so with both providers fixes can come from either. It
     * returns silently without fine or coarse permission, and it needs locationManager and
     * locationListener from getGpsLocation.
     */
    public void requestLocationUpdates() {
        try {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5 * 1000, 50, locationListener);
            }
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5 * 1000, 50, locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Asks the fused provider for its cached last fix; on success it centres the map and fetches
     * stops just as a first live fix does. A null result, when no fix is cached, is only logged
     * and leaves the live listener to supply one. The completion listener is tied to the activity,
     * so it is dropped once the activity stops.
     */
    private void getEasyLocation() {
        mFusedLocationClient.getLastLocation()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            location_live = task.getResult();
                            setMapLocation();
                            getData();
                        } else {
                            Log.w("GHM", "getGpsLocation:exception", task.getException());
                        }
                    }
                });
    }

    /**
     * Pushes the newest list into the existing adapter; any exception is printed and ignored, and
     * the list keeps showing its old rows.
     */
    private void updateData() {
        try {
            nearStopsAdapter.update(nearModelsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts live updates and the last-location lookup together; both may answer and each calls
     * getData.
     */
    public void triggerLocation() {
        getGpsLocation();
        getEasyLocation();
    }

    /**
     * Called once permission is granted. With a connection it starts locating; otherwise it shows
     * the retry view, whose button uses the last fix if there is one or asks for the last
     * location.
     */
    public void triggerNetwork() {
        if (Network.isConnected(getContext())) {
            triggerLocation();
            Log.d("GHM", "$text1Local Trigger");
        } else {
            showError();
        }
    }

    public void showProgressView() {
        if (progress_view != null)
            progress_view.setVisibility(View.VISIBLE);
    }

    public void hideProgressView() {
        if (progress_view != null)
            progress_view.setVisibility(View.GONE);
    }

    /**
     * Requires location_live to be set. Every caller runs after a fix.
     */
    private void getData() {

        // The progress view stays up until the response or the failure is handled on the UI
        // thread.
        showProgressView();
        SecuredPreferences sharedPreferences = new SecuredPreferences(getContext(), getString(R.string.prefs_name), getString(R.string.prefs), true);

        // The query carries the fix and the value stored under Constants.WASTE, each after its
        // prefix constant, e.g. a fix at 30.7, 76.8 sends those two numbers as the latitude and
        // longitude values.
        String url = Constants.LIST_STOPS + "?" +
                Constants.QUERY_LAT + location_live.getLatitude() + "&" +
                Constants.QUERY_LON + location_live.getLongitude() + "&" +
                Constants.QUERY_KEY + sharedPreferences.getString(Constants.WASTE);

        // The full URL carries the stored credential, so only the endpoint is logged
        Log.d("GHM", "$text1 " + Constants.LIST_STOPS);

        HttpUtil httpUtil = new HttpUtil(getContext(), true);
        // Each callback sends its view work through runOnUiThread, and only after checking that
        // the fragment still has an activity.
        httpUtil.get(url, new HttpUtil.HttpCallback() {

            @Override
            public void onFailure(Response response, IOException e) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showError();
                            hideProgressView();
                        }
                    });
            }

            @Override
            public void onSuccess(Response response) {
                String responseData = null;
                try {
                    // If reading fails, responseData stays null and still reaches the parse step
                    // below, where Gson turns null into a null list.
                    responseData = response.body().string();
                } catch (IOException e) {
                    if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError();
                            }
                        });
                    e.printStackTrace();
                }

                try {
                    if (getActivity() != null) {
                        final String finalData = responseData;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressView();
                                Log.d("GHM", "$text1 " + finalData);
                                try {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<NearByModel>>() {
                                    }.getType();
                                    // Gson throws on a body that is not a JSON array; the outer
                                    // catch then keeps the previous list.
                                    nearModelsList = gson.fromJson(finalData, type);

                                    // isFirst is cleared even if building the list or markers
                                    // threw. A list without an adapter (no stops yet, or a new
                                    // view) is built again; otherwise updateData refreshes it.
                                    if (isFirst || list_near_stops.getAdapter() == null) {
                                        try {
                                            setListData();
                                            setStopOnMap();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        isFirst = false;


                                    } else {
                                        // Later responses reuse the adapter and leave the markers
                                        // as they were.
                                        updateData();
                                    }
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


    /**
     * Turns the shared empty view into a permission prompt. Its button asks for permission and
     * hides the prompt, and onRequestPermissionsResult brings the prompt back on refusal.
     */
    public void setPermissionLayout() {

        error_button.setText(getResources().getString(R.string.grant));
        error_text.setText(getResources().getString(R.string.permission_error_text));
        empty_view.setVisibility(View.VISIBLE);
        error_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocationPermission();
                empty_view.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Anchors the panel only on the first response and makes the list the panel's scrolling view.
     * It then installs a new adapter, or shows the retry view when there are no stops. A tap on a
     * row opens that stop.
     */
    private void setListData() {

        if (isFirst)
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

        sliding_layout.setScrollableView(list_near_stops);
        // Each call adds another listener. After the first, it runs only while the list has no
        // adapter.
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // The slide-up hint shows only while the panel is collapsed.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slide_up_text.setVisibility(View.VISIBLE);
                } else {
                    slide_up_text.setVisibility(View.GONE);
                }

                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {

                }
            }
        });


        // A null or empty list leaves the list without an adapter, so the next response comes back
        // through this method.
        if (nearModelsList != null && nearModelsList.size() > 0) {
            nearStopsAdapter = new NearStopsAdapter(getContext(), nearModelsList);
            list_near_stops.setAdapter(nearStopsAdapter);
        } else {
            showError();
        }

        list_near_stops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NearByModel nearByModel = (NearByModel) parent.getItemAtPosition(position);

                goToNew(nearByModel);
            }
        });

    }

    private void showError() {
        // A failure can arrive after the view is gone, e.g. once the user has left the tab.
        if (getView() == null)
            return;
        // The retry text and handler replace the permission prompt's text and handler on the same
        // text view and button.
        error_text.setText("Unable to retrieve Data try again.");
        error_button.setText("Retry");
        error_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a fix (permission granted while offline) the last location is asked for.
                if (location_live != null)
                    getData();
                else
                    getEasyLocation();
                empty_view.setVisibility(View.GONE);
            }
        });
        // The ListView shows this view whenever it has no adapter or an empty one.
        list_near_stops.setEmptyView(empty_view);
    }

    /**
     * Asks only for fine location. When the system says a rationale is due, which happens after an
     * earlier refusal, a dialog explains first and asks on its positive button; cancelling does
     * nothing more.
     */
    private void requestLocationPermission() {
        Log.i("GHM", "Location permission has NOT been granted. Requesting permission.");

        if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
            Dialog.showPermissionDialog(getActivity(), "Location Permission", "Inorder to make the app work smoothly. We need access to your location.", new Dialog.DialogCallback() {
                @Override
                public void onPositive() {
                    requestPermissions(new String[]{ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                }

                @Override
                public void onCancel() {

                }
            }).show();
        } else {
            // Location permission has not been granted yet. Request it directly.
            requestPermissions(new String[]{ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }


    /**
     * The grant check expects exactly one result, matching the single permission requested. Any
     * other request code also starts locating before the result is passed to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            Log.i("GHM", "Received response for Location permission request.");

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Location permission has been granted
                Log.i("GHM", "Location permission has now been granted. Showing preview.");
                triggerNetwork();
            } else {
                Log.i("GHM", "Location permission was NOT granted.");
                setPermissionLayout();
            }

        } else {
            triggerNetwork();
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    /**
     * Returning false keeps the map's default: it centres the marker and opens its info window,
     * and a tap on that window goes to onInfoWindowClick.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Stores the map for startCircleRipple, setMapLocation and setStopOnMap and loads the icon
     * that every marker uses. It also applies the raw style; a style that fails to parse or load
     * is only logged, and the map keeps its default look.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        MapsInitializer.initialize(getContext().getApplicationContext());

        mapMarker = Constants.getMapMarker(getContext(), R.drawable.ic_stopsheltermarker);

        try {
            boolean success = this.googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            getContext(), R.raw.map_style));

            if (!success) {
                Log.e("GHM", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("GHM", "Can't find style. Error: ", e);
        }

        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.setOnInfoWindowClickListener(this);

    }

    /**
     * Needs location_live. It shows the device's location dot and centres the camera on the fix at
     * zoom 14. If a response came before the map or the fix, it adds the markers.
     */
    private void setMapLocation() {

        if (googleMap != null) {

            googleMap.setMyLocationEnabled(true);
            LatLng latLng = new LatLng(location_live.getLatitude(), location_live.getLongitude());
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));

            if (nearModelsList != null)
                setStopOnMap();
        }
    }

    /**
     * Needs googleMap and a non-null nearModelsList. It adds one marker per stop at the stop's
     * lat/lon, titled with its name and drawn with mapMarker, so three stops give three markers
     * and three entries in listLatLngs.
     */
    private void setStopOnMap() {

        // Markers are built once, from the first answer that has stops.
        if (listMarkers.isEmpty() && nearModelsList.size() > 0) {

            for (int i = 0; i < nearModelsList.size(); i++) {
                NearByModel nearByModel = nearModelsList.get(i);
                LatLng latLng = new LatLng(nearByModel.getLat(), nearByModel.getLon());
                listLatLngs.add(latLng);

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .title(nearByModel.getStop_name())
                        .icon(mapMarker);
                Marker newMarker = googleMap.addMarker(markerOptions);
                // The tag is the stop itself: later responses replace nearModelsList without
                // rebuilding markers.
                newMarker.setTag(nearByModel);
                listMarkers.add(newMarker);
            }
        }

    }

    /**
     * Opens StopBuses for one stop with its id, its name, key 1, and its distance turned to a
     * string by Constants.MtoKms.
     */
    public void goToNew(NearByModel nearByModel) {
        Intent intent = new Intent(getActivity(), StopBuses.class);
        intent.putExtra("stop_id", nearByModel.getStop_id());
        intent.putExtra("name", nearByModel.getStop_name());
        intent.putExtra("key", 1);
        intent.putExtra("distance", String.valueOf(Constants.MtoKms(nearByModel.getDistance())));

        startActivity(intent);
    }

    /**
     * setStopOnMap tags every marker, so the cast yields the stop shown when the marker was made,
     * even after later responses replace the list.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        NearByModel nearByModel = (NearByModel) marker.getTag();

        goToNew(nearByModel);
    }

    /**
     * Stops location updates and the ripple while the fragment is not in front; the listener and
     * animator are kept for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
        if (vAnimator != null) {
            if (vAnimator.isRunning())
                vAnimator.end();
        }
    }


    /**
     * Does nothing without permission. Otherwise it registers the existing listener again, or
     * creates the manager and listener if none exist yet, and then restarts the ripple.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ActivityCompat.checkSelfPermission(getContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (locationManager != null)
            requestLocationUpdates();
        else
            getGpsLocation();
        if (vAnimator != null) {
            vAnimator.start();
        }
    }

    /**
     * Removes location updates and cancels the animator whether or not it is running, so neither
     * keeps calling into this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);

        if (vAnimator != null) {
            if (vAnimator.isRunning()) {
                vAnimator.removeAllListeners();
                vAnimator.end();
                vAnimator.cancel();
            } else {
                vAnimator.removeAllListeners();
                vAnimator.cancel();
            }
        }

    }

    /**
     * After this the bound view fields are null; callbacks that arrive later rely on the getView()
     * and null checks above.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
