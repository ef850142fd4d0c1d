/*
 * Stand-in for ExoPlayer's ExoPlaybackException (for this project's runs under Robolectric): the
 * error type Player.EventListener.onPlayerError receives.
 */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }
}
