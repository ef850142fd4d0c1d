/*
 * Stand-in for the Maps SDK's OnMapReadyCallback (for this project's runs under Robolectric):
 * MapView.getMapAsync answers through it on the main looper.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
