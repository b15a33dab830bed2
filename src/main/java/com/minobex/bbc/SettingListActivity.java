package com.minobex.bbc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.SuperDataMan;

/**
 * The play settings as a checked list: a tap toggles the row and stores its SuperDataMan.SETTING_*
 * preference.
 */
public class SettingListActivity extends ETActivity {
    static final String[] NAMES = {"后台播放", "关闭播放页后继续播放", "允许2G/3G/4G网络下载"};
    static final String[] KEYS = {SuperDataMan.SETTING_PLAY_BACKGROUND, SuperDataMan.SETTING_PLAY_CLOSE, SuperDataMan.SETTING_2G};
    static final boolean[] DEFAULTS = {false, true, false};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_list_activity);
        final ListView list = (ListView) findViewById(R.id.settingList);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, NAMES));
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < KEYS.length; i++) {
            list.setItemChecked(i, SuperDataMan.getPref(KEYS[i], DEFAULTS[i]));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuperDataMan.savePref(KEYS[position], list.isItemChecked(position));
            }
        });
    }
}
