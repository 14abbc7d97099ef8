// Stand-in for PopupMenuView's OptionMenu (me.kareluo.ui, not served): one item of a popup menu,
// shown by its title; an item made from a title alone has the id -1.
package me.kareluo.ui;

public class OptionMenu {

    private CharSequence title;
    private int id = -1;

    public OptionMenu(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
