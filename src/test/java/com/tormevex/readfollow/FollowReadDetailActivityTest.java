/*
 * Exercises the follow-read detail screen against the test server and supplies helpers that the
 * other follow-read tests share. These helpers open a screen the way the app starts it, fake the
 * host's recorder and speech recogniser, and hold the speaking control. The tests open item 502
 * and check its English and Chinese text, play its voice, step to neighbouring items, and read
 * aloud. Reading aloud should mark missed words, show a score, share the reading and keep the
 * marks for the next opening. Results are pushed through the latest ShadowSpeechRecognizer, so
 * hear reaches only the recogniser created last.
 */
package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minobex.bbc.TestHelper;
import com.tormevex.etool.util.EToolHelper;
import com.tormevex.user.LoginNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FollowReadDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHelper.server();
    }

    /** Opens the screen as FollowReadDetailActivity.open(id, context) does: load by id, then start. */
    static <T extends Activity> T openStarted(Class<T> type, Runnable open, Activity caller) throws Exception {
        open.run();
        // The lambda stores the polled intent in this one-slot array because a lambda can capture
        // only effectively final locals. Polling continues until open.run() has loaded the item
        // and started its screen.
        final Intent[] started = new Intent[1];
        TestHelper.waitUntil(() -> (started[0] = shadowOf(caller).getNextStartedActivity()) != null);
        // Fails if some other screen was started. The activity is then built from the same intent,
        // so its extras reach it.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** As the host's recorder: the recording's file is there once it stops. */
    @Implements(MediaRecorder.class)
    public static class HostRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The shadow's own stop runs first. Three bytes are then written to the output path,
            // so code that reads or uploads the recording after stop finds a non-empty file. A
            // write failure becomes an AssertionError, so the test fails instead of going on
            // without a file.
            super.stop();
            try {
                Files.write(Paths.get(getOutputPath()), new byte[] {1, 2, 3});
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As the host's speech recogniser: hands back what it heard of the last recording. */
    static void hear(String text) {
        // Idles the main looper first, so work the screen has posted has run before the results
        // are delivered.
        TestHelper.idle();
        Bundle results = new Bundle();
        // The bundle holds a single candidate, the given text, under RESULTS_RECOGNITION.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(text)));
        ((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())).triggerOnResults(results);
    }

    /** Presses and holds the speaking control, releases it, and the host hears text. */
    static void readAloud(Activity a, String text) {
        pressAndRelease(a);
        hear(text);
    }

    private static void pressAndRelease(Activity a) {
        View kouyu = a.findViewById(R.id.kouyuBtn);
        // Down at time 0, one second of main-looper time, then up at 1000 ms: a held press, not a
        // click. The first test uses performClick on the same control to play the item's voice.
        kouyu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        kouyu.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The marked words of a view's text. */
    private static List<String> marks(Activity a, int id) {
        CharSequence text = ((TextView) a.findViewById(id)).getText();
        List<String> marks = new ArrayList<>();
        // Only Spanned text can carry spans, so plain text yields an empty list. Each
        // ForegroundColorSpan contributes the substring it covers, in the order getSpans returns
        // them.
        if (text instanceof Spanned) {
            for (ForegroundColorSpan span : ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class)) {
                marks.add(text.subSequence(((Spanned) text).getSpanStart(span), ((Spanned) text).getSpanEnd(span)).toString());
            }
        }
        return marks;
    }

    static FollowReadDetailActivity open(String id) throws Exception {
        // Each call gets a fresh caller, so the started intent is polled from that caller alone.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        return openStarted(FollowReadDetailActivity.class, () -> FollowReadDetailActivity.open(id, caller), caller);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTextPlaysVoiceAndMovesToNeighbours() throws Exception {
        FollowReadDetailActivity a = open("502");
        assertEquals("She bought fresh bread at the market.", text(a, R.id.content));
        assertEquals("她在市场买了新鲜面包。", text(a, R.id.cnContent));

        // Registers a 2900 ms duration for the item's voice URL. After three idle seconds playback
        // has ended, and the control's label goes from the stop sign back to the play sign.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.listen.example/followread/502.mp3"),
                new ShadowMediaPlayer.MediaInfo(2900, 0));
        TextView kouyu = a.findViewById(R.id.kouyuBtn);
        kouyu.performClick();
        TestHelper.idle();
        assertTrue(kouyu.getText().toString().startsWith("■"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(kouyu.getText().toString().startsWith("▶"));

        // the show's other follow-reads are fetched, so both neighbours can be reached
        View next = a.findViewById(R.id.nextBtn);
        View prev = a.findViewById(R.id.prevBtn);
        // Waiting on both buttons covers the fetch of the show's list.
        TestHelper.waitUntil(() -> next.getVisibility() == View.VISIBLE && prev.getVisibility() == View.VISIBLE);
        // The order traced from the clicks is train, 502, rain. Next reaches the rain item and
        // hides next. Two prev clicks go back through 502 to the train item, which hides prev.
        next.performClick();
        assertEquals("Rain is expected later this afternoon.", text(a, R.id.content));
        assertEquals(View.GONE, next.getVisibility());
        prev.performClick();
        prev.performClick();
        assertEquals("The train leaves at nine every morning.", text(a, R.id.content));
        assertEquals(View.GONE, prev.getVisibility());
    }

    @Test
    public void previousMissingKeepsTheShownItem() throws Exception {
        // a stored list of the show that lacks the opened item: prev shows, but there is no previous one
        FollowRead other = new Gson().fromJson("{id:999}", FollowRead.class);
        FollowReadDataMan.getDataMan().saveFollowReads(Collections.singletonList(other), "101", "s1");
        FollowReadDetailActivity a = open("502");
        View prev = a.findViewById(R.id.prevBtn);
        assertEquals(View.VISIBLE, prev.getVisibility());
        // Two clicks, as in the neighbour test. With 502 absent from the list no previous item is
        // found, the toast reports it, and both the stat value and the content stay on 502.
        prev.performClick();
        prev.performClick();
        assertEquals("没有获取到上一条！", ShadowToast.getTextOfLatestToast());
        assertEquals("502", a.getStatValue());
        assertEquals("She bought fresh bread at the market.", text(a, R.id.content));
    }

    @Test
    @Config(shadows = HostRecorder.class)
    public void aReadingIsMarkedScoredAndShared() throws Exception {
        FollowReadDetailActivity a = open("502");
        // Signed in and with auto-share ticked before reading, so the reading below is expected to
        // be shared.
        LoginNavigator.openLogin(a);
        a.findViewById(R.id.autoShareBox).performClick();
        readAloud(a, "she bought bread at the market");
        // The heard text lacks only "fresh", so exactly that word is marked and the score shown is
        // 83.
        assertEquals(Collections.singletonList("fresh"), marks(a, R.id.content));
        assertEquals("83分", text(a, R.id.scoresText));
        assertEquals(View.VISIBLE, a.findViewById(R.id.scoresText).getVisibility());

        // Sharing completes asynchronously, so the wait polls for the share toast before reading
        // the server's newest comment on 502. That comment should hold the heard text and an
        // uploaded audio URL.
        TestHelper.waitUntil(() -> "已分享我的跟读".equals(ShadowToast.getTextOfLatestToast()));
        Map newest = FollowReadMoreDetailActivityTest.newest("502");
        assertEquals("she bought bread at the market", newest.get("translatedText"));
        assertTrue(((String) newest.get("audioPath")).startsWith("http"));

        // the item opened again shows the marks of its last reading
        assertEquals(Collections.singletonList("fresh"), marks(open("502"), R.id.content));
    }

    @Test
    public void aReadingInChineseModeStaysEnglishAndWithTheItemRead() throws Exception {
        FollowReadDetailActivity a = open("502");
        // Chinese mode is switched on after the screen opens, yet the recogniser intent still asks
        // for en-US.
        EToolHelper.getInstance().useChineseMode();
        pressAndRelease(a);
        assertEquals("en-US", ((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer()))
                .getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        View next = a.findViewById(R.id.nextBtn);
        TestHelper.waitUntil(() -> next.getVisibility() == View.VISIBLE);
        // The screen moves on while recognition is pending. The result still scores 83 and leaves
        // the newly shown item unmarked, and 502 reopened carries the mark.
        next.performClick();
        hear("she bought bread at the market");
        assertEquals("83分", text(a, R.id.scoresText));
        assertEquals(Collections.emptyList(), marks(a, R.id.content));
        assertEquals(Collections.singletonList("fresh"), marks(open("502"), R.id.content));
    }
}
