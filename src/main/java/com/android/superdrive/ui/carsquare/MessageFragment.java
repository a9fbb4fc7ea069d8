/*
 * Shows the chat conversations for the car-square message tab, with a header row that opens the
 * car-friends screen. onCreateView inflates and injects the layout once and reuses it on later
 * calls. onResume rebuilds recentMsgDtos from the EMClient conversations and registers
 * msgListener, and onStop unregisters it, so incoming messages refresh the list only between those
 * two calls. The adapter and the item-click handler share the same list, and clicks subtract the
 * header row from the position.
 */
package com.android.superdrive.ui.carsquare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.superdrive.R;
import com.android.superdrive.adapter.RecentlyMsgAdapter;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.hx.HXTranslateUtils;
import com.android.superdrive.translate.dto.RecentMsgDto;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @Description:汽友圈(消息)界面
 * @File:MessageFragment.java
 */
public class MessageFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Shared with the adapter by reference; initData clears and refills it in place so
	 * notifyDataSetChanged picks up the new entries.
	 */
	private List<RecentMsgDto> recentMsgDtos=new ArrayList<RecentMsgDto>();
	private View rootView;
	@ViewInject(R.id.rl_mycaryou)
	private RelativeLayout rl_mycaryou;
	@ViewInject(R.id.recently_msg)
	private ListView recently_msgLv;
	private RecentlyMsgAdapter recentlyMsgAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView survives view recreation; the else branch detaches it first, because adding a
		// view that still has a parent to a new container throws.
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_message, container, false);
			// Fills the ViewInject fields from the fragment layout before initView uses
			// recently_msgLv.
			ViewUtils.inject(this, rootView);

			initView();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {

				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	private void initView() {
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_message_head, null);
		// Injects again against the head layout so fields whose views sit in this header get bound
		// too.
		ViewUtils.inject(this, layout);
		// The header is added before setAdapter, which older ListView versions require.
		recently_msgLv.addHeaderView(layout);
		 recentlyMsgAdapter=new RecentlyMsgAdapter(getActivity(), recentMsgDtos, R.layout.fragment_message_item);
		 recently_msgLv.setAdapter(recentlyMsgAdapter);
		initClick();
	}

	private void initClick() {
		rl_mycaryou.setOnClickListener(this);
		recently_msgLv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 我的车友
		case R.id.rl_mycaryou:
			ActivityControllerUtils.getInstance().start_Activity(
					getActivity(), MyCarFriendActivity.class);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position counts the header row, so position-1 indexes recentMsgDtos; tapping the first
		// conversation gives position 1 and entry 0, whose user name goes to NewChatActivity as
		// "userId".
		ActivityControllerUtils.getInstance().start_Activity(getActivity(), NewChatActivity.class,new BasicNameValuePair("userId", recentMsgDtos.get(position-1).getUserName()));
	}
	protected EMConnectionListener connectionListener = new EMConnectionListener() {
		
		@Override
		public void onDisconnected(final int error) {
			if (error != 207 && error != 206) {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					}
				});
			}
			
		}
		
		@Override
		public void onConnected() {
		}
	};
	 @Override
	    public void onResume() {
	        super.onResume();
	   // Loads the list before registering the listener so the screen is current on every return
	   // to the fragment.
	   initData();
	        EMClient.getInstance().chatManager().addMessageListener(msgListener);
	    }

	    @Override
	    public void onStop() {
	        // Pairs with the registration in onResume so no callback touches this fragment once it
	        // is stopped.
	        EMClient.getInstance().chatManager().removeMessageListener(msgListener);

	        super.onStop();
	    }
	/**
	 * Rebuilds the list from scratch on each call, skipping conversations with no last message,
	 * then refreshes the adapter; it touches views, so it must run on the UI thread.
	 */
	final void initData(){
		recentMsgDtos.clear();
		for (EMConversation chat : EMClient.getInstance().chatManager().getAllConversations().values()) {
			if (chat.getLastMessage() != null) recentMsgDtos.add(HXTranslateUtils.EMConversation2Rec(chat));
		}
		recentlyMsgAdapter.notifyDataSetChanged();
	}
	 private EMMessageListener msgListener = new EMMessageListener() {
		 
	        @Override
	        public void onMessageReceived(List<EMMessage> messages) {
	          Log.i("111", "onMessageReceived");
	          // Posts initData to the UI thread because it updates the adapter; the other
	          // callbacks below only log.
	          getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						initData();
					
					}
				});
	        }
	        
	        @Override
	        public void onCmdMessageReceived(List<EMMessage> messages) {
	            Log.i("111", "onCmdMessageReceived");
	        }
	        
	        @Override
	        public void onMessageReadAckReceived(List<EMMessage> messages) {
	            Log.i("111", "onMessageReadAckReceived");
	        }
	        
	        @Override
	        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
	          Log.i("111", "onMessageDeliveryAckReceived");
	        }
	        
	        @Override
	        public void onMessageChanged(EMMessage message, Object change) {
	            Log.i("111", "onMessageChanged");
	        }
	    };
}
