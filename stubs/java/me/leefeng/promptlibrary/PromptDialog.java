// Stand-in for PromptLibrary's PromptDialog (me.leefeng.promptlibrary, not served): showAlertSheet
// opens an action sheet at the bottom of the screen, an optional title, the buttons, and the cancel
// button apart below them. A tap closes the sheet and calls the button's listener; with cancelable
// a tap outside or Back closes it too. The sheet's looks come from getAlertDefaultBuilder().
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog {

    /** The looks of the sheet: space between cells (dp), corner radius (dp), text size (sp) and colour. */
    public static class Builder {
        int sheetCellPad = 0;
        float round = 8f;
        float textSize = 18f;
        int textColor = Color.parseColor("#0076FF");

        public Builder sheetCellPad(int pad) {
            sheetCellPad = pad;
            return this;
        }

        public Builder round(float round) {
            this.round = round;
            return this;
        }

        public Builder textSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }
    }

    private final Activity activity;
    private final Builder builder = new Builder();
    private Dialog dialog;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public Builder getAlertDefaultBuilder() {
        return builder;
    }

    public void showAlertSheet(String title, boolean cancelable, PromptButton cancel, PromptButton... buttons) {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (builder.sheetCellPad * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (8 * density), 0, (int) (8 * density), (int) (8 * density));

        LinearLayout group = new LinearLayout(activity);
        group.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable separators = rounded(density);
        separators.setColor(Color.parseColor("#E5E5E5"));
        group.setBackground(separators);
        group.setClipToOutline(true);
        if (title != null && !title.isEmpty()) {
            TextView titleView = cell(title, Color.parseColor("#999999"), density);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            group.addView(titleView);
        }
        for (int i = 0; i < buttons.length; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            if (i > 0) lp.topMargin = Math.max(1, pad);
            group.addView(button(buttons[i], density), lp);
        }
        root.addView(group);
        if (cancel != null) {
            TextView cancelView = button(cancel, density);
            cancelView.setBackground(rounded(density));
            cancelView.setClipToOutline(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.topMargin = (int) (8 * density);
            root.addView(cancelView, lp);
        }

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private TextView button(PromptButton button, float density) {
        TextView view = cell(button.getText(), button.getTextColor() != 0 ? button.getTextColor() : builder.textColor, density);
        view.setOnClickListener(v -> {
            dismiss();
            if (button.getListener() != null) button.getListener().onClick(button);
        });
        return view;
    }

    private TextView cell(String text, int color, float density) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (50 * density));
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    private GradientDrawable rounded(float density) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(builder.round * density);
        return background;
    }
}
