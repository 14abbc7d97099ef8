package com.melrador.lecheng.ui.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the camera player pages: tells the host when the player enters or leaves full screen,
 * and may take the back key first.
 */
public abstract class MediaPlayFragment extends Fragment {

    public interface OnFullScreenListener {
        /**
         * is is true when the page shows normally (its title bar visible), false in full screen.
         */
        void onFullScreen(boolean is);
    }

    protected OnFullScreenListener onFullScreenListener;

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        this.onFullScreenListener = listener;
    }

    /**
     * Returns true when the page consumed the back key.
     */
    public abstract boolean onBackPressed();
}
