/*
 * Stand-in for com.parfoismeng.slidebacklib (SlideBack, served by no registry): called when the
 * user swipes back, with the edge the swipe began at (0 left, 1 right).
 */
package com.parfoismeng.slidebacklib.callback;

public interface SlideCallBack extends SlideBackCallBack {
    void onSlide(int edgeFrom);

    @Override
    default void onSlideBack() {
        onSlide(0);
    }
}
