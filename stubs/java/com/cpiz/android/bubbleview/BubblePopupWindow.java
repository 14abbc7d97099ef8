// Stand-in for BubbleView's BubblePopupWindow (com.cpiz.android.bubbleview, not served): a popup
// window whose content sits in a bubble view. showArrowTo places it beside the anchor as the
// RelativePos says, the arrow pointing at the anchor; setCancelOnLater closes it after a delay.
package com.cpiz.android.bubbleview;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {

    private final BubbleStyle bubbleView;
    private final Runnable dismissRunnable = this::dismiss;
    private long delayMillis;

    public BubblePopupWindow(View contentView, BubbleStyle bubbleView) {
        super(bubbleView.asView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubbleView = bubbleView;
        if (bubbleView.asView() instanceof ViewGroup && contentView.getParent() == null) {
            ((ViewGroup) bubbleView.asView()).addView(contentView);
        }
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setCancelOnLater(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void showArrowTo(View anchor, RelativePos pos, int marginH, int marginV) {
        int direction = pos.getVerticalRelate() == RelativePos.ABOVE ? BubbleStyle.ARROW_DOWN
                : pos.getVerticalRelate() == RelativePos.BELOW ? BubbleStyle.ARROW_UP : BubbleStyle.ARROW_NONE;
        bubbleView.setArrow(direction, -1);
        View bubble = bubbleView.asView();
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = bubble.getMeasuredWidth(), h = bubble.getMeasuredHeight();
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        int x, y;
        switch (pos.getHorizontalRelate()) {
            case RelativePos.TO_LEFT: x = at[0] - w - marginH; break;
            case RelativePos.TO_RIGHT: x = at[0] + anchor.getWidth() + marginH; break;
            case RelativePos.ALIGN_LEFT: x = at[0] + marginH; break;
            case RelativePos.ALIGN_RIGHT: x = at[0] + anchor.getWidth() - w - marginH; break;
            default: x = at[0] + (anchor.getWidth() - w) / 2;
        }
        switch (pos.getVerticalRelate()) {
            case RelativePos.ABOVE: y = at[1] - h - marginV; break;
            case RelativePos.BELOW: y = at[1] + anchor.getHeight() + marginV; break;
            case RelativePos.ALIGN_TOP: y = at[1] + marginV; break;
            case RelativePos.ALIGN_BOTTOM: y = at[1] + anchor.getHeight() - h - marginV; break;
            default: y = at[1] + (anchor.getHeight() - h) / 2;
        }
        bubbleView.setArrow(direction, at[0] + anchor.getWidth() / 2f - x);
        if (isShowing()) {
            update(x, y, w, h);
        } else {
            showAtLocation(anchor, 0, x, y);
        }
        bubble.removeCallbacks(dismissRunnable);
        if (delayMillis > 0) bubble.postDelayed(dismissRunnable, delayMillis);
    }

    @Override
    public void dismiss() {
        bubbleView.asView().removeCallbacks(dismissRunnable);
        super.dismiss();
    }
}
