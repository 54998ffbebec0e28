/*
 * Stand-in for Google Play services maps (it needs the Play services host and Google's servers):
 * it keeps what the app gives it and draws nothing.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
