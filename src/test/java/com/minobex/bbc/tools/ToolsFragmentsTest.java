/*
 * Tests fragments of the tools package by hosting each in a plain FragmentActivity and driving its
 * views. It covers the book mall, the discovery buttons and course lists, the user's favourite
 * books, the category grid and the tabbed book pages. Like the other classes here, it follows the
 * intents the fragments start using next and open from TataMenuScreensTest, and polls asynchronous
 * loads with TestHelper.waitUntil. Several assertions read package-visible fields of the fragments
 * directly, such as their adapters and grid.
 */
package com.minobex.bbc.tools;

import static com.minobex.bbc.tools.TataMenuScreensTest.next;
import static com.minobex.bbc.tools.TataMenuScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.R;
import com.minobex.bbc.TestHelper;
import com.tormevex.ebase.data.ListenCategoryItem;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.data.TataActicleMenu;
import com.tormevex.listen.ListenCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentsTest {

    @Before
    public void setUp() throws Exception {
        TestHelper.server();
    }

    /** Hosts the fragment in a plain FragmentActivity and brings it to the resumed state. */
    private static FragmentActivity host(Fragment fragment) {
        // setup() resumes the host first, so the fragment added next is brought straight to the
        // resumed state.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit now rather than on a later main-loop pass, so getView() is non-null when
        // this returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    @Test
    public void bookMallShowsCategoriesAndMenusAndOpensThem() throws Exception {
        final BookMallFragment mall = new BookMallFragment();
        FragmentActivity activity = host(mall);
        // three menus, the last split into one row per book
        TestHelper.waitUntil(() -> mall.topAdapter.getCount() == 4 && mall.mAdapter.getCount() == 5);
        // The index data is cached by category, including the ranking entries under tops.
        assertTrue(LazyListenDataMan.getDataMan().loadIndexCacheWithCategory().containsKey("tops"));

        // Grid position 1 is the second ranking category, opened with its type and title.
        mall.gridView.performItemClick(null, 1, 0);
        Intent ranking = next(activity);
        assertEquals(BookListenTopByCategoryActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("tingshu_duwu", ranking.getStringExtra("type"));
        assertEquals("有声读物", ranking.getStringExtra("title"));
        ListView list = (ListView) mall.getView().findViewById(R.id.xListView);
        list.performItemClick(null, 1, 0);
        assertEquals(7001L, (long) ((TataActicle) next(activity).getSerializableExtra("collection")).getId());

        // a card reused for a menu of two books shows no third; a menu without books an empty row
        View card = mall.mAdapter.getView(0, null, list);
        // Rebinding item 0's card for item 1 checks that the adapter hides the third slot rather
        // than leaving the earlier book in it.
        mall.mAdapter.getView(1, card, list);
        assertEquals(View.INVISIBLE, card.findViewById(R.id.p3).getVisibility());
        // A menu with no fields set still binds without failing and shows no title text.
        mall.mAdapter.addAll(new ArrayList<TataActicleMenu>(Arrays.asList(new TataActicleMenu())));
        assertEquals("", ((TextView) mall.mAdapter.getView(0, null, list).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void discoveryButtonsOpenTheCoursesOfATypeAndTheSearch() throws Exception {
        DiscoveryFragment discovery = new DiscoveryFragment();
        FragmentActivity activity = host(discovery);
        discovery.getView().findViewById(R.id.queryBtn).performClick();
        assertEquals(QueryTataMenuByKeywordActivity.class.getName(), next(activity).getComponent().getClassName());
        // btn3 opens the course list of one type, with its key and display name as extras.
        discovery.getView().findViewById(R.id.btn3).performClick();
        Intent courses = next(activity);
        assertEquals("siji", courses.getStringExtra("type"));
        assertEquals("四级", courses.getStringExtra("showType"));

        TataCourseListActivity list = open(TataCourseListActivity.class, courses);
        final ListView rows = (ListView) list.findViewById(R.id.topicList);
        // That type lists two courses.
        TestHelper.waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("四级", ((TextView) list.findViewById(R.id.titleText)).getText().toString());
        rows.performItemClick(null, 0, 0);
        assertEquals(7010L, (long) ((TataActicle) next(list).getSerializableExtra("collection")).getId());

        // the type list leads to the same course lists
        LazyListenForwardHelper.toTataMenuTypeActivity(list);
        TataMenuTypeActivity types = open(TataMenuTypeActivity.class, next(list));
        final ListView typeRows = (ListView) types.findViewById(R.id.topicList);
        // Six types are listed; the last, at position 5, opens its own type key.
        TestHelper.waitUntil(() -> typeRows.getAdapter().getCount() == 6);
        typeRows.performItemClick(null, 5, 0);
        assertEquals("yasi", next(types).getStringExtra("type"));
    }

    @Test
    public void myTingshuListsTheFavouritesAndDeletesOne() throws Exception {
        // Favourites are cleared and exactly one is added, so the list below holds only that
        // collection.
        LazyListenDataMan.getDataMan().clearFavors();
        LazyListenDataMan.getDataMan().addFavor("7003");
        // The collection is saved under the same id the favour uses, which gives the listed row
        // its title.
        LazyListenDataMan.getDataMan().saveTingshuMenu(TataMenuScreensTest.collection(7003), "7003");
        MyTingshuFragment mine = new MyTingshuFragment();
        host(mine);
        ListView rows = (ListView) mine.getView().findViewById(R.id.topicList);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Steve Jobs", ((TataActicle) rows.getAdapter().getItem(0)).getTitle());
        // A long press opens a dialog whose first item deletes the favour, emptying the list and
        // showing the empty-state button.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.noListViewBtn).getVisibility());
    }

    @Test
    public void bbcCategoryGridOpensACategory() throws Exception {
        NewListenCategoryFragment categories = new NewListenCategoryFragment();
        FragmentActivity activity = host(categories);
        final GridView grid = (GridView) categories.getView().findViewById(R.id.topicList);
        TestHelper.waitUntil(() -> grid.getAdapter().getCount() > 0);
        ListAdapter cells = grid.getAdapter();
        int i = 0;
        // Cells without a category are stepped over and the first with one is used; the loop
        // relies on the grid holding at least one such cell.
        while (((ListenCategoryItem) cells.getItem(i)).getCategory() == null) {
            i++;
        }
        // Clicking the cell's title opens the category screen with the cell's title as extra.
        cells.getView(i, null, grid).findViewById(R.id.title).performClick();
        Intent open = next(activity);
        assertEquals(ListenCategoryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(((ListenCategoryItem) cells.getItem(i)).getTitle(), open.getStringExtra("title"));
    }

    @Test
    public void bookTabsSwitchByHeadAndNavigationAndShowTheRanking() throws Exception {
        TingshuDiscoveryTabFragment tabs = new TingshuDiscoveryTabFragment();
        host(tabs);
        final View root = tabs.getView();
        ViewGroup head = (ViewGroup) root.findViewById(R.id.headTab);
        ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
        // Four head tabs; clicking one moves the pager to it and shows its selection line.
        assertEquals(4, head.getChildCount());
        head.getChildAt(2).performClick();
        TestHelper.idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, head.getChildAt(2).findViewById(R.id.selectedLine).getVisibility());

        // The pull-down button shows the navigation panel; picking an item there switches the
        // pager and hides the panel again.
        root.findViewById(R.id.pullDownBtn).performClick();
        View dialog = root.findViewById(R.id.navigationDialog);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        ((GridView) root.findViewById(R.id.navigationList)).performItemClick(null, 3, 0);
        TestHelper.idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, dialog.getVisibility());
        // The ranking page loads asynchronously, so the whole view tree is searched until a list
        // shows this label.
        TestHelper.waitUntil(() -> showsLabel(root, "人物与生活"));

        // its pages are its own and go with it
        FragmentManager fm = tabs.getActivity().getSupportFragmentManager();
        fm.beginTransaction().remove(tabs).commit();
        fm.executePendingTransactions();
        // After the tab fragment is removed, every slot in the manager's list is null, so its
        // child pages went with it.
        for (Fragment f : fm.getFragments()) {
            assertNull(f);
        }
    }

    /** Whether a ranking page shows a menu with this label. */
    private static boolean showsLabel(View v, String label) {
        // Matches only a ListView backed by a BookListenCategoryAdapter and compares its first
        // item's title; other lists are not inspected.
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof BookListenCategoryAdapter) {
            java.util.List<TataActicle> rows = ((BookListenCategoryAdapter<?>) ((ListView) v).getAdapter()).items;
            return rows.size() > 0 && label.equals(rows.get(0).getTitle());
        }
        // Otherwise it recurses depth-first through groups, so any page the pager has attached is
        // searched.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsLabel(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
