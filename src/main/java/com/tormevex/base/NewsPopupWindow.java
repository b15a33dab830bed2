package com.tormevex.base;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The app's popup window for full-screen panels such as the quick comment box.
 */
public class NewsPopupWindow extends PopupWindow {

    /**
     * With focusable true, the popup takes key input such as the keyboard of the comment box.
     */
    public NewsPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
