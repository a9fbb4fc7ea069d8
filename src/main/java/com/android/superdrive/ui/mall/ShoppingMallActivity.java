/*
 * Shopping-mall home screen that hosts five fragment tabs behind a row of radio buttons and keeps
 * a badge with the modification-list count. onCreate resets two preference flags, opens the local
 * SQLHelper, builds the views and tabs, starts the network use cases and registers the listeners,
 * in that order. All use-case responses come back through onSuccess, which routes them by request
 * id. The message list is stored in the application and announced to the fragment. The popup-ad
 * response decides shopPopAd, which showAd reads two seconds later. The list response sets the
 * badge. Push notifications, chat messages and INTENT_MODIFY_CHANGE broadcasts either notify the
 * registered fragmentCallBack or re-request the list count.
 */
package com.android.superdrive.ui.mall;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.blur.BlurBehind;
import com.android.blur.OnBlurCompleteListener;
import com.android.superdrive.JGPush.ComJGReceiverUtils;
import com.android.superdrive.R;
import com.android.superdrive.application.BaseShopMallFragmentActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GetAllMessageUseCase;
import com.android.superdrive.common.usecase.ShopPopUpAdUseCase;
import com.android.superdrive.common.usecase.ShoppingCarUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.db.SQLHelper;
import com.android.superdrive.dtos.PushMessageDto;
import com.android.superdrive.eventbus.LoginEvent;
import com.android.superdrive.hx.MyMsgListenerUtil;
import com.android.superdrive.interfaces.FragmentCallBack;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城首页
 */
public class ShoppingMallActivity extends BaseShopMallFragmentActivity implements UseCaseListener, MyMsgListenerUtil.EMMessageEvent {
    /**
     * Fragment classes in tab order; index i here is the tab index that onClick and changeTab use,
     * and it matches the order of mTabViews.
     */
    private Class<?> fragmentArray[] = {
            ModifyMallFragment_New.class
            , SuiteType_NewFragment.class
            , GroupShopFragment.class
            , ModifyListFragment.class
            , UserCenterFragment.class};

    private RadioButton cb_gar_mall;// 改装商城
    private RadioButton cb_access_cate;// 套件类型
    private RadioButton cb_group;// 美班团购
    private RadioButton cb_modified_list;// 改装清单
    private RadioButton cb_buying;// 我买啥

    /**
     * Buttons in the same order as fragmentArray, so changeTab(i) checks the button of tab i.
     */
    private RadioButton mTabViews[];

    private FragmentTabHost tabHost;

    /**
     * Tab the user last switched to; when a click is refused for lack of login, its button is
     * re-checked instead of the clicked one.
     */
    private int currentTab = 0;

    /**
     * 消息是否通过刷新
     */
    public static final String REFRESH_FLAG = "refresh_flag";
    /**
     * Bundle keys sent to fragmentCallBack, each stored with a value equal to its own key.
     */
    public static final String REFRESH_COMPLETE = "refresh_complete";
    public static final String REFRESH_MSG_STATUS = "refresh_msg_status";
    public static final String REFRESH_EMMESSAGES = "refresh_emmessages";
    /**
     * Message code that mHandler answers by requesting the list count again.
     */
    public static final int HANDLER_MODIFY_LIST_CHANGE = 5;

    private GetAllMessageUseCase getAllMessageUseCase;
    /**
     * Request ids that let onSuccess tell the three use cases apart, since this activity is the
     * listener for all of them.
     */
    private final int GET_MESSAGE_REQUESTID = 1;
    private final int GET_SHOP_POPUP_AD_RQ = 2;
    private final int MALL_LISTMES_ID = 4;
    private List<PushMessageDto> pushMessageDtos;

    /**
     * Set by a fragment through setFragmentCallBack; while it is null, every refresh notification
     * below is skipped.
     */
    private FragmentCallBack fragmentCallBack;

    private SQLHelper sqlHelper;

    /**
     * Written by parseAdData and read by showAd's delayed runnable; starts false.
     */
    private boolean shopPopAd = false;
    private String pic;
    private String link_url;
    /**
     * Shown in initView and dismissed either by showAd's runnable or by onError for any request.
     */
    private ProgressDialog pd;

    private ShopPopUpAdUseCase shopPopUpAdUseCase;
    private ShoppingCarUseCase listCase;

    private MyMsgListenerUtil msgListenerUtil;
    private TextView mBadgeView;
    private ModifyListChangeListener mModifyListener;

    /**
     * 环信消息更新
     */
    public static final String INTENT_MODIFY_CHANGE = "intent_modify_change";

