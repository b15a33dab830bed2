package com.tormevex.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tormevex.publish.R;

/**
 * The reply box of the comment screens: the publish panel, whose text field can be opened for a
 * reply with the keyboard shown.
 */
public class PublishReplyView extends TranslateView {

    public PublishReplyView(Context context) {
        super(context);
    }

    public PublishReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the text field with the cursor after its text (such as a "回复..." prefix) and opens
     * the keyboard.
     */
    public void showReplyInput() {
        // The text mode is shown first so the field is visible before it takes focus and the
        // keyboard opens for it.
        showTextMode();
        EditText input = (EditText) findViewById(R.id.tv_comment_fake);
        input.requestFocus();
        // The cursor goes to the end so typing follows the existing prefix.
        input.setSelection(input.length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }
}
