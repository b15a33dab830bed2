/*
 * Exercises the comment list screen against the test server that TestHelper.server starts. Each
 * test opens a CommentActivity for its own target id through openCommentActivity, so tests don't
 * see each other's comments. It then types into the input box, presses send, and checks the list,
 * the latest toast, and what a second, freshly opened screen loads back from the server. setUp
 * must run before any screen opens. The open, send and rowText helpers wrap the launch, typing and
 * row reading that the tests repeat.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.minobex.bbc.TestHelper;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.user.LoginNavigator;
import com.tormevex.user.TestUsers;
import com.tormevex.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/** The comment list screen, opened the way the follow-read screens and CommentNavigator open it. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * A bare activity that serves as the launcher, so each started intent can be read back from
     * its shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before the login call or any screen makes a request.
        TestHelper.server();
        host = Robolectric.setupActivity(Activity.class);
        LoginNavigator.openLogin(host);
    }

    private CommentActivity open(long targetId) throws Exception {
        return open(targetId, "test");
    }

    /**
     * getNextStartedActivity removes the intent it returns from the host's queue, so each call
     * builds the screen for the latest launch. The wait on isLoading makes the comments list
     * reflect the server's answer before a test reads it.
     */
    private CommentActivity open(long targetId, String source) throws Exception {
        CommentListActivity.openCommentActivity(host, targetId, source, targetId);
        final CommentActivity a = Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestHelper.waitUntil(() -> !a.isLoading);
        return a;
    }

    /**
     * Only fills the box and clicks publish; the caller waits for whatever the click starts.
     */
    private static void send(CommentActivity a, String text) {
        ((EditText) a.findViewById(R.id.tv_comment_fake)).setText(text);
        a.findViewById(R.id.tv_publish).performClick();
    }

    private static String rowText(CommentActivity a, int index) {
        // A null convertView makes the adapter build a fresh row, so the text is read without the
        // list having been laid out.
        View row = a.commentAdapter.getView(index, null, a.commentList);
        return ((TextView) row.findViewById(R.id.commentItemContent)).getText().toString();
    }

    /** Fails the test on a failed request. */
    abstract static class Listener implements HttpModuleHandleListener {
        @Override
        public void onFail(Object tag, String error) {
            // Throwing means a failed request is not passed over as if it had simply not finished
            // yet.
            throw new AssertionError(error);
        }
    }

    @Test
    public void postedCommentIsListedAndStored() throws Exception {
        final CommentActivity a = open(9101);
        send(a, "first comment");
        TestHelper.waitUntil(() -> a.comments.size() == 1);
        // One send should list the comment, show the publish-success toast and empty the input
        // box.
        assertEquals("first comment", rowText(a, 0));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(R.id.tv_comment_fake)).getText().toString());

        // A second screen on the same target loads from the server, so this proves the comment was
        // stored and not only added to the first screen's list.
        CommentActivity again = open(9101);
        assertEquals(1, again.comments.size());
        assertEquals("本机用户", again.comments.get(0).getNickName());
    }

    @Test
    public void openedFromTheApplicationItStartsInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        CommentNavigator.openComments(app, 9108, "t", "test");
        // The screen is started from an Application rather than an Activity, so its intent must
        // carry NEW_TASK. Masking with the flag checks that bit alone, whatever other flags are
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        CommentActivity a = open(9102);
        send(a, "");
        TestHelper.idle();
        assertEquals("评论为空", ShadowToast.getTextOfLatestToast());
        // Reopening the target and finding no comments shows that the refused send posted nothing.
        assertEquals(0, open(9102).comments.size());
    }

    @Test
    public void tappedRowIsRepliedTo() throws Exception {
        final CommentActivity a = open(9103);
        send(a, "question");
        TestHelper.waitUntil(() -> a.comments.size() == 1);
        final CommentActivity b = open(9103);
        // The test clicks positions 0 and 1 in turn; afterwards the box must hold the reply prefix
        // naming the first comment's author.
        b.commentList.performItemClick(null, 0, 0);
        TestHelper.idle();
        b.commentList.performItemClick(null, 1, 0);
        TestHelper.idle();
        EditText input = (EditText) b.findViewById(R.id.tv_comment_fake);
        assertEquals("回复本机用户 : ", input.getText().toString());
        // The typed text keeps the prefix, so the stored reply title below starts with it.
        send(b, input.getText() + "answer");
        TestHelper.waitUntil(() -> b.comments.size() == 2);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // A one-element array lets the anonymous listener hand its result out to the polling wait.
        final Comment[] detail = new Comment[1];
        CommentManager.getInstance().queryCommentDetail(b.comments.get(0).getCommentId(), new Listener() {
            @Override
            public void onComplete(Object tag, Object result) {
                detail[0] = (Comment) result;
            }
        });
        TestHelper.waitUntil(() -> detail[0] != null);
        // The answer is stored as the first reply under the first listed comment, with its prefix
        // intact.
        assertEquals("回复本机用户 : answer", detail[0].getReplies().get(0).getTitle());
    }

    @Test
    public void storedCommentIsRepliedTo() throws Exception {
        // Target 501 with source followread reads comments already on the server, not ones this
        // test posted.
        final CommentActivity a = open(501, "followread");
        a.commentList.performItemClick(null, 3, 0);
        TestHelper.idle();
        assertEquals("回复Tom : ", ((EditText) a.findViewById(R.id.tv_comment_fake)).getText().toString());
        send(a, "回复Tom : slow down");
        TestHelper.waitUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reply made from row 3 is expected under stored comment 3, read back through the
        // detail helper.
        assertEquals("回复Tom : slow down", CommentDetailActivityTest.detail(3).getReplies().get(0).getTitle());
    }

    @Test
    public void signedOutSendOpensTheSignInAndASecondSendPosts() throws Exception {
        final CommentActivity a = open(9106);
        // The user is cleared after the screen has opened, so only the send itself sees the
        // signed-out state.
        TestUsers.restore(null);
        send(a, "after sign-in");
        TestHelper.idle();
        assertEquals("请先登录，再发表评论，谢谢！", ShadowToast.getTextOfLatestToast());
        // After the sign-in toast a user is present again. The second click reuses the text still
        // in the box and posts it.
        assertNotNull(UserManager.getInstance().getUserInfo());
        a.findViewById(R.id.tv_publish).performClick();
        TestHelper.waitUntil(() -> a.comments.size() == 1);
        assertEquals("after sign-in", open(9106).comments.get(0).getTitle());
    }

    @Test
    public void upvoteOfAPostedCommentReachesTheServer() throws Exception {
        final CommentActivity a = open(9107);
        send(a, "like me");
        TestHelper.waitUntil(() -> a.comments.size() == 1);
        a.commentAdapter.getView(0, null, a.commentList).findViewById(R.id.zanimage).performClick();
        // The id is read after the click, from the list the send filled.
        final Long id = a.comments.get(0).getCommentId();
        TestHelper.waitUntil(() -> CommentManager.getInstance().isUpvoted(String.valueOf(id)));
        // The stored comment's level reads 1 once the upvote has reached the server.
        assertEquals(1, CommentDetailActivityTest.detail(id).getLevel());
    }

    @Test
    public void loadMoreFetchesTheNextPageUntilNoneIsLeft() throws Exception {
        // Each insert is waited on before the next starts, so the twelve comments are stored one
        // after another as c1 to c12.
        for (int i = 1; i <= 12; i++) {
            final boolean[] done = new boolean[1];
            Comment p = new Comment();
            p.setTargetId("9104");
            p.setSource("test");
            p.setTitle("c" + i);
            CommentManager.getInstance().insertComment(p, new Listener() {
                @Override
                public void onComplete(Object tag, Object result) {
                    done[0] = true;
                }
            });
            TestHelper.waitUntil(() -> done[0]);
        }
        final CommentActivity a = open(9104);
        // The first load shows only 10 of the 12 comments.
        assertEquals(10, a.comments.size());
        ListAdapter adapter = a.commentList.getAdapter();
        // The footer is the last item of the list's adapter, and its first child is the "view
        // more" text.
        TextView footer = (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, a.commentList)).getChildAt(0);
        assertEquals("查看更多", footer.getText().toString());
        footer.performClick();
        // The click loads the remaining two. c12 at index 11 shows the order is kept across pages.
        TestHelper.waitUntil(() -> a.comments.size() == 12);
        assertEquals("c12", rowText(a, 11));
        footer.performClick();
        // A further click finds nothing left: it shows the "no more comments" toast, hides the
        // footer and leaves the count at 12.
        TestHelper.waitUntil(() -> "没有更多评论".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(12, a.comments.size());
    }

    @Test
    public void imageIsUploadedBeforeTheCommentIsPosted() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The bytes are written to a real file in the cache dir, so the upload sends actual file
        // content.
        File image = new File(host.getCacheDir(), "upload.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(png);
        out.close();
        final CommentActivity a = open(9105);
        ((PublishReplyView) a.findViewById(R.id.comment_view)).setImage(image);
        send(a, "with picture");
        TestHelper.waitUntil(() -> a.comments.size() == 1);

        // A fresh screen reads the image path the server stored, which must point at the upload
        // host.
        String url = open(9105).comments.get(0).getImagePath();
        assertTrue(url, url.startsWith("http://filesystem.upload.example/filesystem/upload/"));
        InputStream in = new URL(url).openStream();
        byte[] got = new byte[png.length];
        // Reading the URL back returns exactly the bytes written, so the file was uploaded before
        // the comment that names it was posted.
        assertEquals(png.length, in.read(got));
        assertTrue(Arrays.equals(png, got));
    }
}
