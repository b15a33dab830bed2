/*
 * Drives the home screen under Robolectric against the stub server: each test starts Tabhome
 * through HomeScreen, clicks tabs, drawer buttons and list rows, and checks which screen the
 * recorded start intent names along with the texts, colours, pictures, dialogs and toasts shown.
 * The tests share the stub server and the JVM proxy setting that TestHelper sets only once; the
 * offline case swaps the proxy port and puts it back in a finally block so later requests reach
 * the server again. Where a test needs to tell a new dialog from an earlier one, it resets
 * ShadowAlertDialog first.
 */
package com.minobex.bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.tools.MyTataMenuActivity;
import com.minobex.bbc.tools.QueryTataMenuByKeywordActivity;
import com.minobex.bbc.tools.VoaRadioBrowserActivity;
import com.tormevex.appupdate.AppUpdateDataMan;
import com.tormevex.base.WebActivity;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenMenu;
import com.tormevex.ebase.data.Radio;
import com.tormevex.listen.ListenListFileActivity;
import com.tormevex.listen.ListenMgr;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.listen.RecentDataMan;
import com.tormevex.rwordbook.WordBookTabActivity;
import com.tormevex.settings.AboutActivity;
import com.tormevex.settings.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TabhomeTest {

    @Test
    public void dailyListLoadsIsCachedAndOpensThePlayer() throws Exception {
        Tabhome home = HomeScreen.start();
        ListView daily = HomeScreen.list(home, ListenActicle.class);
        // The row count equals the size of the cached daily list, which shows the loaded list is
        // the one in the cache that the offline start below reads.
        assertEquals(BbcDataMan.getDataMan().loadRadioDailyCache().size(), daily.getCount());
        // The empty-list button stays hidden while rows are shown.
        assertEquals(View.GONE, page(daily).findViewById(R.id.noListViewBtn).getVisibility());
        HomeScreen.tapRow(daily, 0); // a date header row opens nothing
        assertNull(HomeScreen.nextStarted());
        // Row 1 is an article row, and tapping it opens the listen player.
        HomeScreen.tapRow(daily, 1);
        Intent open = HomeScreen.nextStarted();
        assertEquals(ListenerBrowserActivity.class.getName(), open.getComponent().getClassName());

        // Offline, the next start shows the cached rows, not the empty-list notice.
        String port = System.getProperty("http.proxyPort");
        // Pointing the proxy at port 1 instead of the stub server's port cuts the new screen off
        // from the server; the old value is kept in port to restore.
        System.setProperty("http.proxyPort", "1");
        try {
            Tabhome offline = Robolectric.buildActivity(Tabhome.class).setup().get();
            ListView cached = HomeScreen.list(offline, ListenActicle.class);
            final View page = page(cached);
            // The description switching to the empty-list notice marks that the failed load has
            // come back; the checks after it show the cached rows stayed in the list anyway.
            TestHelper.waitUntil(() -> "当前列表没有内容".equals(((TextView) page.findViewById(R.id.desc)).getText().toString()));
            assertEquals(daily.getCount(), cached.getCount());
            assertEquals(View.GONE, page.findViewById(R.id.noListViewBtn).getVisibility());
        } finally {
            // TestHelper.server sets the proxy only when it first creates the server, so without
            // this restore every later test would stay offline.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void tabsSwitchPagesAndTheRadioPageOpensTheRadioPlayer() throws Exception {
        final Tabhome home = HomeScreen.start();
        ViewPager pager = (ViewPager) home.findViewById(R.id.tabhomepager);
        TextView tab1 = (TextView) home.findViewById(R.id.index_tab1_text);
        TextView tab2 = (TextView) home.findViewById(R.id.index_tab2_text);
        // The selected tab's text takes main_color; the other tab takes main_color_disabled.
        int on = home.getResources().getColor(R.color.main_color);

        // Tab 2 moves the outer pager to page 1, turns its text on and tab 1's off, and swaps both
        // tab images.
        HomeScreen.click(home, R.id.index_tab2);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(on, tab2.getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.main_color_disabled), tab1.getCurrentTextColor());
        // getCreatedFromResId tells which drawable resource each tab image now holds.
        assertEquals(R.drawable.fenlei, shadowOf(((ImageView) home.findViewById(R.id.index_tab2_img)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.zhuye_blur, shadowOf(((ImageView) home.findViewById(R.id.index_tab1_img)).getDrawable()).getCreatedFromResId());

        // The radio list loads after the page is shown, so the test waits for it.
        TestHelper.waitUntil(() -> HomeScreen.list(home, Radio.class) != null);
        ListView radios = HomeScreen.list(home, Radio.class);
        // Rows with a null category are skipped, so the tap lands on the first row that has one.
        int station = 0;
        while (((Radio) radios.getAdapter().getItem(station)).getCategory() == null) {
            station++;
        }
        HomeScreen.tapRow(radios, station);
        Intent open = HomeScreen.nextStarted();
        assertEquals(VoaRadioBrowserActivity.class.getName(), open.getComponent().getClassName());
        // The player receives the tapped radio as the serializable extra "la", compared here by
        // name.
        assertEquals(((Radio) radios.getAdapter().getItem(station)).getName(), ((Radio) open.getSerializableExtra("la")).getName());

        HomeScreen.click(home, R.id.index_tab1);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(on, tab1.getCurrentTextColor());
    }

    @Test
    public void searchButtonAndCategoryPage() throws Exception {
        final Tabhome home = HomeScreen.start();
        assertEquals(QueryTataMenuByKeywordActivity.class.getName(), HomeScreen.click(home, R.id.queryBtn).getComponent().getClassName());

        // webTab drives a second pager, "pager", not the outer tabhomepager, and colours its
        // header text.
        HomeScreen.click(home, R.id.webTab);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(home.getResources().getColor(R.color.main_color), ((TextView) home.findViewById(R.id.webHeadText)).getCurrentTextColor());
        TestHelper.waitUntil(() -> HomeScreen.list(home, ListenMenu.class) != null);
        // Tapping the first category row opens the file list screen.
        HomeScreen.tapRow(HomeScreen.list(home, ListenMenu.class), 0);
        assertEquals(ListenListFileActivity.class.getName(), HomeScreen.nextStarted().getComponent().getClassName());
    }

    @Test
    public void nowPlayingButtonOpensWhatWasPlayedLast() throws Exception {
        // launch keeps the controller so the test can pause and resume the screen later.
        ActivityController<Tabhome> launched = HomeScreen.launch();
        final Tabhome home = launched.get();
        // With nothing played yet, the button starts no screen and shows a toast instead.
        assertNull(HomeScreen.click(home, R.id.playingBtn));
        assertEquals("您还未听过任何节目", ShadowToast.getTextOfLatestToast());

        ListenActicle acticle = (ListenActicle) HomeScreen.list(home, ListenActicle.class).getAdapter().getItem(1);
        RecentDataMan.getDataMan().saveListen(acticle);
        // After an article is saved as the latest listen, the button opens the listen player.
        assertEquals(ListenerBrowserActivity.class.getName(), HomeScreen.click(home, R.id.playingBtn).getComponent().getClassName());

        HomeScreen.click(home, R.id.index_tab2);
        TestHelper.waitUntil(() -> HomeScreen.list(home, Radio.class) != null);
        Radio radio = (Radio) HomeScreen.list(home, Radio.class).getAdapter().getItem(1);
        RecentDataMan.getDataMan().saveRadio(radio);
        // A radio saved after the article decides the target: the button now opens the radio
        // player.
        assertEquals(VoaRadioBrowserActivity.class.getName(), HomeScreen.click(home, R.id.playingBtn).getComponent().getClassName());

        // Coming back to the home screen shows the last played picture on the button.
        final ImageView playImage = (ImageView) home.findViewById(R.id.playImage);
        // Pausing and resuming makes the screen read the last played item again; waitFor also
        // advances the looper clock so delayed work runs, until the picture is no longer the
        // default home_playing drawable.
        launched.pause().resume();
        HomeScreen.waitFor(() -> shadowOf(playImage.getDrawable()).getCreatedFromResId() != R.drawable.home_playing);
    }

    @Test
    public void drawerButtonsOpenTheirScreens() throws Exception {
        Tabhome home = HomeScreen.start();
        // Each row pairs a drawer button id with the screen it must open; the listen and download
        // buttons both open the file list screen.
        Object[][] screens = {{R.id.aboutBtn, AboutActivity.class}, {R.id.wordbookBtn, WordBookTabActivity.class},
                {R.id.listenBtn, ListenListFileActivity.class}, {R.id.downloadBtn, ListenListFileActivity.class},
                {R.id.menuBtn, MyTataMenuActivity.class}, {R.id.feedBtn, FeedbackActivity.class},
                {R.id.xieyiBtn, WebActivity.class}, {R.id.playSettingBtn, SettingActivity.class}};
        for (Object[] s : screens) {
            Intent open = HomeScreen.click(home, (Integer) s[0]);
            // The button's resource name is the failure message, so a click that started nothing
            // names its button.
            assertNotNull(home.getResources().getResourceEntryName((Integer) s[0]), open);
            assertEquals(((Class<?>) s[1]).getName(), open.getComponent().getClassName());
        }
        // The market button sends a view intent to the store page of the app's package instead of
        // starting a screen.
        Intent market = HomeScreen.click(home, R.id.marketBtn);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.minobex.bbc", market.getDataString());
    }

    @Test
    public void updateDialogDownloadsAndNewestVersionIsToldSo() throws Exception {
        final Tabhome home = HomeScreen.start();
        // The server lists version 2; this is version 1, so the first start offers the update once today.
        TestHelper.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("发现新版本"));
        // The first offer is recorded as shown for today.
        assertTrue(AppUpdateDataMan.getAppUpdateDataMan().isShowUpdateToday());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A later launch the same day asks before it opens the store.
        ShadowAlertDialog.reset();
        HomeScreen.start();
        TestHelper.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否前往应用市场升级？", shadowOf(ask).getMessage().toString());
        // Nothing is started until the positive button is pressed.
        assertNull(HomeScreen.nextStarted());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHelper.idle();
        assertEquals("market://details?id=com.minobex.bbc", HomeScreen.nextStarted().getDataString());

        // The update button shows its own dialog; its positive button downloads to
        // files/update/bbc.apk.
        HomeScreen.click(home, R.id.appUpdateBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final File apk = new File(new File(home.getFilesDir(), "update"), "bbc.apk");
        // The download is done when the file has bytes and the completion toast has appeared.
        TestHelper.waitUntil(() -> apk.length() > 0 && ShadowToast.getTextOfLatestToast().endsWith("下载完成"));

        // Setting the installed versionCode to 2 matches the server's version, so a check finds
        // nothing newer.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 2;
        // After the reset, a null latest dialog proves the second check opened none.
        ShadowAlertDialog.reset();
        HomeScreen.click(home, R.id.appUpdateBtn);
        TestHelper.idle();
        assertEquals("已经是最新版了", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnTheSecondPress() throws Exception {
        Tabhome home = HomeScreen.start();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Opening the drawer sets the isDrawLayout flag that the back key reads.
        home.openDrawer();
        assertTrue(home.isDrawLayout);

        // The first back only closes the drawer: no toast, no finish.
        back(home);
        assertFalse(home.isDrawLayout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // With the drawer shut, a back press shows the exit hint and a further one finishes the
        // activity.
        back(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aVolumeKeyLeavesTheListenPlayerPlaying() throws Exception {
        Tabhome home = HomeScreen.start();
        // Article 3101 from the daily data file is filled as the app fills it, and its mp3 is
        // registered as hour-long media so the shadow player can prepare and play it.
        ListenActicle a = TestHelper.item("bbc_daily.json", 3101, ListenActicle.class);
        TestHelper.media(a.getMp3path());
        ListenMgr.play(a);
        TestHelper.waitUntil(() -> ListenMgr.isPlaying());
        // A volume key sent to the home screen must not stop playback.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(ListenMgr.isPlaying());
        // Stopping here keeps the player from running on past this test.
        ListenMgr.stop();
    }

    @Test
    public void theDailyPageLoadsAgainWhenItsViewIsRebuilt() throws Exception {
        final Tabhome home = HomeScreen.start();
        FragmentManager fm = home.getSupportFragmentManager();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this finds the daily page.
        Fragment tab = fm.findFragmentByTag("android:switcher:" + R.id.tabhomepager + ":0");
        // Detaching and then attaching the fragment destroys and rebuilds its view; each
        // executePendingTransactions runs its commit at once.
        fm.beginTransaction().detach(tab).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(tab).commit();
        fm.executePendingTransactions();
        // The daily list must load again in the rebuilt view.
        TestHelper.waitUntil(() -> HomeScreen.list(home, ListenActicle.class) != null);
        for (Fragment f : fm.getFragments()) {
            assertFalse(f instanceof ListenIndexFragment); // the pages belong to the tab, not the activity
        }
    }

    /** The daily page holding the list. */
    private static View page(ListView daily) {
        // The daily page is two levels above the list, where desc and noListViewBtn live.
        return (View) daily.getParent().getParent();
    }

    private static void back(Tabhome home) {
        // Both halves of a key press are sent, as a real key would send them, and the looper is
        // then idled so toasts and finishing have taken effect before the checks.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestHelper.idle();
    }
}
