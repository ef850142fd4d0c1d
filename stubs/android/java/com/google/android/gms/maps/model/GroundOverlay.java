/*
 * Stand-in for the Maps SDK's GroundOverlay (for this project's runs under Robolectric): an image
 * laid on a GoogleMap, as its options describe, until remove().
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class GroundOverlay {

    private final GoogleMap mMap;
    private final GroundOverlayOptions mOptions;

    public GroundOverlay(GoogleMap map, GroundOverlayOptions options) {
        mMap = map;
        mOptions = options;
    }

    public BitmapDescriptor getImage() {
        return mOptions.getImage();
    }

    public LatLngBounds getBounds() {
        return mOptions.getBounds();
    }

    public float getBearing() {
        return mOptions.getBearing();
    }

    public float getTransparency() {
        return mOptions.getTransparency();
    }

    public boolean isClickable() {
        return mOptions.isClickable();
    }

    public void remove() {
        mMap.removeGroundOverlay(this);
    }
}
