/*
 * Stand-in for Google Mobile Ads (it needs Google's ad servers): no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
