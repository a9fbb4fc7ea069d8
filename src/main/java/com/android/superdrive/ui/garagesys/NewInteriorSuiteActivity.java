/*
 * Shows a car's interior in one of four trims (the original plus three modified sets) and lets the
 * user save the chosen set to the car model. onCreate picks one of two modes. If the intent
 * carries a StyleVRUrlDto with an original link, a WebView shows 3D pages found through
 * getVRUrlStr. Otherwise GetInsiteSuitUseCase fetches a NewInsiteSuitDto whose arrays, indexed by
 * typeIndex, feed a Gallery of view angles and a parts overlay. A save is posted through
 * SaveOutSuiteUseCase; on success SaveAsyncTask composes and stores the car picture, and the
 * screen then opens the change list or finishes.
 */
package com.android.superdrive.ui.garagesys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.InnerStyleAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.colorutils.ColorMatrixFilterUtils;
import com.android.superdrive.common.usecase.GetInsiteSuitUseCase;
import com.android.superdrive.common.usecase.GetVRUrlUseCase;
import com.android.superdrive.common.usecase.SaveOutSuiteUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.ModelPart;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.dtos.NewInsiteSuitDto;
import com.android.superdrive.dtos.StyleVRUrlDto;
import com.android.superdrive.translate.dto.NewTranslateUtils;
import com.android.superdrive.ui.customview.FlowLabelLayout;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.view.CarShotDialog;
import com.android.superdrive.ui.view.SpringLayout;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 内饰试装
 */
public class NewInteriorSuiteActivity extends Activity implements  UseCaseListener{

    /**
     * Request ids given to the use cases; onSuccess matches them to send each reply to its parser.
     */
    private final int REQ_GET_INSITEID = 0;
    private final int REQ_SAVE_INSITEID = 1;
    private final int REQ_GET_INSITEIDVR = 2;

    /**
     * Trim codes as strings, compared with trimstype and with the type field of VR links. Each _X
     * constant is the matching position in the NewInsiteSuitDto arrays, e.g. TYPE_MID "3" pairs
     * with index 2.
     */
    private static final String TYPE_RAW = "1";
    private static final int TYPE_RAW_X = 0;
    private static final String TYPE_BIG = "2";
    private static final int TYPE_BIG_X = 1;
    private static final String TYPE_MID = "3";
    private static final int TYPE_MID_X = 2;
    private static final String TYPE_SMALL = "4";
    private static final int TYPE_SMALL_X = 3;

    /**
     * 原车
     */
    @ViewInject(R.id.btn_huanyuan)
    private Button btn_huanyuan;
    /**
     * 儒车
     */
    @ViewInject(R.id.btn_big_modify)
    private Button btn_big_modify;
    /**
     * 车神
     */
    @ViewInject(R.id.btn_mid_modify)
    private Button btn_mid_modify;
    /**
     * 暴君
     */
    @ViewInject(R.id.btn_smal_modify)
    private Button btn_smal_modify;

    /**
     * 返回
     */
    @ViewInject(R.id.back)
    private View back;
    /**
     * 切换按钮
     */
    @ViewInject(R.id.iv_show_change_list)
    private ImageView iv_show_change_list;

    /**
     * Holds the change-list labels that addItemView fills from one string array per modified trim.
     */
    @ViewInject(R.id.flowLayout)
    private FlowLabelLayout flowLayout;
    /**
     * 更改列表
     */
    @ViewInject(R.id.tv_change_list)
    private TextView tv_change_list;
    /**
     * 更改列表(vr)
     */
    @ViewInject(R.id.tv_change_list_vr)
    private TextView tv_change_list_vr;
    /**
     * 关闭列表
     */
    @ViewInject(R.id.iv_close_change_list)
    private ImageView iv_close_change_list;
    /**
     * 更改列表布局
     */
    @ViewInject(R.id.fl_change_list)
    private View fl_change_list;


    /**
     * Rebuilt from mStyleArray each time the style popup opens; the popup's item click reads the
     * chosen name back from it.
     */
    private InnerStyleAdapter mInnerStyleAdapter;
    /**
     * Interior parts parsed from the car model's comma-separated trims string in initInsite. They
     * are written back into carModel before each save and passed to the change-list screen.
     */
    private List<ModelPart> modelParts;
    /**
     * Shared dialog shown for loads, saves, page loads and screenshots; the matching callbacks
     * hide or dismiss it.
     */
    private ProgressDialog progressDialog;



    /**
     * Set only after a successful save; refreshCarModel checks it to decide whether to return the
     * updated model to the caller.
     */
    private boolean isModify;
    /**
     * Set to 1 by onOpenModifyList so that SaveAsyncTask opens SaveListTipActivity after saving;
     * reset to 0 there.
     */
    private int which = 0;
    private CarShotDialog carShotDialog;
    private String downLoadPath = SuperdriveApplication.getDownLoadPath();//车模型存储路径

    private String upTime; //车型修改时修改时间戳
    /**
     * Total price string from the save reply, forwarded to the caller and to SaveListTipActivity.
     */
    private String total_money;


    /**
     * 获取内饰VIEW json集合数据
     */
    private NewInsiteSuitDto newInsiteSuitDto;

    /**
     * Created in initUseCase and passed by GalleryAdapter to every image load, so a failed load
     * shows a toast; gallery mode only.
     */
    private ImageLoadingListener imLoadingListener;

    /**
     * 汽车类型名
     */
    @ViewInject(R.id.car_name)
    private TextView car_name;

    /**
     * Replaced in initInsite by AppManagerUtils.getLargeMemorySize; SaveAsyncTask passes it to
     * getScaleBitmap when composing local layers.
     */
    private int largeHeap = 128;

    private NewCarModel carModel;
    private GalleryAdapter galleryAdapter;
    /**
     * Current trim code. Overwritten from the intent in initInsite, then from the dto's types
     * array whenever a trim is picked in gallery mode, and sent with each save.
     */
    private String trimstype = "1";

    /**
     * 切换视角
     */
    @ViewInject(R.id.btn_vision_name)
    private Button btn_vision_name;

    @ViewInject(R.id.insuit_gallery)
    private Gallery insuit_gallery;

    @ViewInject(R.id.right_btn)
    private ImageButton right_btn;

