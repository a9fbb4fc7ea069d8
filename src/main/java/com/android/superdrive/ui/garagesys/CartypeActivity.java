/*
 * Shows a pager of car models for one brand and saves the chosen one as an outfit. The models come
 * either from the "SearchModels" intent extra or from a GetCarModelUseCase keyed by "brandid".
 * Arrow clicks and indicator selection move the shared index field, and every later step reads the
 * model at that index. Tapping the add area posts that model through SaveOutSuiteUseCase. On
 * result "1", the model's missing zip files are queued in the application's DownloadManager. When
 * the last file succeeds, an UnZipAsyncTask extracts them, composes a car picture from each part's
 * "3.png" layer, saves it, broadcasts a finish action and closes the screen; if no file is
 * missing, savePic does the compose-and-finish step at once.
 */
package com.android.superdrive.ui.garagesys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.colorutils.ColorMatrixFilterUtils;
import com.android.superdrive.common.usecase.GetCarModelUseCase;
import com.android.superdrive.common.usecase.SaveOutSuiteUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.DownLoadCallback;
import com.android.superdrive.comutils.DownloadManager;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.constanst.Constanst;
import com.android.superdrive.dtos.FileDto;
import com.android.superdrive.dtos.HandleMsgDto;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.translate.dto.NewTranslateUtils;
import com.android.superdrive.ui.view.LoadingDialog;
import com.android.superdrive.ui.view.MViewPager;
import com.android.superdrive.ui.view.ViewFlowIndicator;
import com.android.superdrive.ui.view.WarnNotPerfectDialog;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 配件套装类别页面
 */
public class CartypeActivity extends Activity implements View.OnClickListener,UseCaseListener,ViewFlowIndicator.OnItemSelectedListener ,LoadingDialog.onCancelListener,MViewPager.MyPageChangeEvent{
    @ViewInject(R.id.left_iv)
    private ImageView left_iv;//向左箭头
    @ViewInject(R.id.right_iv)
    private ImageView right_iv;//向右箭头
    @ViewInject(R.id.carViewPager)
    private MViewPager carViewPager;
    @ViewInject(R.id.add_cars_linearLayout)//添加此车款
    private LinearLayout add_cars_linearLayout;
    @ViewInject(R.id.content_rel)
    private RelativeLayout content_rel;
    @ViewInject(R.id.tv_car_name)
    private TextView tv_car_name;
    @ViewInject(R.id.brand_logo)
    private ImageView brand_logo;
    @ViewInject(R.id.viewFlowIndicator)
    private ViewFlowIndicator viewFlowIndicator;
    /**
     * Position of the selected model in newCarModels; the save, download, unzip and compose steps
     * all read it, so it must stay within the list bounds.
     */
    private int index=0;
    private List<NewCarModel> newCarModels;
    private GetCarModelUseCase getCarModelUseCase;
    private SaveOutSuiteUseCase saveOutSuiteUseCase;
    /**
     * The two request ids let the shared onSuccess and onError callbacks tell the model fetch from
     * the save request.
     */
    private final int GETCARMODEL_REQUESTID=0;
    private final int SAVE_OUTSUITE_REQUESTID=1;
    private ProgressDialog progressDialog;
    
    /**
     * Set from the save response; saveCarShotwithColor reads this field, not a parameter, to name
     * the saved picture.
     */
    private String UpTime;
    private String downLoadPath = SuperdriveApplication.getDownLoadPath();
    private LoadingDialog loadingDialog;

