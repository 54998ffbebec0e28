package chd.ctu.tictic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's stored values from one preferences file. Values are read as they are stored;
 * nothing is decoded here.
 */
public class SecuredPreferences {

    private final SharedPreferences preferences;

    public SecuredPreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /** The value stored under key, or null when there is none. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }
}
