package com.tormevex.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Standard dialogs. */
public class DialogUtils {

    /** A title, a message and two buttons; okText runs onOk, cancelText only closes. */
    public static AlertDialog showConfirmNormalDia(String title, String message, String okText, String cancelText,
            Context context, final View.OnClickListener onOk) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(cancelText, null).setPositiveButton(okText, null).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                final View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (onOk != null) {
                            onOk.onClick(v);
                        }
                    }
                });
            }
        });
        dialog.show();
        return dialog;
    }
}
