package com.android.superdrive.ui.carsquare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.superdrive.R;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.hx.MyEaseChatPrimaryMenu;
import com.android.superdrive.hx.MyEaseChatPrimaryMenu.MyEaseChatPrimaryMenuListener;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyEaseChatFragment extends EaseChatFragment{
    @ViewInject(R.id.input_menu)
    private EaseChatInputMenu input_menu;

    @ViewInject(R.id.title_bar)
    private EaseTitleBar title_bar;

    private MyEaseChatPrimaryMenu myEaseChatPrimaryMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_myease_chat, null);
        ViewUtils.inject(this,v);
        init();
        return v;
    }

    private void init() {
        title_bar.setRightLayoutVisibility(View.GONE);
        title_bar.setLeftImageResource(R.drawable.back_white);

        myEaseChatPrimaryMenu = new MyEaseChatPrimaryMenu(getActivity());
        input_menu.setCustomPrimaryMenu(myEaseChatPrimaryMenu);

        input_menu.registerExtendMenuItem("拍照", R.drawable.phone_gar, 0,null);

        myEaseChatPrimaryMenu.setMyEaseChatPrimaryMenuListener(new MyEaseChatPrimaryMenuListener() {
            @Override
            public void onSendMessage(String msg) {
                EMMessage message = EMMessage.createTxtSendMessage(msg, toChatUsername);
                // 带上自己的昵称和头像,对方收到时据此显示通知并缓存(ListenerUtils)
                message.setAttribute("nickName", SharedPreferencesUtils.getSharedPreferences("name"));
                message.setAttribute("headData", SharedPreferencesUtils.getSharedPreferences("HeadData"));
                sendMessage(message);
            }

            @Override
            public void onMore() {
            }
        });

        input_menu.init(null);

    }
}
