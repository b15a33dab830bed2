/*
 * A started, never-bound service that posts one ongoing notification on every start command and
 * cancels it in onDestroy, so the notification lasts as long as the service. Returning
 * START_STICKY lets the system restart the service after killing it, which posts the notification
 * again.
 */
package com.minobex.bbc.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.minobex.bbc.R;
import com.minobex.bbc.Tabhome;

/**
 * Started and stopped by push topics: while it runs it keeps a notification that opens the home
 * screen.
 */
public class NotificationService extends Service {
    /**
     * The same fixed id is used for notify and cancel, so repeated starts replace one notification
     * instead of adding new ones.
     */
    static final int NOTIFY_ID = 1001;
    static final String CHANNEL = "push";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist from API 26 on. Creating an existing channel again does not
        // reset its settings, so doing it on each start does no harm.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent open = new Intent(this, Tabhome.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.stat_notify_more).setContentTitle(getString(R.string.app_name))
                .setContentText("有新的节目推送").setContentIntent(pi).setOngoing(true);
        nm.notify(NOTIFY_ID, builder.build());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
        super.onDestroy();
    }
}
