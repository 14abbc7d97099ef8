package com.melrador.simba.widget.header;

import android.view.View;

/**
 * Tells HeaderViewPager whether the list under its header sits at its top.
 */
public class HeaderScrollHelper {

    /** A page of a HeaderViewPager: hands over the view that scrolls inside it. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when there is no scrollable view, or it cannot scroll further up. */
    public boolean isTop() {
        if (container == null) {
            return true;
        }
        View view = container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
