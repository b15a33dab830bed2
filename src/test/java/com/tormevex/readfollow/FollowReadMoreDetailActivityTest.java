/*
 * Tests the follow-read screen that lists the comments on one item and lets the signed-in user
 * reply by voice. One test posts two comments on item 503 through CommentManager, opens the
 * screen, replies to the older comment and posts a top-level comment. It then refreshes and forces
 * an upload failure through the HTTP proxy port. Another test opens an item with no voice of its
 * own and checks which URL its pronounce button plays. Server state is read back through newest,
 * which asks the comment API for the single latest comment on an item.
 */
package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minobex.bbc.TestHelper;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentManager;
import com.tormevex.publish.view.PublishFollowReadView;
import com.tormevex.user.TestUsers;
import com.tormevex.user.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FollowReadMoreDetailActivityTest {

    private UserInfo before;

    @After
    public void signInAsBefore() {
        TestUsers.restore(before);
    }

    private static void post(String title, int[] done) {
        // Builds a top-level comment (parent 0) on follow-read 503 whose title and nickname are
        // both the given text. Each completed insert adds one to done[0]. A failed insert leaves
        // the count unchanged, so the caller's wait keeps polling.
        Comment c = new Comment();
        c.setSource("followread");
        c.setTargetId("503");
        c.setTitle(title);
        c.setNickName(title);
        c.setParentId("0");
        CommentManager.getInstance().insertComment(c, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                done[0]++;
            }

            @Override
            public void onFail(Object tag, String error) {
            }
        });
    }

    @Test
    @Config(shadows = FollowReadDetailActivityTest.HostRecorder.class)
    public void showsLatestCommentsAndRepliesToTheChosenOne() throws Exception {
        TestHelper.server();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        before = TestUsers.signIn("7");
        int[] done = {0};
        post("first on 503", done);
        // Each post is awaited before the next, so the second post is the newer one on the server.
        TestHelper.waitUntil(() -> done[0] == 1);
        post("second on 503", done);
        TestHelper.waitUntil(() -> done[0] == 2);

        FollowReadMoreDetailActivity a = FollowReadDetailActivityTest.openStarted(FollowReadMoreDetailActivity.class,
                () -> FollowReadMoreDetailActivity.open("503", caller), caller);
        ListView list = a.findViewById(R.id.commentList);
        TestHelper.waitUntil(() -> FollowReadCommentActivityTest.listed(list, "first on 503")
                && FollowReadCommentActivityTest.listed(list, "second on 503"));
        // With no comment chosen, the input is empty.
        assertEquals("", ((TextView) a.findViewById(R.id.commentText)).getText().toString());

        // choose the older comment, which the newest-first list shows below the other
        int row = 1;
        // Row 0 is the header, so the search starts at row 1. It walks down to the older comment's
        // row, whatever other comments the list already holds.
        while (!"first on 503".equals(((Comment) list.getAdapter().getItem(row)).getTitle())) {
            row++;
        }
        Comment chosen = (Comment) list.getAdapter().getItem(row);
        // Clicking a comment row opens the publish panel as a reply to that comment.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        PublishFollowReadView publish = a.findViewById(R.id.comment_view);
        assertTrue(publish.isPanelShowing());

        // The reply must carry the chosen comment's id as parentId, an uploaded audio URL, the
        // heard text and the signed-in user id.
        sendVoice(publish, "rain is expected");
        TestHelper.waitUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        Map newest = newest("503");
        assertEquals(String.valueOf(chosen.getCommentId()), newest.get("parentId"));
        assertTrue(((String) newest.get("audioPath")).startsWith("http"));
        assertEquals("rain is expected", newest.get("translatedText"));
        assertEquals("7", newest.get("userId"));

        // after a tap on the header, a later top-level comment, sent while recording, goes once the
        // host has heard it; it carries no reply title
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Child 1 of the publish view holds the record control at index 0. Child 0 holds the send
        // control at index 1.
        View record = ((ViewGroup) publish.getChildAt(1)).getChildAt(0);
        record.performClick();
        ((ViewGroup) publish.getChildAt(0)).getChildAt(1).performClick();
        FollowReadDetailActivityTest.hear("rain");
        TestHelper.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // A top-level post has no title field at all, so get returns null.
        assertNull(newest("503").get("title"));
        assertEquals("rain", newest("503").get("translatedText"));
        assertEquals("7", newest("503").get("userId"));

        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
        // Refreshing is set by hand, so the wait ends only once onRefresh's reload clears it.
        swipe.setRefreshing(true);
        a.onRefresh();
        TestHelper.waitUntil(() -> !swipe.isRefreshing());

        // offline, the upload fails and says so
        String port = System.getProperty("http.proxyPort");
        // With the proxy port at 1, requests fail to connect. The finally block restores the saved
        // value so later tests reach the server.
        System.setProperty("http.proxyPort", "1");
        try {
            sendVoice(publish, "rain later");
            TestHelper.waitUntil(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void anItemWithoutVoiceIsReadByTheDictionary() throws Exception {
        TestHelper.server();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Built from JSON with content but no voice URL, and passed to open directly instead of by
        // id.
        FollowRead item = new Gson().fromJson("{id:504,fromId:'101',source:'s1',content:'Rain, then sun?'}", FollowRead.class);
        FollowReadMoreDetailActivity a = FollowReadDetailActivityTest.openStarted(FollowReadMoreDetailActivity.class,
                () -> FollowReadMoreDetailActivity.open(item, caller), caller);
        ShadowMediaPlayer[] made = new ShadowMediaPlayer[1];
        // The create listener keeps the shadow of the player the button creates, so its data
        // source can be compared.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made[0] = shadow);
        // The expected voice is the dictionary URL with the content percent-encoded: the comma as
        // %2C, the spaces as %20 and the question mark as %3F.
        String voice = TestHelper.media("http://dict.youdao.com/dictvoice?le=eng&audio=Rain%2C%20then%20sun%3F");
        ListView list = a.findViewById(R.id.commentList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.fayin).performClick();
        assertEquals(DataSource.toDataSource(voice), made[0].getDataSource());
    }

    /** Records a voice comment the host hears as text, and sends it. */
    private static void sendVoice(PublishFollowReadView publish, String text) {
        // Record is pressed twice, then the host hears the text, then send is pressed, so the take
        // is finished and recognised before sending.
        View record = ((ViewGroup) publish.getChildAt(1)).getChildAt(0);
        record.performClick();
        record.performClick();
        FollowReadDetailActivityTest.hear(text);
        ((ViewGroup) publish.getChildAt(0)).getChildAt(1).performClick();
    }

    /** The newest comment the server holds on a follow-read. */
    static Map newest(String targetId) throws Exception {
        // Asks for one comment from offset 0 for source followread, so datas holds only the newest
        // comment. get(0) throws if there is none.
        URL url = new URL("http://ecomment.service.example/commentapi/api.s?h=QueryLastestCommentHandler"
                + "&targetId=" + targetId + "&source=followread&from=0&size=1");
        return (Map) ((List) new Gson().fromJson(new InputStreamReader(url.openStream(), "UTF-8"), Map.class)
                .get("datas")).get(0);
    }
}
