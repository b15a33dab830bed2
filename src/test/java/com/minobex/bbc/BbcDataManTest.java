package com.minobex.bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.ListenActicle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BbcDataManTest {

    @Test
    public void dailyListComesFromServerNewestDayFirstAndIsCached() throws Exception {
        TestHelper.server();
        assertTrue(BbcDataMan.getDataMan().loadRadioDailyCache().isEmpty());
        final AtomicReference<Object> result = new AtomicReference<Object>();
        BbcDataMan.getDataMan().listDailyRadioActicle(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object o) {
                result.set(o);
            }

            @Override
            public void onFail(Object tag, String err) {
                result.set(err);
            }
        });
        TestHelper.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        List<ListenActicle> list = (List<ListenActicle>) result.get();
        // three days of two articles, each day opened by a header row without a menu id
        assertEquals(9, list.size());
        assertNull(list.get(0).getMenuId());
        assertEquals("2024-06-18", list.get(0).getTitle());
        assertEquals("The Listening Project: Two Sisters", list.get(1).getTitle());
        assertEquals("6 Minute English", list.get(1).getTypeName());
        assertNull(list.get(3).getMenuId());
        assertEquals("2024-06-17", list.get(3).getTitle());
        assertEquals("News review: city bikes", list.get(8).getTitle());

        List<ListenActicle> cached = BbcDataMan.getDataMan().loadRadioDailyCache();
        assertEquals(titles(list), titles(cached));
        assertEquals(String.valueOf(list.get(1).getMenuId()), String.valueOf(cached.get(1).getMenuId()));
    }

    private static List<String> titles(List<ListenActicle> list) {
        List<String> out = new ArrayList<String>();
        for (ListenActicle a : list) {
            out.add(a.getTitle());
        }
        return out;
    }
}
