package chd.ctu.tictic.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtil {

    /** Reports that a screen was opened, with its id and name. */
    public static void sendToFA(Context context, String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }
}
