/*
 * Stand-in for ExoPlayer's SimpleExoPlayer (for this project's runs under Robolectric). It decodes
 * nothing: prepare() keeps the media source and goes to STATE_BUFFERING, then to STATE_READY on
 * the main looper; listeners hear each state or playWhenReady change. The content position counts
 * the (clock) time spent ready with playWhenReady set. release() goes back to STATE_IDLE.
 * Tests read getUri(), getPlayWhenReady() and getPlaybackState().
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new ArrayList<>();
    private MediaSource mMediaSource;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private float mVolume = 1f;
    private long mPositionMs;
    private long mPlayingSinceMs = -1;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        mMediaSource = mediaSource;
        if (resetPosition) {
            mPositionMs = 0;
        }
        setState(STATE_BUFFERING);
        mMainHandler.post(() -> setState(STATE_READY));
    }

    public Uri getUri() {
        return mMediaSource == null ? null : mMediaSource.getUri();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        updatePosition();
        mPlayWhenReady = playWhenReady;
        updatePosition();
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return mState;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getContentPosition() {
        updatePosition();
        return mPositionMs;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    @Override
    public void release() {
        mMainHandler.removeCallbacksAndMessages(null);
        updatePosition();
        mState = STATE_IDLE;
        mPlayingSinceMs = -1;
        mListeners.clear();
    }

    private void setState(int state) {
        updatePosition();
        mState = state;
        updatePosition();
        notifyState();
    }

    /**
     * Adds the time played since the last call and restarts the count if still playing.
     */
    private void updatePosition() {
        long now = SystemClock.elapsedRealtime();
        if (mPlayingSinceMs >= 0) {
            mPositionMs += now - mPlayingSinceMs;
        }
        mPlayingSinceMs = (mState == STATE_READY && mPlayWhenReady) ? now : -1;
    }

    private void notifyState() {
        for (EventListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }
}
