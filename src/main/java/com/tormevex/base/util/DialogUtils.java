/*
 * Shows a two-button alert dialog whose positive button calls a view click listener.
 */
package com.tormevex.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Standard dialogs. */
public class DialogUtils {

    /** A title, a message and two buttons; okText runs onOk, cancelText only closes. */
    public static void showConfirmNormalDia(String title, String message, String okText, String cancelText,
            Context context, final View.OnClickListener onOk) {
        // A null listener on the negative button means it only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton(cancelText, null)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Adapts the dialog callback to View.OnClickListener by passing the
                        // pressed button as the view, so onOk must not be null.
                        onOk.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }).show();
    }
}
