// Stand-in for the Hyphenate chat SDK's EMCallManager: there are no voice/video calls here; logout ends none.
package com.hyphenate.chat;

public class EMCallManager {
    EMCallManager() {
    }

    /**
     * Does nothing here, while the SDK's endCall hangs up the active call.
     */
    public void endCall() {
    }
}
