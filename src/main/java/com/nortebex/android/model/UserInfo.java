package com.nortebex.android.model;

/**
 * The signed-in user. authId is set for an external (WeChat, Weibo) account; phone and email are
 * null until the account has one.
 */
public class UserInfo {
    private String id;
    private String name;
    private String token;
    private String avatarPath;
    private String authId;
    private String phone;
    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getAuthId() {
        return authId;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
