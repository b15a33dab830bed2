/*
 * Checks how the push service acts on the topic carried in a message: a start topic starts
 * NotificationService when it is not running; once the activity manager lists it as running, a
 * start topic starts nothing and a stop topic stops it.
 */
package com.minobex.bbc.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class YouDaoSwIntentServiceTest {

    @Test
    public void pushTopicsStartAndStopTheNotificationService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YouDaoSwIntentService push = Robolectric.buildService(YouDaoSwIntentService.class).create().get();

        // At first no service is listed as running, so the start topic starts one.
        push.onMessage(app, message("appName:startService"));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Once it runs, a start topic leaves it be and a stop topic stops it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotificationService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        push.onMessage(app, message("appName:startService"));
        // No new start is recorded, since the service is seen as running.
        assertNull(shadowOf(app).getNextStartedService());
        push.onMessage(app, message("appName:stopService"));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Builds the nested JSON the service reads: the "body" extra holds msg_id and a body object,
     * whose "custom" field is itself a JSON string that carries the topic.
     */
    private static Intent message(String topic) throws Exception {
        JSONObject body = new JSONObject().put("title", "t").put("text", "x").put("custom", new JSONObject().put("topic", topic).toString());
        return new Intent().putExtra("body", new JSONObject().put("msg_id", "m1").put("body", body).toString());
    }
}
