// Stand-in for the Hyphenate chat SDK's EMConversation: part of a small in-process chat replacement.
// The messages between the logged-in chat user and one other chat user, oldest first.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private String conversationId;
    private List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * 对方的聊天账号
     */
    public String conversationId() {
        return conversationId;
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    void appendMessage(EMMessage message) {
        messages.add(message);
    }
}
