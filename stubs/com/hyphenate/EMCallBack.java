// Stand-in for the Hyphenate chat SDK (plain in-memory chat on this device): result of login and logout.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
