// Stand-in for the Hyphenate chat SDK (plain in-memory chat on this device): the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
