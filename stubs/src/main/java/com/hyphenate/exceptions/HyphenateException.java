// Stand-in for the Hyphenate chat SDK's HyphenateException: a small replacement written from this app's callers.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String description) {
        super(description);
    }
}
