/*
 * Drives SuperCommentActivity's send path through BoxActivity, a minimal subclass that supplies
 * the layout, target id and comment type. The test attaches an image, feeds a speech recognition
 * result, types text and publishes. It then checks that the progress dialog has closed and
 * sendingCount is back to zero. Finally it reads the comment back with queryComments to confirm
 * the title, the recognised text and the uploaded image URL were stored together.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.minobex.bbc.TestHelper;
import com.tormevex.readfollow.FollowReadDetailActivityTest;
import com.tormevex.user.LoginNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** SuperCommentActivity's send path, through a screen built on it the way its subclasses are meant to be. */
@RunWith(RobolectricTestRunner.class)
public class SuperCommentActivityTest {

    /**
     * initReplyView is called after setContentView, with the id from getTargetId; getCommentType
     * becomes the source under which the test queries comments.
     */
    public static class BoxActivity extends SuperCommentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.rcomment_comment_list);
            initReplyView(getTargetId());
        }

        @Override
        public String getTargetId() {
            return "9501";
        }

        @Override
        public String getCommentType() {
            return "super";
        }
    }

    @Test
    @Config(shadows = FollowReadDetailActivityTest.HostRecorder.class)
    public void imageCommentIsUploadedThenPosted() throws Exception {
        TestHelper.server();
        Activity host = Robolectric.setupActivity(Activity.class);
        LoginNavigator.openLogin(host);
        BoxActivity a = Robolectric.setupActivity(BoxActivity.class);
        File image = new File(a.getCacheDir(), "box.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[] {1, 2, 3});
        out.close();
        a.replyView.setImage(image);
        // The record control is clicked twice. The latest speech recognizer is then given one
        // recognition string, which is later expected as the stored translated text.
        View record = ((ViewGroup) a.findViewById(R.id.lv_record)).getChildAt(0);
        record.performClick();
        record.performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("boxed text")));
        ((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())).triggerOnResults(heard);
        ((EditText) a.findViewById(R.id.tv_comment_fake)).setText("boxed");
        a.findViewById(R.id.tv_publish).performClick();
        TestHelper.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.progressDialog.isShowing());
        // A count of 0 shows that no send is still counted as in flight once publishing succeeds.
        assertEquals(0, a.sendingCount);

        // A raw generic array holds the result because Java cannot create an array of
        // List<Comment>.
        final List<Comment>[] listed = new List[1];
        CommentManager.getInstance().queryComments(9501L, "super", new CommentActivityTest.Listener() {
            @Override
            public void onComplete(Object tag, Object result) {
                listed[0] = (List<Comment>) result;
            }
        });
        TestHelper.waitUntil(() -> listed[0] != null);
        assertEquals("boxed", listed[0].get(0).getTitle());
        assertEquals("boxed text", listed[0].get(0).getTranslatedText());
        // The stored image path points at the upload host, so the image was uploaded as part of
        // the send.
        assertTrue(listed[0].get(0).getImagePath().startsWith("http://filesystem.app.example/filesystem/upload/"));
    }
}
