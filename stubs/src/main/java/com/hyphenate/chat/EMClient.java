// Stand-in for the Hyphenate chat SDK's EMClient: a small in-process chat replacement written from this
// app's callers. Login takes the chat name and password the backend hands out: the first login of a
// name with a non-empty password sets that name's password for this process; an empty name or
// password, or a different password later, answers onError. Callbacks come on the main thread, posted.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    private static EMClient instance;

    private Map<String, String> passwords = new HashMap<String, String>();
    private String currentUser;
    private EMChatManager chatManager = new EMChatManager();
    private EMGroupManager groupManager = new EMGroupManager();
    private EMCallManager callManager = new EMCallManager();

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (username == null || username.equals("")) {
                    callback.onError(101, "username is empty");
                    return;
                }
                if (password == null || password.equals("")) {
                    callback.onError(102, "password is empty");
                    return;
                }
                String known = passwords.get(username);
                if (known != null && !known.equals(password)) {
                    callback.onError(202, "invalid user or password");
                    return;
                }
                passwords.put(username, password);
                currentUser = username;
                callback.onSuccess();
            }
        });
    }

    /**
     * unbindToken is ignored here, while the SDK uses it to unbind the device's push token;
     * currentUser is cleared at once, before the posted callback runs.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * 当前登录的聊天账号，没登录时为 null
     */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }
}
