/*
 * Stand-in for ExoPlayer's TrackSelector (for this project's runs under Robolectric): the track
 * selector a player is made with.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
