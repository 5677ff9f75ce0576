/*
 * EaseUser whose username is lowercased first; a null username throws.
 */
package com.yh.xcy.message.chat;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{

    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
