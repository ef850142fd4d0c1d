/*
 * Stand-in for the Maps SDK's MapsInitializer (for this project's runs under Robolectric): nothing
 * needs preparing here, so initialize does nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
