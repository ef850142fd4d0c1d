/*
 * Stand-in for ExoPlayer's DefaultBandwidthMeter (for this project's runs under Robolectric):
 * handed to DefaultDataSourceFactory; nothing is measured.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