    /**
     * Created on the thread that builds the activity, so list-count requests triggered by
     * broadcasts start there; listCase is rebuilt with the same id and listener as in initUsecase
     * if it is missing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_MODIFY_LIST_CHANGE) {
                if (listCase == null) {
                    listCase = new ShoppingCarUseCase();
                    listCase.setRequestId(MALL_LISTMES_ID);
                    listCase.setUseCaseListener(ShoppingMallActivity.this);
                }
                listCase.dpPost();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_mall);
        ViewUtils.inject(this);
        initsharedpreferences();

        // The database is opened here so that parseAdData's query, insert and update calls have it
        // ready; onDestroy closes it.
        sqlHelper = new SQLHelper(this, "", null, 1);
        sqlHelper.getWritableDatabase();
        // 注册消息监听
        msgListenerUtil = new MyMsgListenerUtil();
        msgListenerUtil.seteMessageEvent(this);

        // initView must run before initUsecase, because initUsecase posts its delayed request on
        // mBadgeView.
        initView();

        initTabHostFragment();

        initUsecase();

        initReceiver();

    }

    private void initView() {
        pd = DialogUtils.getProGressDialog(this, false);
        pd.show();
        mBadgeView = (TextView) findViewById(R.id.badge_modified_list);
        cb_gar_mall = (RadioButton) findViewById(R.id.cb_gar_mall);
        cb_access_cate = (RadioButton) findViewById(R.id.cb_access_cate);
        cb_group = (RadioButton) findViewById(R.id.cb_group);
        cb_modified_list = (RadioButton) findViewById(R.id.cb_modified_list);
        cb_buying = (RadioButton) findViewById(R.id.cb_buying);

        // Order must match fragmentArray.
        mTabViews = new RadioButton[]{cb_gar_mall, cb_access_cate, cb_group, cb_modified_list,cb_buying};

    }

    private void initReceiver() {
        EventBus.getDefault().register(this);

        // The push receiver is registered here and unregistered in onDestroy; each notification
        // only asks the fragment to refresh message status.
        ComJGReceiverUtils.getInstance().registerBoradcastReceiver(this);
        ComJGReceiverUtils.getInstance().setJgMessageReceived(new ComJGReceiverUtils.OnJGNotificationReceived() {
            @Override
            public void onNotificationReceived(String extras) {
                if (fragmentCallBack != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(REFRESH_MSG_STATUS, REFRESH_MSG_STATUS);
                    fragmentCallBack.onCallBack(bundle);
                }
            }
        });

        mModifyListener = new ModifyListChangeListener();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mModifyListener, new IntentFilter(INTENT_MODIFY_CHANGE));

    }

    private void initUsecase() {
        // 获取全部消息
        SuperdriveApplication app = (SuperdriveApplication) getApplication();
        // Messages are fetched only when the application has no cached list and the user is logged
        // in; onLoginEvent reruns this method after a login.
        if (app.getMsgList() == null && SharedPreferencesUtils.isLogin()) {
            getAllMessageUseCase = new GetAllMessageUseCase();
            getAllMessageUseCase.setParams(null);
            getAllMessageUseCase.setUseCaseListener(this);
            getAllMessageUseCase.setRequestId(GET_MESSAGE_REQUESTID);
            getAllMessageUseCase.dpPost();
        }

        // 初始化有条件广告
        shopPopUpAdUseCase = new ShopPopUpAdUseCase();
        shopPopUpAdUseCase.setParams();
        shopPopUpAdUseCase.setUseCaseListener(this);
        shopPopUpAdUseCase.setRequestId(GET_SHOP_POPUP_AD_RQ);
        shopPopUpAdUseCase.doPost();

        // 初始化清单未读数字
        listCase = new ShoppingCarUseCase();
        listCase.setRequestId(MALL_LISTMES_ID);
        listCase.setUseCaseListener(this);

        // 延迟1秒请求清单数量
        mBadgeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listCase.dpPost();
            }
        }, 1000);
    }

    /**
     * Both flags are reset to false every time this activity is created.
     */
    private void initsharedpreferences() {
        //购物车数量初始
        SharedPreferencesUtils.saveSharedPreferences("number", false);
        //修改清单数量初始
        SharedPreferencesUtils.saveSharedPreferences("malllist_ch", false);

    }

    private void initTabHostFragment() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        for (int i = 0; i < fragmentArray.length; i++) {
            // Tag and indicator are just the index as text, for example "3" for the fourth tab;
            // the radio buttons, not these indicators, drive switching.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + i).setIndicator("" + i);
            tabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        tabHost.setCurrentTab(0);
    }

