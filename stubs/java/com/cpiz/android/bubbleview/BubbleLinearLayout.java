// Stand-in for BubbleView's BubbleLinearLayout (com.cpiz.android.bubbleview, not served): a
// LinearLayout drawn as a bubble (see BubbleShape).
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BubbleLinearLayout extends LinearLayout implements BubbleStyle {

    private final BubbleShape shape;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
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
