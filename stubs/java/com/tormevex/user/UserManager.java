/*
 * Stand-in for the maker's sign-in service (user account SDK), which can't be had here: holds the
 * user signed in on this device, or none.
 */
package com.tormevex.user;

public class UserManager {
    private static UserManager instance;
    private UserInfo userInfo;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /** The signed-in user, or null. */
    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public UserInfo getCurrentUser() {
        return getUserInfo();
    }

    synchronized void signIn(UserInfo user) {
        userInfo = user;
    }
}
