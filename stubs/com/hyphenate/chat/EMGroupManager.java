// Stand-in for the Hyphenate chat SDK (plain in-memory chat on this device): groups (the app joins none).
package com.hyphenate.chat;

public class EMGroupManager {
    /** Nothing to load: the stand-in keeps no groups. */
    public void loadAllGroups() {
    }
}
