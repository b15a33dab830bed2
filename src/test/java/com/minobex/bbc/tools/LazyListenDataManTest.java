/*
 * Checks the lazy-listen favourites against the stub server: a category request returns the books,
 * each is saved and made a favourite, then order, size, removal and a reload from storage are
 * checked. Answer turns the listener callbacks into a wait on the main looper.
 */
package com.minobex.bbc.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.minobex.bbc.TestHelper;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.TataActicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LazyListenDataManTest {

    /** What one request answered: the value given to onComplete, or the message given to onFail. */
    static class Answer implements HttpModuleHandleListener {
        /**
         * Volatile so values set in a callback are seen by the waiting test thread.
         */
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

        /**
         * Waits until either callback has set done, idling the main looper; it fails after ten
         * seconds.
         */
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
    public void favouritesAreAddedMovedToTheFrontAndRemoved() throws Exception {
        // Starts with no favourites, so the counts below hold.
        dataMan.clearFavors();
        Answer a = new Answer();
        dataMan.listLazyListenCategoryByCode("book_classic", a);
        List<TataActicle> books = (List<TataActicle>) a.await().value;
        for (TataActicle book : books) {
            String code = String.valueOf(book.getId());
            // Each book is saved under its id string, the same code later given to isFavor and
            // removeFavor.
            dataMan.saveTingshuMenu(book, code);
            dataMan.addFavor(code);
        }
        // newest first
        assertEquals(ids(7002L, 7005L, 7001L), ids(dataMan.listFavors()));
        // Adding an existing favourite keeps the size at 3 and moves it to the front.
        dataMan.addFavor("7001");
        assertEquals(3, dataMan.listFavorSize());
        assertEquals(ids(7001L, 7002L, 7005L), ids(dataMan.listFavors()));
        dataMan.removeFavor("7002");
        assertFalse(dataMan.isFavor("7002"));
        assertTrue(dataMan.isFavor("7005"));
        // what was written is what a fresh load reads
        dataMan.loadFavors();
        // After the reload 7002 is gone, and the first favourite keeps its full title.
        assertEquals(ids(7001L, 7005L), ids(dataMan.listFavors()));
        assertEquals("Pride and Prejudice", dataMan.listFavors().get(0).getTitle());
    }

    /**
     * Turns the expected ids into a list so assertEquals compares them element by element.
     */
    private static List<Long> ids(Long... ids) {
        List<Long> out = new ArrayList<Long>();
        for (Long id : ids) {
            out.add(id);
        }
        return out;
    }

    /**
     * Reduces books to their ids in list order.
     */
    private static List<Long> ids(List<TataActicle> list) {
        List<Long> out = new ArrayList<Long>();
        for (TataActicle t : list) {
            out.add(t.getId());
        }
        return out;
    }
}
