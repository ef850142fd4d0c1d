/*
 * Stand-in for the Maps SDK's GoogleMap (for this project's runs under Robolectric). Nothing is
 * drawn: the map keeps the markers, ground overlays, camera position (zoom held within the zoom
 * preferences), my-location flag and listeners it is given, and tests read them back through the
 * getters.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnGroundOverlayClickListener {
        void onGroundOverlayClick(GroundOverlay groundOverlay);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<GroundOverlay> mGroundOverlays = new ArrayList<>();
    private CameraPosition mCameraPosition;
    private float mMinZoom = 2;
    private float mMaxZoom = 21;
    private boolean mMyLocationEnabled;
    private OnGroundOverlayClickListener mOnGroundOverlayClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    GoogleMap() {
    }

    public void setMinZoomPreference(float minZoom) {
        mMinZoom = minZoom;
    }

    public void setMaxZoomPreference(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    /**
     * Moves the camera at once; the zoom is held between the zoom preferences.
     */
    public void animateCamera(CameraUpdate update) {
        float zoom = Math.max(mMinZoom, Math.min(mMaxZoom, update.mZoom));
        mCameraPosition = new CameraPosition(update.mTarget, zoom);
    }

    /**
     * Gives null until the first animateCamera, whereas the SDK always reports the camera's
     * current position.
     */
    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(this, options);
        mGroundOverlays.add(overlay);
        return overlay;
    }

    /**
     * Called by Marker.remove.
     */
    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
    }

    /**
     * Called by GroundOverlay.remove.
     */
    public void removeGroundOverlay(GroundOverlay overlay) {
        mGroundOverlays.remove(overlay);
    }

    public void clear() {
        mMarkers.clear();
        mGroundOverlays.clear();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(mMarkers));
    }

    public List<GroundOverlay> getGroundOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(mGroundOverlays));
    }

    /**
     * Only stores the flag and checks no location permission, whereas the SDK's
     * setMyLocationEnabled throws SecurityException when location permission has not been granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) {
        mOnGroundOverlayClickListener = listener;
    }

    public OnGroundOverlayClickListener getOnGroundOverlayClickListener() {
        return mOnGroundOverlayClickListener;
    }

    /**
     * This map stores the click listeners and never calls them itself, whereas the SDK calls them
     * when the user taps a marker, info window or overlay.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return mOnMarkerClickListener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return mOnInfoWindowClickListener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return mInfoWindowAdapter;
    }
}
