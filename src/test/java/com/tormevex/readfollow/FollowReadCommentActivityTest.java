/*
 * Runs the follow-read comment screen against the test server as a signed-in user. The screen is
 * opened through the list screen's open call, a voice take is made and then discarded, and a typed
 * comment is posted. The test then checks that the comment is listed, the input is emptied, and
 * the server's newest comment has empty recognised text and the signed-in user id. After that it
 * refreshes and plays a voice. The user who was signed in before the test is restored afterwards,
 * so later tests see the same account.
 */
package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.minobex.bbc.TestHelper;
import com.tormevex.comment.Comment;
import com.tormevex.user.TestUsers;
import com.tormevex.user.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowReadCommentActivityTest {

    private UserInfo before;

    @After
    public void signInAsBefore() {
        TestUsers.restore(before);
    }

    /**
     * Walks every adapter row and skips rows that are not a Comment, such as headers. It returns
     * whether any comment has exactly this title. It serves as a polling condition for waitUntil,
     * here and in the more-detail test.
     */
    static boolean listed(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Comment && title.equals(((Comment) item).getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void postsACommentListsItAndStopsRefreshing() throws Exception {
        TestHelper.server();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        before = TestUsers.signIn("7"); // not the stand-in's local account 1
        FollowReadCommentActivity a = FollowReadDetailActivityTest.openStarted(FollowReadCommentActivity.class,
                () -> FollowReadCommentListActivity.open(501L, "501", caller), caller);

        // a recording heard and then dropped (删除) leaves the text post without recognised text
        a.findViewById(R.id.im_record_voice).performClick();
        ViewGroup recorder = a.findViewById(R.id.lv_record);
        // The first child is pressed twice, as in sendVoice, so a take exists for the host to
        // hear. The third child then drops that take before the text is typed.
        recorder.getChildAt(0).performClick();
        recorder.getChildAt(0).performClick();
        FollowReadDetailActivityTest.hear("clear voice");
        recorder.getChildAt(2).performClick();
        EditText input = a.findViewById(R.id.tv_comment_fake);
        input.setText("Clear voice, well read");
        a.findViewById(R.id.tv_publish).performClick();
        ListView list = a.findViewById(R.id.commentList);
        TestHelper.waitUntil(() -> listed(list, "Clear voice, well read"));
        // An empty field shows that sending cleared it. An empty translatedText shows that the
        // dropped take's text was not attached.
        assertEquals("", input.getText().toString());
        assertEquals("", FollowReadMoreDetailActivityTest.newest("501").get("translatedText"));
        assertEquals("7", FollowReadMoreDetailActivityTest.newest("501").get("userId"));

        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
        // Refreshing is switched on by hand, so the wait below ends only once onRefresh's reload
        // turns it off.
        swipe.setRefreshing(true);
        a.onRefresh();
        TestHelper.waitUntil(() -> !swipe.isRefreshing());
        assertEquals("Morning News", ((android.widget.TextView) a.findViewById(R.id.titleText)).getText().toString());

        // The voice URL goes through TestHelper.media before it is played. The check is on the
        // latest toast after playVoice.
        String voice = TestHelper.media("http://media.listen.example/followread/501.mp3");
        a.playVoice(voice);
        assertEquals("正在发音", ShadowToast.getTextOfLatestToast());
    }
}
