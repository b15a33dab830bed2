package com.minobex.bbc;

/**
 * The play settings as ForwardHelper.toSettingList opens them: the same screen as SettingActivity.
 */
public class SettingListActivity extends SettingActivity {
}
