/*
 * Converts density-independent pixels to pixels, rounding to the nearest whole pixel.
 */
package com.mivania.fifa.utils;

import android.content.res.Resources;

public class Utils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
