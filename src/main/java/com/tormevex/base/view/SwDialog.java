/*
 * Builds and shows a new AlertDialog from the stored context, title and message every time show is
 * called, so one instance can be shown more than once. The OK callback is read when the positive
 * button is tapped, so setOkListener has to run before that tap.
 */
package com.tormevex.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A confirm dialog: title, message, "确定" runs the OK listener, "取消" closes it. */
public class SwDialog {

    /**
     * Runs when the positive button is tapped; it gets no arguments, so callers capture whatever
     * state they need.
     */
    public interface DialogListener {
        void handle();
    }

    private final Context context;
    private final String title;
    private final String message;
    private DialogListener okListener;

    public SwDialog(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public void setOkListener(DialogListener okListener) {
        this.okListener = okListener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // AlertDialog closes the dialog itself after this click handler returns.
                        okListener.handle();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
