/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which is not served. A plain IntentService base: each
 * message intent the service is started with reaches onMessage(Context, Intent) on its worker thread.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    /** One push message; its JSON is the intent's "body" extra. */
    protected void onMessage(Context context, Intent intent) {
    }
}
