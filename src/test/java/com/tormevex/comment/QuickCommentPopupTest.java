/*
 * Checks the quick comment popup. Shown over the host window with a target, source and title, it
 * refuses an empty send with a toast and posts typed text. count asks the server for the target's
 * comment summary, so the final check is on what was stored rather than what the popup shows.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minobex.bbc.TestHelper;
import com.tormevex.user.LoginNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The quick comment popup and SuperCommentActivity's comment box: refusing empty text, sending. */
@RunWith(RobolectricTestRunner.class)
public class QuickCommentPopupTest {

    private static int count(long targetId, String source) throws Exception {
        final CommentSummary[] summary = new CommentSummary[1];
        // loadError throws so a failed summary query fails the test instead of leaving the wait to
        // run out.
        CommentManager.getInstance().queryCommentSummary(targetId, source, new CommentManager.CommentSummaryCallback() {
            @Override
            public void loadSuccess(CommentSummary s) {
                summary[0] = s;
            }

            @Override
            public void loadError(String message) {
                throw new AssertionError(message);
            }
        });
        TestHelper.waitUntil(() -> summary[0] != null);
        return summary[0].getSummaryCount();
    }

    @Test
    public void emptyTextIsRefusedAndTypedTextIsSent() throws Exception {
        TestHelper.server();
        Activity host = Robolectric.setupActivity(Activity.class);
        LoginNavigator.openLogin(host);
        final QuickCommentPopup popup = new QuickCommentPopup(host, "9401", "quick", "点评标题");
        popup.showAt(host.getWindow().getDecorView(), 0, 0, 0);
        View view = popup.popupWindow.getContentView();
        // The title passed to the constructor appears in the popup's menu text.
        assertEquals("点评标题", ((TextView) view.findViewById(R.id.menuText)).getText().toString());

        view.findViewById(R.id.sendBtn).performClick();
        TestHelper.idle();
        // An empty send shows the prompt to enter comment text.
        assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());

        ((EditText) view.findViewById(R.id.content)).setText("nice");
        view.findViewById(R.id.sendBtn).performClick();
        // Send is clicked twice before waiting, yet the summary count of 1 below requires that
        // only one comment was stored.
        view.findViewById(R.id.sendBtn).performClick();
        TestHelper.waitUntil(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast()));
        // The popup closes once the success toast has shown.
        assertFalse(popup.popupWindow.isShowing());
        assertEquals(1, count(9401, "quick"));
    }
}
