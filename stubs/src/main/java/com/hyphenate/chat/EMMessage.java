// Stand-in for the Hyphenate chat SDK's EMMessage: part of a small in-process chat replacement
// written from this app's callers. Only text messages exist.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    private String from;
    private String to;
    private EMTextMessageBody body;
    private long msgTime;
    private Map<String, String> attributes = new HashMap<String, String>();

    private EMMessage() {
    }

    /**
     * 发给 username 的文字消息，发送人是当前登录的聊天账号
     */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.body = new EMTextMessageBody(content);
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    /**
     * Only string values can be stored, while the Hyphenate SDK also has setAttribute overloads
     * for int, long, boolean and JSON values.
     */
    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    /**
     * 没有这个扩展字段时抛 HyphenateException
     */
    public String getStringAttribute(String attribute) throws HyphenateException {
        if (!attributes.containsKey(attribute)) {
            throw new HyphenateException("attribute " + attribute + " not found");
        }
        return attributes.get(attribute);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
