package chd.ctu.tictic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.roger.catloadinglibrary.CatLoadingView;

import java.util.Locale;

/**
 * Server addresses, query-name prefixes and small helpers shared by the screens. The server's
 * base address is a setting: the system property "tictic.server", else this machine's port 8080.
 */
public class Constants {

    public static final String BASE_URL = System.getProperty("tictic.server", "http://localhost:8080/");

    public static final String LIST_STOPS = BASE_URL + "stops/nearby";
    public static final String LIST_STOP_BUSES = BASE_URL + "stops/buses";
    public static final String Route_BUS = BASE_URL + "routes/buses";
    public static final String LIVE_ROUTES = BASE_URL + "routes/live";
    public static final String ETA_BUS = BASE_URL + "bus/eta";
    public static final String ALL_ROUTES = BASE_URL + "routes";
    // The route id is appended to this one.
    public static final String ROUTE_TIME = BASE_URL + "routes/timings?route_id=";
    public static final String TRIP_BW_STOPS = BASE_URL + "trip";

    public static final String QUERY_KEY = "key=";
    public static final String QUERY_LAT = "lat=";
    public static final String QUERY_LON = "lon=";
    public static final String QUERY_STOP_ID = "stop_id=";
    public static final String QUERY_BUS_NO = "bus_no=";
    public static final String QUERY_ROUTE = "route=";

    // The preference that holds the value sent under QUERY_KEY.
    public static final String WASTE = "waste";

    public static CatLoadingView getCatLoading() {
        return new CatLoadingView();
    }

    /** Metres as kilometres with two decimals, e.g. 1250 gives "1.25 km". */
    public static String MtoKms(double metres) {
        return String.format(Locale.US, "%.2f km", metres / 1000);
    }

    /** Draws the drawable into a bitmap that the map can use as a marker icon. */
    public static BitmapDescriptor getMapMarker(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
