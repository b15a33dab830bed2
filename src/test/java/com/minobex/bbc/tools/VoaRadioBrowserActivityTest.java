/*
 * Tests the radio player screen with Robolectric: playing, pausing and favouring a radio, stepping
 * back and forward through the radios heard, and reopening one from the history list. Each started
 * screen is built through a controller kept in opened. tearDown pauses, stops and destroys each of
 * those controllers and releases RadioMgr, so no playback from one test is running in the next.
 * setUp also stops ListenMgr and releases RadioMgr before the host is created.
 */
package com.minobex.bbc.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minobex.bbc.R;
import com.minobex.bbc.TestHelper;
import com.tormevex.ebase.data.Radio;
import com.tormevex.ebase.data.RadioDataMan;
import com.tormevex.listen.ListenMgr;
import com.tormevex.listen.RecentDataMan;
import com.tormevex.tradio.RadioHistoryActivity;
import com.tormevex.tradio.RadioMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoaRadioBrowserActivityTest {

    /**
     * Controllers built by next, in order, for tearDown to take down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestHelper.server();
        ListenMgr.stop();
        RadioMgr.release();
        // setupActivity goes through the same create, start and resume path as
        // buildActivity().setup().get().
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            // Each controller is taken through pause, stop and destroy in lifecycle order.
            c.pause().stop().destroy();
        }
        RadioMgr.release();
    }

    /** A radio of the radio list as the server gives it, its stream playable. */
    private static Radio radio(long id) throws Exception {
        Radio r = TestHelper.item("bbc_radios.json", id, Radio.class);
        TestHelper.media(r.getPlayUrl());
        return r;
    }

    /** Opens the screen the way the program does and returns it once set up. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Unlike the shared next in TataMenuScreensTest, this one also builds the screen, records
        // its controller and runs TestHelper.idle(), so work posted during setup has run.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        TestHelper.idle();
        return c.get();
    }

    private static int background(View v) {
        // Returns the drawable resource id the view's background was created from, so the buttons'
        // icon swaps can be compared with R.drawable ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void playsPausesAndFavoursTheRadio() throws Exception {
        VoaRadioBrowserActivity.open(radio(501), host);
        VoaRadioBrowserActivity screen = next(host, VoaRadioBrowserActivity.class);
        // Opening the screen starts playback straight away.
        assertTrue(RadioMgr.isPlaying());
        assertEquals("BBC World Service", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // started for a result, in the opener's task
        assertEquals(0, screen.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        View play = screen.findViewById(R.id.playBtn);
        play.performClick();
        assertFalse(RadioMgr.isPlaying());
        assertEquals(R.drawable.play_bar1_btn_play, background(play));
        assertEquals("播放已暂停", ((TextView) screen.findViewById(R.id.playStatus)).getText().toString());

        // Resuming goes through preparing first; playback reports playing only after idle.
        play.performClick();
        assertTrue(RadioMgr.isPreparing());
        TestHelper.idle();
        assertTrue(RadioMgr.isPlaying());

        View favor = screen.findViewById(R.id.favorBtn);
        // Each favour click toggles the stored favour and swaps the button's icon.
        favor.performClick();
        assertTrue(RadioDataMan.getDataMan().isFavor("501"));
        assertEquals(R.drawable.listenfavored, background(favor));
        favor.performClick();
        assertFalse(RadioDataMan.getDataMan().isFavor("501"));
        assertEquals(R.drawable.listenfavor, background(favor));
    }

    @Test
    public void stepsThroughTheRadiosHeardAndListsThem() throws Exception {
        VoaRadioBrowserActivity.open(radio(501), host);
        next(host, VoaRadioBrowserActivity.class);
        // Two radios are opened in turn, leaving 501 then 502 heard and the screen on 502.
        VoaRadioBrowserActivity.open(radio(502), host);
        VoaRadioBrowserActivity screen = next(host, VoaRadioBrowserActivity.class);
        TextView title = (TextView) screen.findViewById(R.id.title);

        // prev moves back to 501 and records it as the last heard; a second prev stays on 501, the
        // first radio heard.
        screen.findViewById(R.id.prevBtn).performClick();
        assertEquals("BBC World Service", title.getText().toString());
        assertEquals(501, RecentDataMan.getDataMan().getLastActicle().radio.getId());
        screen.findViewById(R.id.prevBtn).performClick();
        assertEquals("BBC World Service", title.getText().toString());
        // next returns to 502, which is playing once idle has run.
        screen.findViewById(R.id.nextBtn).performClick();
        assertEquals("BBC Radio 4", title.getText().toString());
        TestHelper.idle();
        assertTrue(RadioMgr.isPlaying());
        assertFalse(RecentDataMan.getDataMan().getLastActicle().isListenFirst());

        screen.findViewById(R.id.historyBtn).performClick();
        RadioHistoryActivity history = next(screen, RadioHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.xListView);
        // History lists both radios, most recent first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("BBC Radio 4", ((Radio) list.getAdapter().getItem(0)).getName());
        // a row reused for a radio without a picture shows none
        final ImageView image = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.mainimage);
        TestHelper.waitUntil(() -> image.getDrawable() != null);
        Radio plain = new Gson().fromJson("{id:9, name:'Plain', category:'综合'}", Radio.class);
        // Binding the plain radio into the image's parent row clears the drawable loaded before.
        new RadioAdapter<Radio>(history, Arrays.asList(plain)).getView(0, (View) image.getParent(), list);
        assertNull(image.getDrawable());
        // Position 1 is the older radio, 501, which opens again in the player.
        shadowOf(list).performItemClick(1);
        VoaRadioBrowserActivity again = next(history, VoaRadioBrowserActivity.class);
        assertEquals("BBC World Service", ((TextView) again.findViewById(R.id.title)).getText().toString());
    }
}
