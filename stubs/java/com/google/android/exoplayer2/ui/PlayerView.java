// Plain stand-in for ExoPlayer 2.8's PlayerView (com.google.android.exoplayer2; the served 2.14
// lacks ExoPlayerFactory, ExtractorMediaSource.Factory and Player.DefaultEventListener). The view a
// player draws into: a black area holding the player it is given.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }
}
