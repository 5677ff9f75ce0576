/*
 * Plain data holder for a user's profile and chat account, with public fields and matching
 * setters. UserInfoCacheSvc keys its entries by EaseMobUserName and reads Username as the display
 * name, falling back to the chat id when Username is null or empty.
 */
package com.yh.xcy.message.chat.head;

/**
 * 登录用户的资料（用户 id、昵称、头像和环信账号），字段公开，供 LoginActivity 写入 PrefUtils。
 */
public class UserApiModel {

    public long Id;
    public String Email;
    public String Username;
    public String HeadImg;
    public String EaseMobUserName;
    public String EaseMobPassword;
    public String Status;

    public void setId(long id) {
        Id = id;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }

    public void setEaseMobUserName(String easeMobUserName) {
        EaseMobUserName = easeMobUserName;
    }

    public void setEaseMobPassword(String easeMobPassword) {
        EaseMobPassword = easeMobPassword;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