    @ViewInject(R.id.left_btn)
    private ImageButton left_btn;
    @ViewInject(R.id.iv_parts)
    private ImageView iv_parts;
    @ViewInject(R.id.ll_list_change)
    private LinearLayout ll_list_change;
    @ViewInject(R.id.tv_purchase)
    private TextView tv_purchase;
    @ViewInject(R.id.tv_type_price)
    private TextView tv_type_price;
    @ViewInject(R.id.rb_leather)
    private RadioButton rb_leather;
    @ViewInject(R.id.rb_fibre)
    private RadioButton rb_fibre;
    @ViewInject(R.id.iv_save)
    private ImageView iv_save;

    @ViewInject(R.id.rl_inner)
    private View rl_inner;

    /**
     * web模式
     */
    private boolean isWebMode;

    @ViewInject(R.id.webview_inner)
    private WebView webview_inner;

    /**
     * Style names taken from style_3d_link in web mode, shown in the style popup and on
     * btn_style_change.
     */
    private List<String> mStyleArray;

    @ViewInject(R.id.btn_style_change)
    private Button btn_style_change;

    private StyleVRUrlDto vrUrlDtos;

    /**
     * Link chosen by the latest getVRUrlStr call, or null after the original trim is loaded. Its
     * goods ids and prices feed the material radio buttons and the purchase button.
     */
    private StyleVRUrlDto.LinkUrl currentVRProduct;
    /**
     * Passed unchanged from the intent to each save request.
     */
    private String MallColorOnlyIDS = "";
    /**
     * Position of the selected trim, 0 for the original through 3. It indexes every
     * NewInsiteSuitDto array and picks the change-list labels.
     */
    private int typeIndex = 0;
    /**
     * Selected gallery position; the arrow buttons wrap it around the visionnames array.
     */
    private int visionIndex = 0;
    /**
     * The same list instance that GalleryAdapter holds, so setData refills it in place and then
     * notifies the adapter.
     */
    private List<String> lists = new ArrayList<String>();
    private SaveOutSuiteUseCase saveOutSuiteUseCase;
    private GetInsiteSuitUseCase getInsiteSuitUseCase;
    private GetVRUrlUseCase getVRUrlUseCase ;
    /**
     * Set from carModel in initInsite before initUseCase sends it as the fetch parameter.
     */
    private String carid;
    /**
     * True while a trim change is unsaved. Every trim switch sets it and any save reply clears it;
     * back handling uses it to offer the save dialog.
     */
    private boolean isModifyPart = false;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_interior_suite);
        progressDialog = DialogUtils.getProGressDialog(this , false);
        // Injection must run before initInsite and initWebView, which use the annotated view
        // fields.
        ViewUtils.inject(this);

        initInsite();

        initWebView(webview_inner);

        // Web mode is chosen only when the extra carries an original link; if any level of that
        // chain is missing, the screen falls back to gallery mode.
        vrUrlDtos = (StyleVRUrlDto) getIntent().getSerializableExtra("vrUrlDtos");

        if (vrUrlDtos == null || vrUrlDtos.orgin == null || vrUrlDtos.orgin.link==null){
            isWebMode = false;
        }else {
            isWebMode = true;
        }

        if (isWebMode) {

            showWebMode(true);
            if(progressDialog != null && !isDestroyed()){
                progressDialog.show();
            }

            // Collects one display name per style; the button starts on the first name, matching
            // currentStyle 0.
            mStyleArray = new ArrayList<>();

            for (int i = 0 ;i < vrUrlDtos.style_3d_link.size() ;i++){
                mStyleArray.add(vrUrlDtos.style_3d_link.get(i).type_name);
            }

            if (mStyleArray.size() > 0){
                btn_style_change.setText(mStyleArray.get(0));
            }
            // The original trim loads first; getVRUrlStr also clears currentVRProduct for it.
            webview_inner.loadUrl(getVRUrlStr(TYPE_RAW));

        }else {

            // Maps the trim code read in initInsite to typeIndex and marks the matching button;
            // the original trim leaves all three buttons unselected. Any code other than 1, 2 or 3
            // falls to the last branch, so "4" gives index 3.
            if(trimstype.equals(TYPE_RAW)){
                typeIndex = TYPE_RAW_X;
            }else if(trimstype.equals(TYPE_BIG)){
                typeIndex = TYPE_BIG_X;
                btn_big_modify.setSelected(true);
                btn_mid_modify.setSelected(false);
                btn_smal_modify.setSelected(false);
            }else if(trimstype.equals(TYPE_MID)){
                typeIndex = TYPE_MID_X;
                btn_big_modify.setSelected(false);
                btn_mid_modify.setSelected(true);
                btn_smal_modify.setSelected(false);
            }else{
                typeIndex = TYPE_SMALL_X;
                btn_big_modify.setSelected(false);
                btn_mid_modify.setSelected(false);
                btn_smal_modify.setSelected(true);
            }


            // Starts the fetch. setData runs only once its reply is parsed, so gallery content
            // appears after the network round trip.
            initUseCase();
            showWebMode(false);

        }

    }

    /**
     * Swaps visibility between the WebView controls and the gallery controls. The VR change-list
     * toggle is hidden in both cases here; the trim methods show it later for modified trims in
     * web mode.
     */
    private void showWebMode(boolean isWebMode) {
        if (isWebMode){
            webview_inner.setVisibility(View.VISIBLE);
            insuit_gallery.setVisibility(View.GONE);
            btn_vision_name.setVisibility(View.GONE);
            tv_change_list.setVisibility(View.GONE);
            btn_style_change.setVisibility(View.VISIBLE);
            tv_change_list_vr.setVisibility(View.GONE);
            iv_save.setVisibility(View.GONE);

            iv_capture.setVisibility(View.GONE);
            iv_parts.setVisibility(View.GONE);
            left_btn.setVisibility(View.GONE);
            right_btn.setVisibility(View.GONE);
        }else {
            webview_inner.setVisibility(View.GONE);
            btn_style_change.setVisibility(View.GONE);
            insuit_gallery.setVisibility(View.VISIBLE);
            btn_vision_name.setVisibility(View.VISIBLE);

            iv_capture.setVisibility(View.VISIBLE);
            iv_parts.setVisibility(View.VISIBLE);
            left_btn.setVisibility(View.VISIBLE);
            right_btn.setVisibility(View.VISIBLE);

            tv_change_list.setVisibility(View.VISIBLE);
            tv_change_list_vr.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the VR WebView. The progress and page-finished callbacks hide the shared dialog that
     * the trim methods show before each load.
     */
    protected void initWebView(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress is an int, so this test passes only at 100.
                if (newProgress >= 99.9){
                    progressDialog.hide();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following links tapped inside the page;
                // only this activity's loadUrl calls change the page.
                super.shouldOverrideUrlLoading(view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.hide();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

        });

        // JavaScript and DOM storage are on for the 3D pages. Wide viewport plus overview mode fit
        // the page to the screen width, and pinch zoom works with the on-screen zoom controls
        // hidden.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置渲染的优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        /**
         * 使页面适应手机屏幕布局
         */
        settings.setUseWideViewPort(true);

        /**设置缩放**/
        webView.getSettings().setBuiltInZoomControls(true);
        /**设置使支持缩放**/
        webView.getSettings().setUseWideViewPort(true);
        /**隐藏原声缩放控件**/
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        // The app cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and kept in the app's cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String cacheDirPath = getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cacheDirPath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

    }

    /**
     * Called only in gallery mode. Sends the interior fetch for carid and prepares the save use
     * case; both report to this activity's onSuccess and onError by request id.
     */
    private void initUseCase(){
        progressDialog.show();
        getInsiteSuitUseCase = new GetInsiteSuitUseCase();
        getInsiteSuitUseCase.setRequestId(REQ_GET_INSITEID);
        getInsiteSuitUseCase.setUseCaseListener(this);
        getInsiteSuitUseCase.setParams(carid);
        getInsiteSuitUseCase.doGet();

        

        // Created now but posted only from saveCarModel, which fills its parameters on each save.
        saveOutSuiteUseCase = new SaveOutSuiteUseCase();
        saveOutSuiteUseCase.setRequestId(REQ_SAVE_INSITEID);
        saveOutSuiteUseCase.setUseCaseListener(this);

        imLoadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason failReason) {
                // Turns each image-loader failure type into a toast message for the failing
                // gallery image.
                String message = null;
                switch (failReason.getType()){
                    case IO_ERROR:
                        message="图片下载错误";
                        break;
                    case DECODING_ERROR:
                        message="图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message="网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message="图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message="未知的错误";
                        break;
                }
                ToastUtils.showToast(message);
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {

            }
        };
    }


    /**
     * Reads the car model, carid, mall ids and trim code from the intent and wires the material
     * choice. It runs before the mode is picked, so it applies to both modes.
     */
    private void initInsite(){

        // This button takes no clicks itself; the original-trim action reaches reductionType
        // through the layout_hy id in onClick.
        btn_huanyuan.setClickable(false);
        btn_huanyuan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        largeHeap = AppManagerUtils.getInstance().getLargeMemorySize(this);
        carModel = (NewCarModel) getIntent().getSerializableExtra("carModel");
        String neishi = carModel.getTrims();
        carid = carModel.getCarid();
        MallColorOnlyIDS = getIntent().getStringExtra("MallColorOnlyIDS");
        car_name.setText(carModel.getName());

        // Each comma-separated token becomes one ModelPart in the same order, e.g. a trims string
        // of three tokens yields three parts.
        String[] insiteParts = neishi.split(",");
        modelParts = new ArrayList<ModelPart>(insiteParts.length);
        for (String part : insiteParts) {
            ModelPart modelPart = NewTranslateUtils.translateMP(part);
            modelParts.add(modelPart);
        }

        trimstype = getIntent().getStringExtra("trimstype");
        // Switching material updates currentMaterialId and the price from currentVRProduct,
        // showing 0 when the price is empty. The purchase button is then enabled only if that
        // material has a goods id.
        rg_material.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if(i == R.id.rb_leather){
                    currentMaterialId = currentVRProduct.leather_goods_id;
                    tv_type_price.setText(getString(R.string.money_x , TextUtils.isEmpty(currentVRProduct.leather_price)?"0":currentVRProduct.leather_price));
                }else if(i == R.id.rb_fibre){
                    currentMaterialId = currentVRProduct.microfiber_goods_id;
                    tv_type_price.setText(getString(R.string.money_x , TextUtils.isEmpty(currentVRProduct.microfiber_price)?"0":currentVRProduct.microfiber_price));
                }
                changePurchaseBg(TextUtils.isEmpty(currentMaterialId));

            }
        });

    }

    /**
     * The enabled state follows the flag: disabled text is white, enabled text uses the yellow
     * color.
     */
    private void changePurchaseBg(boolean disable){
        if (disable){
            tv_purchase.setEnabled(false);
            tv_purchase.setTextColor(getResources().getColor(R.color.white));
        }else {
            tv_purchase.setEnabled(true);
            tv_purchase.setTextColor(getResources().getColor(R.color.yellow_a54b));
        }
    }

    @ViewInject(R.id.iv_capture)
    private ImageView iv_capture;
    /**
     * Bound from the layout; runs the screenshot task, which hides the overlays first.
     */
    public void onScreenShot(View v){
        new CarShotAsyncTask().execute();
    }

    public static final int REQUEST_MEDIA_PROJECTION = 18;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据id判断用户点击的内饰件
     * @param view
     */
    public void onClick(View view) {
        // Single click handler for the layout. Save, arrows, trim buttons, style popup, change
        // list and purchase are all routed by view id.
        switch (view.getId()) {
            case R.id.car_tap:
            case R.id.iv_save:
                NewTranslateUtils.insite2CarModel(carModel, modelParts);
                saveCarModel();
                break;
            case R.id.left_btn:
                // Steps to the previous view angle and wraps: with 4 angles, index 0 goes to 3.
                // Selecting the gallery item lets its item-selected listener update the label and
                // overlay.
                visionIndex -- ;
                if(visionIndex < 0 ){
                    visionIndex = (newInsiteSuitDto.getVisionnames().length - 1);
                }
                insuit_gallery.setSelection(visionIndex, true);

                break;
            case R.id.right_btn:
                // Steps to the next angle and wraps: with 4 angles, index 3 goes to 0.
                visionIndex++;
                if(visionIndex > newInsiteSuitDto.getVisionnames().length - 1){
                    visionIndex = 0;
                }
                insuit_gallery.setSelection(visionIndex, true);

                break;

            case R.id.btn_style_change:
                showStyleSelectPopu();
                break;

            case R.id.btn_big_modify: // 儒车
                bigModify();
                break;

            case R.id.btn_mid_modify: // 车神

                midModify();
                break;

            case R.id.btn_smal_modify: // 暴君
                smallModify();
                break;
            case R.id.layout_hy: // 原车

               reductionType();

                break;
            case R.id.iv_show_change_list: // 显示更改列表
                // Shows the label panel for the current trim. For the original trim no labels are
                // set, so the panel keeps its earlier labels.
                fl_change_list.setVisibility(View.VISIBLE);
                addItemView(typeIndex);
                break;
            case R.id.tv_purchase:
                // Opens goods details for the material id last chosen in showChangeList or the
                // radio group.
                GoodsDetailsActivity.startThisActivity(this, currentMaterialId);
                break;
            case R.id.iv_close_change_list: // 关闭更改列表
                hideChangeList();
                break;

            case R.id.tv_change_list_vr:
                // Toggles the VR change-list panel and keeps the toggle's text in step with it.
                if (fl_change_list.getVisibility() != View.VISIBLE){

                    tv_change_list_vr.setText(R.string.hide_change_list);
                    fl_change_list.setVisibility(View.VISIBLE);
                    addItemView(typeIndex);
                } else {
                    hideChangeList();
                }

                break;
            default:
                break;
        }

    }

    /**
     * Index of the chosen style in style_3d_link; getVRUrlStr reads it to find the links for each
     * trim.
     */
    private int currentStyle = 0;
    /**
     * Lists the style names in a popup near btn_style_change. Picking a different style returns to
     * the original trim through reductionType, so the next modified trim is looked up in the new
     * style. Picking the current style only closes the popup.
     */
    private void showStyleSelectPopu() {

        ListView contentView = (ListView) View.inflate(this, R.layout.list_popu_layout, null);

        contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (currentStyle != i){
                    currentStyle = i;

                    btn_style_change.setText((String)mInnerStyleAdapter.getItem(i));
                    reductionType();
                }
                mPopupWindow.dismiss();
            }
        });

        mInnerStyleAdapter = new InnerStyleAdapter(this,mStyleArray);
        contentView.setAdapter(mInnerStyleAdapter);
        // The window is created once and reused; only its content view is replaced each time.
        if (mPopupWindow == null) {
            mPopupWindow = getPopupWindow(0);
        }
        mPopupWindow.setContentView(contentView);
        // Anchored at the bottom-start corner with offsets of 20 px and 60 dp converted to pixels.
        mPopupWindow.showAtLocation(btn_style_change, Gravity.BOTTOM|Gravity.START, 20, ConverUtils.dipToPixel(this, 60));

    }

    private PopupWindow mPopupWindow;
    /**
     * 获取popupWindow
     */
    private PopupWindow getPopupWindow(int type) {
        // Type 1 gives a full-screen window; any other value gives one 120 dp wide and as tall as
        // its content. Both are focusable and close on an outside touch.
        PopupWindow window;
        if(1 == type){
            window = new PopupWindow(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }else{
            window = new PopupWindow(null, ConverUtils.dipToPixel(this, 120), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.twill_bg));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        window.setAnimationStyle(R.style.popup_style);
        return window;
    }

    /**
     * 儒车
     */
    private void bigModify() {
        // Does nothing if this trim is already selected. In gallery mode it switches the dto index
        // and rebuilds the gallery. In web mode it first resolves the link and stops with a toast
        // when the current style has none, leaving the selection unchanged.
        if (!btn_big_modify.isSelected()){

            if (!isWebMode) {
                typeIndex = TYPE_BIG_X;
                isModifyPart = true;
                trimstype = newInsiteSuitDto.getTypes()[typeIndex];
                setData();
            } else {

                String bigUrl = getVRUrlStr(TYPE_BIG);
                if(TextUtils.isEmpty(bigUrl)){
					ToastUtils.showToast("抱歉，暂无资源");
					return;
				}
				
                typeIndex = TYPE_BIG_X;
                isModifyPart = true;
                tv_change_list_vr.setVisibility(View.VISIBLE);
                if (progressDialog != null){
                    progressDialog.show();
                }
                webview_inner.loadUrl(bigUrl);
                // Fills and opens the change list, defaulting to leather, only when
                // iv_show_change_list is hidden; see showChangeList.
                showChangeList();
            }

            btn_big_modify.setSelected(true);
            btn_mid_modify.setSelected(false);
            btn_smal_modify.setSelected(false);
        }
    }

    /**
     * 车神
     */
    private void midModify() {
        // Same flow as bigModify for the trim with code 3 and index 2.
        if (!btn_mid_modify.isSelected()) {
            if (!isWebMode) {
                typeIndex = TYPE_MID_X;
                isModifyPart = true;
                trimstype = newInsiteSuitDto.getTypes()[typeIndex];
                setData();
            } else {

                String midUrl = getVRUrlStr(TYPE_MID);
                if(TextUtils.isEmpty(midUrl)){
					ToastUtils.showToast("抱歉，暂无资源");
					return;
				}
					
                typeIndex = TYPE_MID_X;
                isModifyPart = true;
                tv_change_list_vr.setVisibility(View.VISIBLE);
                if (progressDialog != null){
                    progressDialog.show();
                }
                webview_inner.loadUrl(midUrl);
                showChangeList();
            }

            btn_big_modify.setSelected(false);
            btn_mid_modify.setSelected(true);
            btn_smal_modify.setSelected(false);
        }

    }

    /**
     * 暴君
     */
    private void smallModify() {
        // Same flow as bigModify for the trim with code 4 and index 3.
        if (!btn_smal_modify.isSelected()) {
            if (!isWebMode) {
                typeIndex = TYPE_SMALL_X;
                isModifyPart = true;
                trimstype = newInsiteSuitDto.getTypes()[typeIndex];
                setData();
            } else {

                String smallUrl = getVRUrlStr(TYPE_SMALL);
                if(TextUtils.isEmpty(smallUrl)){
					ToastUtils.showToast("抱歉，暂无资源");
					return;
				}
					
                tv_change_list_vr.setVisibility(View.VISIBLE);
                typeIndex = TYPE_SMALL_X;
                isModifyPart = true;
                if (progressDialog != null){
                    progressDialog.show();
                }
                webview_inner.loadUrl(smallUrl);
                showChangeList();
            }

            btn_big_modify.setSelected(false);
            btn_mid_modify.setSelected(false);
            btn_smal_modify.setSelected(true);
        }
    }

    /**
     * Returns to the original trim. Unlike the other trim methods it runs even when that trim is
     * already showing, so choosing a new style always reloads. The VR change-list toggle is hidden
     * because the original trim has no change list.
     */
    private void reductionType() {
        if (!isWebMode) {
            typeIndex = TYPE_RAW_X;
            isModifyPart = true;
            trimstype = newInsiteSuitDto.getTypes()[typeIndex];
            setData();
        } else {

            String rawUrl = getVRUrlStr(TYPE_RAW);
            if(TextUtils.isEmpty(rawUrl)){
					ToastUtils.showToast("抱歉，暂无资源");
					return;
				}
            tv_change_list_vr.setVisibility(View.GONE);
            typeIndex = TYPE_RAW_X;
            isModifyPart = true;
            if (progressDialog != null){
                progressDialog.show();
            }
            webview_inner.loadUrl(rawUrl);
            // With typeIndex 0, showChangeList only hides the panel.
            showChangeList();
        }

        btn_big_modify.setSelected(false);
        btn_mid_modify.setSelected(false);
        btn_smal_modify.setSelected(false);
    }




    /**
     * 隐藏更改列表
     */
    private void hideChangeList() {
        // Resets the toggle text so the next tap on it shows the panel again.
        tv_change_list_vr.setText(R.string.show_change_list);
        fl_change_list.setVisibility(View.GONE);
    }

    /**
     * 显示更改列表
     */
    private void showChangeList() {
        // The original trim only hides the panel. For a modified trim, and only when
        // iv_show_change_list is hidden, it fills the labels and defaults to leather, taking goods
        // id and price from currentVRProduct, which getVRUrlStr has just set for this trim.
        if(typeIndex == TYPE_RAW_X){ //保留原装
            fl_change_list.setVisibility(View.GONE);
        }else{
            if(iv_show_change_list.getVisibility() == View.GONE ){
                tv_change_list_vr.setText(R.string.hide_change_list);
                fl_change_list.setVisibility(View.VISIBLE);
                addItemView(typeIndex);

                rb_leather.setChecked(true);
                currentMaterialId = currentVRProduct.leather_goods_id;
                tv_type_price.setText(getString(R.string.money_x , TextUtils.isEmpty(currentVRProduct.leather_price)?"0":currentVRProduct.leather_price));
                changePurchaseBg(TextUtils.isEmpty(currentMaterialId));
            }
        }
    }

    /**
     * 添加数据到更改列表中数据
     * @param typeIndex
     */
    private void addItemView(int typeIndex) {
        // Picks the label array for indexes 1 to 3; index 0 leaves changeList null and the panel
        // unchanged.
        String[] changeList = null;
        if(typeIndex == TYPE_BIG_X){
            changeList = getResources().getStringArray(R.array.change_list_big);
        }else if(typeIndex == TYPE_MID_X){
            changeList = getResources().getStringArray(R.array.change_list_mid);
        }else if(typeIndex == TYPE_SMALL_X) {
            changeList = getResources().getStringArray(R.array.change_list_small);
        }
        if (changeList != null){
            flowLayout.setLables(changeList);
        }
    }

    /**
     * 保存车型并打开更改清单
     *
     * @param v
     */
    public void onOpenModifyList(View v) {
        // Gallery mode only. Setting which to 1 makes the save success path open the change-list
        // screen.
        if (!isWebMode){
            which = 1;
            NewTranslateUtils.insite2CarModel(carModel, modelParts);
            saveCarModel();
        }
    }

    /**
     * Goods id of the chosen material; an empty or null id keeps the purchase button disabled.
     */
    private String currentMaterialId;

    @ViewInject(R.id.rg_material)
    private RadioGroup rg_material;
    
    /**
     * Gallery mode only. Writes modelParts into carModel, then posts the car and trim fields plus
     * the goods entry at typeIndex; the reply returns to onSuccess as REQ_SAVE_INSITEID.
     * newInsiteSuitDto must already be loaded, because its goods array is read here.
     */
    private void saveCarModel() {
        if (!isWebMode) {
            progressDialog.show();
            NewTranslateUtils.insite2CarModel(carModel, modelParts);
            saveOutSuiteUseCase.setParams(carModel.getBrandid(), carModel.getCarid(), carModel.getParts(),
                    "", getIntent().getStringExtra("order_id"), carModel.getName(), null, "0", MallColorOnlyIDS, trimstype, "1");
            saveOutSuiteUseCase.addParams(newInsiteSuitDto.getGoods()[typeIndex]);
            saveOutSuiteUseCase.doPost();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key. It first stages the result for the caller, then offers to
        // save if a trim change is pending, or finishes. Other keys return false.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            refreshCarModel();
            if (isModifyPart) {
                showSaveModeDialog();
            } else {
                ActivityControllerUtils.getInstance().finish(this);
            }
            result = true;
        }
        return result;
    }

    /**
     * 返回
     * @param v
     */
    public void onBack(View v) {
        // Works like the back key, except that in web mode pending changes are dropped and the
        // screen closes at once, since saveCarModel does nothing there.
        refreshCarModel();
        if (isModifyPart){
            if (isWebMode){
                ActivityControllerUtils.getInstance().finish(this);
            }else {
                showSaveModeDialog();
            }
        }else{
            ActivityControllerUtils.getInstance().finish(this);
        }
        
    }

    @Override
    public void onSuccess(int requestId, String s) {
        // Routes each reply by request id; a REQ_GET_INSITEIDVR reply goes to parseInsiteDataVR.
        switch (requestId){
            case REQ_GET_INSITEID:
                parseInsiteData(s);
                break;
            case REQ_SAVE_INSITEID:
                parseSaveCarData(s);
                break;
            case REQ_GET_INSITEIDVR:
                parseInsiteDataVR(s);
                break;
        }
    }

    private void parseInsiteDataVR(String s) {
    }

    @Override
    public void onError(int requestId, VolleyError volleyError) {
        // Used for every request id: hides the dialog and shows a network error, leaving all state
        // as it was.
        progressDialog.hide();
        ToastUtils.showToast(R.string.server_net_error);
    }

    /**
     * Expects a JSON array whose first element is the interior dto; further elements are ignored.
     * An empty reply, an empty array or any parse failure shows insite_null and closes the screen.
     */
    private void parseInsiteData(String result) {
        progressDialog.hide();
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showToast(R.string.insite_null);
            finish();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray != null && jsonArray.length() >= 1) {
                    newInsiteSuitDto = JSONObject.parseObject(jsonArray.get(0).toString(), NewInsiteSuitDto.class);
                    setData();
                } else {
                    ToastUtils.showToast(R.string.insite_null);
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.insite_null);
                finish();
            }
        }
    }

    
    /**
     * Builds the gallery image paths for typeIndex. The visions entry is split on #, and each
     * piece becomes the fixed resource host + source + type + "/" + piece + ".jpg?v=" + version;
     * an entry with three pieces gives three images. Each visionnames entry is also split on #:
     * part 0 names the overlay png and part 1 is the angle label.
     */
    private void setData(){
        lists.clear();
        for (int i = 0 ;i < newInsiteSuitDto.getVisions()[typeIndex].split("#").length; i++) {
            String path = String.format("%1$s%2$s%3$s/%4$s.jpg?v=%5$s", "http://resources.example/", newInsiteSuitDto.getSource(), newInsiteSuitDto.getTypes()[typeIndex], newInsiteSuitDto.getVisions()[typeIndex].split("#")[i], newInsiteSuitDto.getVersion());
            lists.add(path);
        }

        // The first call creates the adapter and the selection listener. Later calls only notify,
        // because the adapter already holds this lists instance.
        if (galleryAdapter == null) {
            galleryAdapter = new GalleryAdapter(lists);
            insuit_gallery.setAdapter(galleryAdapter);
            insuit_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    visionIndex = i;
                    btn_vision_name.setText(newInsiteSuitDto.getVisionnames()[visionIndex].split("#")[1]);
                    ImageLoader.getInstance().displayImage(String.format("%1$s%2$s%3$s.png", "http://resources.example/" , newInsiteSuitDto.getPath() , newInsiteSuitDto.getVisionnames()[visionIndex].split("#")[0]), iv_parts, DisplayImageOptionUtils.options_dis);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }else{
            galleryAdapter.notifyDataSetChanged();
        }
        // Sets the label and overlay for the current visionIndex directly, so they match the new
        // trim even if the gallery position did not change.
        btn_vision_name.setText(newInsiteSuitDto.getVisionnames()[visionIndex].split("#")[1]);
        ImageLoader.getInstance().displayImage(String.format("%1$s%2$s%3$s.png", "http://resources.example/" , newInsiteSuitDto.getPath() , newInsiteSuitDto.getVisionnames()[visionIndex].split("#")[0]), iv_parts, DisplayImageOptionUtils.options_dis);
    }

    /**
     * 保存车型数据成功
     *
     * @param json
     */
    private void parseSaveCarData(String json) {
        // Result 1 records the new UpTime and total, deletes the old snapshot named from the
        // account plus the intent's UpTime, marks the model modified and starts SaveAsyncTask to
        // write the new snapshot. Result 0 and any other value only show a toast. All three clear
        // isModifyPart; a malformed reply is only logged.
        progressDialog.dismiss();
        try {
            org.json.JSONObject data = new org.json.JSONObject(json);
            String result = data.getString("result");
            if (result.equals("1")) {
                upTime = data.getString("UpTime");
                total_money = data.getString("total_money");
                File f = new File(FileUtils.CARIMG_PATH + SharedPreferencesUtils.getSharedPreferences("user_account")
                        + getIntent().getStringExtra("UpTime") + ".png");
                if (f.exists()) {
                    f.delete();
                }
                isModifyPart = false;

                isModify = true;

                new SaveAsyncTask(upTime).execute();
            }else if(result.equals("0")){
                isModifyPart = false;
                ToastUtils.showToast(R.string.system_busy);
            } else {
                isModifyPart = false;
                ToastUtils.showToast(R.string.save_fail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the page URL for a trim code and records the chosen link in currentVRProduct. Code 1
     * gives the original link and clears currentVRProduct. Any other code searches the current
     * style's links, e.g. code 3 returns the first link of that style whose type is "3". "" comes
     * back when there are no styles or no match, and callers treat it as no resource.
     */
    public String getVRUrlStr(String type){
        if (!type.equals(TYPE_RAW)){
            if (vrUrlDtos.style_3d_link.isEmpty()) {
                return "";
            }

            for (StyleVRUrlDto.LinkUrl dto: vrUrlDtos.style_3d_link.get(currentStyle).link){

                if (type.equals(dto.type)){
                    currentVRProduct = dto;
                    return dto.url;
                }
            }
        }else {
            currentVRProduct = null;
            return vrUrlDtos.orgin.link.url;
        }

        return "";
    }



    @Override
    protected void onResume() {
        // resumeTimers and pauseTimers act on every WebView in the process, not just this one;
        // onResume and onPause pair them.
        webview_inner.onResume();
        webview_inner.resumeTimers();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webview_inner.onPause();
        webview_inner.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        // Pending Volley requests with these tags are dropped when the screen is destroyed.
        SuperdriveApplication.getRequestQueue().cancelAll("req_modtype");
        SuperdriveApplication.getRequestQueue().cancelAll("req_modtypebrand");
        SuperdriveApplication.getRequestQueue().cancelAll("req_modtypebrandparts");
        SuperdriveApplication.getRequestQueue().cancelAll("cave_outsuite");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        webview_inner.destroy();
        super.onDestroy();
    }

    /**
     * Builds one ImageView per URL up front and returns that same view for its position, ignoring
     * the recycled view. Each getView call starts a load of the URL into it with the shared
     * failure listener.
     */
    private class GalleryAdapter extends BaseAdapter {

        private List<String> urls;
        private List<ImageView> views;

        public GalleryAdapter(List<String> urls) {
            this.urls = urls;
            views = new ArrayList<ImageView>();
            initViews();
        }

        private void initViews() {
            for (int i = 0; i < urls.size(); i++) {
                ImageView imageView = new ImageView(NewInteriorSuiteActivity.this);

                imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                views.add(imageView);
            }
        }

        /**
         * Rebuilds the views before notifying so there is again one view per URL after setData
         * refills the shared list; otherwise getView could index past the old views.
         */
        @Override
        public void notifyDataSetChanged() {
            views.clear();
            initViews();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int i) {
            return urls.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ImageView imageView = views.get(i);
            ImageLoader.getInstance().displayImage(urls.get(i), imageView, DisplayImageOptionUtils.options_dis, imLoadingListener);
            return imageView;
        }
    }

    /**
     * Reads the whole response into memory and decodes it, returning null if the request fails or
     * the bytes don't decode. SaveAsyncTask calls it from its background step.
     */
    private Bitmap downloadImage(String url) {

        Bitmap bmp = null;
        InputStream is = null;
        try {
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.getContentLength();
            long size = 0;
            is = new BufferedInputStream(conn.getInputStream());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(baos);
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = is.read(buffer)) != -1) {
                size += read;

                out.write(buffer, 0, read);
            }
            out.flush();
            byte[] b = baos.toByteArray();
            bmp = BitmapFactory.decodeByteArray(b, 0, b.length);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * Hides the top and bottom bars and the arrows, takes the screenshot off the UI thread, then
     * either restores them with a failure toast or shows the shot in CarShotDialog and restores
     * them when the dialog closes.
     */
    private class CarShotAsyncTask extends AsyncTask<Void,Void,String>{

        @Override
        protected void onPreExecute() {
            carShotDialog = null;
            findViewById(R.id.top_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.bottom_layout).setVisibility(View.INVISIBLE);
            left_btn.setVisibility(View.INVISIBLE);
            right_btn.setVisibility(View.INVISIBLE);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The returned path is shown to the user; null tells onPostExecute that the shot
            // failed.
            return FileUtils.takeScreenShot(NewInteriorSuiteActivity.this);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s == null) {
                findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                left_btn.setVisibility(View.VISIBLE);
                right_btn.setVisibility(View.VISIBLE);
                ToastUtils.showToast(R.string.save_fail);
                return;
            }
            ToastUtils.showToast(String.format(getResources().getString(R.string.shot_success) , s));
            carShotDialog = new CarShotDialog(NewInteriorSuiteActivity.this, R.style.loading_dialog, s);

            carShotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                    left_btn.setVisibility(View.VISIBLE);
                    right_btn.setVisibility(View.VISIBLE);
                }
            });
            carShotDialog.show();

        }
    }

    /**
     * Composes the saved car picture from layered images, stores it under the account name plus
     * the new UpTime, then decides where the screen goes next.
     */
    private class SaveAsyncTask extends AsyncTask<Void, Void, Void> {

        private String UpTime;

        public SaveAsyncTask(String upTime) {
            UpTime = upTime;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            ToastUtils.showToast(R.string.save_succes);
            // which 1 comes from onOpenModifyList and opens SaveListTipActivity with the saved
            // total, parts and goods id. Otherwise a save confirmed in the back dialog stages the
            // result and closes the screen; a plain save stays on this screen.
            if (which == 1) {
                which = 0;
                Intent intent = new Intent(NewInteriorSuiteActivity.this, SaveListTipActivity.class);
                intent.putExtra("total_money", total_money);
                intent.putExtra("car_name", carModel.getName());
                intent.putExtra("modelParts", (Serializable) modelParts);
                intent.putExtra("carid", carModel.getCarid());
                intent.putExtra("goodTypeId", newInsiteSuitDto.getGoods()[typeIndex]);
                intent.putExtra("flag", 1);
                startActivity(intent);
            } else if (isModifyPartConfirmed){
                refreshCarModel();
                ActivityControllerUtils.getInstance().finish(NewInteriorSuiteActivity.this);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            Bitmap carBitmap = null;
            // The color and suspension extras decide which layers are recolored or shifted; either
            // may be absent.
            String tempColor = getIntent().getStringExtra("color");
            String sus_level = getIntent().getStringExtra("suspension");

            // Read again as a local for the network fallback; the local-file path uses the
            // largeHeap field.
            int LargeHeap = AppManagerUtils.getInstance().getLargeMemorySize(NewInteriorSuiteActivity.this);
            try {

                List<String> springUri = NewTranslateUtils.getSpringUri(carModel);
                List<String> colorUri = NewTranslateUtils.getColorUri(carModel.getModelParts());

                try {
                    // Layer 0 is the base, and each later layer is drawn over it with
                    // toConformBitmap. When a color extra exists, a layer whose colorUri entry is
                    // 1 is grayscaled through an HSL filter from that color. When a suspension
                    // level exists, a layer whose springUri entry is 1 is shifted vertically by
                    // level * SpringLayout.DISTANCE, so level 2 gives twice DISTANCE.
                    for (int i = 0; i < carModel.getLoadCount(); i++) {
                        if (i == 0) {
                            // Local layers come from downLoadPath plus each order URL and the
                            // suffix 3.png.
                            carBitmap = ImageUtils.getInstance().getScaleBitmap(downLoadPath + carModel.getOrder_urls().get(i) + "3.png", largeHeap);

                        } else {
                            if (!TextUtils.isEmpty(tempColor)) {

                                if (colorUri.get(i).equals("1")) {
                                    if (springUri.get(i).equals("1")&& !TextUtils.isEmpty(sus_level)) {
                                        carBitmap = ImageUtils.getInstance().toConformBitmap(carBitmap,
                                                ImageUtils.getInstance().toGrayscale(
                                                        ImageUtils.getInstance().getScaleBitmap(downLoadPath + carModel.getOrder_urls().get(i) + "3.png", largeHeap),
                                                        ColorMatrixFilterUtils.createHSLFilter(NewTranslateUtils.translateColor(tempColor))),
                                                0.0f, Integer.parseInt(sus_level) * SpringLayout.DISTANCE);
                                    } else {
                                        carBitmap = ImageUtils.getInstance().toConformBitmap(carBitmap,
                                                ImageUtils.getInstance().toGrayscale(
                                                        ImageUtils.getInstance().getScaleBitmap(downLoadPath + carModel.getOrder_urls().get(i) + "3.png", largeHeap),
                                                        ColorMatrixFilterUtils.createHSLFilter(NewTranslateUtils.translateColor(tempColor))));
                                    }
                                } else {
                                    if (springUri.get(i).equals("1")&& !TextUtils.isEmpty(sus_level)) {
                                        carBitmap = ImageUtils.getInstance().toConformBitmap(carBitmap,
                                                ImageUtils.getInstance().getScaleBitmap(downLoadPath + carModel.getOrder_urls().get(i) + "3.png", largeHeap) , 0.0f, Integer.parseInt(sus_level) * SpringLayout.DISTANCE);
                                    } else {
                                        carBitmap = ImageUtils.getInstance().toConformBitmap(carBitmap,
                                                ImageUtils.getInstance().getScaleBitmap(downLoadPath + carModel.getOrder_urls().get(i) + "3.png", largeHeap));
                                    }

                                }
                            } else {

                                if (springUri.get(i).equals("1")&& !TextUtils.isEmpty(sus_level)) {
                                    carBitmap = ImageUtils.getInstance().toConformBitmap(carBitmap,
                                            ImageUtils.getInstance().getScaleBitmap(downLoadPath + carModel.getOrder_urls().get(i) + "3.png", largeHeap),  0.0f, Integer.parseInt(sus_level) * SpringLayout.DISTANCE);
                                } else {
                                    carBitmap = ImageUtils.getInstance().toConformBitmap(carBitmap,
                                            ImageUtils.getInstance().getScaleBitmap(downLoadPath + carModel.getOrder_urls().get(i) + "3.png", largeHeap));
                                }
                            }
                        }
                    }
                    // Saved before the finally block frees the composed bitmap.
                    FileUtils.saveCarBitmap(carBitmap, SharedPreferencesUtils.getSharedPreferences("user_account") + UpTime);

                } finally {
                    ImageUtils.getInstance().recycleBitmap(carBitmap);
                }

            } catch (IOException e) {

                // An IOException from the local files switches to downloading each part URL. If
                // any download fails, fewer bitmaps than URLs remain, so they are freed and
                // nothing is saved.
                List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                Bitmap temp_bmp = null;
                for (String url : carModel.getCars_parts_url()) {
                    Bitmap bmp = downloadImage(url);
                    if (!(bmp == null) && !(bitmaps == null)) {
                        bitmaps.add(bmp);
                    }
                }
                if (bitmaps.size() < carModel.getCars_parts_url().size()) {
                    ImageUtils.getInstance().recycleBitmap(bitmaps);
                    return null;
                }

                List<String> springUri = NewTranslateUtils.getSpringUri(carModel);
                List<String> colorUri = NewTranslateUtils.getColorUri(carModel.getModelParts());
                try {
                    // Same layering as the local path, using the downloaded bitmaps scaled with
                    // the memory size read at the start of this method.
                    for (int i = 0; i < carModel.getLoadCount(); i++) {
                        if (i == 0) {
                            temp_bmp = ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap);
                        } else {

                            if (!TextUtils.isEmpty(tempColor)) {

                                if (colorUri.get(i).equals("1")) {

                                    if (!TextUtils.isEmpty(sus_level)&& springUri.get(i).equals("1")) {
                                        temp_bmp = ImageUtils.getInstance().toConformBitmap(temp_bmp, ImageUtils.getInstance().toGrayscale(ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap),
                                                ColorMatrixFilterUtils.createHSLFilter(NewTranslateUtils.translateColor(tempColor))), 0.0f, Integer.parseInt(sus_level) * SpringLayout.DISTANCE);
                                    } else {
                                        temp_bmp = ImageUtils.getInstance().toConformBitmap(temp_bmp, ImageUtils.getInstance().toGrayscale(ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap),
                                                ColorMatrixFilterUtils.createHSLFilter(NewTranslateUtils.translateColor(tempColor))));
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(sus_level) && springUri.get(i).equals("1")) {
                                        temp_bmp = ImageUtils.getInstance().toConformBitmap(temp_bmp,ImageUtils.getInstance().getScaleNetBitmap( ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap), LargeHeap), 0.0f, Integer.parseInt(sus_level) * SpringLayout.DISTANCE);
                                    } else {
                                        temp_bmp = ImageUtils.getInstance().toConformBitmap(temp_bmp, ImageUtils.getInstance().getScaleNetBitmap(ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap), LargeHeap));
                                    }
                                }
                            } else {

                                if (!TextUtils.isEmpty(sus_level) && springUri.get(i).equals("1")) {
                                    temp_bmp = ImageUtils.getInstance().toConformBitmap(temp_bmp, ImageUtils.getInstance().getScaleNetBitmap(ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap), LargeHeap), 0.0f,Integer.parseInt(sus_level) * SpringLayout.DISTANCE);
                                } else {
                                    temp_bmp = ImageUtils.getInstance().toConformBitmap(temp_bmp, ImageUtils.getInstance().getScaleNetBitmap(ImageUtils.getInstance().getScaleNetBitmap(bitmaps.get(i), LargeHeap), LargeHeap));
                                }
                            }
                        }
                    }
                    FileUtils.saveCarBitmap(temp_bmp, SharedPreferencesUtils.getSharedPreferences("user_account") + UpTime);
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    ImageUtils.getInstance().recycleBitmap(temp_bmp);
                    ImageUtils.getInstance().recycleBitmap(bitmaps);
                }
            } finally {
                ImageUtils.getInstance().recycleBitmap(carBitmap);
            }
            return null;
        }
    }

    /**
     * Set when the user confirms saving in the back dialog, so SaveAsyncTask closes the screen
     * after the save.
     */
    private boolean isModifyPartConfirmed = false;

    /**
     * Asks whether to save pending changes. Confirming in gallery mode saves, and SaveAsyncTask
     * closes the screen afterwards. Declining, or any answer in web mode, closes the screen after
     * a 500 ms delay without saving.
     */
    private void showSaveModeDialog() {
        new EaseAlertDialog(this, null, "当前车型内饰尚未保存，是否确认保存？", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed && !isWebMode) {
                    isModifyPartConfirmed = true;
                    saveCarModel();
                } else {
                    ll_list_change.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActivityControllerUtils.getInstance().finish(NewInteriorSuiteActivity.this);
                        }
                    },500);

                }
            }
        }, true).show();
    }

    /**
     * Stages RESULT_OK with the model, UpTime, total and trim code only after a successful save;
     * otherwise the result is left as it was. The back paths call it before finishing.
     */
    private void refreshCarModel() {
        if (isModify) {
            Intent intent = new Intent();
            intent.putExtra("carModel", carModel);
            intent.putExtra("upTime", upTime);
            intent.putExtra("total_money", total_money);
            intent.putExtra("trimstype" , trimstype);
            setResult(RESULT_OK, intent);
        }
    }
}
