/*
 * Robolectric test of the feedback screen opened from the home screen's feedback button.
 * Whitespace-only text gets a prompt toast and the screen stays open. Real text reaches the stub
 * server's FEEDBACKS list, and the screen then finishes with a thank-you toast.
 */
package com.tormevex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.minobex.bbc.HomeScreen;
import com.minobex.bbc.R;
import com.minobex.bbc.Tabhome;
import com.minobex.bbc.TestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.HomeHandlers;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        Tabhome home = HomeScreen.start();
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, HomeScreen.click(home, R.id.feedBtn)).setup().get();
        // FEEDBACKS is static and only appended to, so counting it first lets the test find its
        // own entry at index before, whatever earlier tests sent.
        int before = HomeHandlers.FEEDBACKS.size();
        EditText input = (EditText) feedback.findViewById(R.id.feedbackInput);

        input.setText("   ");
        feedback.findViewById(R.id.sendBtn).performClick();
        TestHelper.idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        input.setText("希望增加慢速播放");
        feedback.findViewById(R.id.sendBtn).performClick();
        // The screen may finish only after the click returns, so the test polls here rather than
        // asserting at once.
        TestHelper.waitUntil(feedback::isFinishing);
        assertEquals(before + 1, HomeHandlers.FEEDBACKS.size());
        assertEquals("希望增加慢速播放", HomeHandlers.FEEDBACKS.get(before).get("content"));
        assertEquals("com.minobex.bbc", HomeHandlers.FEEDBACKS.get(before).get("appName"));
        TestHelper.waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
    }
}
