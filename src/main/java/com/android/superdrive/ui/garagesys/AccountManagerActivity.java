/*
 * Lets the signed-in owner view and edit their account profile (name, signature, sex, area, head
 * image), clear two local caches, and log out. When the screen is created, the owner profile is
 * requested through one use case. Edits are buffered in the info array and the bitmap field, and
 * isInfoChanged is raised. They are sent through a second use case only when the user confirms the
 * save prompt on leaving. Both use cases report back through onSuccess and onError, which tell the
 * two requests apart by request id. The cache sizes are computed on a worker thread and handed to
 * the UI through the handler.
 */
package com.android.superdrive.ui.garagesys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.ChangeInfoUseCase;
import com.android.superdrive.common.usecase.OwnerInfoUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.LocalParseUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.db.DialogCityDB;
import com.android.superdrive.dtos.DialogCityItem;
import com.android.superdrive.dtos.LocalParseDto;
import com.android.superdrive.dtos.OwnerInfoDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.hx.NotificationUtils;
import com.android.superdrive.ui.carsquare.ZxingActivity;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.WheelView;
import com.android.superdrive.ui.login.BindMobileActivity;
import com.android.superdrive.ui.login.CropPhotoActivity;
import com.android.superdrive.ui.view.SelectPhotoPopUpWindow;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the use-case callback for the profile load and the profile save, and as the listener
 * for the photo pop-up's camera and gallery choices.
 */
