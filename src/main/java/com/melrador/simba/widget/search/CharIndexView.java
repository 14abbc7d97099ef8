package com.melrador.simba.widget.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z (and #) index bar beside a contact list: touching a letter reports it, lifting the
 * finger reports null to onCharIndexSelected.
 */
public class CharIndexView extends View {

    public interface OnCharIndexChangedListener {
        default void onCharIndexChanged(char currentIndex) {
        }

        default void onCharIndexSelected(String currentIndex) {
        }
    }

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCharIndexChangedListener onCharIndexChangedListener;
    private int current = -1;

    public CharIndexView(Context context) {
        this(context, null);
    }

    public CharIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public OnCharIndexChangedListener getOnCharIndexChangedListener() {
        return onCharIndexChangedListener;
    }

    public void setOnCharIndexChangedListener(OnCharIndexChangedListener listener) {
        onCharIndexChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) CHARS.length();
        paint.setTextSize(cell * 0.7f);
        for (int i = 0; i < CHARS.length(); i++) {
            canvas.drawText(String.valueOf(CHARS.charAt(i)), getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / getHeight() * CHARS.length());
        index = Math.max(0, Math.min(index, CHARS.length() - 1));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != current) {
                    current = index;
                    if (onCharIndexChangedListener != null) {
                        char c = CHARS.charAt(index);
                        onCharIndexChangedListener.onCharIndexChanged(c);
                        onCharIndexChangedListener.onCharIndexSelected(String.valueOf(c));
                    }
                }
                return true;
            default:
                current = -1;
                if (onCharIndexChangedListener != null) {
                    onCharIndexChangedListener.onCharIndexSelected(null);
                }
                return true;
        }
    }
}
