// Stand-in for the Hyphenate chat SDK (plain in-memory chat on this device): the client; sign-in always succeeds.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    /** Callbacks run here, off the UI thread, as the app expects of the SDK. */
    private final ExecutorService sdkThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EMClient");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    EMOptions options;
    /** The signed-in account, null when signed out. */
    volatile String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    void post(Runnable task) {
        sdkThread.execute(task);
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
    }

    /**
     * Sign-in always succeeds and the password is ignored, unlike the SDK, which checks
     * credentials with its server and may call onError.
     */
    public void login(String username, String password, final EMCallBack callback) {
        currentUser = username;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                chatManager.deliverPending();
            }
        });
    }

    /**
     * unbindToken is ignored here; the SDK uses it to unbind the push token.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * True whenever someone is signed in, unlike the SDK, which reports whether its server
     * connection is up.
     */
    public boolean isConnected() {
        return currentUser != null;
    }

    /** The nick is shown from the app's own user data; nothing to keep here. */
    public boolean updateCurrentUserNick(String nickname) {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
