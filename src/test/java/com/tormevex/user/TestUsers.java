package com.tormevex.user;

/** Test support: signs in an account other than the stand-in's local one, as the real sign-in service lets any user. */
public final class TestUsers {

    private TestUsers() {
    }

    /** Signs in the user of this id; returns who was signed in before, for {@link #restore}. */
    public static UserInfo signIn(String userId) {
        UserInfo before = UserManager.getInstance().getUserInfo();
        // The nickname, avatar and token are built from the id; id 7 gives 用户7 and token7.
        UserManager.getInstance().signIn(new UserInfo(userId, "用户" + userId, "http://avatar.example/user/" + userId + ".png", "token" + userId));
        return before;
    }

    /**
     * A null user signs everyone out, since signIn stores whatever it is given.
     */
    public static void restore(UserInfo user) {
        UserManager.getInstance().signIn(user);
    }
}
