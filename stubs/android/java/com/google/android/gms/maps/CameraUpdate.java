/*
 * Stand-in for the Maps SDK's CameraUpdate (for this project's runs under Robolectric): the target
 * and zoom a camera move goes to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
