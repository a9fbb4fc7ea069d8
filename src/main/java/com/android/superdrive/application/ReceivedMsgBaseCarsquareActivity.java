/*
 * Activity base that hooks the chat SDK's message listener to the page's lifetime. onCreate points
 * a MyMsgListenerUtil event at the two abstract callbacks and registers that util's listener with
 * the chat manager, and onDestroy unregisters the same listener object.
 */
package com.android.superdrive.application;

import android.os.Bundle;

import com.android.superdrive.hx.MyMsgListenerUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 页面存在期间接收环信消息：普通消息交给 onCustomMessageReceived，透传消息交给 onCustomCmdMessageReceived
 */
public abstract class ReceivedMsgBaseCarsquareActivity extends BaseCarsquareActivity {
	private MyMsgListenerUtil msgListenerUtil = new MyMsgListenerUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgListenerUtil.seteMessageEvent(new MyMsgListenerUtil.EMMessageEvent() {
			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				onCustomMessageReceived(messages);
			}

			@Override
			public void onCmdMessageReceived(List<EMMessage> messages) {
				onCustomCmdMessageReceived(messages);
			}
		});
		EMClient.getInstance().chatManager().addMessageListener(msgListenerUtil.getMsgListener());
	}

	@Override
	protected void onDestroy() {
		// The same listener that was added is removed before super.onDestroy, so the SDK stops
		// calling into a destroyed page.
		EMClient.getInstance().chatManager().removeMessageListener(msgListenerUtil.getMsgListener());
		super.onDestroy();
	}

	public abstract void onCustomMessageReceived(List<EMMessage> messages);

	public abstract void onCustomCmdMessageReceived(List<EMMessage> messages);
}
