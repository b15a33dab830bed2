/*
 * Checks that the user's own-readings screen lists only this user's readings, newest first and
 * once each, and that tapping one opens it in the detail screen. Two readings are made through the
 * detail screen, first on 502 and then on the next item. A reading saved under user 2 must be left
 * out.
 */
package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.minobex.bbc.TestHelper;
import com.tormevex.user.LoginNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFollowReadActivityTest {

    @Test
    public void listsTheUsersReadingsNewestFirstOnceAndOpensOne() throws Exception {
        TestHelper.server();
        FollowReadDetailActivity read = FollowReadDetailActivityTest.open("502");
        LoginNavigator.openLogin(read);
        FollowReadDetailActivityTest.readAloud(read, "she bought fresh bread");
        View next = read.findViewById(R.id.nextBtn);
        TestHelper.waitUntil(() -> next.getVisibility() == View.VISIBLE);
        next.performClick();
        FollowReadDetailActivityTest.readAloud(read, "rain is expected");
        // another user's reading is not this user's
        FollowReadHSQLDataMan.getDbDataManager().saveFollowRead("2", new Gson().fromJson("{id:501}", FollowRead.class));

        MyFollowReadActivity a = Robolectric.buildActivity(MyFollowReadActivity.class).setup().get();
        ListView list = a.findViewById(R.id.xListView);
        ListAdapter adapter = list.getAdapter();
        // The list may wrap its adapter to add header or footer rows. Unwrapping it gives the
        // count and positions of the readings alone.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // After onRefresh exactly two readings remain: the other user's reading is excluded, and
        // the rain item, read last, comes first.
        a.onRefresh();
        assertEquals(2, adapter.getCount());
        assertEquals("Rain is expected later this afternoon.", ((FollowRead) adapter.getItem(0)).getContent());

        // Row 1 is the older reading, 502. Clicking it starts the detail screen with that item as
        // the serializable news extra.
        adapter.getView(1, null, list).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(FollowReadDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Long.valueOf(502), ((FollowRead) started.getSerializableExtra("news")).getId());
    }
}
