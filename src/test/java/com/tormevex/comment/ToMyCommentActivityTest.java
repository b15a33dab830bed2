/*
 * Opens the received-comments screen for source followread through openToMyComments. It checks
 * that the screen lists exactly one reply addressed to the signed-in nickname, which has to be on
 * the test server already because the test posts nothing.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.minobex.bbc.TestHelper;
import com.tormevex.user.LoginNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Comments received, opened through CommentNavigator.openToMyComments. */
@RunWith(RobolectricTestRunner.class)
public class ToMyCommentActivityTest {

    @Test
    public void listsTheRepliesOthersMadeToMyComments() throws Exception {
        TestHelper.server();
        Activity host = Robolectric.setupActivity(Activity.class);
        LoginNavigator.openLogin(host);

        CommentNavigator.openToMyComments(host, "followread", null);
        final ToMyCommentActivity a = Robolectric.buildActivity(ToMyCommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Waiting for a non-empty list before checking the exact size avoids reading the list
        // before it has loaded.
        TestHelper.waitUntil(() -> !a.comments.isEmpty());
        assertEquals(1, a.comments.size());
        assertEquals("回复本机用户 : 发音很标准", a.comments.get(0).getTitle());
    }
}
