/*
 * Stand-in for ExoPlayer's C constants (for this project's runs under Robolectric): the markers for
 * an unset index and an unset time.
 */
package com.google.android.exoplayer2;

public final class C {

    public static final int INDEX_UNSET = -1;
    public static final long TIME_UNSET = Long.MIN_VALUE;

    private C() {
    }
}
