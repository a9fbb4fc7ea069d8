// Stand-in for the Hyphenate chat SDK (plain in-memory chat on this device): one chat or command message.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Parcelable {

    /**
     * Only text and command here; the SDK also has image, voice, video, location and file
     * messages.
     */
    public enum Type { TXT, CMD }

    public enum Direct { SEND, RECEIVE }

    /**
     * Only one-to-one chat here; the SDK also has group and chat-room types.
     */
    public enum ChatType { Chat }

    private static final AtomicLong SEQ = new AtomicLong();

    final Type type;
    Direct direct = Direct.SEND;
    ChatType chatType = ChatType.Chat;
    String msgId;
    String from;
    String to;
    long msgTime;
    boolean unread;
    private EMMessageBody body;
    /** The sender's extension attributes, carried to the receiver. */
    private final Map<String, String> attributes = new HashMap<>();

    private EMMessage(Type type) {
        this.type = type;
    }

    /** A new outgoing message from the signed-in account; the receiver is set with setReceipt. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.msgId = System.currentTimeMillis() + "-" + SEQ.incrementAndGet();
        message.msgTime = System.currentTimeMillis();
        message.from = EMClient.getInstance().currentUser;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setReceipt(username);
        return message;
    }

    /** The copy that lands with the receiver: incoming and unread. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type);
        copy.chatType = chatType;
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.body = body;
        copy.attributes.putAll(attributes);
        copy.direct = Direct.RECEIVE;
        copy.unread = true;
        return copy;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setReceipt(String username) {
        this.to = username;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    /** The attribute's value, or the default when the sender set none. */
    public String getStringAttribute(String attribute, String defaultValue) {
        return attributes.containsKey(attribute) ? attributes.get(attribute) : defaultValue;
    }

    /**
     * Always gives the default in this stub, even for an attribute that was set, unlike the SDK,
     * which returns the stored value.
     */
    public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
    }
}
