// Stand-in for PopupMenuView's OptionMenuView (me.kareluo.ui, not served): a row of menu items.
// Each item is inflated from the given layouts (one for the first item, one for the last, one for
// the others) and its title is put in the item's first TextView; a tap hands the item to the
// listener.
package me.kareluo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionMenuView extends LinearLayout {

    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }

    private final int itemLayout, firstLayout, endLayout;
    private final List<OptionMenu> menuItems = new ArrayList<>();
    private OnOptionMenuClickListener listener;

    public OptionMenuView(Context context, int itemLayout, int firstLayout, int endLayout) {
        super(context);
        this.itemLayout = itemLayout;
        this.firstLayout = firstLayout;
        this.endLayout = endLayout;
        setOrientation(HORIZONTAL);
    }

    public void setOnOptionMenuClickListener(OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    public List<OptionMenu> getOptionMenus() {
        return menuItems;
    }

    public void setOptionMenus(List<OptionMenu> menus) {
        menuItems.clear();
        if (menus != null) menuItems.addAll(menus);
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < menuItems.size(); i++) {
            int layout = menuItems.size() > 1 && i == 0 ? firstLayout
                    : menuItems.size() > 1 && i == menuItems.size() - 1 ? endLayout : itemLayout;
            View item = layout != 0 ? inflater.inflate(layout, this, false) : new TextView(getContext());
            TextView title = findText(item);
            if (title != null) title.setText(menuItems.get(i).getTitle());
            final int position = i;
            item.setOnClickListener(v -> {
                if (listener != null) listener.onOptionMenuClick(position, menuItems.get(position));
            });
            addView(item);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
