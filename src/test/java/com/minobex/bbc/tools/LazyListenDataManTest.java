package com.minobex.bbc.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.minobex.bbc.TestHelper;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.data.TataActicleMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LazyListenDataManTest {

    /** What one request answered: the value given to onComplete, or the message given to onFail. */
    static class Answer implements HttpModuleHandleListener {
        volatile Object value;
        volatile String error;
        volatile boolean done;

        @Override
        public void onComplete(Object tag, Object o) {
            value = o;
            done = true;
        }

        @Override
        public void onFail(Object tag, String err) {
            error = err;
            done = true;
        }

        Answer await() throws Exception {
            TestHelper.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
            return this;
        }
    }

    private final LazyListenDataMan dataMan = LazyListenDataMan.getDataMan();

    @Before
    public void setUp() throws Exception {
        TestHelper.server();
    }

    @Test
    public void keywordSearchPagesThroughTheBooksThatMatch() throws Exception {
        Set<Long> ids = new HashSet<Long>();
        int[] sizes = new int[3];
        for (int page = 0; page < 3; page++) {
            Answer a = new Answer();
            dataMan.queryTataMenuByKeywords("English", page, a);
            List<TataActicle> books = (List<TataActicle>) a.await().value;
            sizes[page] = books.size();
            for (TataActicle t : books) {
                String text = (t.getTitle() + " " + t.getSubtitle() + " " + t.getTypeName()).toLowerCase();
                assertTrue(text, text.contains("english"));
                assertTrue("repeated " + t.getId(), ids.add(t.getId()));
            }
        }
        assertEquals(4, sizes[0]);
        assertEquals(3, sizes[1]);
        assertEquals(0, sizes[2]);
    }

    @Test
    public void blankKeywordIsRefusedByTheServerAndReachesOnFail() throws Exception {
        Answer a = new Answer();
        dataMan.queryTataMenuByKeywords(" ", 0, a);
        a.await();
        assertNotNull(a.error);
        assertEquals(null, a.value);
    }

    @Test
    public void discoveryGivesMenusWithBooksAndTopsAndIsCached() throws Exception {
        Answer a = new Answer();
        dataMan.listDiscoveryWithCategory(a);
        Map<String, Object> page = (Map<String, Object>) a.await().value;
        List<TataActicleMenu> menus = (List<TataActicleMenu>) page.get("datas");
        List<NavigationMenu> tops = (List<NavigationMenu>) page.get("tops");
        assertEquals(3, menus.size());
        assertEquals("book_classic", menus.get(0).getCode());
        assertEquals("经典名著", menus.get(0).getLabel());
        assertEquals("Pride and Prejudice", menus.get(0).getActicles().get(0).getTitle());
        assertEquals(2, menus.get(1).getActicles().size());
        assertEquals(4, tops.size());
        assertEquals("tingshu_shuchong", tops.get(0).getCode());
        assertEquals("书虫", tops.get(0).getCategory());

        TestHelper.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TextUtils.isEmpty(SuperDataMan.getPref("etingnovel_discovery_cache", ""));
            }
        });
        Map<String, Object> cached = dataMan.loadIndexCacheWithCategory();
        List<TataActicleMenu> cachedMenus = (List<TataActicleMenu>) cached.get("datas");
        assertEquals("book_life", cachedMenus.get(2).getCode());
        assertEquals("tingshu_mingrenzhuanji", ((List<NavigationMenu>) cached.get("tops")).get(3).getCode());
    }

    @Test
    public void favouritesAreAddedMovedToTheFrontAndRemoved() throws Exception {
        dataMan.clearFavorRadio();
        Answer a = new Answer();
        dataMan.listLazyListenCategoryByCode("book_classic", a);
        List<TataActicle> books = (List<TataActicle>) a.await().value;
        for (TataActicle book : books) {
            String code = String.valueOf(book.getId());
            dataMan.saveTingshuMenu(book, code);
            dataMan.addFavor(code);
        }
        // newest first
        assertEquals(ids(7002L, 7005L, 7001L), ids(dataMan.listFavors()));
        dataMan.addFavor("7001");
        assertEquals(3, dataMan.listFavorRadioSize());
        assertEquals(ids(7001L, 7002L, 7005L), ids(dataMan.listFavors()));
        dataMan.removeFavor("7002");
        assertFalse(dataMan.isFavor("7002"));
        assertTrue(dataMan.isFavor("7005"));
        // what was written is what a fresh load reads
        dataMan.loadRadioQueue();
        assertEquals(ids(7001L, 7005L), ids(dataMan.listFavors()));
        assertEquals("Pride and Prejudice", dataMan.listFavors().get(0).getTitle());
    }

    private static List<Long> ids(Long... ids) {
        List<Long> out = new ArrayList<Long>();
        for (Long id : ids) {
            out.add(id);
        }
        return out;
    }

    private static List<Long> ids(List<TataActicle> list) {
        List<Long> out = new ArrayList<Long>();
        for (TataActicle t : list) {
            out.add(t.getId());
        }
        return out;
    }
}
