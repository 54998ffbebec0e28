/*
 * Stand-in for Google Play services' fused location (it needs the Play services host): the client
 * answers from the framework LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
