/*
 * Wraps the Hyphenate chat SDK for the app. initEMClient configures options, initializes EaseUI
 * and installs the profile provider, and it must run before any other method here touches
 * EMClient. loginEmClient signs in with the account and password kept in SharedPreferences while a
 * progress dialog is shown. On success it loads groups and conversations, starts the message
 * service and sets the nickname; on failure it keeps retrying through a shared Timer. The static
 * progressDialog and timer are shared by all login attempts, and the timer is guarded by the
 * HXUtils class lock.
 */
package com.android.superdrive.hx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.UserInfoDto;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HXUtils {

    private static final String TAG = "111";

    /**
     * Replaced on every login call, including retries, so the callbacks dismiss the dialog created
     * by the latest attempt.
     */
    private static ProgressDialog progressDialog;//加载圈

    /**
     * Non-null only while a retry cycle is active: it is created on the first failure and
     * cancelled and cleared on success, in both places under the HXUtils class lock.
     */
    private static Timer timer;//断线重连定时器

    //环信登录监听
    public interface HXInterface {
        void onLoginSuccess();
    }

    public void setHxInterface(HXInterface hxInterface) {

    }

    /**
     * 初始化环信Client
     *
     * @param context  ApplicationContext上下文
     * @param APP_KEY  环信APPKEY
     */
    public static void initEMClient(Context context, String APP_KEY) {
        // Automatic login is disabled, so a connection depends on an explicit loginEmClient call.
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);//是否自动同意环信好友邀请
        options.setAutoLogin(false);//是否默认环信自动登录
        // An empty or null key is skipped, so the options keep whatever key they would otherwise
        // use.
        if (!TextUtils.isEmpty(APP_KEY)) {
            options.setAppKey(APP_KEY);
        }
        Log.i(TAG, "环信初始化：");
        //初始化，初始化之后才能获取EMClient.getInstance()对象
        EaseUI.getInstance().init(context, options);
        // Runs after init so EaseUI exists when the provider is attached.
        setUserInfoProvider();//EaseUI从此处获取昵称和头像

    }

    /**
     * 登录环信环境并获取必要参数的配置
     *
     * @param context ApplicationContext上下文
     */
    public static void loginEmClient(final Context context) {

        // Credentials are read again on each call, so a retry picks up values that changed between
        // attempts.
        String HX_ACCOUNT = SharedPreferencesUtils.getSharedPreferences("hx_account");
        String HX_PASSWORD = SharedPreferencesUtils.getSharedPreferences("hx_password");
        // The dialog is tied to whichever activity is current when this attempt starts.
        progressDialog = DialogUtils.getProGressDialog(ActivityControllerUtils.getInstance().getCurrentActivity());
        progressDialog.show();
        EMClient.getInstance().login(HX_ACCOUNT, HX_PASSWORD, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Groups and conversations are loaded into memory first, so later reads of
                        // getAllConversations, as in hasUnreadConversion, include stored
                        // conversations.
                        EMClient.getInstance().groupManager().loadAllGroups();//获取群组列表
                        EMClient.getInstance().chatManager().loadAllConversations();//加载会话
                        Log.i(TAG, "登录聊天服务器成功！");
                        Intent mIntent = new Intent();
                        // Android rejects implicit service intents, so the package is set to make
                        // this intent explicit.
                        mIntent.setAction("com.android.superdrive.hx.MyMessageService");
                        mIntent.setPackage(context.getPackageName());
                        context.startService(mIntent);//启动MessageService
                        EMClient.getInstance().updateCurrentUserNick(SharedPreferencesUtils.getSharedPreferences("name"));
                        progressDialog.dismiss();
                        // Resetting timer to null ends the retry cycle, so a later failure starts
                        // a new cycle whose first retry runs with no delay.
                        synchronized (HXUtils.class) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.i(TAG, "登录进度：" + progress + "------------" + status);
                //提供此回调只为开发者观察登录进度用，无需过多处理
            }

            @Override
            public void onError(int code, String message) {//回调错误情况
                Log.i(TAG, "登录聊天服务器失败！");
                ActivityControllerUtils.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }

                });
                // Only one retry loop runs at a time, and each failure schedules a single retry, so
                // attempts never overlap. The first retry starts immediately, then one follows 5000
                // ms after each failure until a login succeeds.
                synchronized (HXUtils.class) {
                    long delay = 5000;
                    if (timer == null) {
                        timer = new Timer();
                        delay = 0;
                    }
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Log.i(TAG, "正在尝试环信登陆。。。");
                            // The retry moves to the current activity's UI thread before calling
                            // loginEmClient, because each attempt creates and shows a new progress
                            // dialog.
                            ActivityControllerUtils.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loginEmClient(context);
                                }
                            });
                        }
                    }, delay);
                }
            }
        });
    }

    /**
     * 退出环信
     */
    public static void quitEmClient() {
        // Returns without logging out when no session was ever established or the connection is
        // down, so no callback runs in those cases.
        if (!EMClient.getInstance().isLoggedInBefore() || !EMClient.getInstance().isConnected()) {
            return;
        }
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "退出登录成功！");
            }

            @Override
            public void onProgress(int progress, String status) {
                //提供此回调只为开发者观察进度用，无需过多处理
            }

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "退出登录失败！");
                ActivityControllerUtils.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a failure is shown to the user; a successful logout is just logged.
                        ToastUtils.showToast("登录失败");
                    }

                });
            }
        });
    }

    /**
     * 发送透传消息
     *
     * @param toUsername 接收方用户名
     * @param action     action
     */
    public static void sendCmdMessage(String toUsername, String action) {
        // The action string is the whole payload. onCmdMessageReceived in ListenerUtils parses it
        // as JSON into a PushMessageDto, so callers should pass that JSON.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);//创建命令消息体
        cmdMsg.setChatType(EMMessage.ChatType.Chat);//设置消息类型，单聊或群聊
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setReceipt(toUsername);//设置透传对象
        cmdMsg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);//透传该消息
    }

    /**
     * 判断是否为客服会话
     *
     * @param fromUsername 环信ID
     * @return boolean
     */
    public static boolean isCustomerService(String fromUsername) {
        // Customer service accounts are told apart only by the admin_ prefix; a null name throws
        // NullPointerException.
        if (fromUsername.startsWith("admin_")) {
            return true;
        }
        return false;
    }

    /**
     * @param type 0 用户会话，其他 客服会话
     * @return 是否有未读会话
     */
    public static boolean hasUnreadConversion(int type) {// 检查未读会话消息
        // Any type other than 0 checks admin_ conversations, and conversations with neither prefix
        // never count. Example: if only admin_7 has 3 unread messages, type 0 gives false and type
        // 1 gives true. The loop returns at the first match.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        if (type == 0) {
            for (EMConversation emCon : conversations.values()) {
                if (emCon.getUserName().startsWith("user_") && emCon.getUnreadMsgCount() > 0) {
                    return true;
                }
            }
        } else {
            for (EMConversation emCon : conversations.values()) {
                if (emCon.getUserName().startsWith("admin_") && emCon.getUnreadMsgCount() > 0) {
                    return true;
                }
            }
        }
        return false; // 没有未读会话
    }

    /**
     * 设置获取用户信息监听器
     */
    public synchronized static void setUserInfoProvider() {
        Log.i(TAG, "获取用户头像！！！");
        // The null check, together with the synchronized modifier, installs the provider once;
        // later calls change nothing.
        if (EaseUI.getInstance().getUserProfileProvider() == null) {
            EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
                @Override
                public EaseUser getUser(String username) {
                    // A user is always returned. It is filled from the local profile or the
                    // database cache, or it is left without avatar and nick when neither holds the
                    // id.
                    EaseUser easeUser = new EaseUser(username);
                    // If the name lacks the marker, indexOf gives -1 and the whole username
                    // becomes the id. ListenerUtils derives sender ids the same way, so the
                    // records it writes match these lookups.
                    String tempId = username.substring(username.indexOf("gray_transparent_bg") + 1);
                    // The signed-in user's own avatar and nick come from SharedPreferences, never
                    // from the database.
                    if (tempId.equals(SharedPreferencesUtils.getSharedPreferences("only_id"))) {
                        easeUser.setAvatar(CommonUtils.getHeadUrl());
                        easeUser.setNick(SharedPreferencesUtils.getSharedPreferences("name"));
                    } else {
                        try {
                            UserInfoDto user = DBHelper.getInstance().findFirst(Selector.from(UserInfoDto.class).where("UserId", "=", tempId));
                            if(user!=null){
                                easeUser.setAvatar("http://api.example/" + user.getHeadData());
                                easeUser.setNick(user.getUserName());
                            }else {
                                //获取用户信息
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("UserIds", tempId);
                                HttpUtils http = new HttpUtils();
                                String url = "http://api.example/proto_http.php?20011";
                                final EaseUser requestUser = easeUser;
                                http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        Log.d(TAG, "获取头像失败！");
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        Log.d(TAG, "获取头像返回：" + responseInfo.result);

                                        List<UserInfoDto> dtos = JSONArray.parseArray(responseInfo.result, UserInfoDto.class);
                                        // Only the first entry is used; a null or empty result
                                        // leaves the user untouched.
                                        if (dtos != null && dtos.size() > 0) {
                                            try {
                                                requestUser.setAvatar("http://api.example/" + dtos.get(0).getHeadData());
                                                requestUser.setNick(dtos.get(0).getUserName());
                                                DBHelper.getInstance().saveBindingId(dtos.get(0));
                                            } catch (DbException e) {
                                                Log.d(TAG, "头像写入失败！！");
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    return easeUser;
                }
            });
        }
    }

}
