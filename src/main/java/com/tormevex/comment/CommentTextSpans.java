/*
 * Styles comment text on a TextView with spans. A reply is text that starts with "回复" and contains
 * a colon; indexOfReplySeparator finds that colon, and both highlight methods colour around it
 * using app colour resources. Text that is null or not such a reply leaves the TextView untouched.
 * applyUnderlineSpan greys and underlines the whole text instead.
 */
package com.tormevex.comment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.widget.TextView;

public class CommentTextSpans {
    static public void applyUnderlineSpan(TextView contentText, String content) {
        // content must not be null. The span covers the whole string and is exclusive at both
        // ends, so text inserted later at either edge is not styled.
        Spannable itemText = new SpannableString(content);
        itemText.setSpan(new GrayUnderlineStyle(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(itemText);
    }

    public static void highlightReplyHeader(TextView contentText, String recReplyContent) {
        if (recReplyContent == null) {
            return;
        }
        int sepIndex = indexOfReplySeparator(recReplyContent);
        // The colon must not be the last character, so that there is a body to colour: "回复a:"
        // returns early, while "回复a:hi" continues.
        if (sepIndex < 0 || sepIndex >= recReplyContent.length() - 1) {
            return;
        }

        int endIndex = recReplyContent.length();
        Spannable itemText = new SpannableString(recReplyContent);
        int replyHeadColor = contentText.getContext().getResources().getColor(R.color.comment_text_head);
        int replyBodyColor = contentText.getContext().getResources().getColor(R.color.comment_text_body);

        // The head runs from the start through the colon and the body covers the rest. For
        // "回复a:hi", sepIndex is 3, so the head is [0,4) and the body [4,6).
        itemText.setSpan(new ForegroundColorSpan(replyHeadColor), 0, sepIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemText.setSpan(new ForegroundColorSpan(replyBodyColor), sepIndex + 1, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentText.setText(itemText);
    }

    public static void highlightReplyBody(TextView contentText, String recReplyContent) {
        if (recReplyContent == null) {
            return;
        }
        int sepIndex = indexOfReplySeparator(recReplyContent);
        if (sepIndex < 0 || sepIndex >= recReplyContent.length() - 1) {
            return;
        }

        int endIndex = recReplyContent.length();
        Spannable itemText = new SpannableString(recReplyContent);
        int replyHeadColor = contentText.getContext().getResources().getColor(R.color.comment_text_head);

        // This adds a single span, from the colon to the end, in the head colour; text before the
        // colon keeps the view's default colour.
        itemText.setSpan(new ForegroundColorSpan(replyHeadColor), sepIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentText.setText(itemText);
    }

    /**
     * Returns the index of the first ASCII colon, or -1 when the text lacks the prefix or has no
     * colon. reply must not be null.
     */
    public static int indexOfReplySeparator(String reply) {
        int sepIndex = reply.indexOf(":");
        if (!reply.startsWith("回复") || sepIndex < 0) {
            return -1;
        }
        return sepIndex;
    }


    /**
     * Paint-only style that draws text in #cccccc with an underline; as an UpdateAppearance it
     * changes how text looks without changing its layout.
     */
    public static class GrayUnderlineStyle extends CharacterStyle implements UpdateAppearance {
        public void updateDrawState(TextPaint tp) {
            tp.setColor(Color.parseColor("#cccccc"));
            tp.setUnderlineText(true);
        }
    }
}
