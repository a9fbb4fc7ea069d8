// Stand-in for the Hyphenate chat SDK (plain in-memory chat on this device): contacts.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMContactManager {
    /** The stand-in keeps no black list, so nobody is on it and there is nothing to remove. */
    public void removeUserFromBlackList(String username) throws HyphenateException {
    }
}
