/*
 * Stand-in for ExoPlayer's TrackGroupArray (for this project's runs under Robolectric): named in
 * Player.EventListener.onTracksChanged; this stand-in never reports tracks.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
