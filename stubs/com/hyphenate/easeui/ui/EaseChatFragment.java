// Stand-in for EaseUI (plain in-memory chat on this device): a chat screen with one peer; its list of messages is built in code.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

import java.util.ArrayList;
import java.util.List;

/**
 * The subclass supplies the view (with an EaseTitleBar and an EaseChatInputMenu); the peer's chat
 * id comes from the argument "userId". A ListView in that view shows the conversation; if the view
 * has none, one is put just above the input menu.
 */
public class EaseChatFragment extends Fragment {
    protected String toChatUsername;
    private EMConversation conversation;
    private ListView listView;
    private List<EMMessage> messages = new ArrayList<>();

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages.get(position);
            EaseChatRow row = new EaseChatRowText(parent.getContext(), message, position, this);
            row.setUpView(message, position);
            return row;
        }
    };

    /** Messages from the peer arriving while the screen is shown are added and marked read. */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            for (EMMessage message : list) {
                if (toChatUsername.equals(message.getFrom()) && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
        }

        // Delivery acks, read acks and message changes are ignored here; EaseUI's fragment
        // refreshes its list on each of them.
        @Override
        public void onMessageReadAckReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only "userId" is read, so this always opens a one-to-one conversation; EaseUI's fragment
        // also reads a chat type argument for group and room chats.
        toChatUsername = getArguments().getString("userId");
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        listView = find(view, ListView.class);
        if (listView == null) {
            listView = new ListView(view.getContext());
            EaseChatInputMenu menu = find(view, EaseChatInputMenu.class);
            ViewGroup parent = menu != null ? (ViewGroup) menu.getParent() : (ViewGroup) view;
            int index = menu != null ? parent.indexOfChild(menu) : parent.getChildCount();
            parent.addView(listView, index, parent instanceof LinearLayout
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1)
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        listView.setAdapter(adapter);
        EaseTitleBar titleBar = find(view, EaseTitleBar.class);
        if (titleBar != null) {
            EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
            titleBar.setTitle(user != null ? user.getNick() : toChatUsername);
            titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // EaseUI's fragment also refreshes the list and pushes its activity onto EaseUI here,
        // popping it on stop; this one does neither, so messages that came while paused show only
        // at the next refresh.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onPause() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onPause();
    }

    /** Sends message through the chat client and shows it at the end of the list. */
    protected void sendMessage(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    private void refresh() {
        conversation.markAllMessagesAsRead();
        messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
