/*
 * Static, synchronized in-memory map from chat account to profile; it starts empty in every
 * process and is filled only through createOrUpdate.
 */
package com.yh.xcy.message.chat.head;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天用户资料缓存：环信用户名 → 昵称和头像（进程内）。
 */
public class UserInfoCacheSvc {

    private static final Map<String, UserApiModel> users = new HashMap<>();

    /**
     * 按 EaseMobUserName 保存（已存在则替换）。
     */
    public static synchronized void createOrUpdate(UserApiModel user) {
        // A null EaseMobUserName is accepted by HashMap and stored under the null key.
        users.put(user.EaseMobUserName, user);
    }

    /**
     * 按聊天用户 id 保存昵称和头像，已有记录时只更新这两项。
     */
    public static synchronized void createOrUpdate(String chatUserId, String nickName, String avatarUrl) {
        UserApiModel user = users.get(chatUserId);
        if (user == null) {
            user = new UserApiModel();
            user.setEaseMobUserName(chatUserId);
            users.put(chatUserId, user);
        }
        user.setUsername(nickName);
        user.setHeadImg(avatarUrl);
    }

    /**
     * 缓存里的昵称；没有时用聊天账号本身。
     */
    public static synchronized String getNickName(String chatUserId) {
        UserApiModel user = users.get(chatUserId);
        // Example: for id u1 with no entry, or with a null or empty Username, the result is u1;
        // with Username abc it is abc.
        return user == null || user.Username == null || user.Username.equals("") ? chatUserId : user.Username;
    }
}
