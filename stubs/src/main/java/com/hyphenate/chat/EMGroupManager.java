// Stand-in for the Hyphenate chat SDK's EMGroupManager: this app has no groups; the login caller only loads them.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /**
     * Does nothing here, while the SDK loads the groups stored on the device into memory.
     */
    public void loadAllGroups() {
    }
}
