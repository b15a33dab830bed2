package com.tormevex.rwordbook;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's word book, kept on the device as a JSON list of words, newest first.
 */
public class WordBookDataMan extends SuperDataMan {
    /**
     * Preference key holding the JSON array; renaming it leaves saved words behind under the old
     * key.
     */
    static final String KEY_WORDS = "rwordbook_words";
    private static WordBookDataMan dataMan;

    public static synchronized WordBookDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new WordBookDataMan();
        }
        return dataMan;
    }

    public List<String> listWords() {
        List<String> words = new ArrayList<String>();
        // A missing key reads as "[]". Gson parses into a raw List, so String.valueOf turns each
        // element into text.
        List saved = ETMan.getManager().getGson().fromJson(getPref(KEY_WORDS, "[]"), List.class);
        if (saved != null) {
            for (Object o : saved) {
                words.add(String.valueOf(o));
            }
        }
        return words;
    }

    /**
     * Adds a trimmed word at the top; false when it is empty or already in the book.
     */
    public boolean addWord(String word) {
        word = word == null ? "" : word.trim();
        List<String> words = listWords();
        if (word.length() == 0 || words.contains(word)) {
            return false;
        }
        words.add(0, word);
        savePref(KEY_WORDS, ETMan.getManager().getGson().toJson(words));
        return true;
    }

    public void removeWord(String word) {
        List<String> words = listWords();
        // Removing a word that is not in the book still rewrites the same list.
        words.remove(word);
        savePref(KEY_WORDS, ETMan.getManager().getGson().toJson(words));
    }
}
