/*
 * Stand-in for the Maps SDK's GroundOverlayOptions (for this project's runs under Robolectric):
 * image, bounds, bearing, transparency and clickability of an overlay to add.
 */
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {

    private BitmapDescriptor mImage;
    private LatLngBounds mBounds;
    private float mBearing;
    private float mTransparency;
    private boolean mClickable;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        mImage = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        mBounds = bounds;
        return this;
    }

    public GroundOverlayOptions bearing(float bearing) {
        mBearing = bearing;
        return this;
    }

    /**
     * Stores any value, whereas the SDK's transparency throws IllegalArgumentException for a value
     * outside 0 to 1.
     */
    public GroundOverlayOptions transparency(float transparency) {
        mTransparency = transparency;
        return this;
    }

    public GroundOverlayOptions clickable(boolean clickable) {
        mClickable = clickable;
        return this;
    }

    public BitmapDescriptor getImage() {
        return mImage;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    public float getBearing() {
        return mBearing;
    }

    public float getTransparency() {
        return mTransparency;
    }

    public boolean isClickable() {
        return mClickable;
    }
}