    /**
     * Tabs 2, 3 and 4 need a login. Without it, the login screen is started with request code 88,
     * and the previous tab's button is checked again so the clicked one does not stay selected.
     * The method then returns without changing the tab.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_buying://我要买啥
                if (!SharedPreferencesUtils.isLogin()) {
                    NewLoginActivity.startThisActivityForResult(ShoppingMallActivity.this, 88);
                    changeTab(currentTab);
                    return;
                } else {
                    currentTab = 4;
                    changeTab(currentTab);
                    tabHost.setCurrentTab(currentTab);
                    break;
                }
            case R.id.cb_gar_mall://改装商城
                currentTab = 0;
                changeTab(currentTab);
                tabHost.setCurrentTab(currentTab);
                break;
            case R.id.cb_access_cate://套件类型
                currentTab = 1;
                changeTab(currentTab);
                tabHost.setCurrentTab(currentTab);
                break;
            case R.id.cb_group://美班团购
                //如果没有登录
                if (!SharedPreferencesUtils.isLogin()) {
                    NewLoginActivity.startThisActivityForResult(ShoppingMallActivity.this, 88);
                    changeTab(currentTab);
                    return;
                } else {
                    currentTab = 2;
                    changeTab(currentTab);
                    tabHost.setCurrentTab(currentTab);
                    break;
                }
            case R.id.cb_modified_list://修改清单
                if (!SharedPreferencesUtils.isLogin()) {
                    NewLoginActivity.startThisActivityForResult(ShoppingMallActivity.this, 88);
                    changeTab(currentTab);
                    return;
                } else {
                    currentTab = 3;
                    changeTab(currentTab);
                    tabHost.setCurrentTab(currentTab);
                    break;
                }

        }

    }

    /**
     * Leaves exactly the button at pos checked; a pos outside 0–4 would uncheck all of them.
     */
    private void changeTab(int pos) {
        for (int i = 0; i < mTabViews.length; i++) {
            mTabViews[i].setChecked((i == pos));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册本地环信消息监听器
        EMClient.getInstance().chatManager().addMessageListener(msgListenerUtil.getMsgListener());
    }

    /**
     * 登陆成功之后重新获取消息列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        // Reruns the whole setup: the message fetch, which is now allowed, the ad request, and a
        // new badge count request.
        initUsecase();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes in turn the EventBus, chat, push and broadcast registrations and the database
        // opened in onCreate.
        EventBus.getDefault().unregister(this);
        //移除本地环信消息监听器
        EMClient.getInstance().chatManager().removeMessageListener(msgListenerUtil.getMsgListener());
        ComJGReceiverUtils.getInstance().unregisterBoradcastReceiver(this);
        // 销毁环信修改清单广播
        if (mModifyListener != null) {
            unregisterReceiver(mModifyListener);
        }
        if (sqlHelper != null) {
            sqlHelper.close();
        }

    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // A second Back within 2000 ms finishes the activity. For example, a press at t shows
            // the toast and stores t; a press at t+1500 finishes, but a press at t+2500 shows the
            // toast again. Because exitTime starts at 0, the first press always shows the toast.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showToast(R.string.exit_app);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back presses are consumed here either way, so the superclass never sees them.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    /**
     * 统用的Usecase回调
     *
     * @param requestId
     * @param response
     */
    @Override
    public void onSuccess(int requestId, String response) {
        if (requestId == GET_MESSAGE_REQUESTID) {
            // The parsed list is cached in the application, which makes later initUsecase runs
            // skip this request.
            pushMessageDtos = JSONArray.parseArray(response, PushMessageDto.class);
            SuperdriveApplication app = (SuperdriveApplication) getApplication();
            app.setMsgList(pushMessageDtos);
            if (fragmentCallBack != null) {
                Bundle bundle = new Bundle();
                bundle.putString(REFRESH_COMPLETE, REFRESH_COMPLETE);
                fragmentCallBack.onCallBack(bundle);
            }
        } else if (requestId == GET_SHOP_POPUP_AD_RQ) {
            parseAdData(response);
        } else if (requestId == MALL_LISTMES_ID) {
            parseListCount(response);
        }
    }

    /**
     * 解析清单是否有消息
     *
     * @param response
     */
    private void parseListCount(String response) {
        try {
            // The badge shows the number of array entries; a response with 3 entries shows "3".
            org.json.JSONArray jsonArray = new org.json.JSONArray(response);
            showModifiedBadge(jsonArray.length());
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast("清单数据解析错误");
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        ToastUtils.showToast(R.string.server_net_error);
        pd.dismiss();
    }

    /**
     * 设置fragment回调
     *
     * @param fragmentCallBack
     */
    public void setFragmentCallBack(FragmentCallBack fragmentCallBack) {
        this.fragmentCallBack = fragmentCallBack;
    }


    /**
     * 解析初始化弹窗广告的回调
     *
     * @param response
     */
    private void parseAdData(String response) {
        // Ad records in the local database are keyed by the stored "only_id" value.
        String user_id = SharedPreferencesUtils.getSharedPreferences("only_id");
        try {
            JSONObject jsonObject = new JSONObject(response);
            String result = jsonObject.getString("result");
            // "1" carries ad data; "2" means no ad, with no message; any other result shows a
            // server-error toast.
            if (result.equals("1")) {
                JSONObject object = jsonObject.getJSONObject("data");
                pic = object.getString("pic");
                link_url = object.getString("link");

                // The ad is shown when no record exists, when the picture differs from the stored
                // one, or when the same picture was last recorded more than 24 hours ago. For
                // example, last_update 25 h ago gives seconds=90000 and hours=25, so the ad is
                // shown and the timestamp renewed. At 24.9 h, integer division gives 24, so
                // shopPopAd keeps its earlier value.
                Map<String, String> map = sqlHelper.query(user_id);
                if (map != null && map.size() > 0) {
                    String pic_url = map.get("pic_url");

                    if (pic.equals(pic_url)) {
                        String last_update = map.get("last_update");
                        long time = System.currentTimeMillis();
                        long seconds = (time - Long.parseLong(last_update)) / 1000;
                        long hours = seconds / 60 / 60;

                        if (hours > 24) {
                            shopPopAd = true;
                            sqlHelper.update(user_id, pic, link_url, "" + System.currentTimeMillis());
                        }
                    } else {
                        shopPopAd = true;
                        sqlHelper.update(user_id, pic, link_url, "" + System.currentTimeMillis());
                    }
                } else {
                    shopPopAd = true;
                    sqlHelper.insert(user_id, pic, link_url, "" + System.currentTimeMillis());
                }
            } else if (result.equals("2")) {
                shopPopAd = false;
            } else {
                shopPopAd = false;
                ToastUtils.showToast(R.string.server_error);
            }
        } catch (JSONException e) {
            ToastUtils.showToast(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 显示广告
     */
    public void showAd() {
        // After 2000 ms, the screen is blurred and the ad activity is opened if shopPopAd is set;
        // the progress dialog is dismissed in both cases. Only an ad response parsed before the
        // runnable fires can take effect.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (shopPopAd) {
                    BlurBehind.getInstance().execute(ShoppingMallActivity.this, new OnBlurCompleteListener() {

                        @Override
                        public void onBlurComplete() {
                            Intent intent = new Intent(ShoppingMallActivity.this, ShopPopUpAdActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            // The stored pic is a relative path, so a fixed base address is put in
                            // front of it.
                            intent.putExtra("pic_url", "http://mall.example/" + pic);
                            intent.putExtra("link_url", link_url);
                            // Together with FLAG_ACTIVITY_NO_ANIMATION, this removes the
                            // transition so the popup appears directly over the blurred screen.
                            overridePendingTransition(0, 0);
                            startActivity(intent);
                        }

                    });
                }
                pd.dismiss();
            }

        }, 2000);
    }

    /**
     * cmd命令消息回调
     *
     * @param messages
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        // Each command message's action text is parsed as a PushMessageDto and passed to
        // CommonUtils.setMessageRead with 0. One fragment refresh then follows for the whole
        // batch.
        for (EMMessage emm : messages) {
            PushMessageDto cmdBean = com.alibaba.fastjson.JSONObject.parseObject(((EMCmdMessageBody) emm.getBody()).action(), PushMessageDto.class);
            CommonUtils.setMessageRead(cmdBean, 0);
        }

        if (fragmentCallBack != null) {
            Bundle bundle = new Bundle();
            bundle.putString(REFRESH_MSG_STATUS, REFRESH_MSG_STATUS);
            fragmentCallBack.onCallBack(bundle);
        }

    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Message contents are ignored; any received chat message just asks the fragment to
        // refresh message status.
        if (fragmentCallBack != null) {
            Bundle bundle = new Bundle();
            bundle.putString(REFRESH_MSG_STATUS, REFRESH_MSG_STATUS);
            fragmentCallBack.onCallBack(bundle);
        }
    }

    /**
     * 消息监听广播，为了刷新修改清单未读消息
     */
    public class ModifyListChangeListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.sendEmptyMessage(HANDLER_MODIFY_LIST_CHANGE);
        }
    }

    /**
     * Hides the badge for counts below 1. Counts 1–98 are shown as the number, and 99 or more as
     * "···". Counts above 9 use text size 7, others size 9. For example, 5 gives "5" at size 9, 42
     * gives "42" at size 7, and 120 gives "···" at size 7.
     */
    public void showModifiedBadge(int unReadMsg) {
        if (unReadMsg < 1) {
            if (mBadgeView.isShown()) {
                mBadgeView.setVisibility(View.GONE);
            }
        } else {
            // 99条及以上用点点点代替
            mBadgeView.setText(unReadMsg < 99 ? (unReadMsg + "") : "···");
            if (unReadMsg > 9) {
                mBadgeView.setTextSize(7);
            } else {
                mBadgeView.setTextSize(9);
            }
            mBadgeView.setVisibility(View.VISIBLE);
        }
    }

}
