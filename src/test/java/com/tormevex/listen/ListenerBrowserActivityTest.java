/*
 * Exercises the listening player and the lists opened from it. setUp starts the test server and
 * stops any ListenMgr or RadioMgr playback left from an earlier test. Every screen built through
 * next is recorded in opened, so tearDown can pause, stop and destroy it before stopping playback
 * again. next takes the intent just started from a given activity, asserts its target class and
 * builds it. Tests check playback through ListenMgr and button images through the resource id each
 * drawable was created from.
 */
package com.tormevex.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.R;
import com.minobex.bbc.TestHelper;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenMenu;
import com.tormevex.tradio.RadioMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenerBrowserActivityTest {

    /**
     * Controllers are kept in start order; a test that removes one destroys it itself, so tearDown
     * never destroys it twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestHelper.server();
        ListenMgr.stop();
        RadioMgr.release();
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            // Each screen goes through pause, stop and destroy in lifecycle order before playback
            // is stopped.
            c.pause().stop().destroy();
        }
        ListenMgr.stop();
    }

    /** An article of the daily list as the server gives it, its audio playable. */
    private static ListenActicle acticle(long id) throws Exception {
        // The article is taken from bbc_daily.json by id, and its audio is registered so playback
        // can start.
        ListenActicle a = TestHelper.item("bbc_daily.json", id, ListenActicle.class);
        TestHelper.media(a.getMp3path());
        return a;
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class here makes a launch of the wrong screen fail at once, not later on a
        // missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        // Idling runs work posted during creation before the screen is returned.
        TestHelper.idle();
        return c.get();
    }

    private static int image(Activity a, int id) {
        // Compares button images by the resource id their drawable was created from.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingAnArticlePlaysItAndPauseControlPausesIt() throws Exception {
        ListenerBrowserActivity.open(acticle(3101), host);
        ListenerBrowserActivity player = next(host, ListenerBrowserActivity.class);
        assertTrue(ListenMgr.isPlaying());
        // While playing, the button shows the pause-style image; each click toggles playback and
        // the image.
        assertEquals(R.drawable.listening_play_p, image(player, R.id.playBtn));

        player.findViewById(R.id.playBtn).performClick();
        assertFalse(ListenMgr.isPlaying());
        assertEquals(R.drawable.play_bar1_btn_play, image(player, R.id.playBtn));
        player.findViewById(R.id.playBtn).performClick();
        assertTrue(ListenMgr.isPlaying());
    }

    @Test
    public void openByIdFetchesTheArticleFromTheServer() throws Exception {
        // openById fetches the article, so the audio its server record points to is registered
        // first, and playback is waited for.
        TestHelper.media("http://media.example/bbc/3201.mp3");
        ListenerBrowserActivity.openById(3201L, host);
        final ListenerBrowserActivity player = next(host, ListenerBrowserActivity.class);
        TestHelper.waitUntil(() -> ListenMgr.isPlaying());
        assertEquals("Is it good to be bored?", ((TextView) player.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void favouringAndDownloadingShowInTheDrawerLists() throws Exception {
        final ListenActicle a = acticle(3102);
        ListenerBrowserActivity.open(a, host);
        ListenerBrowserActivity player = next(host, ListenerBrowserActivity.class);

        player.findViewById(R.id.favorBtn).performClick();
        // Favouring is recorded at once and the button switches to the favoured image.
        assertTrue(ListenDataMan.getListenDataMan().isFavor(a));
        assertEquals(R.drawable.listenfavored, image(player, R.id.favorBtn));
        ListenForwardHelper.toListenFavorListActivity(host);
        // The favourites list, opened from the host, holds just this article.
        ListView favors = (ListView) next(host, ListenListFileActivity.class).findViewById(R.id.xListView);
        assertEquals(1, favors.getAdapter().getCount());
        assertEquals("Why do we dream?", ((ListenActicle) favors.getAdapter().getItem(0)).getTitle());

        // on mobile data, downloading waits for the user's mobile-download setting
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected mobile network. The mobile-download preference
        // has not been set in this test yet, so the click that follows must not record a download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        player.findViewById(R.id.downloadBtn).performClick();
        assertFalse(ListenDataMan.getListenDataMan().containDownloadListen(a));

        // With the preference saved, the same click records the download, and the button changes
        // before the file arrives.
        SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
        player.findViewById(R.id.downloadBtn).performClick();
        assertEquals(R.drawable.listen_downloaded, image(player, R.id.downloadBtn));
        TestHelper.waitUntil(() -> FileDownload.isExistFile(a.getMp3path()));
        // The listen folder holds exactly one file, the downloaded audio.
        assertTrue(new File(player.getFilesDir(), "listen").list().length == 1);
        ListenForwardHelper.toListenDownloadListActivity(host, 0, "");
        ListView downloads = (ListView) next(host, ListenListFileActivity.class).findViewById(R.id.xListView);
        assertEquals(1, downloads.getAdapter().getCount());
    }

    @Test
    public void aFailedDownloadIsRemovedAndToldSo() throws Exception {
        SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
        ListenActicle a = acticle(3104);
        ListenerBrowserActivity.open(a, host);
        ListenerBrowserActivity player = next(host, ListenerBrowserActivity.class);
        // The proxy port is saved and restored in finally, so later requests reach the server
        // again. Port 1 makes this download fail.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // the server can't be reached
        try {
            player.findViewById(R.id.downloadBtn).performClick();
            TestHelper.waitUntil(() -> ("下载失败：" + a.getTitle()).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // A failed download leaves no record, and after a second of looper time the button is back
        // to the download image.
        assertFalse(ListenDataMan.getListenDataMan().containDownloadListen(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.listen_download, image(player, R.id.downloadBtn));
    }

    @Test
    public void withTheClosePlaySettingOffClosingThePlayerStopsPlayback() throws Exception {
        // The close-play setting is turned off, so closing the player is expected to stop
        // playback.
        SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_CLOSE, false);
        ListenerBrowserActivity.open(acticle(3101), host);
        next(host, ListenerBrowserActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time should put the position at 2000 ms or later.
        int position = ListenMgr.getCurrentPosition();
        // turning the phone rebuilds the screen and playback goes on from where it was
        opened.get(0).recreate();
        assertTrue(ListenMgr.isPlaying());
        assertTrue(position >= 2000 && ListenMgr.getCurrentPosition() >= position);
        ((Activity) opened.get(0).get()).onBackPressed();
        // Pressing back alone keeps playing; only destroying the screen stops playback.
        assertTrue(ListenMgr.isPlaying());
        // Removing the controller first keeps tearDown from destroying it a second time.
        opened.remove(0).pause().stop().destroy();
        assertFalse(ListenMgr.isPlaying());
    }

    @Test
    public void aCategoryListsItsMenusAndAMenuItsArticles() throws Exception {
        ListenForwardHelper.toListenCategoryActivity(host, "6 Minute English");
        ListenCategoryActivity category = next(host, ListenCategoryActivity.class);
        final ListView menus = (ListView) category.findViewById(R.id.xListView);
        TestHelper.waitUntil(() -> menus.getAdapter().getCount() > 0);
        // The category lists two menus, named as the server gives them.
        assertEquals(2, menus.getAdapter().getCount());
        assertEquals("6 Minute English 2024", ((ListenMenu) menus.getAdapter().getItem(0)).getMenuName());

        shadowOf(menus).performItemClick(0);
        // The menu click launches from the category screen, so next reads that screen's started
        // intent rather than the host's.
        final ListView articles = (ListView) next(category, ListenListFileActivity.class).findViewById(R.id.xListView);
        TestHelper.waitUntil(() -> articles.getAdapter().getCount() > 0);
        assertEquals(2, articles.getAdapter().getCount());
        // The chosen menu lists its two articles.
        assertEquals("Is it good to be bored?", ((ListenActicle) articles.getAdapter().getItem(0)).getTitle());
    }
}