    /**
     * One instance is reused for every progress update sent to the loading dialog.
     */
    private HandleMsgDto handleMsgDto = new HandleMsgDto();
    /**
     * Application-wide manager; initDownLoad replaces its callback with one bound to this
     * activity.
     */
    private DownloadManager downloadManager = SuperdriveApplication.getDownloadManager();
    /**
     * One FileDto per queued url, holding its latest sizes so overall progress can be summed
     * across files.
     */
    private List<FileDto> fList = new ArrayList<FileDto>();
    private List<String> urls = new ArrayList<String>();//需要下载的文件链接集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartype);
        // Injection must run before init and initUseCase, which both touch the injected views.
        ViewUtils.inject(this);
        init();
        // initUseCase also creates saveOutSuiteUseCase, which the add-car click listener relies
        // on.
        initUseCase();
        initClick();
    }

    private void init() {
        progressDialog=DialogUtils.getProGressDialog(this);
        carViewPager.setmEvent(this);
        loadingDialog = new LoadingDialog(this,R.style.loading_dialog);
        // Cancelling the loading dialog calls onCancel, which removes every queued download.
        loadingDialog.setOnCancelListener(this);
        initDownLoad();
    }

    //初始化UseCase
    private void initUseCase() {
        newCarModels = (List<NewCarModel>) getIntent().getSerializableExtra("SearchModels");
        if (newCarModels == null) {//如果上一个界面传过来的车型数据为空，那么自己请求
            progressDialog.show();
            newCarModels = new ArrayList<NewCarModel>();
            // On this path the list starts empty and is filled later by parseCarModelData when the
            // response arrives.
            getCarModelUseCase=new GetCarModelUseCase(getIntent().getStringExtra("brandid"));
            Log.i("111", "http://resources.example/" + getIntent().getStringExtra("path"));
            ImageLoader.getInstance().displayImage("http://resources.example/" + getIntent().getStringExtra("path"), brand_logo, DisplayImageOptionUtils.options_dis);
            getCarModelUseCase.setRequestId(GETCARMODEL_REQUESTID);
            getCarModelUseCase.setUseCaseListener(this);
            getCarModelUseCase.doGet();
        } else {//如果上一个界面传过来的车型数据不为空，那么直接使用
            viewFlowIndicator.initFlowIndicator(this, newCarModels.size(), R.drawable.dot, R.drawable.dot_choose);
            // The arrows are only made visible when there are two or more models.
            if (newCarModels.size() > 1) {
                left_iv.setVisibility(View.VISIBLE);
                right_iv.setVisibility(View.VISIBLE);
            }
            initData(index);
        }
        // The save use case is set up on both paths, so it exists whichever way the models
        // arrived.
        saveOutSuiteUseCase=new SaveOutSuiteUseCase();
        saveOutSuiteUseCase.setRequestId(SAVE_OUTSUITE_REQUESTID);
        saveOutSuiteUseCase.setUseCaseListener(this);
    }
    //初始化控件事件
    private void initClick() {
    	left_iv.setOnClickListener(this);
        right_iv.setOnClickListener(this);
        add_cars_linearLayout.setOnClickListener(new AddCarOnClickListener());
        viewFlowIndicator.setOnItemSelectedListener(this);
    }

    /**
     * 返回按钮
     */
    public void onBack(View v){
    	ActivityControllerUtils.getInstance().finish(this);
    }
    
    @Override
    public void onClick(View v) {
    	// Arrows wrap around: with 3 models, left at index 0 gives 2 and right at index 2 gives 0.
    	if(newCarModels != null && newCarModels.size() > 0){
	        switch (v.getId()) {
	        case R.id.left_iv:
	        	index--;
	            if(index < 0)index = newCarModels.size()-1;
	            break;
	        case R.id.right_iv:
	            index ++;
	            if(index > newCarModels.size()-1)index = 0;
	            break;
	        }
	        viewFlowIndicator.updateSelected(index);
	        carViewPager.setCurrentItem(index);
    	}
    }

    @Override
    public void onSuccess(int requestId, String response) {
    	//车型数据解析
        if(requestId == GETCARMODEL_REQUESTID && ! TextUtils.isEmpty(response)){
        	parseCarModelData(response);
        }
        //保存套装数据解析
        if (requestId == SAVE_OUTSUITE_REQUESTID && ! TextUtils.isEmpty(response)) {
            parseSaveCarData(response);
        }
    }

    //请求失败
    @Override
    public void onError(int requestId, VolleyError error) {
    	// A failure of either request shows the same network toast and closes the progress dialog.
    	ToastUtils.showToast(R.string.server_net_error);
    	progressDialog.dismiss();
    }

    private void parseCarModelData(String response) {
        try {//解析数据
    		// The response must be a JSON array; each element is re-parsed by fastjson into
    		// NewCarModel and then translated. On a JSONException, models added before the bad
    		// element stay in the list.
    		JSONArray array=new JSONArray(response);
    		for (int i = 0; i < array.length(); i++) {
    		    NewCarModel newCarModel=NewTranslateUtils.NewCarModelTranslate(JSONObject.parseObject(array.get(i).toString(), NewCarModel.class));
    		    newCarModels.add(newCarModel);
			}
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_parse_error);
        }
        // The indicator and arrows are set up after parsing, whether or not parsing failed.
        viewFlowIndicator.initFlowIndicator(this, newCarModels.size(), R.drawable.dot, R.drawable.dot_choose);
        if (newCarModels.size() > 1) {
            left_iv.setVisibility(View.VISIBLE);
            right_iv.setVisibility(View.VISIBLE);
        }

        progressDialog.dismiss();
        initData(index);		//解析完数据后初始化数据
    }

    private void parseSaveCarData(String response) {
        try {
            // Dismissed first, so every result code and a parse error all leave the dialog closed.
            progressDialog.dismiss();
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            String result = jsonObject.getString("result");
            if (result.equals("1")) {
                //更新订单编号
                int current_order_id=SharedPreferencesUtils.getSharedPreferencesInt(Constanst.LAST_ORDER_ID);
                SharedPreferencesUtils.saveSharedPreferences(Constanst.LAST_ORDER_ID,current_order_id+1);

                //如果有文件不存在，先进行下载处理
                urls=allFileIsExists();
                UpTime=jsonObject.getString("UpTime");
                if(urls.size()==0){//如果全部都在，那么直接进行单独保存
                    addSuccess(UpTime);
                }else{
                    // When getRemain reports 200 or less, only a warning dialog is shown and
                    // nothing is downloaded.
                    if (AppManagerUtils.getInstance().getRemain(getApplicationContext()) <= 200) {
                        WarnNotPerfectDialog warnNotPerfectDialog = new WarnNotPerfectDialog(this, R.style.loading_dialog);
                        warnNotPerfectDialog.show();
                    } else {
                        download();
                    }
                }
            } else if (result.equals("0")) {
                ToastUtils.showToast(R.string.system_busy);
            } else if (result.equals("3")) {
                ToastUtils.showToast(R.string.car_num_max);
            } else {
                ToastUtils.showToast(R.string.save_fail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_parse_error);
        }
    }

    /**
     * 初始化数据
     * @throws NullPointerException
     */
    private void initData(int index) throws NullPointerException {
        // Shows the name of the model at index and gives the whole list to the pager.
        if(newCarModels != null && newCarModels.size() > 0){
            tv_car_name.setText(newCarModels.get(index).getName());
            carViewPager.initViewPager(newCarModels);
        }
    }
    
    

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Queued requests with these tags are cancelled once the screen is destroyed.
    	SuperdriveApplication.getRequestQueue().cancelAll("car_model");
    	SuperdriveApplication.getRequestQueue().cancelAll("cave_outsuite");
    }

    @Override
    public void onItemSelected(int index) {
        // Only stores the position; the arrow handler additionally calls updateSelected and
        // setCurrentItem itself.
        this.index=index;
    }

    private class AddCarOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Without a network connection, only a toast is shown and no request is sent.
			if(!AppManagerUtils.getInstance().isNetworkConnected(CartypeActivity.this)){
				ToastUtils.showToast(R.string.network_error);
				return;
			}

			if(newCarModels != null && newCarModels.size() > 0){
				progressDialog.show();
                Log.i("111", "保存颜色：" + newCarModels.get(index).getColor());
                // Every field comes from the model at index; the reply arrives in onSuccess under
                // SAVE_OUTSUITE_REQUESTID.
                saveOutSuiteUseCase.setParams(
								newCarModels.get(index).getBrandid(),
								newCarModels.get(index).getCarid(),
								newCarModels.get(index).getParts(),
								newCarModels.get(index).getTrims(),
								String.valueOf(0),
								newCarModels.get(index).getName(),
								newCarModels.get(index).getColor(),
								"0",
								"",
								null,null);
				saveOutSuiteUseCase.doPost();
			}
		}
    }

    private void initDownLoad() {
        downloadManager.setDownLoadCallback(new DownLoadCallback() {

            @Override
            public void onStart() {
                Log.i("111", "onStart");
                super.onStart();
            }

            @Override
            protected void sendSuccessMessage(String url) {
                Log.i("111", "sendSuccessMessage");
                // Each finished url counts down once; with 3 urls the count goes 3, 2, 1, 0, and
                // only at 0 is the dialog closed and unzipping started.
                urls_count--;
                if (urls_count == 0) {
                    loadingDialog.dismiss();
                    UnZipAsyncTask unZipAsyncTask = new UnZipAsyncTask();
                    unZipAsyncTask.execute("");
                }
                super.sendSuccessMessage(url);
            }

            @Override
            protected void sendLoadMessage(String url, long totalSize, long currentSize, long speed) {
                Log.i("111", "sendLoadMessage");
                // The first progress report opens the loading dialog.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                // Overall progress is the summed current size over the summed total across fList:
                // files of 4 MB and 6 MB with 2 MB and 3 MB done give 5/10, so 50. With a total of
                // 0, the double division yields NaN, which the int cast turns into 0.
                long total = 0, current = 0;
                for (int i = 0; i < fList.size(); i++) {
                    if (url.equals(fList.get(i).url)) {
                        fList.get(i).totalSize = totalSize;
                        fList.get(i).currentSize = currentSize;
                    }
                }
                for (int j = 0; j < fList.size(); j++) {
                    total += fList.get(j).totalSize;
                    current += fList.get(j).currentSize;
                }
                // The dialog shows the name of the model being saved.
                handleMsgDto.setCar_name(newCarModels.get(index).getName());
                handleMsgDto.setProgress((int) ((current * 1.0) / total * 100));
                handleMsgDto.setMessage(FileUtils.FormetFileSize(current) + "/" + FileUtils.FormetFileSize(total));
                loadingDialog.updateProgress(handleMsgDto);
                super.sendLoadMessage(url, totalSize, currentSize, speed);
            }

            @Override
            protected void sendFailureMessage(String url, String strMsg) {
                // The toast names the url that failed.
                ToastUtils.showToast(String.format(CartypeActivity.this.getResources().getString(R.string.zip_file_download_fail), url));
                // A failed URL stops the whole download: all pending URLs are removed and
                // urls_count is not decremented for it.
                downloadManager.deleteHandler(url);
                onCancel();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.i("111","文件链接异常："+url);
                super.sendFailureMessage(url, strMsg);
            }

        });
    }

    /**
     * 获取需要下载的链接放到集合中
     */
    private int urls_count=0;//需要下载的zip文件个数
    /**
     * Checks the first getLoadCount entries of the model at index. When the file named by
     * order_uri_names[i] under downLoadPath is absent, zip_urls[i] is queued, so the two lists
     * must match by position. The list is cleared first so repeated saves do not accumulate urls.
     */
    public List<String> allFileIsExists() {
        urls.clear();
        for (int i = 0; i < newCarModels.get(index).getLoadCount(); i++) {
			File zipFile = new File(downLoadPath + newCarModels.get(index).getOrder_uri_names().get(i));
            if (!zipFile.exists()) {
                urls.add(newCarModels.get(index).getZip_urls().get(i));
            }
        }
        // This is the number of success callbacks needed before unzipping starts.
        urls_count=urls.size();
        return urls;
    }
    
    /**
     * 下載zip文件
     */
    private void download() {
        // Each url gets its FileDto before addHandler is called, so progress reports for it find
        // an entry.
        fList.clear();
        for (int i = 0; i < urls.size(); i++) {
            FileDto fileDto = new FileDto();
            fileDto.url = urls.get(i);
            fList.add(fileDto);
            downloadManager.addHandler(urls.get(i));
        }
    }

    //文件齐全，直接保存
    private void addSuccess(String UpTime){
        // Closes the loading dialog if it is open, then composes and saves the picture.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        savePic(UpTime);
    }

    private void savePic(String UpTime){
        // Composes and saves the picture off the main thread, then broadcasts the finish action
        // and closes this screen through ActivityControllerUtils.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                saveCarShotwithColor();
                Intent intent=new Intent();
                intent.setAction("com.android.superdrive.finish.activity");
                sendBroadcast(intent);
                ActivityControllerUtils.getInstance().finish(CartypeActivity.this);
                return null;
            }
        }.execute();
    }

    /**
     * 点击返回按钮响应
     */
    @Override
    public void onBackPressed() {
        // Closes the screen through ActivityControllerUtils before the default back handling runs.
        ActivityControllerUtils.getInstance().finish(this);
        super.onBackPressed();
    }

    /**
     * 终止下载
     */
    @Override
    public void onCancel() {
        // Removes the handler for every url in urls; it is reached both from the loading dialog's
        // cancel and from a failed download.
        for (String url : urls) {
            downloadManager.deleteHandler(url);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the name, indicator and brand logo for the shown page; it does not change index.
        tv_car_name.setText(newCarModels.get(position).getName());
        viewFlowIndicator.updateSelected(position);
        ImageLoader.getInstance().displayImage(String.format("http://resources.example/Icon/ModifyCarBrand/b%s.png", newCarModels.get(position).getBrandid()),brand_logo,DisplayImageOptionUtils.options_dis);
    }

    //解压zip文件
    private class UnZipAsyncTask extends AsyncTask<String,Void,Void>{
        /**
         * Obtained when the task is created and sent once, carrying the unzip notice; the handler
         * shows each message's obj as a toast.
         */
        private Message message=handler.obtainMessage();
        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(String... params) {
            // Holds the current path so the catch blocks can name the file that failed.
            String zip_file=null;
            try {
                message.obj=getResources().getString(R.string.unzip_loading);
                handler.sendMessage(message);
                for (int i = 0; i < newCarModels.get(index).getLoadCount(); i++) {
					zip_file=downLoadPath + newCarModels.get(index).getOrder_uri_names().get(i);
                    File zipFile=new File(zip_file);
                    // Only files longer than 168 bytes are extracted, into downLoadPath plus
                    // order_urls[i]; missing or shorter files are only logged. An exception ends
                    // the loop and skips the compose, broadcast and finish steps.
                    if(zipFile.exists()&&zipFile.length()>168){
						FileUtils.upZipFile(zipFile, downLoadPath + newCarModels.get(index).getOrder_urls().get(i));
                    }else{
                        Log.i("111",String.format(getResources().getString(R.string.zip_file_not_found),zip_file));
                    }
                }
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                saveCarShotwithColor();
                //发送广播
                Intent intent=new Intent();
                intent.setAction("com.android.superdrive.finish.activity");
                sendBroadcast(intent);

                ActivityControllerUtils.getInstance().finish(CartypeActivity.this);
            } catch (ZipException e) {
                // Errors are passed through the handler so their toasts are shown on the main
                // thread.
                handler.obtainMessage(0, String.format(getResources().getString(R.string.zip_file_upzip_fail),zip_file)).sendToTarget();
                Log.i("111","文件异常："+zip_file);
                e.printStackTrace();
            } catch (IOException e) {
                handler.obtainMessage(0, String.format(getResources().getString(R.string.zip_file_not_found),zip_file)).sendToTarget();
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there even when they are sent from background work.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            ToastUtils.showToast((String) msg.obj);
            super.handleMessage(msg);
        }
    };

    private void saveCarShotwithColor(){
        // The size value is passed to every getScaleBitmap call to scale the layers.
        int largeHeap=AppManagerUtils.getInstance().getLargeMemorySize(getApplicationContext());
        Bitmap bitmap=null;
        // One flag per part; "1" marks a part that takes the car colour.
        List<String> colorUri=NewTranslateUtils.getColorUri(newCarModels.get(index).getModelParts());
        try {
            for (int i = 0; i < newCarModels.get(index).getLoadCount(); i++) {
                try {
                    // Layer 0 is the base, and each later layer is merged on top with
                    // toConformBitmap. When a colour is set and the flags are [x, "1", "0"], layer
                    // 1 is turned grey and tinted with an HSL filter, while layer 2 is added as
                    // is.
                    if(i==0){

					    bitmap=ImageUtils.getInstance().getScaleBitmap(downLoadPath + newCarModels.get(index).getOrder_urls().get(i) + "3.png",largeHeap);
                    }else{

                        //如果汽车的有颜色，加颜色，否者不加
                        if(TextUtils.isEmpty(newCarModels.get(index).getColor())){
                            bitmap=ImageUtils.getInstance().toConformBitmap(bitmap,ImageUtils.getInstance().getScaleBitmap(downLoadPath+newCarModels.get(index).getOrder_urls().get(i)+"3.png",largeHeap));
                        }else{
                            //如果是可改色
                            if(colorUri.get(i).equals("1")){
                                bitmap=ImageUtils.getInstance().toConformBitmap(bitmap,
                                        ImageUtils.getInstance().toGrayscale(ImageUtils.getInstance().getScaleBitmap(downLoadPath + newCarModels.get(index).getOrder_urls().get(i) + "3.png",largeHeap),
                                                ColorMatrixFilterUtils.createHSLFilter(NewTranslateUtils.translateColor(newCarModels.get(index).getColor()))));
                            }else{
                                //如果是不可改色，不加颜色
                                bitmap=ImageUtils.getInstance().toConformBitmap(bitmap,ImageUtils.getInstance().getScaleBitmap(downLoadPath+newCarModels.get(index).getOrder_urls().get(i)+"3.png",largeHeap));
                            }
                        }
                    }
                } catch (IOException e) {
                    // A failed layer is only logged; the loop goes on with the picture built so
                    // far.
                    e.printStackTrace();
                }
            }
            // Saved under the stored account name followed by UpTime; the finally block recycles
            // the bitmap even if saving throws.
            FileUtils.saveCarBitmap(bitmap, SharedPreferencesUtils.getSharedPreferences("user_account") + UpTime);
        } finally {
            ImageUtils.getInstance().recycleBitmap(bitmap);
        }
    }
}
