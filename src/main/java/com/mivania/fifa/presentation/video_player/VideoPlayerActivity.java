/*
 * Plays the URL from the video_url intent extra in an ExoPlayer bound to a PlayerView, and returns
 * RESULT_OK when back is pressed. initializePlayer builds a player only while mPlayer is null. It
 * is called from onCreate, from onStart on API above 23, and from onResume on API 23 and below or
 * whenever no player exists. onPause and onStop pause playback and record the resume position. The
 * player is released only in onNewIntent and onDestroy.
 */
package com.mivania.fifa.presentation.video_player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseActivity;

public class VideoPlayerActivity extends BaseActivity {
    private static final String TAG = "VideoPlayer";

    private String mUrl;
    private PlayerView mPlayerView;
    private SimpleExoPlayer mPlayer;
    private DefaultBandwidthMeter mBandwidthMeter;
    private DefaultDataSourceFactory mMediaSourceFactory;

    /**
     * Window index and content position captured by pausePlayer; C.INDEX_UNSET and C.TIME_UNSET
     * mark that nothing is recorded.
     */
    private int mResumeWindow;
    private long mResumePosition;

    /**
     * mute toggles this flag, and mCurrentVolume holds the volume to restore when unmuting.
     */
    private boolean mIsMute;
    private float mCurrentVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        mPlayerView = findViewById(R.id.playerView);
        mBandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is attached to the data source factory so loads feed its estimate;
        // each player initializePlayer builds reuses this factory.
        mMediaSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayer"), mBandwidthMeter);

        mPlayerView.setUseController(true);
        mPlayerView.setControllerHideOnTouch(true);

        // The intent is expected to carry the stream URL under video_url, which initializePlayer
        // parses with Uri.parse.
        mUrl = getIntent().getStringExtra("video_url");

        initializePlayer();

        // Read only after initializePlayer, because mPlayer is null before it.
        mCurrentVolume = mPlayer.getVolume();

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Releasing sets mPlayer to null, which lets the following onResume build a new player for
        // the new URL. Clearing the resume position keeps nothing from the old video.
        releasePlayer();
        clearResumePosition();
        setIntent(intent);
        mUrl = intent.getStringExtra("video_url");
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 24 an activity can be visible but paused in multi-window mode, so on those
        // versions the player is set up in onStart, and on older versions in onResume.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check also covers newer versions: after onNewIntent releases the player,
        // onResume is where the new URL gets a player.
        if ((Util.SDK_INT <= 23 || mPlayer == null)) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            pausePlayer();
        }
    }

    @Override
    public void onBackPressed() {
        // The empty intent with RESULT_OK tells the caller the player was closed. super is not
        // called, so finish is what ends the activity here.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    // Activity input
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Let the player view handle the event first, then fall back to the default handling.
        return mPlayerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Toggles mute. For example, at volume 0.8 the first call stores 0.8 and sets 0, and the next
     * call restores 0.8; the volume is re-read on each mute, so later volume changes are kept.
     */
    private void mute() {
        if (mIsMute) {
            mPlayer.setVolume(mCurrentVolume);
        } else {
            mCurrentVolume = mPlayer.getVolume();
            mPlayer.setVolume(0f);
        }
        mIsMute = !mIsMute;
    }

    private void showControls() {

    }

    // Internal methods

    private void initializePlayer() {
        boolean needNewPlayer = (mPlayer == null);
        String url = mUrl;

        if (needNewPlayer) {
            // Create a default TrackSelector
            TrackSelector trackSelector = new DefaultTrackSelector();

            // Create the player
            mPlayer =
                    ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            mPlayer.addListener(new PlayerEventListener());

            // Bind the player to the view.
            mPlayerView.setPlayer(mPlayer);

            // Play the video
            mPlayer.setPlayWhenReady(true);
            // This is the MediaSource representing the media to be played.
            DefaultExtractorsFactory extractorsFactory =
                    new DefaultExtractorsFactory();

            MediaSource videoSource =
                    new ExtractorMediaSource(Uri.parse(url),
                            mMediaSourceFactory, extractorsFactory,
                            null, null);

            // Both flags false tell ExoPlayer not to reset position or state while preparing the
            // source.
            mPlayer.prepare(videoSource, false, false);
            updateButtonVisibilities();
        } else {
            mPlayer.getPlaybackState();
        }

    }

    private void releasePlayer() {
        if (mPlayer != null) {
            clearResumePosition();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void pausePlayer() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
            mPlayer.getPlaybackState();
            updateResumePosition();
        }
    }

    private void updateResumePosition() {
        mResumeWindow = mPlayer.getCurrentWindowIndex();
        // Negative content positions are clamped to 0, so -50 ms is stored as 0.
        mResumePosition = Math.max(0, mPlayer.getContentPosition());
    }

    private void clearResumePosition() {
        mResumeWindow = C.INDEX_UNSET;
        mResumePosition = C.TIME_UNSET;
    }

    // ExoPlayer Event Listeners

    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                showControls();
            }
            updateButtonVisibilities();
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                                    TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }
    }

    // View

    private void updateButtonVisibilities() {

    }

    private void shrinkPlayer() {

    }
}
