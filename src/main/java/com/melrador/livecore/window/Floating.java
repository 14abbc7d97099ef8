package com.melrador.livecore.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrador.livecore.activity.LiveRoomActivity;

/**
 * The floating window of a live room that was left open: a small badge laid over the screen in
 * front (see ActiveCallbacks) that leads back into the room. It shows from showWindow until
 * removeWindow.
 */
public class Floating {

    private static final Floating instance = new Floating();

    private Context context;
    private boolean showing;
    private View view;

    private Floating() {
    }

    public static Floating sharedInstance() {
        return instance;
    }

    public void create(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Shows the window over every screen but the live room's, from the next one that resumes.
     */
    public void showWindow() {
        showing = true;
    }

    public void removeWindow() {
        showing = false;
        removeView();
    }

    public void attach(Activity activity) {
        if (!showing || activity instanceof LiveRoomActivity) {
            return;
        }
        removeView();
        view = makeView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, lp);
    }

    public void detach(Activity activity) {
        if (view != null && view.getContext() == activity) {
            removeView();
        }
    }

    private void removeView() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    private View makeView(final Activity activity) {
        TextView text = new TextView(activity);
        text.setText("直播中");
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#2E7D32"));
        bg.setCornerRadius(pad);
        text.setBackground(bg);
        text.setOnClickListener(v -> new LiveRoomActivity.Builder(activity).startCache());
        return text;
    }
}
