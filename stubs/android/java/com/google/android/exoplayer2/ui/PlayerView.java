/*
 * Stand-in for ExoPlayer's PlayerView (for this project's runs under Robolectric): an empty
 * FrameLayout, usable from layout XML, that keeps the player bound to it. Nothing is drawn and no
 * controller is shown.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player mPlayer;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        mPlayer = player;
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public void setUseController(boolean useController) {
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
    }
}
