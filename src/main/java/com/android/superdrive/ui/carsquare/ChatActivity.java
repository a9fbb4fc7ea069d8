/*
 * Chat screen for the Hyphenate conversation named by the UserName intent extra. onCreate injects
 * views and then calls init, which sets up the pull-to-refresh frame, the adapter and the send
 * listener before onConversationInit. That order matters because onConversationInit fills chatDtos
 * and redraws through the adapter. Each message is converted to a ChatMessageDto row with
 * HXTranslateUtils.
 */
package com.android.superdrive.ui.carsquare;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.ChatAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.KeyBoardUtils;
import com.android.superdrive.dtos.ChatMessageDto;
import com.android.superdrive.hx.HXTranslateUtils;
import com.android.superdrive.ui.views.ptr.AnimationHeader;
import com.android.superdrive.ui.views.ptr.PtrDefaultHandler;
import com.android.superdrive.ui.views.ptr.PtrFrameLayout;
import com.android.superdrive.ui.views.ptr.PtrHandler;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseCarsquareActivity implements UseCaseListener, PtrHandler {

	@ViewInject(R.id.ptr_chat)
	PtrFrameLayout ptrFrame;
	@ViewInject(R.id.chat_lv)
	private ListView chat_lv;
	private List<ChatMessageDto> chatDtos = new ArrayList<ChatMessageDto>();
	@ViewInject(R.id.tv_user_name)
	private TextView tv_userName;

	private ChatAdapter chatAdapter;
	@ViewInject(R.id.input_et)
	EditText input_et;

	private String userName;

	/*
	 * 每页条目数目
	 */
	protected int pagesize = 20;

	/**
	 * Null until onConversationInit runs, and it stays null if the chat client returns no
	 * conversation for userName.
	 */
	protected EMConversation conversation;

	private void init() {

		final AnimationHeader header = new AnimationHeader(this);
		ptrFrame.setDurationToCloseHeader(1000);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setPtrHandler(this);
		chatAdapter = new ChatAdapter(this, chatDtos);
		chat_lv.setAdapter(chatAdapter);
		input_et.setOnEditorActionListener(new MonEditorAction(this));
		// userName must be set before onConversationInit, which looks the conversation up by it.
		userName = getIntent().getStringExtra("UserName");
		onConversationInit();
	}

	/**
	 * Holds the activity through an explicit field. On the send action it hides the keyboard, and
	 * it always returns false, so the editor's default action handling still runs.
	 */
	static class MonEditorAction implements TextView.OnEditorActionListener {

		final ChatActivity activity;

		MonEditorAction(ChatActivity chatActivity) {
			this.activity = chatActivity;
		}

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				KeyBoardUtils.getInstance().hideKeyBoard(activity);
				TextUtils.isEmpty(activity.input_et.getText().toString());
			}
			return false;
		}
	}

	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			ActivityControllerUtils.getInstance().finish(this);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Allows a pull only when the content cannot scroll further up, as decided by the
		// library's default check.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	/**
	 * Marks every message read, then tops up from the database when fewer than a page of messages
	 * are in memory and the conversation stores more. For example, with pagesize 20, 5 messages in
	 * memory and 50 stored, it asks for 15 more, starting from the first in-memory message, and
	 * inserts them at the front. It then converts every message to a row and redraws once.
	 */
	protected void onConversationInit() {
		// 获取当前conversation对象
		conversation = EMClient.getInstance().chatManager().getConversation(userName);
		if (conversation == null) {
			return;
		}
		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();
		// 已加载的消息不足一页且数据库中还有更多时，从数据库补足
		final List<EMMessage> msgs = conversation.getAllMessages();
		int msgCount = msgs != null ? msgs.size() : 0;
		// Both bounds are needed: the first skips the query when everything is already in memory,
		// and the second caps the top-up at one page.
		if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
			// msgId stays null when no message is in memory; otherwise the first in-memory message
			// is the starting point for the database query.
			String msgId = null;
			if (msgs != null && msgs.size() > 0) {
				msgId = msgs.get(0).getMsgId();
			}
			msgs.addAll(0, conversation.loadMoreMsgFromDB(msgId, pagesize - msgCount));
		}

		for (int i = 0; i < msgs.size(); i++) {
			ChatMessageDto chatMessage = HXTranslateUtils.ChatMessageDto2Rec(msgs.get(i));
			chatDtos.add(chatMessage);
		}
		chatAdapter.notifyDataSetChanged();
		Log.i("111", "msgs.size():" + msgs.size());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ViewUtils.inject(this);
		init();
	}

	@Override
	public void onError(int requestId, VolleyError error) {

	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Ends the refresh 2000 ms after it begins; the header then takes the 1000 ms set in init
		// to close.
		ptrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame.refreshComplete();
			}
		}, 2000);
	}

	@Override
	public void onSuccess(int requestId, String result) {

	}

}
