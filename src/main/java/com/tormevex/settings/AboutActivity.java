/*
 * About screen: shows the app label from its manifest and the installed versionName.
 */
package com.tormevex.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.minobex.bbc.R;
import com.tormevex.base.ETActivity;

/**
 * About: the app's name and installed version.
 */
public class AboutActivity extends ETActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        ((TextView) findViewById(R.id.appName)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // Starts empty so that the text reads only the prefix if the package lookup fails.
        String version = "";
        try {
            // The app looks up its own package here, and the catch is needed only for the checked
            // exception.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.versionText)).setText("版本 " + version);
    }
}
