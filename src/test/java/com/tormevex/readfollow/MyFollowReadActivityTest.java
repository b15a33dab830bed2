package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tormevex.user.LoginNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyFollowReadActivityTest {

    private static FollowRead read(long id, String content) {
        FollowRead r = new Gson().fromJson("{id:" + id + "}", FollowRead.class);
        r.setContent(content);
        return r;
    }

    @Test
    public void listsTheStoredFollowReadsOnceAndOpensOne() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.openLogin(caller);
        FollowReadDataMan dataMan = FollowReadDataMan.getDataMan();
        dataMan.saveFollowReads(Arrays.asList(read(1, "one"), read(2, "two")), "101", "s1");
        dataMan.saveFollowReads(Arrays.asList(read(2, "two"), read(3, "three")), "102", "s1");
        dataMan.saveFollowReads(Arrays.asList(read(1, "one"), read(2, "two")), "101", "s1");

        MyFollowReadActivity a = Robolectric.buildActivity(MyFollowReadActivity.class).setup().get();
        ListView list = a.findViewById(R.id.xListView);
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        assertEquals(3, adapter.getCount());
        assertEquals("three", ((FollowRead) adapter.getItem(2)).getContent());

        adapter.getView(2, null, list).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(FollowReadDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Long.valueOf(3), ((FollowRead) started.getSerializableExtra("news")).getId());
    }
}
