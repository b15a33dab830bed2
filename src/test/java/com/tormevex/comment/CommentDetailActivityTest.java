/*
 * Checks the screen for one comment and its replies. setUp posts a top-level comment on target
 * 9201 and one reply to it under another nickname, so each test starts with a thread of exactly
 * one reply. open launches through loadDetail, which only starts the screen after an asynchronous
 * step. detail reads a comment and its replies back from the server; CommentActivityTest also uses
 * it.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minobex.bbc.TestHelper;
import com.tormevex.user.LoginNavigator;
import com.tormevex.user.TestUsers;
import com.tormevex.user.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** One comment and its replies, opened through CommentDetailActivity.loadDetail. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    private Activity host;
    /**
     * The id the server returned for the top-level comment posted in setUp.
     */
    private long parentId;

    @Before
    public void setUp() throws Exception {
        TestHelper.server();
        host = Robolectric.setupActivity(Activity.class);
        LoginNavigator.openLogin(host);
        parentId = post("0", "本机用户", "what does it mean?");
        post(String.valueOf(parentId), "Lily", "it means hello");
    }

    /** Posts a comment on target 9201 and returns its id. */
    private static long post(String parent, String nick, String text) throws Exception {
        final Object[] result = new Object[1];
        Comment p = new Comment();
        p.setTargetId("9201");
        p.setSource("test");
        // setUp passes parent "0" for the top-level comment and the returned id for the reply.
        p.setParentId(parent);
        p.setNickName(nick);
        p.setTitle(text);
        CommentManager.getInstance().insertComment(p, new CommentActivityTest.Listener() {
            @Override
            public void onComplete(Object tag, Object r) {
                result[0] = r;
            }
        });
        TestHelper.waitUntil(() -> result[0] != null);
        // The insert result is a Map whose commentId is a Number. longValue accepts it whether it
        // was parsed as an Integer or a Long.
        return ((Number) ((Map) result[0]).get("commentId")).longValue();
    }

    private CommentDetailActivity open() throws Exception {
        CommentDetailActivity.loadDetail(parentId, host);
        // peekNextStartedActivity does not consume the intent, so the wait can poll until
        // loadDetail has started the screen; getNextStartedActivity then takes it.
        TestHelper.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The host is an Activity, so the launch must not add NEW_TASK.
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
    }

    static Comment detail(long id) throws Exception {
        final Comment[] c = new Comment[1];
        CommentManager.getInstance().queryCommentDetail(id, new CommentActivityTest.Listener() {
            @Override
            public void onComplete(Object tag, Object result) {
                c[0] = (Comment) result;
            }
        });
        TestHelper.waitUntil(() -> c[0] != null);
        return c[0];
    }

    @Test
    public void tappedReplyIsAnswered() throws Exception {
        final CommentDetailActivity a = open();
        assertEquals("what does it mean?", ((TextView) a.findViewById(R.id.content)).getText().toString());
        // The header shows the parent's text, and the list holds only the one reply.
        assertEquals(1, a.comments.size());

        // Offsetting by the header count makes the click land on the first reply rather than a
        // header.
        a.commentList.performItemClick(null, a.commentList.getHeaderViewsCount(), 0);
        TestHelper.idle();
        EditText input = (EditText) a.findViewById(R.id.tv_comment_fake);
        assertEquals("回复Lily : ", input.getText().toString());
        // append keeps the reply prefix already in the box, giving the stored title "prefix +
        // thanks".
        input.append("thanks");
        a.findViewById(R.id.tv_publish).performClick();
        TestHelper.waitUntil(() -> a.comments.size() == 2);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        Comment stored = detail(parentId);
        assertEquals(2, stored.getReplies().size());
        // The new reply is stored second, after the one posted in setUp.
        assertEquals("回复Lily : thanks", stored.getReplies().get(1).getTitle());
    }

    @Test
    public void upvoteChangesTheCountUntilTakenBack() throws Exception {
        final CommentDetailActivity a = open();
        final String replyId = String.valueOf(a.comments.get(0).getCommentId());
        View row = a.commentAdapter.getView(0, null, a.commentList);
        TextView count = (TextView) row.findViewById(R.id.zanText);
        assertEquals("0", count.getText().toString());

        row.findViewById(R.id.zanimage).performClick();
        // The count and colour change as soon as the icon is clicked, before the server is
        // reached; the wait then covers the request.
        assertEquals("1", count.getText().toString());
        assertEquals(0xFFBE1029, count.getCurrentTextColor());
        TestHelper.waitUntil(() -> CommentManager.getInstance().isUpvoted(replyId));
        assertEquals(1, detail(parentId).getReplies().get(0).getLevel());

        // Clicking the same row again takes the upvote back. The shown count, the stored level and
        // the local list item all return to 0.
        row.findViewById(R.id.zanimage).performClick();
        assertEquals("0", count.getText().toString());
        TestHelper.waitUntil(() -> !CommentManager.getInstance().isUpvoted(replyId));
        assertEquals(0, detail(parentId).getReplies().get(0).getLevel());
        assertTrue(a.comments.get(0).getLevel() == 0);
    }

    @Test
    public void newCommentIsSentUnderTheSignedInUser() throws Exception {
        final CommentDetailActivity a = open();
        // signIn returns the user it replaced. The finally block puts that user back even if the
        // wait fails, so later tests run as before.
        UserInfo before = TestUsers.signIn("42");
        try {
            ((EditText) a.findViewById(R.id.tv_comment_fake)).setText("mine");
            a.findViewById(R.id.tv_publish).performClick();
            TestHelper.waitUntil(() -> a.comments.size() == 2);
        } finally {
            TestUsers.restore(before);
        }
        Comment sent = detail(parentId).getReplies().get(1);
        assertEquals("mine", sent.getTitle());
        // The stored reply carries the id of the user signed in at send time.
        assertEquals("42", sent.getUserId());
    }
}
