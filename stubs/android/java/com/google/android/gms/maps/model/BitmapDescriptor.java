/*
 * Stand-in for the Maps SDK's BitmapDescriptor (for this project's runs under Robolectric): the
 * image of a marker or overlay, a Bitmap or a drawable resource id (0 when it is a Bitmap).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
