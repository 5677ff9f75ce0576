// Stand-in for EaseUI's EaseUser: a small replacement written from this app's callers (RobotUser).
package com.hyphenate.easeui.domain;

public class EaseUser {
    protected String username;

    public EaseUser(String username) {
        this.username = username;
    }
}