public class AccountManagerActivity extends BaseCarsquareActivity implements UseCaseListener, SelectPhotoPopUpWindow.OnPopUpListener {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.ll_headimage)
    private RelativeLayout ll_headImg;
    @ViewInject(R.id.ll_changreceivedAddr)
    private LinearLayout ll_changreceivedAddr;
    @ViewInject(R.id.ll_changusername)
    private LinearLayout nameChange;
    @ViewInject(R.id.tv_username)
    private TextView userName;
    /**
     * Checked by the back button and by onBackPressed: while it is false the screen just closes,
     * and once it is true the save prompt is shown instead.
     */
    private boolean isInfoChanged = false;// 判断资料是否已改变

    /**
     * Wheel contents for the address picker; they are replaced as the user scrolls the province
     * and city wheels in ShowDialog.
     */
    private List<String> cities;
    private List<String> pros;
    // 下拉框内容
    private Map<String, List<String>> map;
    private Map<String, List<String>> countrymap;
    private List<String> county = new ArrayList<String>();
    @ViewInject(R.id.ll_qm)
    private LinearLayout llQm;
    @ViewInject(R.id.ll_changesex)
    private LinearLayout sexChoose;
    @ViewInject(R.id.tv_qm)
    private TextView qm;
    @ViewInject(R.id.tv_sex)
    private TextView sex;
    @ViewInject(R.id.tv_address)
    private TextView address;
    @ViewInject(R.id.owner_number)
    private TextView owner_number;
    @ViewInject(R.id.tv_changepwd)
    private TextView changePwd;
    @ViewInject(R.id.ll_address)
    private LinearLayout useraddress;
    @ViewInject(R.id.ll_zxing)
    private LinearLayout zxing;
    /**
     * Created once in initCase; CHANGEINFO_ID and OWNER_INFO_ID let the shared onSuccess and
     * onError callbacks tell the save from the load.
     */
    private ChangeInfoUseCase changeInfoCase;
    private OwnerInfoUseCase infoCase;
    // 修改资料和获取用户资料的请求id
    private static final int CHANGEINFO_ID = 6;
    private static final int OWNER_INFO_ID = 7;

    /**
     * Request codes for startActivityForResult. They share values with the use-case ids above, but
     * the two sets are compared in separate callbacks, so they do not clash.
     */
    private static final int REQUESTID = 6;// 消息id
    private static final int REQUESTID_QM = 7;// 消息id
    private OwnerInfoDto dto;
    // 退出按钮
    @ViewInject(R.id.logout_btn)
    private Button logout_btn;
    // 性别选择框
    private MyDialog sexDialog;
    private TextView man;
    private TextView woman;
    private TextView sex_Cancel;
    private View sexView;
    // 地址选择框
    private MyDialog addressDialog;
    private WheelView whvProvince;
    private WheelView whvCity;
    private WheelView whvCounty;
    private TextView addCancel;
    private TextView addOk;
    private View addressView;
    // 保存框
    private MyDialog saveDialog;
    private View saveView;
    private LayoutInflater inflater;
    // 绑定手机
    @ViewInject(R.id.tv_bind_mobile)
    private TextView bindMobile;
    @ViewInject(R.id.bind_mobile_layout)
    private LinearLayout bind_mobile_layout;
    // 修改密码
    @ViewInject(R.id.changepwd_layout)
    private LinearLayout changepwd_layout;

    // 地址滚轮的偏移量
    private final static int OFFSET = 3;
    @ViewInject(R.id.owner_logo)
    private ImageView owner_logo;
    @ViewInject(R.id.tv_cacheSize)
    private TextView tv_cacheSize;
    @ViewInject(R.id.tv_carFileSize)
    private TextView tv_carFileSize;
    @ViewInject(R.id.cachePb)
    private ProgressBar cachePb;
    @ViewInject(R.id.CarZipcachePb)
    private ProgressBar CarZipcachePb;

    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @ViewInject(R.id.clearCache_layout)
    private LinearLayout clearCache_layout;
    @ViewInject(R.id.clearCarZip_layout)
    private LinearLayout clearCarZip_layout;
    /**
     * Written by the size-counting worker thread in init and read by the handler after it receives
     * message 0.
     */
    private String CacheFileSize;
    private String FileSize;

    /************* onActivityResult返回Code ***************/

    private final int TAKE_PHOTO_REQUESTID = 0;
    private final int SELECT_PHOTO_REQUESTID = 1;
    private final int CROP_PHOTO_REQUESTID = 2;

    /******************************************************/

    private ProgressDialog progressDialog; // 提交数据进度条
    /**
     * Target of the camera capture started in onPhoto; the TAKE_PHOTO branch of onActivityResult
     * reads its path back.
     */
    private File file;

    /**
     * Pending profile edits, filled by index: 0 is the name, 2 the sex code ("0" male, "1"
     * female), 3 the area text and 4 the signature. exitDialog sends these slots to the save use
     * case.
     */
    private String[] info = new String[6];
    private SelectPhotoPopUpWindow selectPhotoPopUpWindow;
    /**
     * Cropped head image from CropPhotoActivity; isBitmap decides whether exitDialog sends it with
     * the save and onDestroy recycles it.
     */
    private Bitmap bitmap;
    private boolean isBitmap = false;
    /**
     * Province, city and county currently picked on the address wheels; ok() joins them into the
     * area text.
     */
    private String[] addressStr = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. init creates the sex and address dialog views that setListener binds
        // to, and initCase shows the progress dialog created just before it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);

        ViewUtils.inject(this);
        progressDialog = DialogUtils.getProGressDialog(this, false);
        init();
        initCase();
        setListener();
        initPop();
        // Runs after init, so when the local parse data loads it replaces the province and city
        // lists that init read from DialogCityDB. It also supplies the county map that the picker
        // needs.
        initAddressDates();
    }

    /**
     * Inflates a fresh address layout and rebinds all three wheel fields and both buttons to it,
     * with the county wheel made visible. It is called only from ShowDialog, before the address
     * dialog is first built, so the dialog uses this view.
     */
    private void initDialog() {
        addressView = LayoutInflater.from(this).inflate(R.layout.dialog_wheel_address, null);
        whvProvince = (WheelView) addressView.findViewById(R.id.whv_wheel_province);
        whvCity = (WheelView) addressView.findViewById(R.id.whv_wheel_city);
        whvCounty = (WheelView) addressView.findViewById(R.id.whv_wheel_area);
        whvCounty.setVisibility(View.VISIBLE);
        addCancel = (TextView) addressView.findViewById(R.id.tv_addcancel);
        addOk = (TextView) addressView.findViewById(R.id.tv_ok);
        OnClick onClick = new OnClick();
        addCancel.setOnClickListener(onClick);
        addOk.setOnClickListener(onClick);
    }

    /**
     * Starts the wheels at the first province, that province's first city and that city's
     * counties. When getProvince returns null, the fields keep their earlier values and county
     * stays an empty list.
     */
    private void initAddressDates() {
        LocalParseDto dto = LocalParseUtils.getProvince(this);
        if (dto != null) {
            pros = dto.getProvinceList();
            map = dto.getMap();
            cities = map.get(pros.get(0));
            countrymap = dto.getCountrymap();
            county = countrymap.get(cities.get(0));
        }
    }

    /**
     * The pop-up reports the user's choice back through onPhoto or onSelectPhoto.
     */
    private void initPop(){
        selectPhotoPopUpWindow = new SelectPhotoPopUpWindow(this);
        selectPhotoPopUpWindow.setOnPopUpListener(this);
    }

    /**
     * Both use cases are built only once, but the owner-info request is posted on every call. The
     * progress dialog shown here is dismissed by setDate on success or by onError.
     */
    private void initCase() {
        if (changeInfoCase == null) {
            changeInfoCase = new ChangeInfoUseCase();
            changeInfoCase.setUseCaseListener(this);
            changeInfoCase.setRequestId(CHANGEINFO_ID);
        }
        progressDialog.show();
        if (infoCase == null) {
            infoCase = new OwnerInfoUseCase();
            infoCase.setRequestId(OWNER_INFO_ID);
            infoCase.setUseCaseListener(this);
            // The owner's id is read from shared preferences under "only_id" and is the sole
            // parameter of the profile request.
            infoCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"), null);
        }
        infoCase.dpPost();
    }

    /**
     * One OnClick instance serves every clickable view and dispatches on the view id. The sex and
     * address buttons it binds here come from the views inflated in init.
     */
    private void setListener() {
        OnClick onClick = new OnClick();
        back.setOnClickListener(onClick);
        changePwd.setOnClickListener(onClick);
        bindMobile.setOnClickListener(onClick);
        sexChoose.setOnClickListener(onClick);
        nameChange.setOnClickListener(onClick);
        useraddress.setOnClickListener(onClick);
        addCancel.setOnClickListener(onClick);
        addOk.setOnClickListener(onClick);
        llQm.setOnClickListener(onClick);
        ll_headImg.setOnClickListener(onClick);

        man.setOnClickListener(onClick);
        woman.setOnClickListener(onClick);
        sex_Cancel.setOnClickListener(onClick);
        zxing.setOnClickListener(onClick);
        logout_btn.setOnClickListener(onClick);
        clearCache_layout.setOnClickListener(onClick);
        clearCarZip_layout.setOnClickListener(onClick);
        ll_changreceivedAddr.setOnClickListener(onClick);
    }

    /**
     * Sets up the login-dependent rows, starts the cache-size count in the background, inflates
     * the sex, address and save dialog views, and loads the province list with the cities of the
     * first province.
     */
    private void init() {
        setVisible();
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        // Folder sizes are summed off the UI thread. The results are stored in fields, and message
        // 0 is sent so the handler can show them in place of the progress bars.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CacheFileSize = FileUtils.getCacheFileSize();
                // The car file figure is the download folder's size plus the car image folder's
                // size, formatted together as one value.
                FileSize = FileUtils.FormetFileSize(FileUtils.getCarFileSize(new File(SuperdriveApplication.getDownLoadPath())) + FileUtils.getCarFileSize(new File(FileUtils.CARIMG_PATH)));
                handler.sendEmptyMessage(0);
            }
        }).start();
        tv_version.setText(AppManagerUtils.getInstance().getAppVersionName());
        sexView = LayoutInflater.from(this).inflate(R.layout.dialog_sex_choose, null);
        man = (TextView) sexView.findViewById(R.id.tv_man);
        woman = (TextView) sexView.findViewById(R.id.tv_women);
        sex_Cancel = (TextView) sexView.findViewById(R.id.tv_cancel);
        addressView = inflater.inflate(R.layout.dialog_wheel_address, null);
        saveView = inflater.inflate(R.layout.dialog_progressbarsave, null);
        whvProvince = (WheelView) addressView.findViewById(R.id.whv_wheel_province);
        whvCity = (WheelView) addressView.findViewById(R.id.whv_wheel_city);
        addCancel = (TextView) addressView.findViewById(R.id.tv_addcancel);
        addOk = (TextView) addressView.findViewById(R.id.tv_ok);
        // Reads the province names from the local city database; initPickCity then fills the city
        // list from the first entry.
        pros = DialogCityDB.getAllProInfoStr(this);
        // 设置所有市
        initPickCity(pros.get(0));
    }

    /**
     * 初始化省下的市
     */
    private void initPickCity(String pro) {
        // Loads the cities of the given province into cities, replacing the previous list.
        cities = DialogCityDB.getCityInfoStr(this, pro);
        // 处理直辖市只显示区县街道的情况
        if (cities.get(0).equals("市辖区")) {
            // For such provinces, the county names stored under that first city are used as the
            // city list. The list is cleared and refilled rather than replaced.
            List<DialogCityItem> temp = DialogCityDB.getCountyInfo(this, pro, cities.get(0));
            cities.clear();
            for (DialogCityItem dCityItem : temp) {
                cities.add(dCityItem.getName());
            }
        }
    }

    /**
     * Handles results from the name editor, the signature editor, the gallery, the camera and the
     * crop screen, keyed by the request codes declared above.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, so pending edits and the isInfoChanged flag stay
        // as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTID) {
                String name = intent.getStringExtra("name");
                // When the owner info has not loaded, any value counts as changed. The flag is
                // raised only when the value really changed, but the label is always updated.
                if (dto == null || !name.equals(dto.getUserName())) {
                    isInfoChanged = true;
                    info[0] = name;
                }
                userName.setText(name);
            } else if (requestCode == REQUESTID_QM) {
                String qmstr = intent.getStringExtra("qm");
                if (dto == null || !qmstr.equals(dto.getAutograph())) {
                    isInfoChanged = true;
                    info[4] = qmstr;
                }
                qm.setText(qmstr);
            } else if (requestCode == SELECT_PHOTO_REQUESTID) {
                // The gallery Uri is resolved to a file path. When no path can be resolved, no
                // crop screen is opened and nothing changes.
                Uri selectedImage = intent.getData();
                String picturePath = ImageUtils.getInstance().pickedImagePath(this, selectedImage);
                if (picturePath == null) {
                    return;
                }
                Intent intent_local = new Intent(this, CropPhotoActivity.class);
                intent_local.putExtra("picturePath", picturePath);
                intent_local.putExtra("flag", 1);
                startActivityForResult(intent_local, CROP_PHOTO_REQUESTID);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (requestCode == TAKE_PHOTO_REQUESTID) {
                // Relies on file having been set by onPhoto before the camera was launched; the
                // camera wrote the picture to that path.
                String picturePath = file.getAbsolutePath();
                Intent intent_takePhoto = new Intent(this, CropPhotoActivity.class);
                intent_takePhoto.putExtra("picturePath", picturePath);
                intent_takePhoto.putExtra("flag", 1);
                startActivityForResult(intent_takePhoto, CROP_PHOTO_REQUESTID);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (requestCode == CROP_PHOTO_REQUESTID) {
                // Only the crop result marks the head image as changed; choosing a picture without
                // finishing the crop leaves isBitmap false.
                bitmap = intent.getParcelableExtra("bitmap");
                owner_logo.setImageBitmap(bitmap);
                isBitmap = true;
                isInfoChanged = true;
            }
        }
    }

    /**
     * 退出提示框
     */
    public void exitDialog() {
        // Shown when leaving with unsaved edits. The confirm button saves and the cancel button
        // leaves without saving.
        AlertDialog.Builder builder = new AlertDialog.Builder(AccountManagerActivity.this);
        builder.setMessage("信息已改变,是否保存修改？");
        builder.setTitle("提示");
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The save sends name, sex, area and signature from info through isChange. The
                // cropped bitmap is included only when isBitmap is set, and null is passed
                // otherwise.
                if (!isBitmap)
                    changeInfoCase.setParams(isChange(info[0]), null, isChange(info[2]), isChange(info[3]), isChange(info[4]), null, null);
                else
                    changeInfoCase.setParams(isChange(info[0]), null, isChange(info[2]), isChange(info[3]), isChange(info[4]), bitmap, null);
                changeInfoCase.doPost();
                // The save dialog stays up until onSuccess or onError dismisses it; its view was
                // inflated once in init.
                if (saveDialog == null)
                    saveDialog = DialogUtils.saveDialog(AccountManagerActivity.this, saveView);
                saveDialog.show();
                // Sets preference flag "20005" as soon as the save is sent, before the server has
                // answered.
                SharedPreferencesUtils.saveSharedPreferences("20005", true);
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Discards the pending edits by finishing through ActivityControllerUtils rather
                // than calling super.onBackPressed.
                ActivityControllerUtils.getInstance().finish(AccountManagerActivity.this);
            }
        });
        builder.create().show();
    }

    /**
     * The system back key follows the same rule as the on-screen back button: it leaves directly
     * only when nothing has changed.
     */
    @Override
    public void onBackPressed() {
        if (!isInfoChanged)
            super.onBackPressed();
        else
            exitDialog();
    }

    /** 清空本地缓存 **/
    private void clearDisCache() {
        // After confirmation, deletes the local cache on a background task while the progress
        // dialog is shown. The size label is then refreshed from a new measurement on the UI
        // thread.
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("是否清空车友圈缓存？").setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressDialog.show();
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        progressDialog.dismiss();
                        ToastUtils.showToast("清除本地缓存成功！");
                        tv_cacheSize.setText(FileUtils.getCacheFileSize());
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        FileUtils.deleteCacheFile();
                        return null;
                    }
                }.execute();

            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /** 清空车型缓存 **/
    private void clearDisCarFile() {
        // After confirmation, deletes the contents of the download folder and the car image folder
        // in the background. The label is then recomputed as the sum of both folder sizes, the
        // same way init computes it.
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("清空所有车库缓存后所有车型文件需要重新下载，是否清空缓存？").setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressDialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        FileUtils.deleteFolderFile(SuperdriveApplication.getDownLoadPath(), false);
                        FileUtils.deleteFolderFile(FileUtils.CARIMG_PATH, false);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        progressDialog.dismiss();
                        ToastUtils.showToast("清除车型文件成功！");
                        tv_carFileSize.setText(FileUtils.FormetFileSize(FileUtils.getCarFileSize(new File(SuperdriveApplication.getDownLoadPath())) + FileUtils.getCarFileSize(new File(FileUtils.CARIMG_PATH))));
                    }
                }.execute();

            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Dispatches on request id. The save response is judged by its "result" field, and the profile
     * response is mapped onto OwnerInfoDto.
     */
    @Override
    public void onSuccess(int requestId, String response) {
        if (requestId == CHANGEINFO_ID) {
            try {
                JSONObject object = new JSONObject(response);
                String result = object.getString("result");
                if (result.equals("1")) {
                    ToastUtils.showToast("保存成功！");
                    // On success, the shown name is stored as the cached user name, and HeadData
                    // is stored only when the response carries a non-null value.
                    SharedPreferencesUtils.saveSharedPreferences("name", userName.getText().toString().trim());
                    if (!object.isNull("HeadData"))
                        SharedPreferencesUtils.saveSharedPreferences("HeadData", object.getString("HeadData"));
                    setResult(RESULT_OK);
                } else
                    ToastUtils.showToast("保存失败！");
                // The screen closes after any parsed save response, success or failure. If the
                // JSON cannot be parsed, the exception is only printed and the save dialog stays
                // open.
                saveDialog.dismiss();
                ActivityControllerUtils.getInstance().finish(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestId == OWNER_INFO_ID) {
            try {
                // The response is first checked as JSON with org.json and then bound to
                // OwnerInfoDto with fastjson. A parse failure leaves the progress dialog shown and
                // dto unset.
                JSONObject object = new JSONObject(response);
                if (object.toString().length() != 0) {
                    dto = com.alibaba.fastjson.JSONObject.parseObject(object.toString(), OwnerInfoDto.class);
                    setDate(dto);
                } else
                    ToastUtils.showToast("信息请求错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Dismisses the loading dialog and copies the loaded profile onto the labels.
     */
    private void setDate(OwnerInfoDto dto) {
        progressDialog.dismiss();
        if (dto != null) {
            userName.setText(dto.getUserName());
            // A head value containing "http" is used as a full URL; any other value, including an
            // empty one, is appended to the fixed image base URL.
            if (!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http"))
                ImageLoader.getInstance().displayImage(dto.getHeadData(), owner_logo);
            else
                ImageLoader.getInstance().displayImage("http://images.example/" + dto.getHeadData(), owner_logo);

            // Sex code "0" shows 男; any other code shows 女, matching the codes the sex dialog
            // writes into info[2].
            if (dto.getSex().equals("0"))
                sex.setText("男");
            else
                sex.setText("女");
            if (TextUtils.isEmpty(dto.getArea()))
                address.setHint("未填写");
            else
                address.setText(dto.getArea());
            // An empty area or signature shows a placeholder hint instead of text, so the label
            // text stays empty.
            if (dto.getAutograph().toString().length() == 0)
                qm.setHint("未填写");
            else
                qm.setText(dto.getAutograph());
            owner_number.setText(dto.getUserId());
        }
    }

    /**
     * Serves both requests: it picks a toast by the Volley error type, then closes whichever of
     * the loading and save dialogs is open, so the user can retry or leave.
     */
    @Override
    public void onError(int requestId, VolleyError error) {
        if (error instanceof ServerError) {
            ToastUtils.showToast(R.string.server_error);
        } else if (error instanceof NoConnectionError) {
            ToastUtils.showToast(R.string.network_error);
        } else if (error instanceof TimeoutError) {
            ToastUtils.showToast(R.string.timeout_error);
        } else {
            ToastUtils.showToast(R.string.server_net_error);
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (saveDialog != null && saveDialog.isShowing())
            saveDialog.dismiss();
    }

    /**
     * Returns null for null, an empty string for an empty string, and the value itself otherwise;
     * for example, null stays null and "abc" stays "abc".
     */
    public String isChange(String value) {
        if (value == null || value.length() == 0) {
            if (value != null && value.length() == 0)
                value = "";
            else
                value = null;
        }
        return value;
    }

    /**
     * Created as a field while the activity is built on the main thread, so it is bound to the
     * main looper and can safely update views for the worker thread in init.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tv_cacheSize.setVisibility(View.VISIBLE);
                tv_carFileSize.setVisibility(View.VISIBLE);
                tv_cacheSize.setText(CacheFileSize);
                tv_carFileSize.setText(FileSize);
                cachePb.setVisibility(View.GONE);
                CarZipcachePb.setVisibility(View.GONE);
            }
        }
    };

    /**
     * One shared click listener for the screen, its sex dialog and its address dialog, dispatching
     * on the id of the clicked view.
     */
    class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // Same rule as onBackPressed: leave directly when nothing changed, otherwise
                    // ask whether to save.
                    if (!isInfoChanged)
                        ActivityControllerUtils.getInstance().finish(AccountManagerActivity.this);
                    else
                        exitDialog();
                    break;
                case R.id.ll_headimage:
                    selectPhotoPopUpWindow.showPopUpWindow(v);
                    break;
                case R.id.ll_changusername:
                    Intent intent = new Intent(AccountManagerActivity.this, ChangeNameActivity.class);
                    intent.putExtra("name", userName.getText().toString());
                    startActivityForResult(intent, REQUESTID);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.ll_zxing:
                    // The QR screen opens only after the profile has loaded, because it receives
                    // the loaded dto as the "info" extra.
                    if (dto != null) {
                        Intent intent2 = new Intent(AccountManagerActivity.this, ZxingActivity.class);
                        intent2.putExtra("info", dto);
                        startActivity(intent2);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                case R.id.ll_changreceivedAddr:
                    ActivityControllerUtils.getInstance().start_Activity(AccountManagerActivity.this, ManageMallAddrActivity.class);
                    break;
                case R.id.ll_changesex:
                    if (sexDialog == null) {
                        sexDialog = DialogUtils.sexDialog(AccountManagerActivity.this, sexView);
                    }
                    sexDialog.show();
                    break;
                case R.id.ll_address:
                    ShowDialog();
                    break;
                case R.id.ll_qm:
                    // The current signature text is passed to the editor under "qm"; the edited
                    // value returns through onActivityResult with REQUESTID_QM.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("qm", qm.getText().toString());
                    ActivityControllerUtils.getInstance().start_Activity(AccountManagerActivity.this, ChangeQmActivity.class, REQUESTID_QM, map);
                    break;
                case R.id.clearCache_layout:
                    clearDisCache();
                    break;
                case R.id.clearCarZip_layout:
                    clearDisCarFile();
                    break;
                case R.id.tv_changepwd:
                    ActivityControllerUtils.getInstance().start_Activity(AccountManagerActivity.this, ChangePwdActivity.class);
                    break;
                case R.id.tv_bind_mobile:
                    ActivityControllerUtils.getInstance().start_Activity(AccountManagerActivity.this, BindMobileActivity.class);
                    break;
                case R.id.logout_btn:
                    // Logging out clears the login preferences, opens the home screen, removes the
                    // other activities, clears notifications and signs out of the messaging
                    // client, in that order.
                    SharedPreferencesUtils.cleanForLoginOut();
                    ActivityControllerUtils.getInstance().start_Activity(AccountManagerActivity.this, GarSysHomeActivity.class);
                    ActivityControllerUtils.getInstance().removeAllActivity();
                    NotificationUtils.getInstance().clearNotication();
                    HXUtils.quitEmClient();//退出环信
                    break;
                case R.id.tv_cancel:
                    // 取消性别选择框
                    if (sexDialog.isShowing())
                        sexDialog.dismiss();
                    break;
                // Picking a sex updates the label, stores its code in info[2] and raises the
                // change flag, even if the code equals the loaded value.
                case R.id.tv_man:
                    sex.setText("男");
                    isInfoChanged = true;
                    info[2] = "0";
                    sexDialog.dismiss();
                    break;
                case R.id.tv_women:
                    isInfoChanged = true;
                    info[2] = "1";
                    sex.setText("女");
                    sexDialog.dismiss();
                    break;
                case R.id.tv_addcancel:
                    if (addressDialog.isShowing())
                        addressDialog.dismiss();
                    break;
                case R.id.tv_ok:
                    // Confirming the address joins the picked parts in ok() and closes the dialog.
                    ok();
                    break;
            }
        }

    }

    @Override
    /**
     * 拍照
     */
    public void onPhoto() {
        // The photo file name is the current time in milliseconds under FileUtils.SDPATH; the
        // camera writes the full-size image there through EXTRA_OUTPUT.
        file = new File(FileUtils.SDPATH 	+ System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO_REQUESTID);
    }

    @Override
    /**
     * 从相册中选择
     */
    public void onSelectPhoto() {
        // Opens the system image picker; the chosen Uri returns to onActivityResult under
        // SELECT_PHOTO_REQUESTID.
        Intent local = new Intent();
        local.setType("image/*");
        local.setAction(Intent.ACTION_PICK);
        startActivityForResult(local, SELECT_PHOTO_REQUESTID);
    }

    /**
     * Releases the cropped head bitmap when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            ImageUtils.getInstance().recycleBitmap(bitmap);
        }
    }

    /** 设置登录信息是否显示 **/
    private void setVisible() {
        // Shows or hides the change-password and bind-mobile rows from the stored login_type.
        SuperdriveApplication app = (SuperdriveApplication) SuperdriveApplication.getApplication();
        Log.d("accountMan", "loginType:" + SharedPreferencesUtils.getSharedPreferencesInt("login_type") + "appType:" + app.getLoginType());
        // Any nonzero login_type up to 100 hides change-password. For example, 4 only hides it, 2
        // also shows bind-mobile, and 0 or 101 shows change-password.
        if ((SharedPreferencesUtils.getSharedPreferencesInt("login_type") != 0 && SharedPreferencesUtils.getSharedPreferencesInt("login_type") <= 100) || SharedPreferencesUtils.getSharedPreferencesInt("login_type") == 4) {

            if (SharedPreferencesUtils.getSharedPreferencesInt("login_type") == 4) {
                changepwd_layout.setVisibility(View.GONE);
            } else {
                changepwd_layout.setVisibility(View.GONE);
                bind_mobile_layout.setVisibility(View.VISIBLE);
            }
        } else {
            changepwd_layout.setVisibility(View.VISIBLE);
        }
    }

    //-----------------------------------------地址选择-----------------------------------------------
    private void ShowDialog() {
        // The dialog and its wheel listeners are built once on first open; later opens reuse them
        // and keep the previous selection.
        if (addressDialog == null) {
            initDialog();
            addressDialog = DialogUtils.addressDialog(AccountManagerActivity.this, addressView);
            whvProvince.setOffset(OFFSET);
            whvProvince.setItems(pros);
            whvProvince.setSeletion(0);
            whvCity.setOffset(OFFSET);
            whvCity.setItems(cities);
            whvCity.setSeletion(0);
            whvCounty.setOffset(OFFSET);
            whvCounty.setItems(county);
            whvCounty.setSeletion(0);
            // Seeds the selection with the first entries, so pressing OK without scrolling still
            // yields a full address.
            addressStr[0] = pros.get(0);
            addressStr[1] = cities.get(0);
            addressStr[2] = county.get(0);
            // Province selection: cities come from map by province name, and the counties of that
            // province's first city come from countrymap.
            whvProvince.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    super.onSelected(selectedIndex, item);
                    // Changing province resets the city and county wheels to their first entries.
                    // The county part is cleared when the new city has no counties.
                    cities = map.get(item);
                    whvCity.setOffset(OFFSET);
                    whvCity.setItems(cities);
                    whvCity.setSeletion(0);
                    county = countrymap.get(cities.get(0));
                    whvCounty.setOffset(OFFSET);
                    whvCounty.setItems(county);
                    whvCounty.setSeletion(0);

                    addressStr[0] = item;
                    addressStr[1] = cities.get(0);
                    if (county != null && county.size() > 0)
                        addressStr[2] = county.get(0);
                    else
                        addressStr[2] = "";
                }
            });
            // City selection: reloads the county wheel from countrymap and resets the county part
            // to the first county or to an empty string.
            whvCity.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    super.onSelected(selectedIndex, item);
                    // A city with no counties clears addressStr[2].
                    county = countrymap.get(item);
                    whvCounty.setOffset(OFFSET);
                    whvCounty.setItems(county);
                    whvCounty.setSeletion(0);
                    addressStr[1] = item;
                    if (county != null && county.size() > 0)
                        addressStr[2] = county.get(0);
                    else
                        addressStr[2] = "";
                }

            });
            whvCounty.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    super.onSelected(selectedIndex, item);
                    addressStr[2] = item;
                }
            });
        }
        addressDialog.show();
    }

    /**
     * Joins province, city and county while skipping repeats. For example, "广东","广州","天河" gives
     * "广东广州天河", while "北京","北京","朝阳" gives "北京朝阳".
     */
    private void ok() {
        String fullAddress;
        if (addressStr[0].trim().equals(addressStr[1].trim())){
            fullAddress = addressStr[0];
        }else {
            fullAddress  = addressStr[0] + addressStr[1];
        }
        // The county is appended only when it differs from the city. An empty county appends
        // nothing visible, so "广东","广州","" gives "广东广州".
        if (!addressStr[1].trim().equals(addressStr[2].trim())){
            fullAddress+=addressStr[2];
        }
        address.setText(fullAddress);
        isInfoChanged = true;
        // The joined text becomes the pending area edit in info[3], which exitDialog sends with
        // the save.
        info[3] = fullAddress;
        addressDialog.dismiss();
    }

}
