/*
 * Stand-in for the Maps SDK's MapView (for this project's runs under Robolectric): an empty
 * FrameLayout, usable from layout XML, that takes the host's lifecycle calls and answers
 * getMapAsync on the main looper with its one GoogleMap (none after onDestroy).
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;
    private boolean mDestroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        mDestroyed = false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        mDestroyed = true;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mMainHandler.post(() -> {
            if (mDestroyed) {
                return;
            }
            if (mMap == null) {
                mMap = new GoogleMap();
            }
            callback.onMapReady(mMap);
        });
    }
}
