package com.tormevex.base;

import android.view.View;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that hold support fragments: reports the page named by getStatType/getStatValue to StatGraph
 * on each resume.
 */
public class ETFragmentActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reports the page again.
        ETActivitySupport.statPage(this, getStatType(), getStatValue());
    }

    /** The back button of the title bars: closes the screen. */
    public void loginBack(View view) {
        finish();
    }

    /** The stat event of this page, or null for no page stat. */
    public String getStatType() {
        return null;
    }

    /** The value reported with getStatType, such as the id of what the page shows. */
    public String getStatValue() {
        return null;
    }
}
