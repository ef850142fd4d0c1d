/*
 * Stand-in for ExoPlayer's MediaSource (for this project's runs under Robolectric): the media a
 * player is prepared with, known by its Uri.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
