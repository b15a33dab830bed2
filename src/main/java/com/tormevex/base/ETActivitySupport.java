package com.tormevex.base;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.minobex.bbc.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tormevex.stat.graph.StatGraph;

/** What the activity bases share: ETActivity's status bar colour and the page stat on resume. */
final class ETActivitySupport {

    private ETActivitySupport() {
    }

    /** From API 21 the status bar takes the main colour; on 19 and 20 a tint view is drawn behind the translucent bar. */
    @SuppressWarnings("deprecation")
    static void setStatusColor(Activity activity) {
        // Below API 19 nothing is done and the bar keeps the theme colour. getColor(int) is
        // deprecated, hence the suppression.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.main_color));
        } else if (Build.VERSION.SDK_INT >= 19) {
            // The flag comes before the manager is built, so content can draw under the bar where
            // the tint view sits.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setTintColor(activity.getResources().getColor(R.color.main_color));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /** Reports the page to StatGraph when the screen names a stat type. */
    static void statPage(Activity activity, String type, String value) {
        // A null type means no page stat; value may be null.
        if (type != null) {
            StatGraph.doPageStat(activity, type, value, null);
        }
    }
}
