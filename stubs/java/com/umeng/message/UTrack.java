/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which is not served. Message tracking is kept on this
 * device only: a clicked message is logged, nothing is reported.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    private UTrack(Context context) {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack(context);
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.d("UTrack", "message clicked: " + msg.msg_id);
    }
}
