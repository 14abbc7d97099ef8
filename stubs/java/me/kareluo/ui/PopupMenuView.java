// Stand-in for PopupMenuView (me.kareluo.ui, not served): a popup window holding an OptionMenuView,
// shown centred above its anchor (below it when there is no room above). A menu click that the
// listener accepts (returns true) closes it.
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

public class PopupMenuView extends PopupWindow {

    private final OptionMenuView menuView;
    private OptionMenuView.OnOptionMenuClickListener listener;

    public PopupMenuView(Context context) {
        this(context, 0, 0, 0);
    }

    public PopupMenuView(Context context, int itemLayout, int firstLayout, int endLayout) {
        super(context);
        menuView = new OptionMenuView(context, itemLayout, firstLayout, endLayout);
        menuView.setOnOptionMenuClickListener((position, menu) -> {
            boolean handled = listener != null && listener.onOptionMenuClick(position, menu);
            if (handled) dismiss();
            return handled;
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    public void setMenuItems(List<OptionMenu> menus) {
        menuView.setOptionMenus(menus);
    }

    public List<OptionMenu> getMenuItems() {
        return menuView.getOptionMenus();
    }

    public void show(View anchor) {
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = menuView.getMeasuredWidth(), h = menuView.getMeasuredHeight();
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        int x = at[0] + (anchor.getWidth() - w) / 2;
        int y = at[1] - h >= 0 ? at[1] - h : at[1] + anchor.getHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }
}
