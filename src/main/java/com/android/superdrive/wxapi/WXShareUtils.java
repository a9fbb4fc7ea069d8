/*
 * Helpers that hand content to WeChat: a login request through the WeChat open SDK, image posts to
 * the Moments timeline that open WeChat's share screen directly with an intent, and web-page
 * shares through ShareSDK. Each share helper first checks that WeChat is installed and shows a
 * toast if it is not. The network-image variant downloads into the cache folder TEMPDIR on a
 * background thread, then opens the same timeline screen from onPostExecute. shareWebUrl shares
 * the static shareCount with its error callback so that a failed image gets one retry.
 */
package com.android.superdrive.wxapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.BitmapUtils;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.ta.common.TAStringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WXShareUtils {
    //微信登陆：请求授权，结果由微信回调写入 Constanst.RESP
    public static void wxLogin(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "superdrive_wx_login";
        // A false return from sendReq is the only failure handled here, and it is reported as
        // WeChat being missing.
        if (!api.sendReq(req)) {
            ToastUtils.showToast("您没有安装微信");
        }
    }
    /**
     * Computed once when the class loads; the trailing separator lets file names be appended
     * directly, as in TEMPDIR + key + ".jpg".
     */
    public static final String TEMPDIR = AppManagerUtils.getInstance().getDiskCacheDir(SuperdriveApplication.getContext(),
            "TempDownLoad").getAbsolutePath()+ File.separator;
    public static void share9PicsToWXCircle(Context context, String Kdescription, List<String> paths) {
    	if (!AppManagerUtils.getInstance().isWeixinAvilible(context)) {
    		ToastUtils.showToast("您没有安装微信");
    		return;
    	}
    	Intent intent = new Intent();
    	// An explicit component targets WeChat's timeline share screen, so no chooser appears;
    	// ACTION_SEND_MULTIPLE with EXTRA_STREAM carries the list of images.
    	ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    	intent.setComponent(comp);
    	intent.setAction(Intent.ACTION_SEND_MULTIPLE);
    	
    	ArrayList<Uri> imageList = new ArrayList<Uri>();
    	for(String picPath : paths){
    		File f = new File(picPath);
    		// Paths with no file behind them are skipped, so three paths with one missing file
    		// share two images.
    		if (f.exists()) {
    			imageList.add(Uri.fromFile(f));
    		}
    	}
    	// When no usable image is left, only a short toast is shown and WeChat is not started.
    	if(imageList.size()==0){
    		Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
    	}else{
    		intent.setType("image/*");
        	intent.putExtra(Intent.EXTRA_STREAM, imageList);
        	intent.putExtra("Kdescription", Kdescription);
        	context.startActivity(intent);
    	}
    }

    //网络图片，需要先下载
    public static void share9PicsToWXCircleNet(final Context context, final String Kdescription, final List<String> urls) {
    	
    	if (!AppManagerUtils.getInstance().isWeixinAvilible(context)) {
    		ToastUtils.showToast("您没有安装微信");
    		return;
    	}
    	final ArrayList<Uri> imageList = new ArrayList<Uri>();
    	new AsyncTask<Void, Void, Void>() {
    		@Override
    		protected void onPreExecute() {
    			super.onPreExecute();
    		}
    		@Override
    		protected Void doInBackground(Void... params) {
    			File TempDir = new File(TEMPDIR);
    			for(int i=0;i<urls.size();i++){
    				// Each URL maps to a stable file name through its hash key, so a URL that was
    				// downloaded earlier is reused instead of being fetched again.
    				String path =  TEMPDIR + TAStringUtils.hashKeyForDisk(urls.get(i)) +".jpg";
    				File f = new File(path);
    				if(!TempDir.exists()){
    					TempDir.mkdirs();
    				}
    				if(!f.exists()){
    					f = FileUtils.saveBitmap2Dir(BitmapUtils.savePic(urls.get(i)),
    							TEMPDIR, TAStringUtils.hashKeyForDisk(urls.get(i)));
    					// A failed download or save yields null, and that URL is left out of the
    					// share.
    					if (f != null) {
    						imageList.add(Uri.fromFile(f));
    					}
    					Log.i("111", "");
    				}else{
    					imageList.add(Uri.fromFile(f));
    					Log.i("111", "文件已存在！");
    				}
    			}
    				return null;
    		}
    		@Override
    		protected void onPostExecute(Void result) {
    				// Runs on the main thread after doInBackground returns, so imageList is
    				// complete when it is read here.
    				super.onPostExecute(result);
    				Intent intent = new Intent();
    		    	ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    		    	intent.setComponent(comp);
    		    	intent.setAction(Intent.ACTION_SEND_MULTIPLE);
    		    	intent.setType("image/*");
    		    	intent.putExtra(Intent.EXTRA_STREAM, imageList);
    		    	intent.putExtra("Kdescription", Kdescription);
    		    	context.startActivity(intent);
    		}
    	}.execute();
    }
    static int shareCount = 0;
    public static void shareWebUrl(final Context context,String picUrl, final String desc, final String url, int flag) {
		if (!AppManagerUtils.getInstance().isWeixinAvilible(context)) {
			ToastUtils.showToast("您没有安装微信");
			return;
		}
		final Platform plat;
		final cn.sharesdk.wechat.utils.WechatHelper.ShareParams sp = new WechatHelper.ShareParams();
		sp.setTitle("来自示例应用分享");
		sp.setText(desc);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(url);
		// The other image sources are cleared so that only the image URL or the icon data set
		// below is used.
		sp.setImagePath(null);
		sp.setImageArray(null);
		sp.setImageData(null);
		sp.setTitleUrl(url);
		// The counter is static and reset on every call, so each share allows one retry in
		// onError.
		shareCount=0;
		if(!TextUtils.isEmpty(picUrl)){
			sp.setImageUrl(picUrl);
		}else{
			sp.setImageData(ImageUtils.getInstance().readBitMap565(context, R.drawable.superdrive_icon));
		}
		// A flag of 1 sends to a WeChat chat with the fixed title; any other value posts to
		// Moments with desc as both title and text.
		if (flag == 1) {
			plat = ShareSDK.getPlatform(context,Wechat.NAME);
			} else {
				sp.setTitle(desc);
				sp.setText(desc);
				plat = ShareSDK.getPlatform(context,WechatMoments.NAME);
			}
			
			plat.setPlatformActionListener(new PlatformActionListener() {

				// On the first error whose message contains 404, the image URL is dropped, the app
				// icon is used instead and the share is sent again; a second failure, or any other
				// error, shows the failure toast.
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					// 分享失败的回调
					
					if(shareCount<1 && arg2.getMessage()!= null && arg2.getMessage().contains("404")){
						sp.setImageUrl("");
						sp.setImageData(ImageUtils.getInstance().readBitMap565(context, R.drawable.superdrive_icon));
						plat.share(sp);
						++shareCount;
					}else
						ToastUtils.showToast(R.string.share_failed);
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					// 分享成功的回调
					ToastUtils.showToast(R.string.share_success);
				}

				// A cancelled share shows the same toast as a failed one.
				@Override
				public void onCancel(Platform arg0, int arg1) {
					// 取消分享的回调
					ToastUtils.showToast(R.string.share_failed);
				}
			});
			// 执行图文分享
			plat.share(sp);
	}
}
