/*
 * Stand-in for com.parfoismeng.slidebacklib (SlideBack, served by no registry): called when the
 * user swipes back.
 */
package com.parfoismeng.slidebacklib.callback;

public interface SlideBackCallBack {
    void onSlideBack();
}
