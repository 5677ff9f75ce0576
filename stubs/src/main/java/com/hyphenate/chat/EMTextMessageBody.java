// Stand-in for the Hyphenate chat SDK's EMTextMessageBody: part of a small in-process chat replacement.
package com.hyphenate.chat;

public class EMTextMessageBody {
    private String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
