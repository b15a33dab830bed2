package com.tormevex.readfollow;

import android.widget.TextView;

import com.tormevex.comment.CommentTextMatcher;

/** Compares what was read aloud (the recognised text) with the follow-read's text. */
public class FollowReadUtils {

    /** Shows the recognised text in tv, marked as CommentTextMatcher marks it. */
    public static void populateReads(TextView tv, String translatedText, String content) {
        // translatedText is the recognised speech and content the follow-read text; the marking is
        // written into tv.
        CommentTextMatcher.highlightMissing(tv, translatedText, content);
    }

    /** 0 to 100, as CommentTextMatcher scores the reading. */
    public static int markReadScores(String translatedText, String content) {
        // Same argument order as populateReads.
        return CommentTextMatcher.matchPercent(translatedText, content);
    }
}
