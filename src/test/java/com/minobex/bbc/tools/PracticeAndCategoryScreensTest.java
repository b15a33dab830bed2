/*
 * Drives two screens through Robolectric from a bare host Activity: the VoaListenCategoryActivity
 * category list and the CourseListenLinePracticeDetailActivity blank-filling practice. Each screen
 * is reached the way the program opens it. A forwarding or open method is called on the host, and
 * the Activity is then built from the intent the host started, using next and open from
 * TataMenuScreensTest. Asynchronous loads are polled with TestHelper.waitUntil. The assertions
 * then check adapter rows, the preference cache, stored sentences and answers, and the intents
 * each screen starts in turn.
 */
package com.minobex.bbc.tools;

import static com.minobex.bbc.tools.TataMenuScreensTest.next;
import static com.minobex.bbc.tools.TataMenuScreensTest.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.ForwardHelper;
import com.minobex.bbc.R;
import com.minobex.bbc.TestHelper;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.view.FlowLayout;
import com.tormevex.listen.ListenCategoryActivity;
import com.google.gson.Gson;
import com.tormevex.readfollow.FollowRead;
import com.tormevex.readfollow.FollowReadDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PracticeAndCategoryScreensTest {
    /**
     * Plain Activity used only as the opener, so its shadow records the intents that the
     * forwarding and open calls start.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestHelper.server();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void voaCategoriesAreGroupedCachedAndOpenACategory() throws Exception {
        ForwardHelper.toVoaListenCategoryActivity(host);
        VoaListenCategoryActivity screen = open(VoaListenCategoryActivity.class, next(host));
        final ListView rows = (ListView) screen.findViewById(R.id.xListView);
        // The list fills after an asynchronous load, so the count is polled before row 0 is built
        // and read.
        TestHelper.waitUntil(() -> rows.getAdapter().getCount() > 0);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("VOA 慢速", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Polls until the fetched menus, including the category clicked next, have been saved to
        // the preference cache.
        TestHelper.waitUntil(() -> SuperDataMan.getPref("voalisten_index_category_menus", "").contains("Science in the News"));

        ((ViewGroup) row.findViewById(R.id.itemContainer)).getChildAt(0).performClick();
        // next reads the intent the category screen itself started, not one from the host.
        android.content.Intent category = next(screen);
        assertEquals(ListenCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Science in the News", category.getStringExtra("title"));
    }

    @Test
    public void practiceFetchesTheSentencesChecksAndScoresTheBlanks() throws Exception {
        // an empty local list is fetched from the server, decoded and stored
        FollowReadDataMan.getDataMan().saveFollowReads(new ArrayList<FollowRead>(), "101", "s1");
        // Gson parses this JSON with unquoted keys; fromId and source match the pair the empty
        // list was just saved under, so the screen finds nothing stored and fetches.
        FollowRead news = new Gson().fromJson("{id:501, fromId:'101', source:'s1'}", FollowRead.class);
        CourseListenLinePracticeDetailActivity.open(news, host);
        final CourseListenLinePracticeDetailActivity practice = open(CourseListenLinePracticeDetailActivity.class, next(host));
        // started for a result, in the opener's task
        assertEquals(0, practice.getIntent().getFlags() & android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        // Three sentences are expected for this pair, and the pager adapter is polled because the
        // fetch is asynchronous.
        TestHelper.waitUntil(() -> practice.mViewPager.getAdapter().getCount() == 3);
        TextView progress = (TextView) practice.findViewById(R.id.progressText);
        assertEquals("1/3", progress.getText().toString());
        // Confirms the fetched sentences were saved back: item 0 stored for the same pair holds
        // the first sentence.
        assertEquals("The train leaves at nine every morning.",
                FollowReadDataMan.getDataMan().loadFollowReads("101", "s1").get(0).getContent());

        TestHelper.waitUntil(() -> card(practice, "The") != null);
        View card = card(practice, "The");
        FlowLayout content = (FlowLayout) card.findViewById(R.id.content);
        // In the card's FlowLayout, plain words are TextViews and blanks are EditTexts: child 0 is
        // 'The', child 1 the blank for 'train' and child 4 the blank for 'nine'.
        EditText train = (EditText) content.getChildAt(1);
        EditText nine = (EditText) content.getChildAt(4);
        // The capitalised 'Train' still counts as right below, so the check ignores case; 'ten' is
        // the one wrong blank of two.
        train.setText("Train");
        nine.setText("ten");
        card.findViewById(R.id.toggleBtn).performClick();
        TextView scores = (TextView) practice.findViewById(R.id.scoresText);
        // One wrong of two blanks gives this count; the wrong blank turns red while the right one
        // keeps the dark default colour.
        assertEquals("错误个数:1/2", scores.getText().toString());
        assertEquals(Color.RED, nine.getCurrentTextColor());
        assertEquals(0xff191919, train.getCurrentTextColor());
        // 'nine.' with the sentence's full stop is accepted, after which every blank passes.
        nine.setText("nine.");
        card.findViewById(R.id.toggleBtn).performClick();
        assertEquals("perfect! 通过!", scores.getText().toString());
        // The answer for blank 1 of item 501 is stored as typed, capital letter included.
        assertEquals("Train", LazyListenDataMan.getDataMan().getAnswer("501", 1));

        practice.findViewById(R.id.nextBtn).performClick();
        // Lets the pager's page change settle before the position and the progress label are read.
        TestHelper.idle();
        assertEquals(1, practice.mViewPager.getCurrentItem());
        assertEquals("2/3", progress.getText().toString());

        // a show with nothing stored at all is fetched too
        news = new Gson().fromJson("{id:511, fromId:'102', source:'s1'}", FollowRead.class);
        // Unlike 101 above, nothing was ever saved for fromId 102, and the screen still fetches
        // and shows two sentences.
        CourseListenLinePracticeDetailActivity.open(news, host);
        final CourseListenLinePracticeDetailActivity other = open(CourseListenLinePracticeDetailActivity.class, next(host));
        TestHelper.waitUntil(() -> other.mViewPager.getAdapter().getCount() == 2);
    }

    /** The card of the pager whose text starts with the given word. */
    private static View card(CourseListenLinePracticeDetailActivity practice, String firstWord) {
        // Only cards currently attached as pager children are searched, so the caller polls until
        // the wanted card is laid out.
        for (int i = 0; i < practice.mViewPager.getChildCount(); i++) {
            View card = practice.mViewPager.getChildAt(i);
            ViewGroup content = (ViewGroup) card.findViewById(R.id.content);
            // A card whose first child is an EditText starts with a blank and cannot match a word;
            // cards with no content view or an empty one are skipped too.
            if (content != null && content.getChildCount() > 0 && !(content.getChildAt(0) instanceof EditText)
                    && firstWord.equals(((TextView) content.getChildAt(0)).getText().toString())) {
                return card;
            }
        }
        // null when no attached card matches, which the waitUntil at the call site treats as not
        // ready yet.
        return null;
    }
}
