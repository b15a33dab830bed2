/*
 * Shows the menu names as a list in an AlertDialog that is built fresh on each show. A tap reports
 * the row index and its name to the stored listener, which has to be set before the tap.
 */
package com.tormevex.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/** A dialog listing menu entries; a tap on one tells the item listener its position and name, then closes. */
public class SwListDialog {

    public interface ItemListener {
        void click(int position, String menuName);
    }

    private final Context context;
    /**
     * Kept as the caller's list. show reads it for the rows and the click reads it again by index.
     */
    private final List<String> menus;
    private ItemListener itemListener;

    public SwListDialog(Context context, List<String> menus) {
        this.context = context;
        this.menus = menus;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(menus.toArray(new String[menus.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the zero-based row index. The name is read from menus at tap
                        // time rather than from the array shown.
                        itemListener.click(which, menus.get(which));
                    }
                })
                .show();
    }
}
