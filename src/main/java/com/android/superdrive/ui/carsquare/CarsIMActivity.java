/*
 * Hosts four fragment tabs in a FragmentTabHost and keeps four RadioButtons checked in step with
 * the current tab. It also tracks unread state. onCreate may fetch all push messages into the
 * application object, and onResume adds a Hyphenate message listener whose callbacks arrive
 * through EMMessageEvent. Each update redraws two red dots and sends a keyed Bundle to the one
 * registered FragmentCallBack, which is also how a back-to-top request is sent.
 */
package com.android.superdrive.ui.carsquare;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GetAllMessageUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.dtos.PushMessageDto;
import com.android.superdrive.enumtype.MessageType;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.hx.MyMsgListenerUtil;
import com.android.superdrive.interfaces.FragmentCallBack;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 汽友圈首页：广场、车友圈、资讯、消息四个tab
 */
public class CarsIMActivity extends FragmentActivity implements UseCaseListener, MyMsgListenerUtil.EMMessageEvent {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points here, so destroying an
     * older instance does not wipe a newer one.
     */
    public static CarsIMActivity mInstance;

    /**
     * tab的顺序与mTabViews一致
     */
    private Class<?> fragmentArray[] = {
            CarSquareFragment.class
            , CarYouCircleFragment.class
            , InformationFragment.class
            , MessageFragment.class};

    @ViewInject(R.id.rb_square)
    private RadioButton rb_square;// 广场
    @ViewInject(R.id.rb_circle)
    private RadioButton rb_circle;// 车友圈
    @ViewInject(R.id.rb_information)
    private RadioButton rb_information;// 资讯
    @ViewInject(R.id.rb_message)
    private RadioButton rb_message;// 消息
    @ViewInject(R.id.dot_circle)
    private ImageView dot_circle;// 车友圈红点
    @ViewInject(R.id.dot_message)
    private ImageView dot_message;// 消息红点

    private RadioButton mTabViews[];

    private FragmentTabHost tabHost;

    /**
     * Index into both fragmentArray and mTabViews, 0 to 3.
     */
    private int currentTab = 0;

    /**
     * Only one callback is held; a later setFragmentCallBack replaces the earlier one.
     */
    private FragmentCallBack fragmentCallBack;

    private MyMsgListenerUtil msgListenerUtil;

    private final int GET_MESSAGE_REQUESTID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars_im);
        ViewUtils.inject(this);
        mInstance = this;

        // Built after ViewUtils.inject, because the buttons are null until injection.
        mTabViews = new RadioButton[]{rb_square, rb_circle, rb_information, rb_message};
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for (int i = 0; i < fragmentArray.length; i++) {
            // Tag and indicator are the index as text, "0" to "3", matching the positions used in
            // onClick.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + i).setIndicator("" + i);
            tabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        tabHost.setCurrentTab(0);
        changeTab(0);

        // 注册消息监听
        msgListenerUtil = new MyMsgListenerUtil();
        // The listener object is only created here; it is added to the chat manager in onResume.
        msgListenerUtil.seteMessageEvent(this);

        // 获取全部消息
        SuperdriveApplication app = (SuperdriveApplication) getApplication();
        // Skipped when a list is already cached or the user is not logged in.
        if (app.getMsgList() == null && SharedPreferencesUtils.isLogin()) {
            GetAllMessageUseCase getAllMessageUseCase = new GetAllMessageUseCase();
            getAllMessageUseCase.setParams(null);
            getAllMessageUseCase.setUseCaseListener(this);
            getAllMessageUseCase.setRequestId(GET_MESSAGE_REQUESTID);
            getAllMessageUseCase.dpPost();
        }
    }

    /**
     * 底部tab点击，再次点击当前tab回到顶部
     */
    public void onClick(View view) {
        // Defaults to the current tab, so a click from any unlisted view id counts as a repeat
        // click.
        int pos = currentTab;
        switch (view.getId()) {
            case R.id.rb_square:
                pos = 0;
                break;
            case R.id.rb_circle:
                pos = 1;
                break;
            case R.id.rb_information:
                pos = 2;
                break;
            case R.id.rb_message:
                pos = 3;
                break;
        }
        // Repeat click, for example tapping rb_circle while on tab 1: the registered fragment is
        // asked to scroll to the top instead of the tab switching.
        if (pos == currentTab) {
            if (fragmentCallBack != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Back2Top", "Back2Top");
                fragmentCallBack.onCallBack(bundle);
            }
        } else {
            currentTab = pos;
            tabHost.setCurrentTab(currentTab);
        }
        // Runs on both paths, so a RadioButton toggled by the click is reset to match currentTab.
        changeTab(currentTab);
    }

    private void changeTab(int pos) {
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setChecked((i == pos));
        }
    }

    /**
     * 设置fragment回调
     */
    public void setFragmentCallBack(FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }

    /**
     * 刷新tab上的未读红点：车友圈消息和车友会话
     */
    public void setAllMessage() {
        // Posted to the view's queue because refreshMessage calls this from message callbacks,
        // which may not run on the UI thread.
        dot_circle.post(new Runnable() {
            @Override
            public void run() {
                dot_circle.setVisibility(CommonUtils.isHasUnreadMessage(MessageType.FRIEND_CIRCLE) ? View.VISIBLE : View.INVISIBLE);
                // The message dot shows for friend requests or unread chat conversations; either
                // one is enough.
                dot_message.setVisibility(CommonUtils.isHasUnreadMessage(MessageType.ADD_FRIENDS)
                        || HXUtils.hasUnreadConversion(0) ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * The key is also the value, so the fragment only checks which key is present.
     */
    private void refreshMessage(String key) {
        setAllMessage();
        if (fragmentCallBack != null) {
            Bundle bundle = new Bundle();
            bundle.putString(key, key);
            fragmentCallBack.onCallBack(bundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(msgListenerUtil.getMsgListener());
        // Recomputes the dots so changes made on other screens show when this one returns.
        setAllMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(msgListenerUtil.getMsgListener());
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        if (requestId == GET_MESSAGE_REQUESTID) {
            List<PushMessageDto> pushMessageDtos = JSONArray.parseArray(response, PushMessageDto.class);
            ((SuperdriveApplication) getApplication()).setMsgList(pushMessageDtos);
            refreshMessage("refresh_complete");
        }
    }

    /**
     * Errors are ignored, so the cached list stays null and the next onCreate tries the fetch
     * again.
     */
    @Override
    public void onError(int requestId, VolleyError error) {
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (EMMessage emm : messages) {
            // Each command message carries a PushMessageDto as JSON in its action string, which is
            // passed to CommonUtils.setMessageRead with 0.
            CommonUtils.setMessageRead(com.alibaba.fastjson.JSONObject.parseObject(((EMCmdMessageBody) emm.getBody()).action(), PushMessageDto.class), 0);
        }
        // One refresh after the whole batch, not one per message.
        refreshMessage("refresh_message");
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        refreshMessage("refresh_message");
    }
}
