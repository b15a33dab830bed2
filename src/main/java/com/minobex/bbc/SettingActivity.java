/*
 * Shows three check boxes bound to stored play and download preferences. Each box is filled from
 * its key, falling back to the given default, and every later toggle is saved back under that key.
 */
package com.minobex.bbc;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.SuperDataMan;

/**
 * Play settings: each box shows and stores one SuperDataMan.SETTING_* preference, with the default
 * its reader uses.
 */
public class SettingActivity extends ETActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        bind(R.id.playBackgroundBox, SuperDataMan.SETTING_PLAY_BACKGROUND, false);
        bind(R.id.playCloseBox, SuperDataMan.SETTING_PLAY_CLOSE, true);
        bind(R.id.download2gBox, SuperDataMan.SETTING_2G, false);
    }

    /**
     * The box is checked before the listener is attached, so loading the stored value does not
     * fire a save.
     */
    private void bind(int id, final String key, boolean def) {
        CheckBox box = (CheckBox) findViewById(id);
        box.setChecked(SuperDataMan.getPref(key, def));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SuperDataMan.savePref(key, isChecked);
            }
        });
    }
}
