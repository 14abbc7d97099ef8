// Stand-in for BubbleView's BubbleRelativeLayout (com.cpiz.android.bubbleview, not served): a
// RelativeLayout drawn as a bubble (see BubbleShape).
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BubbleRelativeLayout extends RelativeLayout implements BubbleStyle {

    private final BubbleShape shape;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = new BubbleShape(this);
    }

    @Override
    public void setArrow(int direction, float x) {
        shape.setArrow(direction, x);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        shape.draw(canvas);
        super.dispatchDraw(canvas);
    }
}
