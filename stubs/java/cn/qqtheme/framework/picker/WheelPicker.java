// Stand-in for AndroidPicker (cn.qqtheme.framework, not served): the base of its pickers, a dialog
// at the bottom of the screen with a top bar (cancel, title, submit) over a row of wheels
// (Android's NumberPicker). Submit hands the picked values to the picker's listener; cancel closes
// it. The look setters the app calls colour the bar, the labels and the dividers.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

public abstract class WheelPicker {

    protected final Activity activity;
    private Dialog dialog;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int cancelTextColor = Color.BLACK, submitTextColor = Color.BLACK, titleTextColor = Color.BLACK;
    private int topLineColor = 0xFFDDDDDD, topPadding = 15, topHeight = 40;
    protected int textColor = Color.BLACK, labelTextColor = Color.BLACK;
    private String titleText = "";
    private WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** The wheels (and their labels) of this picker, laid out in a row. */
    protected abstract View makeWheels();

    /** Hands the picked values to the listener. */
    protected abstract void onSubmit();

    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (topPadding * density);
        bar.setPadding(pad, 0, pad, 0);
        TextView cancel = barText("取消", cancelTextColor);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = barText(titleText, titleTextColor);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText("确定", submitTextColor);
        submit.setOnClickListener(v -> {
            dismiss();
            onSubmit();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(-1, (int) (topHeight * density)));
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(-1, Math.max(1, (int) density)));
        root.addView(makeWheels(), new LinearLayout.LayoutParams(-1, 0, 1f));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        return view;
    }

    protected NumberPicker wheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColor);
            wheel.setSelectionDividerHeight(dividerConfig.isVisible() ? 2 : 0);
        }
        return wheel;
    }

    protected TextView label(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(labelTextColor);
        return view;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setTopPadding(int padding) {
        topPadding = padding;
    }

    public void setTopHeight(int height) {
        topHeight = height;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setLabelTextColor(int color) {
        labelTextColor = color;
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        dividerConfig = config;
    }

    public void setDividerColor(int color) {
        dividerConfig.setColor(color);
    }

    public void setDividerRatio(float ratio) {
    }

    public void setShadowColor(int color) {
    }

    public void setUseWeight(boolean useWeight) {
    }
}
