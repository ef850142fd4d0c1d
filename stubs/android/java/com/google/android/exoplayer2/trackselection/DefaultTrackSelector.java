/*
 * Stand-in for ExoPlayer's DefaultTrackSelector (for this project's runs under Robolectric).
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
}
