/*
 * Builds a bottom sheet from a menu resource. Call the setters and inflateMenu first; inflateMenu
 * supplies both the items and the click listener. Each show builds the views and a new Dialog from
 * the current items. dissDialog dismisses the dialog made by the latest show, so it needs a show
 * to have run on the main thread first.
 */
package cn.cd100.fzjk.fun.bttomdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet at the bottom of the screen: an optional title and the items of a menu resource, each an
 * icon above (orientation 0, in a row) or beside (orientation 1, in a column) its title. A tap on
 * an item hands it to the OnItemClickListener; the caller closes the sheet with dissDialog().
 */
public class BottomDialog {
    /**
     * Only 0 means a row; any other orientation value gives the column layout, since every check
     * compares against this constant.
     */
    private static final int HORIZONTAL = 0;

    private final Context context;
    private final List<Item> items = new ArrayList<>();
    private String title;
    private int orientation = HORIZONTAL;
    private OnItemClickListener listener;
    /**
     * Stays null until show has run on the main thread. Called from another thread, show returns
     * before the dialog exists.
     */
    private Dialog dialog;

    public BottomDialog(Context context) {
        this.context = context;
    }

    public BottomDialog title(String title) {
        this.title = title;
        return this;
    }

    public BottomDialog orientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * Items are appended, so a second call adds to the list, and its listener replaces the first
     * one.
     */
    public BottomDialog inflateMenu(int menuRes, OnItemClickListener onItemClickListener) {
        // A PopupMenu only serves to get a Menu to inflate the resource into.
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem m = menu.getItem(i);
            items.add(new Item(m.getItemId(), String.valueOf(m.getTitle()), m.getIcon()));
        }
        listener = onItemClickListener;
        return this;
    }

    public void show() {
        // The JS bridge calls this from its own thread; a dialog can only be made on the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, 0, 0, (int) (12 * dp));
        // A null title leaves out the title row. An empty string still adds one.
        if (title != null) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextColor(0xff333333);
            tvTitle.setTextSize(16);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setPadding(0, (int) (14 * dp), 0, (int) (14 * dp));
            root.addView(tvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Icons are 48 dp in the row and 28 dp in the column: on a density of 2 that is 96 px or
        // 56 px squares.
        int iconSize = (int) ((orientation == HORIZONTAL ? 48 : 28) * dp);
        for (final Item item : items) {
            TextView tv = new TextView(context);
            tv.setText(item.getTitle());
            tv.setTextColor(0xff666666);
            tv.setTextSize(13);
            tv.setCompoundDrawablePadding((int) (8 * dp));
            Drawable icon = item.getIcon();
            // An item with no icon passes null to setCompoundDrawables, which leaves that side
            // empty.
            if (icon != null) {
                icon.setBounds(0, 0, iconSize, iconSize);
            }
            if (orientation == HORIZONTAL) {
                tv.setGravity(Gravity.CENTER);
                tv.setCompoundDrawables(null, icon, null, null);
                tv.setPadding(0, (int) (8 * dp), 0, (int) (8 * dp));
                // Weight 1 with zero width splits the row equally; three items get a third each.
                list.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            } else {
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setCompoundDrawables(icon, null, null, null);
                tv.setPadding((int) (20 * dp), (int) (10 * dp), (int) (20 * dp), (int) (10 * dp));
                list.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet stays open after a tap; closing it is up to the listener's owner.
                    listener.click(item);
                }
            });
        }
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, or Android rejects the feature
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // Setting the window width to the screen width makes the sheet span the full width at the
        // bottom, with a height that wraps its content.
        window.setLayout(Utils.getScreenWidth(context), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void dissDialog() {
        dialog.dismiss();
    }
}
