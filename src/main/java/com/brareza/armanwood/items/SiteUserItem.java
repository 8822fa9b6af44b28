/*
 * Holds a site user's username, nickname, email and mobile. Every field starts as an empty string,
 * so a getter returns "" rather than null until a value is set.
 */
package com.brareza.armanwood.items;

public class SiteUserItem {
    private String username = "";
    private String nickname = "";
    private String email = "";
    private String mobile = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
