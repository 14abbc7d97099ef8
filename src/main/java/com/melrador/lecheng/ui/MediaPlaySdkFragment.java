package com.melrador.lecheng.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrador.lecheng.ui.base.MediaPlayFragment;

/**
 * The player of one camera channel (extras deviceId, channelId, name from the host's intent). The
 * Lechange player SDK that draws the stream is served by no registry and does not run here, so the
 * video area stays dark with the channel's name; its full-screen button turns the page to
 * landscape and back.
 */
public class MediaPlaySdkFragment extends MediaPlayFragment {

    public static MediaPlaySdkFragment newInstance(Bundle bundle) {
        MediaPlaySdkFragment fragment = new MediaPlaySdkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        TextView name = new TextView(inflater.getContext());
        name.setTextColor(Color.WHITE);
        Bundle args = getArguments();
        name.setText(args == null ? null : args.getString(MediaPlayActivity.BUNDLE_NAME));
        root.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView fullScreen = new TextView(inflater.getContext());
        fullScreen.setTextColor(Color.WHITE);
        fullScreen.setPadding(24, 24, 24, 24);
        fullScreen.setText("全屏");
        fullScreen.setOnClickListener(v -> setLandscape(!isLandscape()));
        root.addView(fullScreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return root;
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setLandscape(boolean landscape) {
        requireActivity().setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (onFullScreenListener != null) {
            onFullScreenListener.onFullScreen(!landscape);
        }
    }

    /**
     * In full screen, back returns to portrait.
     */
    @Override
    public boolean onBackPressed() {
        if (isLandscape()) {
            setLandscape(false);
            return true;
        }
        return false;
    }
}
