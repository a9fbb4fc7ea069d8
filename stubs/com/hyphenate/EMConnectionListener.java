// Stand-in for the Hyphenate chat SDK (plain in-memory chat on this device): connection state.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
