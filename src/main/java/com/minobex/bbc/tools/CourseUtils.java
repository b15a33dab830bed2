package com.minobex.bbc.tools;

import java.util.Locale;

/**
 * Checks of the fill-in-the-blank practice.
 */
public class CourseUtils {

    /**
     * An answer matches the expected word when both are equal ignoring case, surrounding spaces
     * and punctuation (so "world" matches "World." but "word" does not).
     */
    public static boolean matchAnswer(String answer, String expected) {
        if (answer == null || expected == null) {
            return false;
        }
        String a = normalize(answer);
        // An answer that is empty after normalizing never matches, even an empty expected word.
        return a.length() > 0 && a.equals(normalize(expected));
    }

    private static String normalize(String word) {
        // A curly apostrophe becomes a straight one and survives the filter. Spaces and other
        // symbols are dropped.
        return word.trim().toLowerCase(Locale.US).replace('\u2019', '\'').replaceAll("[^\\p{L}\\p{N}']", "");
    }
}
