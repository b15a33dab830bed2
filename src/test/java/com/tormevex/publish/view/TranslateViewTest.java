/*
 * Drives a TranslateView inside a Robolectric activity by clicking its buttons, and asserts the
 * language mode, toasts, panel visibility and display status each click leaves behind. Every
 * reply-listener and comment-listener callback is appended to one list, so the order of calls
 * across both listeners can be checked as a single string. The comment listener is set on the
 * class rather than on the view, so the test clears it once its events are checked.
 */
package com.tormevex.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.minobex.bbc.TestHelper;
import com.tormevex.publish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranslateViewTest {

    @Test
    public void buttonsSwitchLanguageAndAudioAndSend() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TranslateView view = new TranslateView(activity);
        activity.setContentView(view);
        final List<String> events = new ArrayList<String>();
        view.setReplyListener(new ReplyActionListener() {
            @Override
            public void doReply() {
                events.add("reply");
            }

            @Override
            public void onDisplayStatusChanged(int showStatus) {
                events.add("status" + showStatus);
            }
        });
        TranslateView.setCommentListener(new CommentListener() {
            @Override
            public void onCommentInteraction(Context context, boolean interacted) {
                events.add("touched");
            }
        });

        // The first click moves the language mode from 0 to 1. Idling the looper lets the toast
        // posted by the switch appear before it is read. A second click toggles the mode back to
        // 0.
        view.findViewById(R.id.languageSelect).performClick();
        TestHelper.idle();
        assertEquals(1, view.languageMode);
        assertEquals("已切换到中文语音模式", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.languageSelect).performClick();
        assertEquals(0, view.languageMode);

        // The media area starts hidden. The record button shows the record panel and sets the
        // display status to DISPLAY_AUDIO.
        assertFalse(view.isMediaVisible());
        view.findViewById(R.id.im_record_voice).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.lv_record).getVisibility());
        assertEquals(TranslateView.DISPLAY_AUDIO, view.getDisplayStatus());
        assertTrue(view.isMediaVisible());

        view.findViewById(R.id.tv_publish).performClick();
        // Read against the four clicks so far, each click reports one touch. The record click
        // reports status 3 before its touch, and the publish click reports the reply before its
        // touch.
        assertEquals("[touched, touched, status3, touched, reply, touched]", events.toString());
        TranslateView.setCommentListener(null);

        // Choosing photos shows the image panel and hides the record panel in its place.
        view.findViewById(R.id.im_choose_photo).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.lv_choose_image).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.lv_record).getVisibility());
    }
}
