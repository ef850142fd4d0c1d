/*
 * Stand-in for Fabric (for this project's runs under Robolectric): with() accepts the kits and
 * starts nothing, so no crash report is ever sent.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
