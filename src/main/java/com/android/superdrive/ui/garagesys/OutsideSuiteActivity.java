/*
 * Lets the user restyle a car's exterior in a layered viewer and then save the result. Four
 * stacked image views in content_rel draw the car, and each one is fed from one of four per-angle
 * bitmap lists gathered in allBList. MultiThreadTask fills those lists from files under
 * downLoadPath and reports through mainHandler, which redraws once the expected number of loads
 * has finished. Zip archives missing from disk are fetched with the shared DownloadManager and
 * unzipped before the layers reload. Server requests run through use case objects that all call
 * back into onSuccess, routed by request id, to fill the tab, brand and part lists, the
 * recommendation popup and the save result.
 */
package com.android.superdrive.ui.garagesys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.ProductsAdapter;
import com.android.superdrive.adapter.TabNameAdapter;
import com.android.superdrive.adapter.TypePartsAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.cacheutils.MultiThreadTask;
import com.android.superdrive.colorutils.ColorMathUtils;
import com.android.superdrive.colorutils.ColorMatrixFilterUtils;
import com.android.superdrive.common.usecase.GarRecomCarActivityUseCase;
import com.android.superdrive.common.usecase.GarRecomPartsUseCase;
import com.android.superdrive.common.usecase.GetModifyTypeBPUseCase;
import com.android.superdrive.common.usecase.GetModifyTypeBrandUseCase;
import com.android.superdrive.common.usecase.GetModifyTypeUseCase;
import com.android.superdrive.common.usecase.SaveOutSuiteUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.DownLoadCallback;
import com.android.superdrive.comutils.DownloadManager;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.FileDto;
import com.android.superdrive.dtos.GarRecomPartDto;
import com.android.superdrive.dtos.HandleMsgDto;
import com.android.superdrive.dtos.ModelPart;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.dtos.NewTypeBrandPartDto;
import com.android.superdrive.dtos.TypeBrandDto;
import com.android.superdrive.dtos.TypeNameDto;
import com.android.superdrive.translate.dto.NewTranslateUtils;
import com.android.superdrive.ui.view.GestureSwitchLayout;
import com.android.superdrive.ui.view.HorizontalListView;
import com.android.superdrive.ui.view.LoadingDialog;
import com.android.superdrive.ui.view.LoadingProgressBarLayout;
import com.android.superdrive.ui.view.MyColorView;
import com.android.superdrive.ui.view.NewOutRecPopupView;
import com.android.superdrive.ui.view.NoTouchImageView;
import com.android.superdrive.ui.view.SpringLayout;
import com.android.superdrive.ui.view.TransparentDialog;
import com.android.superdrive.ui.view.WaitingDialog;
import com.android.superdrive.ui.view.WarnNotPerfectDialog;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.common.TAStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutsideSuiteActivity extends Activity implements TabNameAdapter.onItemSelect, GestureSwitchLayout.NotifyAngleChange, GestureSwitchLayout.OnZoomListener, UseCaseListener, MyColorView.OnColorChangeListener, SpringLayout.OnTouchStateChange {

    /**
     * Only recycled in onDestroy and set to null there when it is empty.
     */
    private List<Bitmap> NewTempList = new ArrayList<Bitmap>();
    private final String TYPE = "0";
    private LinearLayout all_brand_layout, color_select_layout;
    private TextView tv_all_brand;
    private HorizontalListView tabList, proListView;
    private TabNameAdapter tabNameAdapter;
    private GetModifyTypeUseCase getModifyTypeUseCase;
    private GetModifyTypeBrandUseCase getModifyTypeBrandUseCase;
    private ProductsAdapter productsAdapter;
    /**
     * Request ids 0 to 5 are the only key onSuccess uses to route a response, so every use case
     * needs its own distinct value.
     */
    private final int GET_MODTYPE_REQUESTID = 0;
    private final int GET_MODTYPEBRAND_REQUESTID = 1;
    private LinearLayout join_layout;
    private TypeNameDto typeNameDto;
    @ViewInject(R.id.car_logo)
    private ImageView car_logo;
    @ViewInject(R.id.car_tap)
    private ImageView car_tap;
    private ImageView parts_logo, iv_back_level;
    @ViewInject(R.id.car_name)
    private TextView car_name;
    @ViewInject(R.id.carViews_rel)
    private RelativeLayout carViews_rel;
    @ViewInject(R.id.change_size_modify_layout)
    private RelativeLayout change_size_modify_layout;
    /**
     * Position of the selected tab in the arrays of typeNameDto; onNotify changes it, and the
     * brand lookup and the recommendation requests read the type at this position.
     */
    private int tabIndex = 0;
    private PopupWindow popupWindow;
    @ViewInject(R.id.content_rel)
    private GestureSwitchLayout content_rel;
    @ViewInject(R.id.rec_btn)
    private ImageView rec_btn;

    private final int GET_MODTYPEBRANDPARTS_REQUESTID = 2;
    private GetModifyTypeBPUseCase getModifyTypeBPUseCase;
    private TypePartsAdapter typePartsAdapter;
    /**
     * type is the type code of the current tab, set in parseTypeBrandData; brandsID is the brand
     * taken from the first brand entry's brands_array.
     */
    private String brandsID, type;

    /**
     * Read from the "carModel" intent extra in init; download(2) and resetNewCarModel change it in
     * place, and refreshCarModel and SaveListTipActivity receive it.
     */
    private NewCarModel carModel;
    /**
     * UpTime string from the last successful save; it names the saved car image and is returned in
     * the result intent.
     */
    private String upTime;

    private final int SAVE_OUTSUITE_REQUESTID = 3;
    private SaveOutSuiteUseCase saveOutSuiteUseCase;
    private LoadingProgressBarLayout loading_progress_layout;
    @ViewInject(R.id.topBar)
    private RelativeLayout topBar;

    private final int GET_GAR_RECOM_REQUESTID = 4;
    private GarRecomPartsUseCase garRecomPartsUseCase;
    private GarRecomCarActivityUseCase garRecomCarActivityUseCase;
    private final int GET_GAR_CAR_ACTIVITY_REQUESTID = 5;

    /**
     * Touch changes from this layout come back through onUpAndDown, which updates sus_level and
     * the spring height of content_rel.
     */
    @ViewInject(R.id.hang_SpringLayout)
    private SpringLayout hang_SpringLayout;
    /**
     * Angle frame shared by all four layers; notify updates it, and newInitData reads it again so
     * that reloaded layers keep the current view angle.
     */
    private int angel_index = 0;
    /**
     * Kept as text but passed to Integer.parseInt in several places, so it must hold integer text;
     * init replaces an empty extra with "0".
     */
    private String sus_level = "0";
    /**
     * isInitialSpr makes newInitData apply the spring height only on its first run. isHasParts
     * records whether the car already had the part being installed, which decides how many layers
     * translateCarModel reloads.
     */
    private boolean isInitialSpr = false, isHasParts = true;
    private int largeHeap = 128;//此方法所属的Activity能分不到的内存大小
    /**
     * Set only after a successful save; refreshCarModel reports a result only when it is true.
     */
    private boolean isModify = false;
    private ProgressDialog progressDialog;
    /**
     * tempPart is the part being installed; partsId is the part id for the current type, compared
     * against clicked parts to detect one already installed.
     */
    private ModelPart tempPart;
    private String partsId;
    /**
     * 1 makes SaveAsyncTask open the modification list after saving; 0 means a plain save.
     */
    private int which = 0;
    private HandleMsgDto handleMsgDto = new HandleMsgDto();
    private LoadingDialog loadingDialog;
    /**
     * Zip URLs whose unpacked files are missing, filled by allFileIsExists.
     */
    private List<String> urls = new ArrayList<>();
    private MyColorView colorView;
    /**
     * Color of the first brand entry for the current type; an empty value makes part clicks
     * install parts instead of colors.
     */
    private String color;
    private RelativeLayout color_picker_layout;
    private NewOutRecPopupView outRecPopupView;
    private ProgressDialog recDialog;
    private WaitingDialog waitingDialog;
    /**
     * Current body color; it comes from the "color" extra, from a part list entry, from a
     * recommendation, or from onColor as three numbers joined by "#", and it is passed to the
     * third and fourth layer loads and the save.
     */
    private String tempColor;
    /**
     * Last zoom matrices from content_rel; newInitData applies them again to the reloaded views so
     * the zoom survives a layer refresh.
     */
    private Matrix matrix1, matrix2;
    private String MallColorOnlyIDS = "", origin, total_money;
    /**
     * isModifyPart marks unsaved changes and makes back ask whether to save; isModifyPartConfirmed
     * makes the activity finish once that save completes.
     */
    private boolean isModifyPart = false, isModifyPartConfirmed = false;

    //数据下载安装参数
    private String downLoadPath = SuperdriveApplication.getDownLoadPath();//机型的图片地址
    /**
     * Number of downloads still pending; each success decrements it, and reaching zero starts the
     * unzip and reload.
     */
    private int urls_count = 0;
    private int flag = 1;//标志，1：车型改装，2：车型配件改装
    private DownloadManager downloadManager = SuperdriveApplication.getDownloadManager();
    /**
     * One entry per queued URL, holding the size and progress that sendLoadMessage adds up.
     */
    private List<FileDto> fList = new ArrayList<>();//download url List
    /**
     * The four layer lists below hold one bitmap per angle; their order in allBList matches the
     * child order of content_rel.
     */
    private List<Bitmap> firBitmaps = new ArrayList<>();
    private List<Bitmap> sBitmaps = new ArrayList<>();
    private List<Bitmap> tBitmaps = new ArrayList<>();
    private List<Bitmap> fourBitmaps = new ArrayList<>();
    private List<List<Bitmap>> allBList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject has to run before init, because init already uses injected views such
        // as hang_SpringLayout; init in turn reads carModel, which initPopwindow and initUseCase
        // both need.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outsidesuite);
        ViewUtils.inject(this);
        progressDialog = DialogUtils.getProGressDialog(this, false);//zip文件解析dialog
        recDialog = DialogUtils.getProGressDialog(this, false);
        init();
        initPopwindow();
        initUseCase();
    }

    /**
     * Routes clicks by view id; when the popup is open, the save and full-screen taps only close
     * it.
     */
    public void inList(View v) {
        switch (v.getId()) {
            case R.id.iv_save://保存车型
                saveCarModel();
                break;
            case R.id.iv_fullpay://全屏
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Hides the top bar, the size controls, the tab button and the recommendation
                    // button for full-screen play; onFullPayComplete shows them again.
                    topBar.setVisibility(View.INVISIBLE);
                    change_size_modify_layout.setVisibility(View.INVISIBLE);
                    car_tap.setVisibility(View.INVISIBLE);
                    rec_btn.setVisibility(View.INVISIBLE);
                    content_rel.fullPay();
                }
                break;
            case R.id.rec_btn:
                // Recommendations need the tab data, so both requests go out only after the type
                // list has loaded, using the type of the current tab; the popup opens at once and
                // receives its lists when the responses arrive.
                if(tabNameAdapter != null){
                    garRecomPartsUseCase.setParams(carModel.getCarid(), tabNameAdapter.gettDto().getTypes()[tabIndex]);
                    garRecomPartsUseCase.doPost();
                    garRecomCarActivityUseCase.setParams(carModel.getCarid(), tabNameAdapter.gettDto().getTypes()[tabIndex]);
                    garRecomCarActivityUseCase.doPost();
                }
                outRecPopupView.showPop(content_rel);
                break;
        }
    }

    /**
     * which is reset to 0 so that SaveAsyncTask does not open the modification list afterwards.
     * With the popup open, the tap only closes it.
     */
    private void saveCarModel() {
        which = 0;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // carModel is reset through NewTranslateUtils before its parts and trims are read for
            // the request; the order id comes from the intent, and the suspension level and
            // color-only ids are sent with it.
            NewTranslateUtils.resetNewCarModel(carModel);
            saveOutSuiteUseCase.setParams(carModel.getBrandid(),
                    carModel.getCarid(),
                    carModel.getParts(),
                    carModel.getTrims(),
                    getIntent().getStringExtra("order_id"),
                    carModel.getName(),
                    tempColor,
                    String.valueOf(sus_level),
                    MallColorOnlyIDS,
                    null,
                    "0");
            saveOutSuiteUseCase.doPost();
        }

    }

    /**
     * Only the modification type request is sent here; the brand, part, save and recommendation
     * use cases get their parameters and are sent later. All of them report to this activity under
     * their own request id.
     */
    private void initUseCase() {
        getModifyTypeUseCase = new GetModifyTypeUseCase();
        getModifyTypeUseCase.setUseCaseListener(this);
        getModifyTypeUseCase.setParams("0", carModel.getCarid());
        getModifyTypeUseCase.setRequestId(GET_MODTYPE_REQUESTID);
        getModifyTypeUseCase.doGet();

        getModifyTypeBrandUseCase = new GetModifyTypeBrandUseCase();
        getModifyTypeBrandUseCase.setUseCaseListener(this);
        getModifyTypeBrandUseCase.setRequestId(GET_MODTYPEBRAND_REQUESTID);

        getModifyTypeBPUseCase = new GetModifyTypeBPUseCase();
        getModifyTypeBPUseCase.setUseCaseListener(this);
        getModifyTypeBPUseCase.setRequestId(GET_MODTYPEBRANDPARTS_REQUESTID);

        saveOutSuiteUseCase = new SaveOutSuiteUseCase();
        saveOutSuiteUseCase.setRequestId(SAVE_OUTSUITE_REQUESTID);
        saveOutSuiteUseCase.setUseCaseListener(this);

        garRecomPartsUseCase = new GarRecomPartsUseCase();
        garRecomPartsUseCase.setRequestId(GET_GAR_RECOM_REQUESTID);
        garRecomPartsUseCase.setUseCaseListener(this);

        garRecomCarActivityUseCase = new GarRecomCarActivityUseCase();
        garRecomCarActivityUseCase.setRequestId(GET_GAR_CAR_ACTIVITY_REQUESTID);
        garRecomCarActivityUseCase.setUseCaseListener(this);

    }

    /**
     * Reads the car from the intent, prepares the four image layers, and then loads from disk or
     * downloads depending on which zip contents are missing.
     */
    private void init() {
        carModel = (NewCarModel) getIntent().getSerializableExtra("carModel");
        // This count is replaced right away by allFileIsExists, which sets it to the number of
        // missing files.
        urls_count = carModel.getLoadCount();
        hang_SpringLayout.setOnTouchStateChange(this);

        loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        waitingDialog = new WaitingDialog(this, R.style.loading_dialog);
        waitingDialog.setDialogWindow(this);

        largeHeap = AppManagerUtils.getInstance().getLargeMemorySize(this);
        initAllImageViews();
        // The order in which the lists are added fixes the layer order: index 0 to 3 of allBList
        // match child 0 to 3 of content_rel.
        allBList.add(firBitmaps);
        allBList.add(sBitmaps);
        allBList.add(tBitmaps);
        allBList.add(fourBitmaps);

        urls = allFileIsExists();

        tempColor = getIntent().getStringExtra("color");
        sus_level = getIntent().getStringExtra("suspension");
        MallColorOnlyIDS = getIntent().getStringExtra("MallColorOnlyIDS");
        if (TextUtils.isEmpty(sus_level))
            sus_level = "0";
        // The spring layout gets the level with its sign flipped, so a "2" extra sets level -2.
        hang_SpringLayout.setSpringLEVEL(-Integer.parseInt(sus_level));

        // No missing archive means all four layers load straight from disk; the waiting dialog
        // stays up until mainHandler counts four finished loads.
        if(urls.size() == 0){
            waitingDialog.show();
            MultiThreadTask.getInstance().loadImagesFirstByExecutors(downLoadPath, carModel, firBitmaps, mainHandler, true, largeHeap);
            MultiThreadTask.getInstance().loadImagesSecondByExecutors(downLoadPath, carModel, sBitmaps,mainHandler, true, largeHeap);
            MultiThreadTask.getInstance().loadImagesThirdByExecutors(downLoadPath, carModel, tBitmaps, mainHandler, true, tempColor, largeHeap);
            MultiThreadTask.getInstance().loadImagesFourthByExecutors(downLoadPath, carModel, fourBitmaps, mainHandler, true, tempColor, largeHeap);
        }else {
            //入口判断是否内存足够
            if (AppManagerUtils.getInstance().getRemain(getApplicationContext()) <= 200) {//剩余空间
                // The warning is shown and nothing is downloaded when getRemain reports 200 or
                // less.
                WarnNotPerfectDialog warnNotPerfectDialog = new WarnNotPerfectDialog(this, R.style.loading_dialog);
                warnNotPerfectDialog.show();
            } else {
                initDownLoad();
            }
        }
        car_name.setText(getIntent().getStringExtra("carname"));
    }


    /**
     * Toggles the tab popup. Opening it lifts the car and the size controls by 15 percent of the
     * screen height, for example -288 pixels on a 1920 pixel screen; the dismiss listener moves
     * them back to 0.
     */
    public void onClick(View view) {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                car_tap.setVisibility(View.INVISIBLE);
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                ObjectAnimator.ofFloat(content_rel, "translationY", -ScreenUtils.getScreenHeight(this) * 0.15f)
                        .start();
                ObjectAnimator.ofFloat(change_size_modify_layout, "translationY", -ScreenUtils.getScreenHeight(this) * 0.15f)
                        .start();
            }
        }
    }

    /**
     * Builds the tab popup, which holds the type tabs, the brand and part lists, the color picker
     * and the progress bar. These views are stored in fields that the brand and part handlers use
     * later.
     */
    public void initPopwindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_car_tab, null);
        initListView(view);
        parts_logo = (ImageView) view.findViewById(R.id.parts_logo);
        ImageLoader.getInstance().displayImage(String.format("http://assets.example/" + "CarBrand/b%1$s.png", carModel.getBrandid())
                , parts_logo,
                DisplayImageOptionUtils.options_dis);
        ImageLoader.getInstance().displayImage(String.format("http://assets.example/" + "Icon/PartsType/%1$s.png", "join")
                , (ImageView) view.findViewById(R.id.join_iv),
                DisplayImageOptionUtils.options_dis);
        all_brand_layout = (LinearLayout) view.findViewById(R.id.all_brand_layout);
        color_select_layout = (LinearLayout) view.findViewById(R.id.color_select_layout);
        join_layout = (LinearLayout) view.findViewById(R.id.join_layout);

        tv_all_brand = (TextView) view.findViewById(R.id.tv_all_brand);
        iv_back_level = (ImageView) view.findViewById(R.id.iv_back_level);

        color_picker_layout = (RelativeLayout) view.findViewById(R.id.color_picker_layout);

        loading_progress_layout = (LoadingProgressBarLayout) view.findViewById(R.id.loading_progress_layout);
        ImageView iv_x = (ImageView) view.findViewById(R.id.iv_x);
        Button btn_color = (Button) view.findViewById(R.id.btn_color);
        colorView = (MyColorView) view.findViewById(R.id.colorView);

        // The same listener class serves the back arrow, the apply button, the color row and the
        // close icon, and tells them apart by view id.
        colorView.setOnColorChangeListener(this);
        colorView.setTopArcColor(tempColor);
        iv_back_level.setOnClickListener(new ColorLayoutOnClickListener());
        btn_color.setOnClickListener(new ColorLayoutOnClickListener());
        color_select_layout.setOnClickListener(new ColorLayoutOnClickListener());
        iv_x.setOnClickListener(new ColorLayoutOnClickListener());

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup takes no focus and ignores outside touches, so back presses still reach
        // onKeyDown, which closes it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.popup_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The tab button reappears 500 ms after the dismiss, while the translations go
                // back to 0 at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        car_tap.setVisibility(View.VISIBLE);
                    }
                }, 500);

                ObjectAnimator.ofFloat(content_rel, "translationY", 0).start();
                ObjectAnimator.ofFloat(change_size_modify_layout, "translationY", 0).start();

                color_picker_layout.setVisibility(View.GONE);
            }
        });

        // Both recommendation callbacks lead to onInstall; an empty color means a part is
        // installed, otherwise a color.
        outRecPopupView = new NewOutRecPopupView(this);
        outRecPopupView.setCurrentCarModel(carModel);

        outRecPopupView.setRecomPartsCallback(new NewOutRecPopupView.RecomPartsCallback(){
            @Override
            public void onRecomPart(String part, String color) {
                onInstall(part, color);
            }
            @Override
            public void onRecomCarAct(String part, String color) {
                onInstall(part, color);
            }
        });
    }

    /**
     * recDialog is shown in both branches. It is dismissed once the update message completes in
     * mainHandler, or when a download fails.
     */
    private void onInstall(String part, String color){
        recDialog.show();
        if (TextUtils.isEmpty(color)) {
            // The part string is turned into a ModelPart, and its id becomes the current partsId
            // before the part download or install starts.
            tempPart = NewTranslateUtils.translateMP(part);
            partsId = tempPart.getPartsId();
            download(2);
        } else {//颜色加载
            // A color change reloads only the third and fourth layer lists. single_count 2 makes
            // mainHandler wait until both have finished before it redraws.
            tempColor = color;
            TransparentDialog.getInstance(OutsideSuiteActivity.this).showMDialog();
            content_rel.setTouchEnable(false);
            loading_progress_layout.setVisibility(View.VISIBLE);
            loading_progress_layout.resetProgress();
            MultiThreadTask.single_count = 2;
            MultiThreadTask.getInstance().loadImagesThirdByExecutors(downLoadPath, carModel, tBitmaps, mainHandler, false, tempColor, largeHeap);
            MultiThreadTask.getInstance().loadImagesFourthByExecutors(downLoadPath, carModel, fourBitmaps, mainHandler, false, tempColor, largeHeap);
        }
    }

    public void initListView(View view) {
        tabList = (HorizontalListView) view.findViewById(R.id.listview_tab_name);
        proListView = (HorizontalListView) view.findViewById(R.id.listview_hor_products);

    }

    /**
     * refreshCarModel runs first so that a finish still returns the last saved state; unsaved
     * changes ask for confirmation instead.
     */
    public void onBack(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            refreshCarModel();
            if (isModifyPart) {
                showSaveModeDialog();
            } else {
                ActivityControllerUtils.getInstance().finish(OutsideSuiteActivity.this);
            }
        }
    }

    public void onScreenShot(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            HashMap<String, String> map = new HashMap<>();
            // The screenshot screen gets the current suspension level under the key "suspension".
            map.put("suspension", sus_level);
            ActivityControllerUtils.getInstance().start_Activity(this, ScreeShareActivity.class, map);
        }
    }

    /**
     * Called when a tab is chosen. The label and the angle frame from the tab's direction are
     * updated every time, but the lists are cleared and brands for the new type requested only
     * when the tab actually changes.
     */
    @Override
    public void onNotify(int index) {
        tv_all_brand.setText(typeNameDto.getTypenames()[index]);
        // Each direction entry has to be integer text; it selects which angle frame content_rel
        // shows for this tab.
        content_rel.setAngelIndexBitmap(Integer.parseInt(typeNameDto.getDirections()[index]));
        if (tabIndex != index) {
            proListView.setVisibility(View.INVISIBLE);
            if (productsAdapter != null)
                productsAdapter.clearData();
            if (typePartsAdapter != null)
                typePartsAdapter.clearData();
            // Shows the brand row and hides the back arrow and color row; isReset true skips the
            // type-based color check.
            resetColorTab(View.VISIBLE, View.GONE, false, true);
            tabIndex = index;
            getModifyTypeBrandUseCase.setParmas(carModel.getCarid(),
                    tabNameAdapter.gettDto().getTypes()[index]);
            getModifyTypeBrandUseCase.doGet();
            tabNameAdapter.notifyDataSetChanged();
            if (tabNameAdapter.gettDto().getTypes()[index].equals("8")) {
                color_select_layout.setVisibility(View.GONE);
            } else {
                color_select_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called as the view angle changes; every layer switches to its bitmap for the new index, so
     * each of the four lists must have an entry at that index.
     */
    @Override
    public void notify(int index, int angel) {
        angel_index = index;
        for (int i = 0; i < 4; i++) {
            ((NoTouchImageView) content_rel.getChildAt(i)).setImageBitmap(allBList.get(i).get(index));
        }
    }

    //恢复全屏播放
    @Override
    public void onFullPayComplete() {
        // Restores the chrome that the full-screen branch in inList hid.
        topBar.setVisibility(View.VISIBLE);
        change_size_modify_layout.setVisibility(View.VISIBLE);
        car_tap.setVisibility(View.VISIBLE);
        rec_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; every other key goes to the default handling.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Back does nothing while full-screen playback runs, and it is still consumed
                    // because handled stays true.
                    if (!content_rel.isFullPlaying()) {
                        refreshCarModel();
                        if (isModifyPart) {
                            showSaveModeDialog();
                        } else {
                            ActivityControllerUtils.getInstance().finish(OutsideSuiteActivity.this);
                        }
                    }
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    /**
     * Registers the download callback and queues the downloads. The callback reads the flag field
     * when each event arrives, so one callback serves both the full car download (1) and a part
     * download (2).
     */
    private void initDownLoad() {
        //设置下载管理器的回调接口
        downloadManager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onStart() {
                // Only logs and defers to the base class.
                Log.i("111", "onStart");
                super.onStart();
            }

            @Override
            protected void sendSuccessMessage(String url) {
                Log.i("111", "sendSuccessMessage");
                // The unzip starts only when the last pending download reports success; with 3
                // missing files, the third success brings the count to 0.
                urls_count--;

                if (urls_count == 0) {
                    String zip_file = null;
                    if (flag == 1)
                        loadingDialog.dismiss();
                    try {
                        progressDialog.show();
                        if (flag == 1) {
                            // Each archive named by the order file names is unzipped into the
                            // folder named by the matching order URL; directories, files that do
                            // not exist, and files of 168 bytes or fewer are skipped.
                            for (int i = 0; i < carModel.getLoadCount(); i++) {
                                File zipFile = new File(downLoadPath + carModel.getOrder_uri_names().get(i));
                                if (!zipFile.isDirectory())//判断是否是粗文件了
                                {
                                    if (!zipFile.exists()) {
                                        continue;
                                    }
                                    if (zipFile.length() <= 168) {
                                        continue;
                                    }
                                    FileUtils.upZipFile(zipFile, downLoadPath + carModel.getOrder_urls().get(i));
                                }
                            }
                            progressDialog.dismiss();
                        } else {
                            // Part archives are stored under the disk hash of their URL with
                            // ".zip" added, the same name download(2) checks, and the local folder
                            // list has to stay index-aligned with fList.
                            List<String> uris = NewTranslateUtils.getLocalUri(carModel, tempPart);
                            for (int i = 0; i < fList.size(); i++) {
                                zip_file = downLoadPath + TAStringUtils.hashKeyForDisk(fList.get(i).url) + ".zip";
                                final File file = new File(zip_file);
                                if (!file.exists()) {
                                    // A missing file is only logged; the unzip is still attempted
                                    // and any failure lands in the catch blocks below.
                                    Log.i("111", "文件路径不存在:" + file.getPath());
                                }
                                FileUtils.upZipFile(file, downLoadPath + uris.get(i));
                            }
                            progressDialog.dismiss();
                        }
                    } catch (ZipException e) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(String.format(getResources().getString(R.string.zip_file_upzip_fail), zip_file));//文件解压失败
                        e.printStackTrace();
                    } catch (IOException e) {
                        progressDialog.dismiss();
                        ToastUtils.showToast(String.format(getResources().getString(R.string.zip_file_not_found), zip_file));
                        e.printStackTrace();
                    }
                    /************************对下载过后的数据做处理********************************/
                    if (flag == 1)
                        translateCarModel(false);
                    else
                        translateCarModel(true);

                    /*************************数据处理结束*****************************************/
                }
                super.sendSuccessMessage(url);
            }

            // Stores the new sizes for the URL that reported, then adds up every file in fList.
            // For example, totals of 400 and 600 with 200 and 300 done give 500 of 1000, so 50
            // percent.
            @Override
            protected void sendLoadMessage(String url, long totalSize, long currentSize, long speed) {
                Log.i("111", "sendLoadMessage");
                long total = 0, current = 0;
                for (int i = 0; i < fList.size(); i++) {
                    if (url.equals(fList.get(i).url)) {
                        fList.get(i).totalSize = totalSize;
                        fList.get(i).currentSize = currentSize;
                    }
                }
                for (int j = 0; j < fList.size(); j++) {
                    total = total + fList.get(j).totalSize;
                    current = current + fList.get(j).currentSize;
                }
                // The full car download shows its progress, car name and size text in the loading
                // dialog.
                if (flag == 1) {
                    if (loadingDialog != null && !loadingDialog.isShowing())
                        loadingDialog.show();
                    if (getIntent().getStringExtra("carname") != null)
                        handleMsgDto.setCar_name(getIntent().getStringExtra("carname"));
                    handleMsgDto.setProgress((int) (current * 1.0 / total * 100));
                    handleMsgDto.setMessage(FileUtils.FormetFileSize(current) + "/" + FileUtils.FormetFileSize(total));
                    loadingDialog.updateProgress(handleMsgDto);
                } else {
                    // For a part, the bar's value is written only on the message that finds it
                    // hidden and shows it; touch on the car is disabled at the same moment.
                    if (loading_progress_layout != null && loading_progress_layout.getVisibility() == View.GONE) {
                        loading_progress_layout.setVisibility(View.VISIBLE);
                        loading_progress_layout.update((int) (current * 1.0 / total * 100));
                        content_rel.setTouchEnable(false);
                    }
                }
                super.sendLoadMessage(url, totalSize, currentSize, speed);
            }

            @Override
            protected void sendFailureMessage(String url, String strMsg) {
                Log.i("111", "sendFailureMessage");
                ToastUtils.showToast(String.format(getResources().getString(R.string.zip_file_download_fail), url));
                // A failed URL stops the whole download: all pending URLs are removed and the
                // loading views close. urls_count is not decremented, so the unzip does not run.
                for (FileDto fileDto : fList) {
                    downloadManager.deleteHandler(fileDto.url);
                }
                if (flag == 1) {
                    loadingDialog.dismiss();
                } else {
                    recDialog.dismiss();
                    loading_progress_layout.setVisibility(View.GONE);
                    content_rel.setTouchEnable(true);
                }
                super.sendFailureMessage(url, strMsg);
            }
        });

        //添加下载任务
        if (flag == 1) {
            download(1);
        } else {
            for (int i = 0; i < fList.size(); i++) {
                downloadManager.addHandler(fList.get(i).url);
            }
        }
    }

    /**
     * Stores the mode in the flag field that the download callback reads. Mode 1 queues every
     * missing car archive. Mode 2 installs tempPart: the part is added to the car when absent, and
     * then the layers are either reloaded from archives already on disk or the missing archives
     * are downloaded first.
     */
    private void download(int flag) {
        this.flag = flag;
        if (flag != 1) {
            // A part not yet on the car is appended to the comma separated parts string, and the
            // car model is rebuilt from it.
            isHasParts = NewTranslateUtils.IsPartEnable(carModel, tempPart);
            if (!isHasParts) {
                carModel.setParts(carModel.getParts() + "," + tempPart.toString());
                NewTranslateUtils.NewCarModelTranslate(carModel);
            }
            List<FileDto> fileDtos = NewTranslateUtils.getUrlsCount(carModel, tempPart);

            outRecPopupView.setCurrentCarModel(carModel);
            Log.i("111", carModel.getParts());
            Log.i("111", carModel.getModelParts().size() + "");

            // When every archive for the part already exists under its hashed name, nothing is
            // downloaded and only the affected layers reload.
            boolean IsAllFileExist = true;
            for (FileDto fileDto : fileDtos) {
                File typeFile = new File(downLoadPath + TAStringUtils.hashKeyForDisk(fileDto.url) + ".zip");
                if (!typeFile.exists()) {
                    IsAllFileExist = false;
                    break;
                }
            }

            if (IsAllFileExist) {
                translateCarModel(true);
                return;
            }

            // The count and the queue are replaced with this part's files before initDownLoad
            // registers the callback and queues them.
            urls_count = fileDtos.size();

            fList.clear();
            fList.addAll(fileDtos);
            initDownLoad();
        } else {
            // fList is not cleared here; one entry per missing URL is appended and queued.
            for (int i = 0; i < urls.size(); i++) {
                FileDto fileDto = new FileDto();
                fileDto.url = urls.get(i);
                fList.add(fileDto);
                downloadManager.addHandler(urls.get(i));
            }
        }
    }

    //销毁调用
    @Override
    protected void onDestroy() {
        // Pending requests are cancelled by their tags when the activity is destroyed.
        SuperdriveApplication.getRequestQueue().cancelAll("req_modtype");
        SuperdriveApplication.getRequestQueue().cancelAll("req_modtypebrand");
        SuperdriveApplication.getRequestQueue().cancelAll("req_modtypebrandparts");
        SuperdriveApplication.getRequestQueue().cancelAll("cave_outsuite");
        // Recycles the bitmaps of all four layer lists when the activity goes away.
        ImageUtils.getInstance().recycleBitmap(NewTempList);
        ImageUtils.getInstance().recycleBitmapList(allBList);
        if (NewTempList.size() == 0)
            NewTempList = null;
        TransparentDialog.getInstance(OutsideSuiteActivity.this).Destory();
        super.onDestroy();
    }

    /**
     * Collects the zip URL of every load index whose order file is missing under downLoadPath, and
     * sets urls_count to that number. With 4 load entries and 1 missing, it returns one URL and
     * the count is 1. The returned list is the urls field itself, cleared first.
     */
    public List<String> allFileIsExists() {
        urls.clear();
        File zipFile;
        for (int i = 0; i < carModel.getLoadCount(); i++) {
            zipFile = new File(downLoadPath + carModel.getOrder_uri_names().get(i));
            if (!zipFile.exists()) {
                urls.add(carModel.getZip_urls().get(i));
            }
        }
        urls_count = urls.size();
        return urls;
    }

    /**
     * Each request id leads to its own parser; the checks are separate ifs, but the ids are
     * distinct so only one matches.
     */
    @Override
    public void onSuccess(int requestId, String response) {
        if (requestId == GET_MODTYPE_REQUESTID) {
            parseTypeData(response);
        }

        if (requestId == GET_MODTYPEBRAND_REQUESTID) {
            parseTypeBrandData(response);
        }

        if (requestId == GET_MODTYPEBRANDPARTS_REQUESTID) {
            parseTypeBrandParts(response);
        }

        if (requestId == SAVE_OUTSUITE_REQUESTID) {
            parseSaveCarData(response);
        }

        if (requestId == GET_GAR_RECOM_REQUESTID) {
            parseGarRecomData(response);
        }

        if (requestId == GET_GAR_CAR_ACTIVITY_REQUESTID) {
            parseGarRecomCarActivityData(response);
        }
    }

    /**
     * data2 holds recommended parts and data1 holds activity parts. The popup always receives both
     * lists, and they are empty when the result is not "1" or the JSON fails to parse.
     */
    private void parseGarRecomCarActivityData(String response) {
        List<GarRecomPartDto> gList = new ArrayList<>();
        List<GarRecomPartDto.GarRecomActPartDto> adList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("result").equals("1")) {
                JSONArray arr1 = object.getJSONArray("data1");
                JSONArray arr2 = object.getJSONArray("data2");
                for (int i = 0; i < arr2.length(); i++) {
                    GarRecomPartDto garRecomPartDto = com.alibaba.fastjson.
                            JSONObject.parseObject(arr2.get(i).toString(), GarRecomPartDto.class);
                    gList.add(garRecomPartDto);
                }

                for (int i = 0; i < arr1.length(); i++) {
                    GarRecomPartDto.GarRecomActPartDto garRecomActPartDto = com.alibaba.fastjson.
                            JSONObject.parseObject(arr1.get(i).toString(), GarRecomPartDto.GarRecomActPartDto.class);
                    adList.add(garRecomActPartDto);
                }
            } else {
                ToastUtils.showToast(R.string.server_error);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        outRecPopupView.setCurrentCarModel(carModel);
        outRecPopupView.setAdaperData(adList, gList);
    }

    /**
     * Like the activity parser, but it reads only the "data" array; failures leave the popup with
     * an empty list.
     */
    private void parseGarRecomData(String response) {
        List<GarRecomPartDto> gList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("result").equals("1")) {
                JSONArray arr = object.getJSONArray("data");
                for (int i = 0; i < arr.length(); i++) {
                    GarRecomPartDto garRecomPartDto = com.alibaba.fastjson.
                            JSONObject.parseObject(arr.get(i).toString(), GarRecomPartDto.class);
                    gList.add(garRecomPartDto);
                }
            } else {
                ToastUtils.showToast(R.string.server_error);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        outRecPopupView.setCurrentCarModel(carModel);
        outRecPopupView.setAdaperData(gList);
    }

    /**
     * 保存车型
     */
    private void parseSaveCarData(String response) {
        // Result "1" clears the unsaved flag, stores UpTime and total_money, marks the model as
        // saved and starts the image save; "0" and any other value only show a message.
        progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String result = jsonObject.getString("result");
            if (result.equals("1")) {
                isModifyPart = false;
                upTime = jsonObject.getString("UpTime");
                isModify = true;
                total_money = jsonObject.getString("total_money");
                save(upTime);
            } else if (result.equals("0")) {
                ToastUtils.showToast(R.string.system_busy);
            } else {
                ToastUtils.showToast(R.string.save_fail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // The same message is shown for every request id.
        ToastUtils.showToast(R.string.server_net_error);
    }

    /**
     * Only the first element of the array is used; an empty array leaves typeNameDto unset and
     * shows no tabs.
     */
    private void parseTypeData(String response) {
        try {
            JSONArray array = new JSONArray(response);
            if (array.length() > 0) {
                typeNameDto = com.alibaba.fastjson.JSONObject.parseObject(
                        array.get(0).toString(), TypeNameDto.class);
                initTypeNeme();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_parse_error);
        }
    }

    /**
     * 初始化改装类型标签
     */
    private void initTypeNeme() {
        // Shows the first type name, binds the tabs and requests the brands of the first type
        // right away, because no tab selection event fires for the starting tab.
        if (!TextUtils.isEmpty(typeNameDto.getTypename()))
            tv_all_brand.setText(typeNameDto.getTypenames()[0]);
        tabNameAdapter = new TabNameAdapter(typeNameDto);
        tabList.setAdapter(tabNameAdapter);
        tabNameAdapter.setOnItemSelect(this);
        getModifyTypeBrandUseCase.setParmas(carModel.getCarid(),
                tabNameAdapter.gettDto().getTypes()[0]);
        getModifyTypeBrandUseCase.doGet();
        // Type "8" shows the color row at start.
        if (tabNameAdapter.gettDto().getTypes()[0].equals("8")) {
            color_select_layout.setVisibility(View.VISIBLE);
        } else {
            color_select_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取改装品牌
     */
    private void parseTypeBrandData(String response) {
        // Fills the brand list for the current tab. On a parse error it returns before touching
        // any view, so the previous list stays shown.
        List<TypeBrandDto> brList = null;
        try {
            JSONArray array = new JSONArray(response);
            brList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                TypeBrandDto typeBrandDto = com.alibaba.fastjson.JSONObject.parseObject(
                        array.get(i).toString(), TypeBrandDto.class);
                brList.add(typeBrandDto);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            ToastUtils.showToast(R.string.data_parse_error);
            return;
        }
        type = typeNameDto.getTypes()[tabIndex];
        ImageLoader.getInstance().displayImage(String.format("http://assets.example/"
                + "Icon/PartsType/%1$s.png", type), parts_logo,
                DisplayImageOptionUtils.options_dis);
        if (brList != null && brList.size() > 0) {
            // origin and color come from the first brand entry. origin feeds the restore entry,
            // and color chooses between part and color handling on click.
            origin = brList.get(0).getOriginal();
            color = brList.get(0).getColor();
        }
        productsAdapter = null;
        productsAdapter = new ProductsAdapter(this, brList);

        // When the adapter reports 2 entries, the brand list is skipped and the parts of the brand
        // at index 1 are requested at once.
        if (productsAdapter.getCount() == 2) {//已经选中件 不需要触发事件 直接显示品牌图片
            brandsID = productsAdapter.gettDtos().get(0).
                    getBrands_array()[productsAdapter.getCount() - 1];
            getModifyTypeBPUseCase.setParmas(carModel.getCarid(), type, brandsID);
            getModifyTypeBPUseCase.dpPost();
        } else {
            proListView.setAdapter(productsAdapter);
            proListView.setVisibility(View.VISIBLE);
        }

        // An empty brand list shows the join layout and the label "暂无配件" in place of products.
        if (brList.size() == 0) {
            tv_all_brand.setText("暂无配件");
            join_layout.setVisibility(View.VISIBLE);
            productsAdapter.gettDtos().clear();
            productsAdapter.notifyDataSetChanged();
        } else {
            join_layout.setVisibility(View.GONE);
        }

        // The part id that the car already uses for this type; part clicks compare against it to
        // avoid reinstalling the same part.
        partsId = NewTranslateUtils.getPartsId(carModel, type);
        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter currently set tells the level: the brand adapter means a brand was
                // clicked, the part adapter means a part or color was clicked.
                if (proListView.getAdapter() instanceof ProductsAdapter) {//原车和品牌的处理
                    brandsID = productsAdapter.gettDtos().get(0).
                            getBrands_array()[position];

                    // The "还原" entry installs the part described by origin instead of opening a
                    // brand.
                    if (productsAdapter.gettDtos().get(0).getBrandsname_array()[position].trim().equals("还原")) {//原种件的处理
                        tempPart = NewTranslateUtils.translateMP(origin);
                        partsId = tempPart.getPartsId();
                        download(2);
                    } else {
                        // Opening a brand shows the back arrow and hides the brand row; the color
                        // row then follows the type check in resetColorTab.
                        resetColorTab(View.GONE, View.VISIBLE, false, false);

                        if (productsAdapter.gettDtos().get(0).getBrandsname_array()[position].trim().equals("还原")) {//原种件的处理
                            tempPart = NewTranslateUtils.translateMP(origin);
                            partsId = tempPart.getPartsId();
                            download(2);
                        } else {

                            getModifyTypeBPUseCase.setParmas(carModel.getCarid(),
                                    type, brandsID);
                            getModifyTypeBPUseCase.dpPost();
                        }
                    }
                } else {//具体配件的处理
                    // An empty brand color means the list holds parts. Clicking the part that is
                    // already installed only shows a message, except for the "还原" entry.
                    if (TextUtils.isEmpty(color)) {//判断是否有颜色
                        if (partsId.equals(typePartsAdapter.getTypepList().get(0).
                                getModelParts().get(position).getPartsId())) {//判断是否为加载的配件
                            if (!typePartsAdapter.getTypepList().get(0).
                                    getPartsnames()[position].equals("还原"))//判断是否为原种件
                                ToastUtils.showToast("该配件已加载到汽车上");
                        } else {
                            tempPart = typePartsAdapter.getTypepList().get(0).
                                    getModelParts().get(position);
                            partsId = tempPart.getPartsId();
                            download(2);
                        }
                    } else {//具体配件颜色的处理
                        // With no color chosen yet, the clicked color is applied directly and
                        // layers 3 and 4 reload; single_count 2 makes mainHandler wait for both.
                        if (TextUtils.isEmpty(tempColor)) {//没有选颜色
                            tempColor = typePartsAdapter.getTypepList().get(0).getColor()[position];
                            TransparentDialog.getInstance(OutsideSuiteActivity.this).showMDialog();
                            content_rel.setTouchEnable(false);
                            loading_progress_layout.setVisibility(View.VISIBLE);
                            loading_progress_layout.resetProgress();
                            MultiThreadTask.single_count = 2;
                            MultiThreadTask.getInstance().loadImagesThirdByExecutors(downLoadPath, carModel, tBitmaps, mainHandler, false, tempColor, largeHeap);
                            MultiThreadTask.getInstance().loadImagesFourthByExecutors(downLoadPath, carModel, fourBitmaps, mainHandler, false, tempColor, largeHeap);
                        } else {//选完颜色的处理
                            // Picking the color already on the car only shows a message; otherwise
                            // the entry's part id and color are stored and the two color layers
                            // reload.
                            if (tempColor.equals(typePartsAdapter.getTypepList().get(0).getColor()[position])) {
                                ToastUtils.showToast("该颜色已加载到汽车上");
                            } else {
                                MallColorOnlyIDS = typePartsAdapter.getTypepList().get(0).getPart()[position];
                                tempColor = typePartsAdapter.getTypepList().get(0).getColor()[position];
                                TransparentDialog.getInstance(OutsideSuiteActivity.this).showMDialog();
                                content_rel.setTouchEnable(false);
                                loading_progress_layout.setVisibility(View.VISIBLE);
                                loading_progress_layout.resetProgress();
                                MultiThreadTask.single_count = 2;
                                MultiThreadTask.getInstance().loadImagesThirdByExecutors(downLoadPath, carModel, tBitmaps, mainHandler, false, tempColor, largeHeap);
                                MultiThreadTask.getInstance().loadImagesFourthByExecutors(downLoadPath, carModel, fourBitmaps, mainHandler, false, tempColor, largeHeap);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the part list for the chosen brand. Parse errors keep the entries read so far.
     */
    private void parseTypeBrandParts(String response) {
        List<NewTypeBrandPartDto> typepList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                NewTypeBrandPartDto typeBrandPartDto =
                        com.alibaba.fastjson.JSONObject.parseObject(array.get(i).toString(), NewTypeBrandPartDto.class);
                NewTranslateUtils.NewCarModelTranslate(typeBrandPartDto);//配件和配件信息的关系
                typepList.add(typeBrandPartDto);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean IsHuanYuan = false;
        // When the brand list had 2 entries, a "还原" entry is put at index 0. Names "A,B" become
        // "还原,A,B". If both color strings are set, colors "c1,c2" become color plus ",c1,c2" and
        // parts "p1,p2" become ",p1,p2", so index 0 stays the restore entry in each list.
        if (productsAdapter.getCount() == 2 && typepList.size() > 0) {
            IsHuanYuan = true;
            NewTypeBrandPartDto newTypeBrandPartDto = typepList.get(0);
            newTypeBrandPartDto.setPartsname("还原," + newTypeBrandPartDto.getPartsname());
            newTypeBrandPartDto.setPartsnames(newTypeBrandPartDto.getPartsname().split(","));
            if (!TextUtils.isEmpty(newTypeBrandPartDto.getColors()) && !TextUtils.isEmpty(color)) {
                newTypeBrandPartDto.setColors(color + "," + newTypeBrandPartDto.getColors());
                newTypeBrandPartDto.setParts("," + newTypeBrandPartDto.getParts());
            }
            // The ModelPart built from origin is inserted first so that the model parts line up
            // with the names.
            ModelPart newModelPart = NewTranslateUtils.translateMP(origin);
            newTypeBrandPartDto.getModelParts().add(0, newModelPart);
        }
        typePartsAdapter = null;
        typePartsAdapter = new TypePartsAdapter(typepList);

        // The part adapter replaces the brand adapter here, which is what the click listener
        // checks to tell part clicks from brand clicks.
        proListView.setAdapter(typePartsAdapter);
        proListView.setVisibility(View.VISIBLE);
        typePartsAdapter.setIsHuanYuan(IsHuanYuan);
        if (typepList.size() == 0) {
            typePartsAdapter.getTypepList().clear();
            typePartsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onColor(int color) {
        float[] hsv = NewTranslateUtils.translateColor(ColorMathUtils.Color2HSL(color)[0], ColorMathUtils.Color2HSL(color)[1], ColorMathUtils.Color2HSL(color)[2]);
        tempColor = "" + hsv[0] + "#" + hsv[1] + "#" + hsv[2];
        colorView.setMidCircleColor(tempColor);
    }

    @Override
    public void onZoomNotify(float scale, Matrix matrix1, Matrix matrix2) {
        this.matrix1 = matrix1;
        this.matrix2 = matrix2;
    }

    /**
     * 异步保存车图
     */
    private class SaveAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Merges the layers into one car image off the main thread and saves it under the user
         * account name followed by UpTime; the progress dialog is shown before it runs and
         * dismissed when it ends.
         */
        private String UpTime;

        public SaveAsyncTask(String upTime) {
            super();
            this.UpTime = upTime;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * After saving, which 1 opens SaveListTipActivity with the total cost and car. Otherwise
         * the activity finishes only when the save came from the unsaved-changes dialog.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            ToastUtils.showToast(R.string.save_succes);
            if (which == 1) {
                Intent intent = new Intent(OutsideSuiteActivity.this, SaveListTipActivity.class);
                intent.putExtra("total_money", total_money);
                intent.putExtra("carModel", carModel);
                intent.putExtra("flag", 0);
                startActivity(intent);
            } else {
                if (isModifyPartConfirmed) {
                    refreshCarModel();
                    ActivityControllerUtils.getInstance().finish(OutsideSuiteActivity.this);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            Bitmap bitmap = null;
            List<String> colorUri = NewTranslateUtils.getColorUri(carModel.getModelParts());
            List<String> springUri = NewTranslateUtils.getSpringUri(carModel);
            try {
                for (int i = 0; i < carModel.getLoadCount(); i++) {
                    try {
                        if (i == 0) {
                            bitmap = ImageUtils.getInstance().getScaleBitmap(downLoadPath
                                    + carModel.getOrder_urls().get(i) + "3.png", largeHeap);
                        } else {
                            if (!TextUtils.isEmpty(tempColor)) {
                                if (colorUri.get(i).equals("1")) {
                                    if (springUri.get(i).equals("1")
                                            && !TextUtils.isEmpty(sus_level)) {
                                        bitmap = ImageUtils.getInstance().
                                                toConformBitmap(
                                                        bitmap,
                                                        ImageUtils.getInstance().toGrayscale(
                                                                ImageUtils.getInstance().getScaleBitmap(downLoadPath
                                                                        + carModel.getOrder_urls().get(i) + "3.png", largeHeap),
                                                                ColorMatrixFilterUtils.createHSLFilter(NewTranslateUtils.translateColor(tempColor))),
                                                        0, Integer.parseInt(sus_level) * SpringLayout.DISTANCE);
                                    } else {
                                        bitmap = ImageUtils.getInstance().
                                                toConformBitmap(
                                                        bitmap,
                                                        ImageUtils.getInstance().toGrayscale(
                                                                ImageUtils.getInstance().getScaleBitmap(downLoadPath
                                                                        + carModel.getOrder_urls().get(i) + "3.png", largeHeap),
                                                                ColorMatrixFilterUtils.createHSLFilter(NewTranslateUtils.translateColor(tempColor))));
                                    }
                                } else {
                                    if (springUri.get(i).equals("1")
                                            && !TextUtils.isEmpty(sus_level)) {
                                        bitmap = ImageUtils.getInstance().
                                                toConformBitmap(
                                                        bitmap,
                                                        ImageUtils.getInstance().getScaleBitmap(downLoadPath
                                                                + carModel.getOrder_urls().get(i) + "3.png", largeHeap),
                                                        0, Integer.parseInt(sus_level) * SpringLayout.DISTANCE);
                                    } else {
                                        bitmap = ImageUtils.getInstance().toConformBitmap(
                                                bitmap,
                                                ImageUtils.getInstance().getScaleBitmap(downLoadPath
                                                        + carModel.getOrder_urls().get(i) + "3.png", largeHeap));
                                    }
                                }
                            } else {
                                if (springUri.get(i).equals("1")
                                        && !TextUtils.isEmpty(sus_level)) {
                                    bitmap = ImageUtils.getInstance().
                                            toConformBitmap(
                                                    bitmap,
                                                    ImageUtils.getInstance().getScaleBitmap(downLoadPath
                                                            + carModel.getOrder_urls().get(i) + "3.png", largeHeap),
                                                    0, Integer.parseInt(sus_level) * SpringLayout.DISTANCE);
                                } else {
                                    bitmap = ImageUtils.getInstance().toConformBitmap(
                                            bitmap,
                                            ImageUtils.getInstance().getScaleBitmap(downLoadPath
                                                    + carModel.getOrder_urls().get(i) + "3.png", largeHeap));
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                FileUtils.saveCarBitmap(bitmap, SharedPreferencesUtils.getSharedPreferences("user_account")
                        + UpTime);
            } finally {
                ImageUtils.getInstance().recycleBitmap(bitmap);
            }
            return null;
        }
    }

    /**
     * 保存车型
     *
     * @param upTime
     */
    private void save(String upTime) {
        // The image named from the UpTime intent extra is deleted before the new image is written
        // under the new upTime.
        File carFile = new File(FileUtils.CARIMG_PATH
                + SharedPreferencesUtils.getSharedPreferences("user_account")
                + getIntent().getStringExtra("UpTime") + ".png");
        if (carFile.exists()) {
            carFile.delete();
        }
        new SaveAsyncTask(upTime).execute();
    }

    /**
     * visible applies to the brand row and gone to the back arrow and color row. Unless isReset is
     * true, isBack hides the color row, and otherwise the row shows only when
     * ConverUtils.canChangeColor accepts the current type. For example, resetColorTab(GONE,
     * VISIBLE, false, false) shows the color row only for a type that can change color.
     */
    private void resetColorTab(int visible, int gone, boolean isBack, boolean isReset) {
        all_brand_layout.setVisibility(visible);
        join_layout.setVisibility(View.GONE);
        iv_back_level.setVisibility(gone);
        color_select_layout.setVisibility(gone);
        if (!isReset) {
            if (isBack) {
                color_select_layout.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(type)) {
                if (ConverUtils.canChangeColor(Integer.parseInt(type))) {
                    color_select_layout.setVisibility(View.VISIBLE);
                } else {
                    color_select_layout.setVisibility(View.GONE);
                }
            }
        }
    }


    //点击布局
    private class ColorLayoutOnClickListener implements View.OnClickListener {

        /**
         * The back arrow returns to the brand list and the color row opens the picker. The apply
         * button reloads layers 3 and 4 with tempColor, waiting for two loads. The close icon
         * hides the picker, and tempColor keeps whatever onColor stored.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back_level:
                    resetColorTab(View.VISIBLE, View.GONE, true, false);
                    proListView.setAdapter(productsAdapter);
                    break;
                case R.id.color_select_layout:
                    color_picker_layout.setVisibility(View.VISIBLE);
                    color_picker_layout.setClickable(true);
                    break;
                case R.id.btn_color:
                    TransparentDialog.getInstance(OutsideSuiteActivity.this).showMDialog();
                    color_picker_layout.setVisibility(View.GONE);
                    content_rel.setTouchEnable(false);
                    loading_progress_layout.setVisibility(View.VISIBLE);
                    loading_progress_layout.resetProgress();
                    MultiThreadTask.single_count = 2;
                    colorView.setTopArcColor(tempColor);
                    MultiThreadTask.getInstance().loadImagesThirdByExecutors(downLoadPath, carModel, tBitmaps, mainHandler, false, tempColor, largeHeap);
                    MultiThreadTask.getInstance().loadImagesFourthByExecutors(downLoadPath, carModel, fourBitmaps, mainHandler, false, tempColor, largeHeap);
                    break;
                case R.id.iv_x:
                    color_picker_layout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 保存车型后打开改装清单
     */
    public void onOpenModifyList(View v) {
        // Saves exactly like saveCarModel, but which 1 makes SaveAsyncTask open the modification
        // list when it finishes.
        which = 1;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            NewTranslateUtils.resetNewCarModel(carModel);
            saveOutSuiteUseCase.setParams(carModel.getBrandid(),
                    carModel.getCarid(),
                    carModel.getParts(),
                    carModel.getTrims(),
                    getIntent().getStringExtra("order_id"),
                    carModel.getName(),
                    tempColor,
                    String.valueOf(sus_level),
                    MallColorOnlyIDS,
                    null,
                    "0");
            saveOutSuiteUseCase.doPost();
        }
    }

    /**
     * Runs on the main thread and receives the load reports. Message 1 redraws once four loads
     * have finished and closes the waiting dialog. Message 2 redraws once single_count loads have
     * finished, marks the car as changed and releases the progress views. Any other message
     * advances whichever progress indicator is showing.
     */
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//初始化数据层
                // The finish count is cleared after each complete batch so that the next batch
                // counts from zero.
                if (MultiThreadTask.getInstance().getFinishCount() == 4) {
                    newInitData();
                    MultiThreadTask.getInstance().clearFinishCount();
                    waitingDialog.dismiss();
                }
            } else if (msg.what == 2) {//更新数据层
                if (MultiThreadTask.getInstance().getFinishCount() == MultiThreadTask.single_count) {
                    newInitData();
                    isModifyPart = true;
                    MultiThreadTask.getInstance().clearFinishCount();
                    loading_progress_layout.setVisibility(View.GONE);
                    content_rel.setTouchEnable(true);
                    TransparentDialog.getInstance(OutsideSuiteActivity.this).dissMDialog();
                    if (recDialog.isShowing()) {
                        recDialog.dismiss();
                    }
                }
            } else {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.update();
                } else {
                    loading_progress_layout.updateParts();
                }
            }
        }
    };

    /**
     * 处理安装事件
     */
    private void newInitData() {
        // Publishes the four layer lists to the application object, then shows every layer at the
        // current angle. The fourth list also becomes the data of content_rel. Children 0, 2 and 3
        // get matrix1 and child 1 gets matrix2; children 0 to 2 get a matrix only when both
        // matrices are set, and child 3 needs only matrix1.
        SuperdriveApplication sDApplication = (SuperdriveApplication) getApplication();
        sDApplication.setAllBList(allBList);
        content_rel.setData(allBList.get(3));
        content_rel.setIndex(angel_index);
        for (int i = 0; i < 4; i++) {
            if (i != 3) {
                NoTouchImageView imageView = (NoTouchImageView) content_rel.getChildAt(i);
                imageView.setImageBitmap(allBList.get(i).get(angel_index));

                if (matrix1 != null && matrix2 != null) {
                    if (i != 1) {
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        imageView.setImageMatrix(matrix1);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        imageView.setImageMatrix(matrix2);
                    }
                }
            } else {
                NoTouchImageView imageView = (NoTouchImageView) content_rel.getChildAt(i);
                imageView.setImageBitmap(allBList.get(i).get(angel_index));
                if (matrix1 != null) {
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    imageView.setImageMatrix(matrix1);
                }
            }
        }
        // The spring height from sus_level is applied once, on the first redraw; later level
        // changes arrive through onUpAndDown.
        if (!isInitialSpr) {
            content_rel.resetSpringHeight();
            content_rel
                    .setSpringHeight(Integer.parseInt(sus_level) * SpringLayout.DISTANCE);
            isInitialSpr = true;
        }
    }

    /**
     * 处理拆装件的释放创建
     *
     * @param isChange 是否只重新加载改动的图层
     */
    private void translateCarModel(boolean isChange) {
        // false reloads all four layers behind the waiting dialog. true reloads only what the part
        // changed, based on getLayer: layer 1 reloads the second list and layer 2 the third. Layer
        // 3 reloads the fourth, plus the third when the part was newly added, so a new layer 3
        // part waits for 2 loads.
        Log.i("111", "isChange:" + isChange);
        if (!isChange) {
            waitingDialog.show();
            MultiThreadTask mt = MultiThreadTask.getInstance();
            mt.loadImagesFirstByExecutors(downLoadPath, carModel, firBitmaps, mainHandler, true, largeHeap);
            mt.loadImagesSecondByExecutors(downLoadPath, carModel, sBitmaps, mainHandler, true, largeHeap);
            mt.loadImagesThirdByExecutors(downLoadPath, carModel, tBitmaps, mainHandler, true, tempColor, largeHeap);
            mt.loadImagesFourthByExecutors(downLoadPath, carModel, fourBitmaps, mainHandler, true, tempColor, largeHeap);
        } else {
            TransparentDialog.getInstance(OutsideSuiteActivity.this).showMDialog();
            loading_progress_layout.setVisibility(View.VISIBLE);
            loading_progress_layout.resetProgress();
            content_rel.setTouchEnable(false);
            int layer = NewTranslateUtils.getLayer(carModel, tempPart);
            switch (layer) {
                case 1:
                    MultiThreadTask.single_count = 1;
                    MultiThreadTask.getInstance().loadImagesSecondByExecutors(downLoadPath, carModel, sBitmaps, mainHandler, false, largeHeap);
                    break;
                case 2:
                    MultiThreadTask.single_count = 1;
                    MultiThreadTask.getInstance().loadImagesThirdByExecutors(downLoadPath, carModel, tBitmaps, mainHandler, false, tempColor, largeHeap);
                    break;
                case 3:
                    if (!isHasParts) {
                        MultiThreadTask.single_count = 2;
                        MultiThreadTask.getInstance().loadImagesThirdByExecutors(downLoadPath, carModel, tBitmaps, mainHandler, false, tempColor, largeHeap);
                    } else {
                        MultiThreadTask.single_count = 1;
                    }

                    MultiThreadTask.getInstance().loadImagesFourthByExecutors(downLoadPath, carModel, fourBitmaps, mainHandler, false, tempColor, largeHeap);
                    break;
            }
        }
    }


    @Override
    public void onUpAndDown(float height, float tol_Spring, int level) {
        // A level other than the previous one sets the unsaved flag, and the new level becomes the
        // baseline. The previous level leaves the flag as it is, so an unsaved part change stays.
        if (!sus_level.equals(String.valueOf(level))) {
            isModifyPart = true;
        }
        sus_level = String.valueOf(level);
        // The spring height follows every move, whether or not the level changed.
        content_rel.setSpringHeight(height);
    }

    /**
     * Creates the four image views that make up the car; their order is the order of allBList, and
     * content_rel reports angle and zoom changes back to this activity.
     */
    public void initAllImageViews() {
        content_rel.removeAllViews();
        for (int i = 0; i < 4; i++) {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            final NoTouchImageView imageView = new NoTouchImageView(SuperdriveApplication.getContext());
            imageView.setLayoutParams(rl);
            content_rel.addView(imageView);
        }
        content_rel.setNotifyAngleChange(this);
        content_rel.setOnZoomListener(this);
    }

    /**
     * 当前车型外观尚未保存，是否确认保存
     */
    private void showSaveModeDialog() {
        // Confirming sets isModifyPartConfirmed, so the activity finishes once SaveAsyncTask has
        // saved; declining finishes without saving.
        new EaseAlertDialog(this, null, "当前车型外观尚未保存，是否确认保存？",
                null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
                    isModifyPartConfirmed = true;
                    saveCarModel();
                } else {
                    ActivityControllerUtils.getInstance().finish(OutsideSuiteActivity.this);
                }
            }
        }, true).show();
    }

    private void refreshCarModel() {
        // Only a successful save leads to a result; it carries the car, save time, color,
        // suspension, color-only ids and total cost, using the same keys that init reads from the
        // intent.
        if (isModify) {//保存成功后通过result回传车型
            Intent intent = new Intent();
            intent.putExtra("carModel", carModel);
            intent.putExtra("upTime", upTime);
            intent.putExtra("color", tempColor);
            intent.putExtra("suspension", sus_level);
            intent.putExtra("MallColorOnlyIDS", MallColorOnlyIDS);
            intent.putExtra("total_money", total_money);
            setResult(Activity.RESULT_OK, intent);
        }
    }

}
