/*
 * Stand-in for ExoPlayer's DefaultDataSourceFactory (for this project's runs under Robolectric):
 * handed to ExtractorMediaSource; nothing is read.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent,
                                    DefaultBandwidthMeter bandwidthMeter) {
    }
}
