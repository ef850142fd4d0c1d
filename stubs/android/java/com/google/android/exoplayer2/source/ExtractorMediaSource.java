/*
 * Stand-in for ExoPlayer's ExtractorMediaSource (for this project's runs under Robolectric): keeps
 * the Uri of the media; nothing is loaded.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class ExtractorMediaSource implements MediaSource {

    /**
     * Receives load events; this stand-in loads nothing, so it is never called.
     */
    public interface EventListener {
    }

    private final Uri mUri;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        mUri = uri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }
}
