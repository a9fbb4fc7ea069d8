/*
 * Starts third-party login through ShareSDK for QQ, Sina Weibo and WeChat, and relays the result
 * to one registered ShareSDKInterface. Each login method fetches its Platform once and caches it,
 * then authorize makes this singleton the action listener, turns SSO on and starts authorization.
 * Results come back through the PlatformActionListener callbacks, which forward only when an
 * interface is set. For that reason, setShareSDKInterface should be called before starting a
 * login. The three request constants are not read in this class.
 */
package com.android.superdrive.ShareSDK;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * 封装登录的工具类（qq，微博和微信）
 */
public class ShareSDKLoginUtils implements PlatformActionListener{

    private static ShareSDKLoginUtils mInstance;

    /** qq登陆标识 */
    public static final int QQ_LOGINN_REQUEST = 1;
    /** 新浪微博登陆标识 */
    public static final int SINAWEIBO_LOGINN_REQUEST = 2;
    /** 微信登录标识 */
    public static final int WECHAT_LOGINN_REQUEST = 3;

    /**
     * Each platform is fetched with the context passed on the first login for it, then reused for
     * later calls.
     */
    private Platform qqLogin;
    private Platform WeiboLogin;
    private Platform wechat;
    private ShareSDKInterface shareSDKInterface;



    public void setShareSDKInterface(ShareSDKInterface shareSDKInterface) {
        this.shareSDKInterface = shareSDKInterface;
    }

    public static ShareSDKLoginUtils getInstance() {
        if (mInstance == null) {
            synchronized (ShareSDKLoginUtils.class) {
                if (mInstance == null) {
                    mInstance = new ShareSDKLoginUtils();
                }
            }
        }
        return mInstance;
    }



    /**
     * QQ的登陆
     */
    public void QQLogin(Context context) {
        if (qqLogin == null){
            qqLogin = ShareSDK.getPlatform(context, QQ.NAME);
        }
        authorize(qqLogin);
    }

    /**
     * 新浪微博的登陆
     */
    public void WeiBoLogin(Context context){
        if (WeiboLogin == null){
            WeiboLogin = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        }
        authorize(WeiboLogin);
    }

    /**
     * 微信的登录
     */
    public void WechatLogin(Context context){
        if (wechat == null){
            wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        }
        authorize(wechat);
    }

    /**
     * The listener is set again on every call, so the results of each authorization come back to
     * this instance.
     */
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        //授权
        plat.authorize();
    }

    /**
     * If no interface is set, the cancel is dropped silently. onComplete and onError behave the
     * same way.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        if (shareSDKInterface != null){
            shareSDKInterface.onCancel(platform, action);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (shareSDKInterface != null){
            shareSDKInterface.onComplete(platform, action, res);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable tr) {
        if (shareSDKInterface != null){
            shareSDKInterface.onError(platform, action, tr);
        }
    }


    /**
     * 第三方登录的接口
     */
    public interface ShareSDKInterface{
        /**
         * The int is the platform action code passed through unchanged, and the map holds the
         * platform's response data.
         */
        void onComplete(Platform platform, int i, HashMap<String, Object> hashMap);

        void onError(Platform platform, int i, Throwable throwable);

        void onCancel(Platform platform, int i);
    }


}
