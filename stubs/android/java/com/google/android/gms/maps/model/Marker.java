/*
 * Stand-in for the Maps SDK's Marker (for this project's runs under Robolectric): a marker on a
 * GoogleMap with its options, title, snippet and tag. showInfoWindow builds the window through the
 * map's InfoWindowAdapter when one is set and keeps it shown until remove.
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap mMap;
    private final MarkerOptions mOptions;
    private String mTitle;
    private String mSnippet;
    private Object mTag;
    private boolean mInfoWindowShown;
    private View mInfoWindowView;

    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mOptions = options;
        mTitle = options.getTitle();
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return mOptions.getIcon();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = mMap.getInfoWindowAdapter();
        mInfoWindowView = null;
        if (adapter != null) {
            mInfoWindowView = adapter.getInfoWindow(this);
            if (mInfoWindowView == null) {
                mInfoWindowView = adapter.getInfoContents(this);
            }
        }
        mInfoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    /**
     * The view the InfoWindowAdapter gave for the shown window, or null.
     */
    public View getInfoWindowView() {
        return mInfoWindowView;
    }

    public void remove() {
        mInfoWindowShown = false;
        mInfoWindowView = null;
        mMap.removeMarker(this);
    }
}
