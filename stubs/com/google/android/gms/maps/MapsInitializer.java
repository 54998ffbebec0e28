/*
 * Stand-in for Google Play services maps (it needs the Play services host and Google's servers):
 * it keeps what the app gives it and draws nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;

/** Nothing to load here: the stand-in needs no map services. */
public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
