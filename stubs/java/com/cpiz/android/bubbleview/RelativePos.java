// Stand-in for BubbleView's RelativePos (com.cpiz.android.bubbleview, not served): where a popup
// stands against its anchor, horizontally and vertically.
package com.cpiz.android.bubbleview;

public class RelativePos {

    public static final int CENTER_HORIZONTAL = 0, TO_LEFT = 1, TO_RIGHT = 2, ALIGN_LEFT = 3, ALIGN_RIGHT = 4;
    public static final int CENTER_VERTICAL = 0, ABOVE = 1, BELOW = 2, ALIGN_TOP = 3, ALIGN_BOTTOM = 4;

    private final int horizontalRelate;
    private final int verticalRelate;

    public RelativePos(int horizontalRelate, int verticalRelate) {
        this.horizontalRelate = horizontalRelate;
        this.verticalRelate = verticalRelate;
    }

    public int getHorizontalRelate() {
        return horizontalRelate;
    }

    public int getVerticalRelate() {
        return verticalRelate;
    }
}
