/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which is not served. Nothing is reported: there is no
 * push service to report message clicks to.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

    public static UTrack getInstance(Context context) {
        return new UTrack();
    }

    /**
     * Does nothing here, unlike Umeng, which reports the click.
     */
    public void trackMsgClick(UMessage msg) {
    }
}
