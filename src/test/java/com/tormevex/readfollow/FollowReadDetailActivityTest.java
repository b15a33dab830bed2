package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minobex.bbc.TestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FollowReadDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHelper.server();
    }

    /** Opens the screen as FollowReadDetailActivity.open(id, context) does: load by id, then start. */
    static <T extends Activity> T openStarted(Class<T> type, Runnable open, Activity caller) throws Exception {
        open.run();
        final Intent[] started = new Intent[1];
        TestHelper.waitUntil(() -> (started[0] = shadowOf(caller).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private FollowReadDetailActivity open(String id) throws Exception {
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
        TestHelper.waitUntil(() -> next.getVisibility() == View.VISIBLE && prev.getVisibility() == View.VISIBLE);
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
        prev.performClick();
        prev.performClick();
        assertEquals("没有获取到上一条！", ShadowToast.getTextOfLatestToast());
        assertEquals("502", a.getStatValue());
        assertEquals("She bought fresh bread at the market.", text(a, R.id.content));
    }
}
