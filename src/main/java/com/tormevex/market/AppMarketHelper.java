/*
 * Builds a market: details link from the running package name and starts it, either at once or
 * from the confirm dialog's button; a missing store app ends in a toast, not an exception.
 */
package com.tormevex.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tormevex.base.util.DialogUtils;
import com.tormevex.etool.tips.TipUtils;

/**
 * Opens this app's page in the store app (a market: link), to rate it or, once the user confirms, to update it.
 */
public class AppMarketHelper {

    public static void toAppMarket(Activity activity) {
        openMarket(activity);
    }

    public static void toMarketUpdate(final Activity activity) {
        DialogUtils.showConfirmNormalDia("发现新版本", "是否前往应用市场升级？", "去升级", "取消", activity,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMarket(activity);
                    }
                });
    }

    public static void openMarket(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TipUtils.showToast("没有找到应用市场");
        }
    }
}
