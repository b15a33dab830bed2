/*
 * Case-insensitive word matching between two texts. It scores how much of a transcript matches an
 * original and colours matching or missing words in a TextView. Words come from two tokenizers:
 * splitWords breaks text on spaces and a few punctuation marks for set comparisons.
 * findMatchRanges and findMatchSpans use the wider isDelimiter set to find where those words sit
 * in a text. The highlight methods choose words by set comparison, turn them into [start, end)
 * ranges and apply one ForegroundColorSpan per range.
 */
package com.tormevex.comment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommentTextMatcher {
    /**
     * Splits matchText into distinct phrases at delimiters and gathers the match ranges of each
     * phrase in text; e.g. "a big, b" yields "big" and "b", while the single-character "a" is
     * dropped.
     */
    private static List<int[]> findMatchSpans(String matchText, String text) {
        matchText = matchText.toLowerCase();
        text = text.toLowerCase();
        List<String> phrases = new ArrayList<String>();
        int i = 0;
        int j = -1;
        for (i = 0; i < matchText.length(); i++) {
            char c = matchText.charAt(i);
            if (isDelimiter(c)) {
                // only phrases of at least two characters between delimiters
                if (i > j + 2) {
                    String subStr = matchText.substring(j + 1, i);
                    if (!phrases.contains(subStr)) phrases.add(subStr);
                }
                j = i;
            }
        }
        // After the loop i equals matchText.length(), and the trailing phrase needs only one
        // character, unlike phrases between delimiters.
        if (i > j + 1) {
            String subStr = matchText.substring(j + 1, i);
            if (!phrases.contains(subStr)) phrases.add(subStr);
        }
        List<int[]> ranges = new ArrayList();
        for (String phrase : phrases) {
            ranges.addAll(findMatchRanges(phrase, text));
        }
        return ranges;
    }

    /**
     * Returns the start of the first delimiter-bounded occurrence of matchText in text, or -1 when
     * there is none.
     */
    public static int indexOfMatch(String matchText, String text) {
        List<int[]> ranges = findMatchRanges(matchText, text);
        if (ranges.size() > 0) {
            int[] range = ranges.get(0);
            if (range.length > 0) return range[0];
        }
        return -1;
    }

    /**
     * Collects [start, end) ranges of occurrences of matchText in text that begin at a word
     * boundary.
     */
    private static List<int[]> findMatchRanges(String matchText, String text) {
        matchText = matchText.toLowerCase();
        text = text.toLowerCase();
        List<int[]> ranges = new ArrayList();
        boolean searching = true;
        int pos = 0;
        int size = matchText.length();
        while (searching) {
            int index = text.indexOf(matchText, pos);
            if (index < 0) {
                searching = false;
                break;
            }

            // Because && binds tighter than ||, a match at index 0 is accepted without checking
            // the character after it. Elsewhere a delimiter must precede the match, and it must
            // either reach the end of text or be followed by a delimiter; e.g. "cat" in "catalog
            // cat" gives [0, 7] and [8, 11].
            if (index == 0 || isDelimiter(text.charAt(index - 1)) && (index + size > text.length() - 1 || isDelimiter(text.charAt(index + size)))) {
                //start found
                int start = index;
                // The range ends at the next delimiter after the match start rather than at start
                // + size, so it covers the whole word; the search then resumes from there.
                int end = findWordEnd(text, start);
                ranges.add(new int[]{start, end});
                pos = end;
            } else {
                // A rejected occurrence moves the search on by only one character, so an
                // occurrence starting at the next character is still tried.
                pos = index + 1;
            }
        }

        return ranges;
    }

    /**
     * Returns the index of the first delimiter after start, or the text length; the character at
     * start itself is never tested.
     */
    private static int findWordEnd(String s, int start) {
        for (int i = start + 1; i < s.length(); i++) {
            if (isDelimiter(s.charAt(i))) return i;
        }

        return s.length();
    }

    /**
     * Word boundaries are spaces, tabs, newlines, ASCII and full-width brackets, quotes and
     * sentence punctuation; the hyphen is not a boundary here, unlike in splitWords.
     */
    private static boolean isDelimiter(char c) {
        return (c == ' ' || c == '(' || c == ')' || c == '（' || c == '）' || c == ',' || c == ' ' ||
                c == '\t' || c == '\n' || c == '\'' || c == '‘' || c == '’' || c == '.' || c == '。' || c == '"' ||
                c == '?' || c == '？' || c == '!' || c == '！' || c == ';' || c == '；');
    }

    /**
     * Replaces a fixed set of punctuation with spaces, trims the result and splits it on spaces
     * into a set of distinct words; e.g. "well-known fact." gives well, known and fact. Callers
     * lower-case the input first.
     */
    private static Set<String> splitWords(String s) {
        Set<String> words = new HashSet<>();
        s = s.replace(",", " ");
        s = s.replace(".", " ");
        s = s.replace("-", " ");
        s = s.replace("!", " ");
        s = s.replace("；", " ");
        s = s.replace("'", " ");
        s = s.replace(";", " ");
        s = s.replace("?", " ");
        String[] strs = s.trim().split(" ");
        for (String s1 : strs) {
            words.add(s1);
        }
        return words;
    }

    /**
     * Lists each distinct word of source that is absent from target. The order follows HashSet
     * iteration, not the text.
     */
    public static List<String> wordsMissingFrom(String source, String target) {
        Set<String> sourceWords = splitWords(source.toLowerCase());
        Set<String> targetWords = splitWords(target.toLowerCase());
        List<String> results = new ArrayList<>();
        for (String s : sourceWords) {
            if (targetWords.contains(s)) continue;
            results.add(s);
        }

        return results;
    }

    /**
     * Same comparison as wordsMissingFrom, but keeps the words found in both texts.
     */
    public static List<String> wordsShared(String source, String target) {
        Set<String> sourceWords = splitWords(source.toLowerCase());
        Set<String> targetWords = splitWords(target.toLowerCase());
        List<String> results = new ArrayList<>();
        for (String s : sourceWords) {
            if (targetWords.contains(s)) results.add(s);
        }
        return results;
    }

    /**
     * Scores, as an integer percentage, how many characters of source's distinct words also appear
     * as words of target.
     */
    public static int matchPercent(String source, String target) {
        try {
            source = source.replace(",", " ");
            source = source.replace(".", " ");
            source = source.replace("!", " ");
            source = source.replace("?", " ");
            source = source.replace("；", " ");
            source = source.replace(";", " ");
            source = source.replace("-", " ");
            source = source.replace("\t", " ");
            source = source.replace("\n", " ");
            source = source.replace("'", " ");
            target = target.replace("'", " ");
            target = target.replace("；", " ");
            target = target.replace(";", " ");
            target = target.replace(",", " ");
            target = target.replace(".", " ");
            target = target.replace("!", " ");
            target = target.replace("?", " ");
            target = target.replace("-", " ");
            target = target.replace("\t", " ");
            target = target.replace("\n", " ");
        } catch (Exception e) {

        }

        // The replacements above also turn tabs and newlines into spaces, which splitWords alone
        // does not handle.
        Set<String> sourceWords = splitWords(source.toLowerCase());
        Set<String> targetWords = splitWords(target.toLowerCase());
        int matched = 0;
        int unmatched = 0;
        for (String s : sourceWords) {
            if (targetWords.contains(s)) matched += s.length();
            else unmatched += s.length();
        }

        int targetLength = 0;
        for (String s : targetWords) {
            targetLength += s.length();
        }
        // The denominator is every target character plus the source characters that target lacks,
        // so both extra target words and missing source words lower the score.
        int total = targetLength + unmatched;
        // Integer division; e.g. source "the cat sat" and target "the cat ran" give matched 6,
        // unmatched 3 and target length 9, so 600 / 12 = 50.
        return total == 0 ? 0 : matched * 100 / total;
    }

    /**
     * Colours words of transcript that also occur in original.
     */
    public static void highlightShared(TextView textView, String original, String transcript) {
        // Each shared word is located in transcript by findMatchSpans, which splits it again at
        // any isDelimiter characters it still holds, such as brackets.
        List<String> sharedWords = wordsShared(original, transcript);
        List<int[]> ranges = new ArrayList<>();
        for (String word : sharedWords) {
            if (word != null) {
                List<int[]> r = findMatchSpans(word, transcript);
                if (r != null) ranges.addAll(r);
            }
        }

        // Plain text is set first, so the view shows the transcript even when no range is found.
        textView.setText(transcript);
        if (ranges.size() >= 1) {
            Spannable text = new SpannableString(transcript);
            int color = textView.getResources().getColor(R.color.main_color);
            for (int[] range : ranges) {
                int start = range[0];
                int end = range[1];
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from extending to text inserted at
                // either edge of the range.
                text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(text);
        }
    }

    /**
     * Colours words of original that are missing from transcript.
     */
    public static void highlightMissing(TextView textView, String original, String transcript) {
        // Missing words are located in original, not transcript, so the colour marks words of
        // original that transcript lacks.
        List<String> missingWords = wordsMissingFrom(original, transcript);
        List<int[]> ranges = new ArrayList<>();
        for (String word : missingWords) {
            if (word != null) {
                List<int[]> r = findMatchSpans(word, original);
                if (r != null) ranges.addAll(r);
            }
        }
        if (ranges.size() >= 1) {
            Spannable text = new SpannableString(original);
            int color = textView.getContext().getResources().getColor(R.color.main_color);
            for (int[] range : ranges) {
                int start = range[0];
                int end = range[1];
                text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(text);
        } else {
            textView.setText(original);
        }
    }

    /**
     * Colours every delimiter-bounded occurrence in original of each phrase of prefix, and shows
     * plain text when nothing matches.
     */
    public static void highlightPrefix(TextView textView, String prefix, String original) {
        List<int[]> ranges = findMatchSpans(prefix, original);
        if (ranges.size() >= 1) {
            Spannable text = new SpannableString(original);
            int color = textView.getContext().getResources().getColor(R.color.main_color);
            for (int[] range : ranges) {
                int start = range[0];
                int end = range[1];
                text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(text);
        } else {
            textView.setText(original);
        }
    }

    /**
     * Returns [start, end) ranges from a "((" to the next "))" at or after the search position;
     * end includes the closing pair. For example, "a ((b)) c ((d))" gives [2, 7] and [10, 15].
     */
    public static int[][] findDoubleParens(String text) {
        // Empty text gives an empty array.
        if (text.length() == 0) return new int[][]{};
        int pos = 0;
        int len = text.length();
        List<int[]> ranges = new ArrayList<>();
        while (pos < len) {
            int open = text.indexOf("((", pos);
            int close = text.indexOf("))", pos);
            // close > 0 excludes a "))" at the very start of the text.
            if (open > -1 && close > 0) {
                ranges.add(new int[]{open, close + 2});
                pos = close + 1;
            } else {
                break;
            }

        }

        int[][] result = new int[ranges.size()][2];
        // toArray fills the preallocated array, and its rows become the stored range arrays.
        ranges.toArray(result);
        return result;
    }

    /**
     * Scans back from end - 2 to the nearest space and returns the index after it, or 0 if there
     * is none; e.g. end 9 in "say hello" returns 4.
     */
    public static int findWordStart(int end, String text) {
        for (int i = end - 1 - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == ' ' || c == ' ') return i + 1;
        }

        return 0;
    }
}
