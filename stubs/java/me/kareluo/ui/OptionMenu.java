// Stand-in for PopupMenuView's OptionMenu (me.kareluo.ui, not served): one item of a popup menu,
// shown by its title.
package me.kareluo.ui;

public class OptionMenu {

    private CharSequence title;

    public OptionMenu(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
