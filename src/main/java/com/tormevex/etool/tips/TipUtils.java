package com.tormevex.etool.tips;

import android.content.Context;

import com.tormevex.base.util.ToastUtils;

/** Short tips shown as toasts. */
public class TipUtils {

    /**
     * show and showToast(String) do the same thing; both go through ToastUtils.
     */
    public static void show(String message) {
        ToastUtils.show(message);
    }

    public static void showToast(String message) {
        ToastUtils.show(message);
    }

    /**
     * This form passes the given context to ToastUtils.
     */
    public static void showToast(Context context, String message) {
        ToastUtils.show(context, message);
    }
}
