/*
 * Checks that the play-settings screen, opened by the home screen's drawer button, shows three
 * check boxes with the defaults their preference readers use, and that clicking each box stores
 * the flipped value under the key its reader reads.
 */
package com.minobex.bbc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.tormevex.base.http.SuperDataMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void playSettingsAreStoredUnderTheKeysTheirReadersUse() throws Exception {
        Tabhome home = HomeScreen.start();
        // The intent that the button click recorded is the one used to build the activity, so the
        // screen starts as the button starts it.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, HomeScreen.click(home, R.id.playSettingBtn)).setup().get();
        CheckBox background = (CheckBox) settings.findViewById(R.id.playBackgroundBox);
        CheckBox keepRadio = (CheckBox) settings.findViewById(R.id.playCloseBox);
        CheckBox mobile = (CheckBox) settings.findViewById(R.id.download2gBox);
        // Shown with the defaults their readers use.
        assertFalse(background.isChecked());
        assertTrue(keepRadio.isChecked());
        assertFalse(mobile.isChecked());

        // One click each flips every box from its default.
        background.performClick();
        keepRadio.performClick();
        mobile.performClick();
        // Each read passes the old default as its fallback, so the assertion can only pass if the
        // new value was written; for example, background reads false when nothing is stored.
        assertTrue(SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_BACKGROUND, false));
        assertFalse(SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, true));
        assertTrue(SuperDataMan.getPref(SuperDataMan.SETTING_2G, false));
    }
}
