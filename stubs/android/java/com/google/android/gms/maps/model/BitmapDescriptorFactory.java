/*
 * Stand-in for the Maps SDK's BitmapDescriptorFactory (for this project's runs under Robolectric):
 * wraps a Bitmap or a drawable resource id in a BitmapDescriptor.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
