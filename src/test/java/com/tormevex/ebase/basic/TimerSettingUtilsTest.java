/*
 * Checks the sleep timer from the home screen. With an article playing, dialog item 1 shows a
 * 10:00 countdown and item 0 clears the stored close time. A timer set again stops both the
 * article player and the radio once ten minutes of main-looper time have passed. The button text
 * then returns to its timed-close label.
 */
package com.tormevex.ebase.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.HomeScreen;
import com.minobex.bbc.R;
import com.minobex.bbc.Tabhome;
import com.minobex.bbc.TestHelper;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.listen.ListenMgr;
import com.tormevex.tradio.RadioMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerSettingUtilsTest {

    @Test
    public void sleepTimerCountsDownAndStopsPlayback() throws Exception {
        Tabhome home = HomeScreen.start();
        ListView daily = HomeScreen.list(home, ListenActicle.class);
        // The test plays the last article of the daily list.
        ListenActicle acticle = (ListenActicle) daily.getAdapter().getItem(daily.getCount() - 1);
        String stream = "http://stream.example/radio/501";
        for (String url : new String[] {acticle.getMp3path(), stream}) {
            // The article's audio and the radio stream are both registered with TestHelper.media
            // before anything plays them.
            TestHelper.media(url);
        }
        ListenMgr.play(acticle);
        TestHelper.idle();
        assertTrue(ListenMgr.isPlaying());

        final TextView timerText = (TextView) home.findViewById(R.id.timerText);
        HomeScreen.click(home, R.id.timerBtn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The label is waited for, not asserted at once.
        TestHelper.waitUntil(() -> "10:00".equals(timerText.getText().toString()));

        // Off cancels it; set again, playback stops when the time runs out.
        HomeScreen.click(home, R.id.timerBtn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 turns the timer off and leaves no stored close time.
        assertNull(SystemSettingDataMan.getDataMan().getSettingCloseTime());
        HomeScreen.click(home, R.id.timerBtn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The radio is started as well, so the timer has to stop both players.
        RadioMgr.play(stream);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertTrue(ListenMgr.isPlaying() && RadioMgr.isPlaying());
        // Nine of the ten minutes have passed, so the stored close time reads the remaining 01:00
        // while both players still run.
        assertEquals("01:00", SystemSettingDataMan.getDataMan().getSettingCloseTime());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The last minute brings the countdown to zero, which stops both players.
        assertFalse(ListenMgr.isPlaying());
        assertFalse(RadioMgr.isPlaying());
        TestHelper.waitUntil(() -> "定时关闭".equals(timerText.getText().toString()));
    }
}
