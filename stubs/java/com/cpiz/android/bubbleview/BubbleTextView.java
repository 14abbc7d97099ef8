// Stand-in for BubbleView's BubbleTextView (com.cpiz.android.bubbleview, not served): a TextView
// drawn as a bubble (see BubbleShape).
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class BubbleTextView extends AppCompatTextView implements BubbleStyle {

    private final BubbleShape shape;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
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
    protected void onDraw(Canvas canvas) {
        shape.draw(canvas);
        super.onDraw(canvas);
    }
}
