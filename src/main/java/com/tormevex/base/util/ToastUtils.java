package com.tormevex.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormevex.base.ETMan;

/** Short toasts from any thread: shown at once on the main thread, posted to it from others. */
public class ToastUtils {

    public static void show(String message) {
        show(ETMan.getManager().getContext(), message);
    }

    public static void show(final Context context, final String message) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        // Toast needs a Looper thread; off the main thread it is posted there instead of run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
