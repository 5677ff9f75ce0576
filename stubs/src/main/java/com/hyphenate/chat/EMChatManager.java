// Stand-in for the Hyphenate chat SDK's EMChatManager: part of a small in-process chat replacement
// written from this app's callers. Messages are kept in memory for this process: a message sent while a
// chat user is logged in goes into the sender's conversation with the receiver and the receiver's
// conversation with the sender; listeners hear of it when the receiver is the logged-in chat user.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    /** 聊天账号 -> (对方账号 -> 会话) */
    private Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private List<EMMessageListener> messageListeners = new ArrayList<EMMessageListener>();

    EMChatManager() {
    }

    /**
     * 没登录聊天账号时发不出去，不保存
     */
    public void sendMessage(EMMessage message) {
        // The message is kept only in memory and never reaches a server, while the SDK sends it
        // over the network.
        if (message.getFrom() == null) {
            return;
        }
        conversationOf(message.getFrom(), message.getTo()).appendMessage(message);
        if (message.getTo() != null && !message.getTo().equals(message.getFrom())) {
            conversationOf(message.getTo(), message.getFrom()).appendMessage(message);
        }
        if (message.getTo() != null && message.getTo().equals(EMClient.getInstance().getCurrentUser())) {
            for (EMMessageListener listener : new ArrayList<EMMessageListener>(messageListeners)) {
                listener.onMessageReceived(Collections.singletonList(message));
            }
        }
    }

    /**
     * 当前账号和 username 的会话，没有时返回 null
     */
    public EMConversation getConversation(String username) {
        return currentConversations().get(username);
    }

    /**
     * 当前账号的全部会话，key 是对方账号
     */
    public Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(currentConversations());
    }

    /**
     * deleteMessages is ignored here: the conversation and its messages are always dropped
     * together, while the SDK keeps the stored messages when it is false.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        return currentConversations().remove(username) != null;
    }

    /**
     * 会话都在内存里，不用再载入
     */
    public void loadAllConversations() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    private Map<String, EMConversation> currentConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> map = conversations.get(user);
        return map == null ? new LinkedHashMap<String, EMConversation>() : map;
    }

    private EMConversation conversationOf(String owner, String other) {
        Map<String, EMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            conversations.put(owner, map);
        }
        EMConversation conversation = map.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other);
            map.put(other, conversation);
        }
        return conversation;
    }
}
