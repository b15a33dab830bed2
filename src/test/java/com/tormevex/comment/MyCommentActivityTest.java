/*
 * Covers the screen listing a user's own comments for one source. Each test posts comments
 * straight through CommentManager with userId 1, under a source no other test uses. It then opens
 * the screen with openMyComments and waits for the list to fill. One test drives a real long press
 * through touch events to reach the delete dialog. The other checks that a reused row drops the
 * avatar of the comment it showed before.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

import com.minobex.bbc.TestHelper;
import com.tormevex.user.LoginNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** One's own comment history, opened through CommentNavigator.openMyComments. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

    @Test
    public void longPressDeletesOwnComment() throws Exception {
        TestHelper.server();
        Activity host = Robolectric.setupActivity(Activity.class);
        LoginNavigator.openLogin(host);
        final boolean[] posted = new boolean[1];
        Comment mine = new Comment();
        mine.setTargetId("9301");
        mine.setSource("mytest");
        mine.setUserId("1");
        mine.setTitle("to be deleted");
        CommentManager.getInstance().insertComment(mine, new CommentActivityTest.Listener() {
            @Override
            public void onComplete(Object tag, Object result) {
                posted[0] = true;
            }
        });
        TestHelper.waitUntil(() -> posted[0]);

        CommentNavigator.openMyComments(host, "mytest", null);
        // visible() attaches the window so the ListView lays out child rows, which getChildAt and
        // the touch coordinates below need.
        final MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        TestHelper.waitUntil(() -> a.comments.size() == 1);
        ListView list = (ListView) a.findViewById(R.id.commentList);
        // Waiting on the child count ensures the row has been laid out before its bounds are read.
        TestHelper.waitUntil(() -> list.getChildCount() == 1);

        View row = list.getChildAt(0);
        // The press is aimed at the centre of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The main looper is advanced 100 ms past the long-press timeout so the long-click fires
        // before the finger lifts; without it the up event would count as a tap.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        TestHelper.idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("你确定要删除此评论吗?", shadowOf(dialog).getMessage().toString());
        // The positive button confirms the deletion, and the list must then empty.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHelper.waitUntil(() -> a.comments.isEmpty());
    }

    @Test
    public void aRowReusedForACommentWithoutAvatarShowsNoAvatar() throws Exception {
        TestHelper.server();
        Activity host = Robolectric.setupActivity(Activity.class);
        LoginNavigator.openLogin(host);
        // Two comments are posted, one with an avatar URL and one with none.
        for (final String avatar : new String[] {"http://avatar.example/user/1.png", null}) {
            final boolean[] posted = new boolean[1];
            Comment c = new Comment();
            c.setTargetId("9302");
            c.setSource("myavatar");
            c.setUserId("1");
            c.setTitle("avatar " + avatar);
            c.setAvatarUrl(avatar);
            CommentManager.getInstance().insertComment(c, new CommentActivityTest.Listener() {
                @Override
                public void onComplete(Object tag, Object result) {
                    posted[0] = true;
                }
            });
            TestHelper.waitUntil(() -> posted[0]);
        }
        CommentNavigator.openMyComments(host, "myavatar", null);
        final MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestHelper.waitUntil(() -> a.comments.size() == 2);
        // Server order is not assumed: the first item decides which index holds the comment with
        // an avatar.
        int withAvatar = a.comments.get(0).getAvatarUrl() != null ? 0 : 1;
        ListView list = (ListView) a.findViewById(R.id.commentList);
        View row = a.adapter.getView(withAvatar, null, list);
        final ImageView icon = (ImageView) row.findViewById(R.id.userIcon);
        // The wait lets the avatar load into the icon before the row is reused.
        TestHelper.waitUntil(() -> icon.getDrawable() != null && ((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
        // Passing the same row as convertView rebinds it to the comment without an avatar. Its
        // drawable must then hold no bitmap, so no stale image survives the reuse.
        a.adapter.getView(1 - withAvatar, row, list);
        assertNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
    }
}
