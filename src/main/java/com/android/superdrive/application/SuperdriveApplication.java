/*
 * Sets up process-wide services when the app starts: push, IM, sharing, image loading, a shared
 * Volley queue and a download manager rooted in a cache directory. It registers itself for
 * activity lifecycle callbacks. These keep ActivityControllerUtils' activity list, current
 * activity and stop flag in step with the screens, and push and pop activities on EaseUI. Between
 * screens it carries shared state such as bitmap lists, selected cars and goods, and login
 * details, through plain getters and setters. It is also the default uncaught exception handler,
 * appending each crash to a log file and then ending the process. Its static accessors return null
 * until onCreate has run.
 */
package com.android.superdrive.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.text.format.DateFormat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.DownloadManager;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.SysUtils;
import com.android.superdrive.db.DBHelperUtils;
import com.android.superdrive.dtos.PushMessageDto;
import com.android.superdrive.hx.HXUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.hyphenate.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ta.TAApplication;
import com.ta.util.download.IDownloadService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SuperdriveApplication extends TAApplication implements
        Application.ActivityLifecycleCallbacks, Thread.UncaughtExceptionHandler {

    /**
     * Like most fields below, this starts null and is only set through its setter; allBList alone
     * starts as an empty list.
     */
    private List<PushMessageDto> msgList; //保存的推送消息list
    public List<List<Bitmap>> list;
    private List<Bitmap> New_BipList;//合成发布中的图片集合
    private List<List<Bitmap>> allBList = new ArrayList<List<Bitmap>>();//二维数组来保存所有的图片
    private String SelectedCars;//自定义车目录选择的车型
    private String SelectedGoods;//自定义物品目录选择的商品
    private String ModifiedId;//改装Id
    private boolean autoLogin = false;
    private int loginType = 0;
    /**
     * Static so getContext can serve code that has no Context of its own; it is the application
     * context set in onCreate.
     */
    private static Context context;
    private static RequestQueue mRequestQueue;
    public IDownloadService downloadService;
    public ServiceConnection serviceConnection;
    private static DownloadManager downloadManager;
    private static String downLoadPath;// 下载存储路徑
    private String UserIcon;//用户头像
    private String third_party;//用户登录方式
    private int RegisterType;//注册方式
    /**
     * Number of activities between onActivityStarted and onActivityStopped, used to tell when the
     * whole app has left the screen.
     */
    private int startedActivityCount = 0;
    @Override
    public void onCreate() {
        super.onCreate();
        // 极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Must come before later steps that use the static context, such as ShareSDK.initSDK.
        context = getApplicationContext();
        // Registers this object, so the lifecycle methods below run for every activity in the
        // process.
        registerActivityLifecycleCallbacks(this);
        //初始化环信sdk
        if("http://superdrive.server.example/".contains("superdrive")){
            HXUtils.initEMClient(this,null);
        }else{
            HXUtils.initEMClient(this,"YOUR_ORG#YOUR_APP");
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        /**程序创建的时候执行
         * 在此进行一些对象,或者数据的初始化
         */
        //创建本地存储路径
        try {
            // A failure to create the storage directory is only printed; startup continues.
            if (!FileUtils.isFileExist("")) {
                FileUtils
                        .createSDDir("");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 分享
        ShareSDK.initSDK(context, "SHARESDK_APP_KEY");
        // 初始化图片缓存
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).threadPoolSize(10).build();
        // Configures the singleton loader with ten threads; displayImage calls, such as those in
        // the brand adapter, depend on this having run first.
        ImageLoader.getInstance().init(config);
        mRequestQueue = Volley.newRequestQueue(this);
        // 下载
        downLoadPath = AppManagerUtils.getInstance()
                .getDiskCacheDir(this, "DownLoad").getAbsolutePath()
                + File.separator;
        // downloadService stays null until a bind using this connection completes and the binder
        // is cast to IDownloadService.
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                downloadService = (IDownloadService) service;
            }
        };
        // Needs downLoadPath, so it must stay after the line that assigns it.
        downloadManager = DownloadManager.getDownloadManager(downLoadPath);
        DBHelperUtils.saveOrUpdateUserUnReadMsg();
        /** 全局异常监测 */
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    public static Context getContext() {
        return context;
    }
    @Override
    protected void attachBaseContext(Context base) {
        // 启用 MultiDex
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext and before onCreate, so classes in secondary dex
        // files can load during startup.
        MultiDex.install(this);
    }
    // 获取全局的RequestQueue
    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
    public List<List<Bitmap>> getList() {
        return list;
    }
    public void setList(List<List<Bitmap>> list) {
        this.list = list;
    }
    public List<Bitmap> getNew_BipList() {
        return New_BipList;
    }
    public void setNew_BipList(List<Bitmap> new_BipList) {
        New_BipList = new_BipList;
    }
    public List<List<Bitmap>> getAllBList() {
        return allBList;
    }
    public void setAllBList(List<List<Bitmap>> allBList) {
        this.allBList = allBList;
    }
    public String getSelectedCars() {
        return SelectedCars;
    }
    public void setSelectedCars(String selectedCars) {
        SelectedCars = selectedCars;
    }
    public String getSelectedGoods() {
        return SelectedGoods;
    }
    public void setSelectedGoods(String selectedGoods) {
        SelectedGoods = selectedGoods;
    }
    public String getModifiedId() {
        return ModifiedId;
    }
    public void setModifiedId(String modifiedId) {
        ModifiedId = modifiedId;
    }
    public boolean isAutoLogin() {
        return autoLogin;
    }
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
    public int getLoginType() {
        return loginType;
    }
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
    public static DownloadManager getDownloadManager() {
        return downloadManager;
    }
    public static String getDownLoadPath() {
        return downLoadPath;
    }
    public List<PushMessageDto> getMsgList() {
        return msgList;
    }
    public void setMsgList(List<PushMessageDto> msgList) {
        this.msgList = msgList;
    }
    public String getUserIcon() {
        return UserIcon;
    }
    public void setUserIcon(String userIcon) {
        UserIcon = userIcon;
    }
    public String getThird_party() {
        return third_party;
    }
    public void setThird_party(String third_party) {
        this.third_party = third_party;
    }
    public int getRegisterType() {
        return RegisterType;
    }

    public void setRegisterType(int registerType) {
        RegisterType = registerType;
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Paired with removeActivity in onActivityDestroyed, so the list holds activities that
        // have been created and not yet destroyed.
        ActivityControllerUtils.getInstance().addActivity(activity);
    }
    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
    }
    @Override
    public void onActivityResumed(Activity activity) {
        // Each push here is matched by the pop in onActivityStopped.
        EaseUI.getInstance().pushActivity(activity);
        // 程序获得焦点的时候调用
        ActivityControllerUtils.getInstance().setCurrentActivity(activity);
        // Any resumed activity means the app is in the foreground again.
        ActivityControllerUtils.getInstance().setActivityStop(false);
    }
    @Override
    public void onActivityPaused(Activity activity) {
    }
    @Override
    public void onActivityStopped(Activity activity) {
        // Pops the activity pushed in onActivityResumed and, once no activity is started, sets
        // the stop flag that onActivityResumed clears.
        EaseUI.getInstance().popActivity(activity);
        // With two started activities, the count goes 2 to 1 on the first stop, leaving the flag
        // alone, then 1 to 0 on the second, setting it. The reset to 0 keeps the count from going
        // negative if a stop arrives without a matching start.
        if (--startedActivityCount <= 0) {
            startedActivityCount = 0;
            ActivityControllerUtils.getInstance().setActivityStop(true);
        }
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityControllerUtils.getInstance().removeActivity(activity);
    }
    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // The previous default handler is neither saved nor called, so the crash is handled only
        // by logging, writing to a file and ending the process here.
        Log.e("zywlApp", "错误：" + ex.getMessage(), ex);
        saveLog(ex.getMessage(), Log.getStackTraceString(ex));
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    private void saveLog(String msg, String mTrace) {
        // Falls back to the app's cache directory when there is no SD card directory.
        File saveDir = SysUtils.getSDCardDir();
        if (saveDir == null) {
            saveDir = getCacheDir();
        }
        if (saveDir != null) {
            try {
                File errorFile = new File(saveDir, "tk.log");
                // Append mode keeps earlier crashes. Each entry is a timestamp, "  --> ", the
                // message, a newline and the stack trace, with no newline after the trace.
                FileWriter fileWriter = new FileWriter(errorFile, true);
                fileWriter.write(DateFormat.format("yyyy-MM-dd HH:mm:ss",
                        System.currentTimeMillis())
                        + "  --> "
                        + msg
                        + "\n"
                        + mTrace);
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
