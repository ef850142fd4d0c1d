/*
 * Stand-in for ExoPlayer's TrackSelectionArray (for this project's runs under Robolectric): named
 * in Player.EventListener.onTracksChanged; this stand-in never reports tracks.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
