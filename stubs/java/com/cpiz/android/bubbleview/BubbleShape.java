// Stand-in for BubbleView (com.cpiz.android.bubbleview, not served): draws the bubble shared by the
// bubble views, a dark rounded box with an optional triangular arrow on its top or bottom edge.
package com.cpiz.android.bubbleview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

final class BubbleShape {

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int arrowSize;
    private final float radius;
    private int direction = BubbleStyle.ARROW_NONE;
    private float arrowX = -1;

    BubbleShape(View view) {
        this.view = view;
        float density = view.getResources().getDisplayMetrics().density;
        arrowSize = (int) (6 * density);
        radius = 4 * density;
        paint.setColor(Color.parseColor("#E6333333"));
        view.setWillNotDraw(false);
        applyPadding();
    }

    void setArrow(int direction, float x) {
        this.direction = direction;
        this.arrowX = x;
        applyPadding();
        view.invalidate();
    }

    private void applyPadding() {
        int pad = arrowSize;
        view.setPadding(pad, pad + (direction == BubbleStyle.ARROW_UP ? arrowSize : 0),
                pad, pad + (direction == BubbleStyle.ARROW_DOWN ? arrowSize : 0));
    }

    void draw(Canvas canvas) {
        float w = view.getWidth(), h = view.getHeight();
        float top = direction == BubbleStyle.ARROW_UP ? arrowSize : 0;
        float bottom = direction == BubbleStyle.ARROW_DOWN ? h - arrowSize : h;
        path.reset();
        path.addRoundRect(new RectF(0, top, w, bottom), radius, radius, Path.Direction.CW);
        float x = arrowX < 0 ? w / 2 : Math.max(radius + arrowSize, Math.min(w - radius - arrowSize, arrowX));
        if (direction == BubbleStyle.ARROW_UP) {
            path.moveTo(x - arrowSize, top);
            path.lineTo(x, 0);
            path.lineTo(x + arrowSize, top);
            path.close();
        } else if (direction == BubbleStyle.ARROW_DOWN) {
            path.moveTo(x - arrowSize, bottom);
            path.lineTo(x, h);
            path.lineTo(x + arrowSize, bottom);
            path.close();
        }
        canvas.drawPath(path, paint);
    }
}
