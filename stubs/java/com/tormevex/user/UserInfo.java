/*
 * Stand-in for the maker's sign-in service (user account SDK), which can't be had here: the
 * signed-in user's profile.
 */
package com.tormevex.user;

public class UserInfo {
    private final String userId;
    private final String nickName;
    private final String avatarUrl;
    private final String token;

    UserInfo(String userId, String nickName, String avatarUrl, String token) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPhotoUrl() {
        return avatarUrl;
    }

    public String getToken() {
        return token;
    }
}
