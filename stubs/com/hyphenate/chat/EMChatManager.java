// Stand-in for the Hyphenate chat SDK (plain in-memory chat on this device): every account's conversations and the message listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** account -> (peer -> conversation) */
    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<>();
    /** account -> messages that reached it and were not yet handed to the listeners */
    private final Map<String, List<EMMessage>> pending = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    private Map<String, EMConversation> conversationsOf(String account) {
        Map<String, EMConversation> map = accounts.get(account);
        if (map == null) {
            map = new LinkedHashMap<>();
            accounts.put(account, map);
        }
        return map;
    }

    private EMConversation conversation(String account, String peer) {
        Map<String, EMConversation> map = conversationsOf(account);
        EMConversation conversation = map.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            map.put(peer, conversation);
        }
        return conversation;
    }

    /** The signed-in account's conversation with username, made empty if there is none yet. */
    public synchronized EMConversation getConversation(String username) {
        return conversation(EMClient.getInstance().currentUser, username);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversationsOf(EMClient.getInstance().currentUser));
    }

    /** Conversations are always in memory; nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return conversationsOf(EMClient.getInstance().currentUser).remove(username) != null;
    }

    /**
     * A chat message lands in the sender's conversation (read) and, as an unread copy, in the
     * receiver's; a command message is not kept. The receiver's copy reaches the registered
     * listeners when the receiver is signed in on this device, now or at its next sign-in.
     */
    public synchronized void sendMessage(EMMessage message) {
        EMMessage copy = message.copyForReceiver();
        if (message.getType() != EMMessage.Type.CMD) {
            conversation(message.from, message.to).add(message);
            conversation(message.to, message.from).add(copy);
        }
        List<EMMessage> queue = pending.get(message.to);
        if (queue == null) {
            queue = new ArrayList<>();
            pending.put(message.to, queue);
        }
        queue.add(copy);
        deliverPending();
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        deliverPending();
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Hands the signed-in account's waiting messages to the listeners, on the SDK thread. */
    synchronized void deliverPending() {
        String me = EMClient.getInstance().currentUser;
        if (me == null || listeners.isEmpty() || !pending.containsKey(me)) {
            return;
        }
        final List<EMMessage> chat = new ArrayList<>();
        final List<EMMessage> cmd = new ArrayList<>();
        for (EMMessage message : pending.remove(me)) {
            (message.getType() == EMMessage.Type.CMD ? cmd : chat).add(message);
        }
        EMClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    if (!chat.isEmpty()) listener.onMessageReceived(chat);
                    if (!cmd.isEmpty()) listener.onCmdMessageReceived(cmd);
                }
            }
        });
    }
}
