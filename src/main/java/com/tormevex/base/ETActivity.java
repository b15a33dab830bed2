package com.tormevex.base;

import android.os.Bundle;
import android.view.View;
import android.app.Activity;

/**
 * Base of the app's plain screens: colours the status bar (setStatusColor, which screens may
 * override) and reports the page named by getStatType/getStatValue to StatGraph on each resume.
 */
public class ETActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the status bar is coloured before the screen sets its
        // content.
        setStatusColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports on every resume, so returning to a screen counts again.
        ETActivitySupport.statPage(this, getStatType(), getStatValue());
    }

    public void setStatusColor() {
        ETActivitySupport.setStatusColor(this);
    }

    /** The back button of the title bars: closes the screen. */
    public void loginBack(View view) {
        // Takes a View so that layouts can name it in android:onClick.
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
