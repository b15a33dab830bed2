package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import com.tormevex.user.LoginNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FollowReadMoreDetailActivityTest {

    private static void post(String title, int[] done) {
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
        LoginNavigator.openLogin(caller);
        int[] done = {0};
        post("first on 503", done);
        TestHelper.waitUntil(() -> done[0] == 1);
        post("second on 503", done);
        TestHelper.waitUntil(() -> done[0] == 2);

        FollowReadMoreDetailActivity a = FollowReadDetailActivityTest.openStarted(FollowReadMoreDetailActivity.class,
                () -> FollowReadMoreDetailActivity.open("503", caller), caller);
        ListView list = a.findViewById(R.id.commentList);
        TestHelper.waitUntil(() -> FollowReadCommentActivityTest.listed(list, "first on 503")
                && FollowReadCommentActivityTest.listed(list, "second on 503"));
        assertEquals("", ((TextView) a.findViewById(R.id.commentText)).getText().toString());

        // choose the older comment, which the newest-first list shows below the other
        int row = 1;
        while (!"first on 503".equals(((Comment) list.getAdapter().getItem(row)).getTitle())) {
            row++;
        }
        Comment chosen = (Comment) list.getAdapter().getItem(row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        PublishFollowReadView publish = a.findViewById(R.id.comment_view);
        assertTrue(publish.isPanelShowing());

        sendVoice(publish, "rain is expected");
        TestHelper.waitUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        Map newest = newest("503");
        assertEquals(String.valueOf(chosen.getCommentId()), newest.get("parentId"));
        assertTrue(((String) newest.get("audioPath")).startsWith("http"));
        assertEquals("rain is expected", newest.get("translatedText"));

        // a later top-level comment, sent while recording, goes once the host has heard it; it
        // carries no reply title
        View record = ((ViewGroup) publish.getChildAt(1)).getChildAt(0);
        record.performClick();
        ((ViewGroup) publish.getChildAt(0)).getChildAt(1).performClick();
        FollowReadDetailActivityTest.hear("rain");
        TestHelper.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(newest("503").get("title"));
        assertEquals("rain", newest("503").get("translatedText"));
    }

    /** Records a voice comment the host hears as text, and sends it. */
    private static void sendVoice(PublishFollowReadView publish, String text) {
        View record = ((ViewGroup) publish.getChildAt(1)).getChildAt(0);
        record.performClick();
        record.performClick();
        FollowReadDetailActivityTest.hear(text);
        ((ViewGroup) publish.getChildAt(0)).getChildAt(1).performClick();
    }

    /** The newest comment the server holds on a follow-read. */
    static Map newest(String targetId) throws Exception {
        URL url = new URL("http://ecomment.service.example/commentapi/api.s?h=QueryLastestCommentHandler"
                + "&targetId=" + targetId + "&source=followread&from=0&size=1");
        return (Map) ((List) new Gson().fromJson(new InputStreamReader(url.openStream(), "UTF-8"), Map.class)
                .get("datas")).get(0);
    }
}
