package cn.cd100.fzjk.fun.bttomdialog.view;

import android.graphics.drawable.Drawable;

/**
 * One entry of a BottomDialog, taken from a menu item: its id, title and icon.
 */
public class Item {
    private final int id;
    private final String title;
    private final Drawable icon;

    public Item(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
