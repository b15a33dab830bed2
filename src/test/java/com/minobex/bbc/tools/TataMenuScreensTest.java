/*
 * Tests the book-collection screens: the ranking by category, the category and keyword searches, a
 * collection's detail page and its entry list, the user's favourites, and the menu screen with its
 * batch download. Each test starts from a bare host Activity and follows the intents the screens
 * start, building each next screen from them. A screen therefore receives exactly the extras its
 * opener put in. Favourites are cleared before every test so favour state cannot carry over
 * between tests. The static next, open and collection helpers are shared with the other test
 * classes in this package.
 */
package com.minobex.bbc.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.BbcDataMan;
import com.minobex.bbc.R;
import com.minobex.bbc.TestHelper;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.listen.ListenDataMan;
import com.tormevex.listen.ListenerBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TataMenuScreensTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestHelper.server();
        // Favourites persist in the data manager between tests, and several tests assert exact
        // favour counts, so they start from none.
        LazyListenDataMan.getDataMan().clearFavors();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next screen started, as its opener built the intent. */
    static Intent next(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // following one and a second call for the same click fails the assertion below.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        return intent;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the target class first makes a wrong destination fail here rather than as a
        // later cast error; setup() then takes the Activity through create, start and resume.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A book collection as the server gives it. */
    static TataActicle collection(long id) throws Exception {
        // Reads the collection with this id from the lazylisten_acticles.json data through
        // TestHelper.item.
        return TestHelper.item("lazylisten_acticles.json", id, TataActicle.class);
    }

    @Test
    public void rankingOpensTheCategoryListAndTheCollections() throws Exception {
        LazyListenForwardHelper.toBookListenTopByCategoryActivity(host, "tingshu_shuchong", "书虫");
        BookListenTopByCategoryActivity top = open(BookListenTopByCategoryActivity.class, next(host));
        final ListView rows = (ListView) top.findViewById(R.id.topicList);
        // two menus of three books: a label row and a row of three each
        TestHelper.waitUntil(() -> rows.getAdapter().getCount() == 4);
        assertEquals("书虫", ((TextView) top.findViewById(R.id.titleText)).getText().toString());
        // The two menus are also cached under the ranking's type key.
        TestHelper.waitUntil(() -> BbcDataMan.getDataMan().loadNewDailyCache("tingshu_shuchong").size() == 2);

        // Row 0 is the first menu's label row; its item opens the category list with the type and
        // display name checked below.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item).performClick();
        Intent category = next(top);
        assertEquals("book_classic", category.getStringExtra("type"));
        assertEquals("经典名著", category.getStringExtra("showType"));
        // Row 1 holds the first menu's three books; p2 is the second of them, collection 7005.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.p2).performClick();
        assertEquals(7005L, (long) ((TataActicle) next(top).getSerializableExtra("collection")).getId());

        // The category intent captured earlier is now opened as the list screen itself.
        QueryTataMenuActivity list = open(QueryTataMenuActivity.class, category);
        final ListView books = (ListView) list.findViewById(R.id.xListView);
        TestHelper.waitUntil(() -> books.getAdapter().getCount() == 3 + 2); // header and footer rows
        assertEquals("经典名著", ((TextView) list.findViewById(R.id.bannerTitle)).getText().toString());
        // With the header counted at position 0, position 3 is the third book, collection 7002.
        books.performItemClick(null, 3, 0);
        Intent detail = next(list);
        assertEquals(NewTataCollectionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7002L, (long) ((TataActicle) detail.getSerializableExtra("collection")).getId());
    }

    @Test
    public void collectionIsFavouredListedUnfavouredAndOpensItsEntries() throws Exception {
        LazyListenForwardHelper.openTarget(collection(7001), host);
        NewTataCollectionDetailActivity detail = open(NewTataCollectionDetailActivity.class, next(host));
        final TextView count = (TextView) detail.findViewById(R.id.chapterNumText);
        // The entry count label is set once the collection's entries load; 7001 has three.
        TestHelper.waitUntil(() -> "3个条目".equals(count.getText().toString()));
        final TextView save = (TextView) detail.findViewById(R.id.saveBtn);
        assertEquals("加入专辑", save.getText().toString());

        // The label changes at once on the click, while the stored favour is written later, hence
        // the wait.
        save.performClick();
        assertEquals("移除专辑", save.getText().toString());
        TestHelper.waitUntil(() -> LazyListenDataMan.getDataMan().isFavor("7001"));

        LazyListenForwardHelper.toMyTataMenuActivity(host);
        MyTataMenuActivity mine = open(MyTataMenuActivity.class, next(host));
        ListView favours = (ListView) mine.findViewById(R.id.topicList);
        // Counted without waiting: the favour stored above is already listed when this screen is
        // created.
        assertEquals(1, favours.getAdapter().getCount());
        assertEquals(View.GONE, mine.findViewById(R.id.noListViewBtn).getVisibility());
        favours.getAdapter().getView(0, null, favours).performClick();
        assertEquals(7001L, (long) ((TataActicle) next(mine).getSerializableExtra("collection")).getId());
        // A long press opens a dialog, and its first item removes the favour, leaving the list
        // empty and the empty-state button shown.
        favours.getOnItemLongClickListener().onItemLongClick(favours, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, favours.getAdapter().getCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.noListViewBtn).getVisibility());
        assertFalse(LazyListenDataMan.getDataMan().isFavor("7001"));

        // The detail label still reads as favoured after the removal elsewhere, yet this click
        // adds the favour again, so the toggle follows the stored state rather than the label
        // shown.
        save.performClick();
        assertEquals("移除专辑", save.getText().toString());
        TestHelper.waitUntil(() -> LazyListenDataMan.getDataMan().isFavor("7001"));
        save.performClick();
        assertEquals("加入专辑", save.getText().toString());
        TestHelper.waitUntil(() -> !LazyListenDataMan.getDataMan().isFavor("7001"));

        // The read button passes the collection id as a string extra named code.
        detail.findViewById(R.id.readBtn).performClick();
        assertEquals("7001", next(detail).getStringExtra("code"));
        detail.findViewById(R.id.catalogBtn).performClick();
        // The catalogue intent carries the collection's title as its category extra and opens the
        // entry list.
        Intent catalogue = next(detail);
        assertEquals("Pride and Prejudice", catalogue.getStringExtra("category"));
        TataCollectionListActivity entries = open(TataCollectionListActivity.class, catalogue);
        final ListView entryList = (ListView) entries.findViewById(R.id.topicList);
        TestHelper.waitUntil(() -> entryList.getAdapter().getCount() == 3);
        // The entry at position 1 opens the player with entry id 3202.
        entryList.performItemClick(null, 1, 0);
        Intent player = next(entries);
        assertEquals(ListenerBrowserActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(3202L, player.getLongExtra("id", 0));
    }

    @Test
    public void keywordSearchWithHotwordsHistoryAndMorePages() throws Exception {
        // Search history persists, so it is cleared to make the two-keyword count below exact.
        HistoryDataMan.getHistoryDataMan().clearHistoryBookQueryKeyword();
        LazyListenForwardHelper.toQueryTataMenuByKeywordActivity(host);
        final QueryTataMenuByKeywordActivity search = open(QueryTataMenuByKeywordActivity.class, next(host));
        final GridView hotwords = (GridView) search.findViewById(R.id.topicList);
        TestHelper.waitUntil(() -> hotwords.getAdapter().getCount() == 5);
        // With no history stored, the clear button stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.clearBtn).getVisibility());

        // a hotword searches it: 7 books match, 4 a page
        hotwords.performItemClick(null, 0, 0);
        final ListView results = (ListView) search.findViewById(R.id.xListView);
        // First page: four of the seven matches.
        TestHelper.waitUntil(() -> search.mAdapter.getCount() == 4);
        // A second page adds the remaining three, and a third finds nothing, shows the no-results
        // toast and keeps all seven rows.
        search.onLoadMore();
        TestHelper.waitUntil(() -> search.mAdapter.getCount() == 7);
        search.onLoadMore();
        TestHelper.waitUntil(() -> "搜索无结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, search.mAdapter.getCount());
        results.performItemClick(null, 7, 0);
        assertEquals(7010L, (long) ((TataActicle) next(search).getSerializableExtra("collection")).getId());

        // Enter searches once (a key press sends a down and an up event), and a page still coming for
        // the search before is dropped
        hotwords.performItemClick(null, 0, 0);
        TestHelper.waitUntil(() -> search.mAdapter.getCount() == 4);
        // Starts a page for the hotword search that is still pending when the new query is sent.
        search.onLoadMore();
        EditText query = (EditText) search.findViewById(R.id.queryText);
        query.setText("TED");
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The TED query matches two collections.
        TestHelper.waitUntil(() -> search.mAdapter.getCount() == 2);
        // Sleep and idle give the dropped page time to arrive; the count staying at 2 and page at
        // 1 show it was discarded and that Enter did not search twice.
        Thread.sleep(300);
        TestHelper.idle();
        assertEquals(2, search.mAdapter.getCount());
        assertEquals(1, search.page);

        // Called directly so the history grid is refreshed from storage.
        search.loadHistorywords();
        GridView history = (GridView) search.findViewById(R.id.historyList);
        // Two searches were made, the hotword and TED, listed newest first.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("TED", history.getAdapter().getItem(0));
        // Clearing empties the grid, hides the button and deletes the stored keywords.
        search.findViewById(R.id.clearBtn).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.clearBtn).getVisibility());
        assertTrue(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords().isEmpty());
    }

    @Test
    public void menuListFavoursAndAsksBeforeDownloadingOnMobileData() throws Exception {
        // Mobile-data downloads start switched off, so the download button asks before queueing.
        SuperDataMan.savePref(SuperDataMan.SETTING_2G, false);
        // Built straight from an intent carrying the collection rather than through a forwarding
        // helper.
        Intent intent = new Intent(host, TataActicleMenuActivity.class).putExtra("collection", collection(7002));
        TataActicleMenuActivity menu = Robolectric.buildActivity(TataActicleMenuActivity.class, intent).setup().get();
        final ListView rows = (ListView) menu.findViewById(R.id.xListView);
        // Collection 7002 lists four articles; 7004, opened next, lists one.
        TestHelper.waitUntil(() -> rows.getAdapter().getCount() == 4);
        assertEquals("The Little Prince", ((TextView) menu.findViewById(R.id.titleText)).getText().toString());
        Intent one = new Intent(host, TataActicleMenuActivity.class).putExtra("collection", collection(7004));
        final ListView oneRow = (ListView) open(TataActicleMenuActivity.class, one).findViewById(R.id.xListView);
        TestHelper.waitUntil(() -> oneRow.getAdapter().getCount() == 1);

        TextView favour = (TextView) menu.findViewById(R.id.favorBtn);
        // Favouring stores the whole collection, so listFavors returns it with its title.
        favour.performClick();
        assertEquals("取消收藏", favour.getText().toString());
        assertEquals("The Little Prince", LazyListenDataMan.getDataMan().listFavors().get(0).getTitle());
        favour.performClick();
        assertEquals("添加收藏", favour.getText().toString());
        assertFalse(LazyListenDataMan.getDataMan().isFavor("7002"));

        rows.performItemClick(null, 1, 0);
        assertEquals(4101L, next(menu).getLongExtra("id", 0));

        // on mobile data the download switch is asked for first
        menu.findViewById(R.id.downloadBtn).performClick();
        TestHelper.idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定打开2G/3G/4G网络下载开关吗？", shadowOf(ask).getTitle().toString());
        // Accepting switches the setting on and queues all four articles, as the toast and the
        // download list confirm.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHelper.idle();
        assertTrue(SuperDataMan.getPref(SuperDataMan.SETTING_2G, false));
        assertEquals("4个文件已加入我的下载队列", ShadowToast.getTextOfLatestToast());
        assertEquals(4, ListenDataMan.getListenDataMan().listDownloadListens().size());

        // once allowed, it only confirms the batch
        menu.findViewById(R.id.downloadBtn).performClick();
        assertEquals("批量下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
