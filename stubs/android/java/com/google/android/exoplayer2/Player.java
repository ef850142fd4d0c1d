/*
 * Stand-in for ExoPlayer's Player (for this project's runs under Robolectric): the playback states,
 * the listener of state changes and the calls the app makes on a player.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onPositionDiscontinuity(int reason) {
        }
    }

    /**
     * A listener that ignores every event it does not override.
     */
    abstract class DefaultEventListener implements EventListener {
    }

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    int getCurrentWindowIndex();

    long getContentPosition();

    void release();
}
