// Stand-in for BubbleView (com.cpiz.android.bubbleview, not served): what a bubble view offers its
// popup window, the side its arrow points to and where along that side.
package com.cpiz.android.bubbleview;

import android.view.View;

public interface BubbleStyle {
    int ARROW_NONE = 0, ARROW_UP = 1, ARROW_DOWN = 2;

    /** Points the arrow up or down, at x (in this view's pixels) along the edge. */
    void setArrow(int direction, float x);

    View asView();
}
