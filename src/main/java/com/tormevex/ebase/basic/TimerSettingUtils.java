/*
 * Shows the sleep timer choices and passes the picked minutes to SystemSettingDataMan.
 */
package com.tormevex.ebase.basic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tormevex.etool.tips.TipUtils;

/**
 * The sleep timer dialog: a choice of minutes after which playback stops, or off.
 */
public class TimerSettingUtils {
    /**
     * Labels line up by index with MINUTES; the two arrays must keep the same length and order.
     */
    static final String[] NAMES = {"不开启", "10分钟", "20分钟", "30分钟", "60分钟", "90分钟"};
    static final int[] MINUTES = {0, 10, 20, 30, 60, 90};

    public static void showTimerSettingDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("定时关闭").setItems(NAMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes both arrays; entry 0 is 0 minutes, so it turns the timer off.
                SystemSettingDataMan.getDataMan().setCloseTime(MINUTES[which]);
                TipUtils.showToast(which == 0 ? "已取消定时关闭" : NAMES[which] + "后停止播放");
            }
        }).show();
    }
}
