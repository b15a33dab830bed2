package com.tormevex.readfollow;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Compares what was read aloud (the recognised text) with the follow-read's text. */
public class FollowReadUtils {

    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+");
    static final int RIGHT_COLOR = 0xff2e7d32;
    static final int WRONG_COLOR = 0xffbe1029;

    static List<String> words(String text) {
        List<String> words = new ArrayList<String>();
        if (text != null) {
            Matcher m = WORD.matcher(text);
            while (m.find()) {
                words.add(m.group().toLowerCase(Locale.ENGLISH));
            }
        }
        return words;
    }

    /** Shows the recognised text in tv: words the original holds in green, the others in red. */
    public static void populateReads(TextView tv, String translatedText, String content) {
        Set<String> known = new HashSet<String>(words(content));
        SpannableString text = new SpannableString(translatedText);
        Matcher m = WORD.matcher(translatedText);
        while (m.find()) {
            boolean right = known.contains(m.group().toLowerCase(Locale.ENGLISH));
            text.setSpan(new ForegroundColorSpan(right ? RIGHT_COLOR : WRONG_COLOR), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(text);
    }

    /** 0 to 100: the share of the original's words found in the recognised text, each used once. */
    public static int markReadScores(String translatedText, String content) {
        List<String> target = words(content);
        if (target.isEmpty()) {
            return 0;
        }
        List<String> said = words(translatedText);
        int hits = 0;
        for (String w : target) {
            if (said.remove(w)) {
                hits++;
            }
        }
        return hits * 100 / target.size();
    }
}
