/*
 * Opens the word book from the home screen's button and checks that words are added, refused, kept
 * and removed by long press. A second activity is built from the same opening intent, so what it
 * shows comes from what the first one stored.
 */
package com.tormevex.rwordbook;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.minobex.bbc.HomeScreen;
import com.minobex.bbc.R;
import com.minobex.bbc.Tabhome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordBookTabActivityTest {

    @Test
    public void wordsAreAddedKeptAndRemoved() throws Exception {
        Tabhome home = HomeScreen.start();
        android.content.Intent open = HomeScreen.click(home, R.id.wordbookBtn);
        WordBookTabActivity book = Robolectric.buildActivity(WordBookTabActivity.class, open).setup().get();
        EditText input = (EditText) book.findViewById(R.id.wordInput);
        ListView list = (ListView) book.findViewById(R.id.wordList);
        assertEquals(View.VISIBLE, book.findViewById(R.id.emptyText).getVisibility());

        // Trace: " apple " is kept as apple after trimming, and river is added. The second apple
        // is a repeat and the blank entry trims to nothing, so both are refused and two words
        // remain.
        for (String word : new String[] {" apple ", "river", "apple", "  "}) {
            input.setText(word);
            book.findViewById(R.id.addWordBtn).performClick();
        }
        // A repeated or empty word is refused.
        assertEquals("请输入生词本中还没有的单词", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getCount());
        // River sits at position 0 although it was added second, so newer words are listed first.
        assertEquals("river", list.getItemAtPosition(0));
        assertEquals(View.GONE, book.findViewById(R.id.emptyText).getVisibility());

        // Kept on the device: the screen opened again shows them; a long press removes one.
        WordBookTabActivity again = Robolectric.buildActivity(WordBookTabActivity.class, open).setup().get();
        ListView words = (ListView) again.findViewById(R.id.wordList);
        assertEquals(2, words.getCount());
        // The long-press listener is called directly for position 1, which holds apple. One word
        // then remains, both on screen and in WordBookDataMan.
        words.getOnItemLongClickListener().onItemLongClick(words, null, 1, 1);
        assertEquals(1, words.getCount());
        assertEquals("river", words.getItemAtPosition(0));
        assertEquals(1, WordBookDataMan.getDataMan().listWords().size());
    }
}
