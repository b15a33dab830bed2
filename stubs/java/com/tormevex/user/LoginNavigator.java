/*
 * Stand-in for the maker's sign-in service (user account SDK), which can't be had here. Instead of
 * its login screen, openLogin signs in the one local account of this device at once.
 */
package com.tormevex.user;

import android.app.Activity;
import java.util.UUID;

public class LoginNavigator {

    public static void openLogin(Activity activity) {
        UserManager manager = UserManager.getInstance();
        if (manager.getUserInfo() == null) {
            manager.signIn(new UserInfo("1", "本机用户", "http://avatar.example/user/1.png", UUID.randomUUID().toString()));
        }
    }
}
