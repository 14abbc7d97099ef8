// Plain stand-in for Qiniu PLDroidPlayer's live video view (com.pili.pldroid.player, not served; a
// native stream player, not rebuilt here). It is a black TextureView area that keeps its settings,
// stream path, orientation and state; no stream is played, so no listener is ever called.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnImageCapturedListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

public class PLVideoTextureView extends FrameLayout {

    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    private final TextureView textureView;
    private String videoPath;
    private int displayOrientation;
    private int aspectRatio;
    private boolean playing;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(-1, -1));
    }

    public void setAVOptions(AVOptions options) {
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
    }

    public void setOnImageCapturedListener(PLOnImageCapturedListener listener) {
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void setDisplayOrientation(int degree) {
        displayOrientation = degree;
        textureView.setRotation(degree);
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    /** The stream path last given, which a player would open. */
    public String getVideoPath() {
        return videoPath;
    }

    public void start() {
        playing = videoPath != null;
    }

    public void stopPlayback() {
        playing = false;
    }

    public void setVolume(float left, float right) {
    }
}
