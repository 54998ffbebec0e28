/*
 * Stand-in for Google Mobile Ads (it needs Google's ad servers): no ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
