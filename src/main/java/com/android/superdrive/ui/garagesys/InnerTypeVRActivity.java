/*
 * Shows a car interior in a WebView VR view and lets the user switch between the original
 * prototype and three modification levels for a chosen style. onCreate reads the car id, sets up
 * the WebView and starts a GetStyleVRUrlUserUC request. onSuccess parses the reply into vrUrlDtos,
 * fills the style names and loads the original URL. Each modification handler gets a URL through
 * getVRUrlStr, which also records currentVRProduct; showChangeList then reads that product and
 * typeIndex to fill the change labels, the price and the purchase button, so both must be set
 * first. The shared progressDialog is shown before each load and hidden by the request and WebView
 * callbacks.
 */
package com.android.superdrive.ui.garagesys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.InnerStyleAdapter;
import com.android.superdrive.common.usecase.GetStyleVRUrlUserUC;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.StyleVRUrlDto;
import com.android.superdrive.ui.customview.FlowLabelLayout;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class InnerTypeVRActivity extends Activity implements UseCaseListener, View.OnClickListener {
    @ViewInject(R.id.webview_inner)
    private WebView webview_inner;
    @ViewInject(R.id.car_name)
    private TextView car_name;
    @ViewInject(R.id.btn_huanyuan)
    private Button btn_huanyuan;
    @ViewInject(R.id.btn_big_modify)
    private Button btn_big_modify;
    @ViewInject(R.id.btn_mid_modify)
    private Button btn_mid_modify;
    @ViewInject(R.id.btn_smal_modify)
    private Button btn_smal_modify;
    @ViewInject(R.id.btn_style_change)
    private Button btn_style_change;
    private ProgressDialog progressDialog;
    /**
     * Created on first use by showStyleSelectPopu and reused after that; only its content view is
     * replaced each time it is shown.
     */
    private PopupWindow mPopupWindow;
    /**
     * Car id from the "carId" extra that startThisActivity puts in the intent; it is the only
     * request parameter.
     */
    private String mCarId;
    @ViewInject(R.id.iv_show_change_list)
    private ImageView iv_show_change_list;

    @ViewInject(R.id.fl_change_list)
    private View fl_change_list;
    @ViewInject(R.id.tv_change_list_vr)
    private TextView tv_change_list_vr;
    @ViewInject(R.id.flowLayout)
    private FlowLabelLayout flowLayout;
    /**
     * These values are compared with each LinkUrl.type in getVRUrlStr; TYPE_RAW instead selects
     * the orgin link.
     */
    private static final String TYPE_RAW = "1";
    private static final String TYPE_BIG = "2";
    private static final String TYPE_MID = "3";
    private static final String TYPE_SMALL = "4";
    private int typeIndex;//0:btn_huanyuan;1:btn_big_modify;2:btn_mid_modify;3:btn_smal_modify;
    /**
     * Values stored in typeIndex; addItemView maps 1 to 3 to a label array and maps TYPE_RAW_X to
     * none.
     */
    private static final int TYPE_RAW_X = 0;
    private static final int TYPE_BIG_X = 1;
    private static final int TYPE_MID_X = 2;
    private static final int TYPE_SMALL_X = 3;

    /**
     * Style names in the same order as style_3d_link, so a position in the style popup is also an
     * index into style_3d_link.
     */
    private ArrayList<String> mStyleArray;
    /**
     * Set only by parseInsiteDataVR and read by getVRUrlStr, which expects it to be non-null.
     */
    private StyleVRUrlDto vrUrlDtos;
    private GetStyleVRUrlUserUC getVRUrlUseCase;

    private static final int REQ_GET_INSITEIDVR = 1;
    // 默认原型
    private int currentStyle = 0;
    private InnerStyleAdapter mInnerStyleAdapter;
    /**
     * Goods id that the purchase button opens; showChangeList takes it from the leather goods id
     * whenever a modification is shown.
     */
    private String currentMaterialId;
    @ViewInject(R.id.tv_type_price)
    private TextView tv_type_price;
    @ViewInject(R.id.tv_purchase)
    private TextView tv_purchase;
    @ViewInject(R.id.rg_material)
    private RadioGroup rg_material;
    @ViewInject(R.id.rb_leather)
    private RadioButton rb_leather;
    @ViewInject(R.id.rb_fibre)
    private RadioButton rb_fibre;
    /**
     * Link that getVRUrlStr last matched for a modification type, or null once the original is
     * chosen; showChangeList reads its leather fields.
     */
    private StyleVRUrlDto.LinkUrl currentVRProduct;
    @ViewInject(R.id.ll_list_change)
    private LinearLayout ll_list_change;

    @ViewInject(R.id.back)
    private View back;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_vr);
        progressDialog = DialogUtils.getProGressDialog(this, false);
        // Injection fills the @ViewInject fields, so no view field can be used before this line.
        ViewUtils.inject(this);
        mCarId = getIntent().getStringExtra("carId");
        // The WebView must be configured before getVRUrl runs, because its success path loads a
        // URL into it.
        initWebView(webview_inner);
        getVRUrl();
    }

    /**
     * 获取vrUrl
     */
    private void getVRUrl() {
        progressDialog.show();
        getVRUrlUseCase = new GetStyleVRUrlUserUC();
        getVRUrlUseCase.setRequestId(REQ_GET_INSITEIDVR);
        getVRUrlUseCase.setUseCaseListener(this);
        getVRUrlUseCase.setParams(mCarId);
        getVRUrlUseCase.execult();
    }

    /**
     * 回调成功
     */
    @Override
    public void onSuccess(int requestId, String jsonString) {
        // Only REQ_GET_INSITEIDVR is issued here; for it the dialog stays up until the WebView
        // reports the page loaded or parsing fails.
        switch (requestId) {
            case REQ_GET_INSITEIDVR:
                parseInsiteDataVR(jsonString);
                break;
            default:
                if (progressDialog != null) {
                    progressDialog.hide();
                }
                break;
        }
    }

    /**
     * 内饰vrUrl请求回调
     *
     * @param jsonString
     */
    private void parseInsiteDataVR(String jsonString) {
        try {
            JSONObject json_object = new JSONObject(jsonString);
            String result = json_object.getString("result");
            // A result other than "1", a missing key or malformed JSON all end in the same toast;
            // the catch below handles the thrown JSONException and any Gson error.
            if (result.equals("1")) {
                String dataStr = json_object.getString("data");
                Gson gson = new Gson();
                Type type = new TypeToken<StyleVRUrlDto>() {
                }.getType();
                vrUrlDtos = (StyleVRUrlDto) gson.fromJson(dataStr, type);
                // Requires both the original link URL and at least one style, because getVRUrlStr
                // dereferences orgin.link and style_3d_link.get(currentStyle) without checks.
                if (vrUrlDtos != null && vrUrlDtos.orgin != null && vrUrlDtos.orgin.link != null && !TextUtils.isEmpty(vrUrlDtos.orgin.link.url) && vrUrlDtos.style_3d_link != null && vrUrlDtos.style_3d_link.size() > 0) {
                    mStyleArray = new ArrayList<>();
                    for (int i = 0; i < vrUrlDtos.style_3d_link.size(); i++) {
                        mStyleArray.add(vrUrlDtos.style_3d_link.get(i).type_name);
                    }
                    if (mStyleArray.size() > 0) {
                        // currentStyle starts at 0, so the button shows the name of the first
                        // style.
                        btn_style_change.setText(mStyleArray.get(0));
                    }
                    // The dialog stays up here; onProgressChanged or onPageFinished hides it.
                    webview_inner.loadUrl(getVRUrlStr(TYPE_RAW));
                } else {
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                    ToastUtils.showToast("当前车型暂无内饰套件！");
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.hide();
                }
                ToastUtils.showToast("当前车型暂无内饰套件！");
            }
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.hide();
            }
            ToastUtils.showToast("当前车型暂无内饰套件！");
        }
    }

    /**
     * 获取vr连接
     */
    public String getVRUrlStr(String type) {
        // For a modification type, returns the first link of the current style whose type matches.
        // For example, type "3" with links of types "2" and "3" returns the second link's url and
        // stores that link in currentVRProduct.
        if (!type.equals(TYPE_RAW)) {
            for (StyleVRUrlDto.LinkUrl link : vrUrlDtos.style_3d_link.get(currentStyle).link) {
                if (type.equals(link.type)) {
                    currentVRProduct = link;
                    return link.url;
                }
            }
        } else {
            currentVRProduct = null;
            // 默认原型
            return vrUrlDtos.orgin.link.url;
        }
        // Empty when the current style has no link of that type; callers treat it as no resource,
        // and currentVRProduct keeps its previous value.
        return "";
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // Only the dialog is hidden; the user sees no message.
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }


    /**
     * @param webView
     * @function 初始化webView设置
     */
    protected void initWebView(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress is an int, so this holds only at 100.
                if (newProgress >= 99.9) {
                    progressDialog.hide();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following links inside the page; nothing
                // loads the url here, so that navigation does not happen.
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
                // Hides the dialog that getVRUrl or a modification handler showed before loading.
                if (progressDialog != null) {
                    progressDialog.hide();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时取消加载
                super.onReceivedSslError(view, handler, error);
            }
        });

        WebSettings settings = webView.getSettings();
        // Scripts on the loaded page run only with this enabled; DOM storage below gives them
        // local storage.
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Together with overview mode below, the page lays out at its own viewport width and is
        // zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        //设置是否开启缩放功能
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        //不显示webView缩放按钮
        webView.getSettings().setDisplayZoomControls(false);
        //设置布局模式
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //开启 DOM storage 功能  适用于js
        settings.setDomStorageEnabled(true);
        //设置应用缓存大小和路径
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id; the layout_hy entry restores the original prototype.
        switch (v.getId()) {
            case R.id.btn_style_change:
                showStyleSelectPopu();
                break;
            case R.id.btn_big_modify:
                bigModify();
                break;
            case R.id.btn_mid_modify:
                midModify();
                break;
            case R.id.btn_smal_modify:
                smallModify();
                break;
            case R.id.layout_hy:
                reductionType();
                break;
            // 显示改动说明
            case R.id.iv_show_change_list:
                // Opens the change panel and fills the labels for the current level; at the
                // original level addItemView leaves the labels unchanged.
                fl_change_list.setVisibility(View.VISIBLE);
                addItemView(typeIndex);
                break;
            case R.id.tv_purchase:
                // showChangeList sets currentMaterialId, and changePurchaseBg disables this button
                // when the id is empty.
                GoodsDetailsActivity.startThisActivity(this, currentMaterialId);
                break;
            // 关闭改动说明
            case R.id.iv_close_change_list:
                hideChangeList();
                break;
            // 切换改动说明的显示
            case R.id.tv_change_list_vr:
                // Toggles the panel and keeps the text of tv_change_list_vr in step with its
                // visibility.
                if (fl_change_list.getVisibility() != View.VISIBLE) {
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
     * 显示风格选择popupWindow
     */
    private void showStyleSelectPopu() {
        // The inflated root of list_popu_layout is the ListView itself, hence the cast.
        View contentView = View.inflate(this, R.layout.list_popu_layout, null);
        ListView listView = (ListView) contentView;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 如果跟当前一样就不再加载
                if (currentStyle != position) {
                    // Switching style reloads the original prototype and clears the selected
                    // modification buttons, so no link from the old style stays shown.
                    currentStyle = position;
                    btn_style_change.setText((String) (mInnerStyleAdapter.getItem(position)));
                    reductionType();
                }
                mPopupWindow.dismiss();
            }
        });
        // A new adapter is built from mStyleArray each time the popup opens, so it exists by the
        // time an item is clicked.
        mInnerStyleAdapter = new InnerStyleAdapter(this, mStyleArray);
        listView.setAdapter(mInnerStyleAdapter);
        if (mPopupWindow == null) {
            mPopupWindow = getPopupWindow(0);
        }
        mPopupWindow.setContentView(contentView);
        // Placed at the window's bottom-start corner, 20 px in from the side and 60 dp up from the
        // bottom.
        mPopupWindow.showAtLocation(btn_style_change, Gravity.START
                | Gravity.BOTTOM, 20, ConverUtils.dipToPixel(this, 60));
    }

    private PopupWindow getPopupWindow(int heightType) {
        PopupWindow popupWindow;
        // heightType 1 gives a full-screen popup; any other value, such as the 0 that
        // showStyleSelectPopu passes, gives a popup 120 dp wide and sized to its content.
        if (1 == heightType) {
            popupWindow = new PopupWindow(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        } else {
            popupWindow = new PopupWindow(null, ConverUtils.dipToPixel(this, 120),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // The background together with setOutsideTouchable lets a tap outside the popup close it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.twill_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        popupWindow.setAnimationStyle(R.style.popup_style);

        return popupWindow;
    }

    /**
     * 大改
     */
    private void bigModify() {
        // A second tap on the level already selected does nothing, so the page is not reloaded.
        if (btn_big_modify.isSelected()) return;
        String bigUrl = getVRUrlStr(TYPE_BIG);
        if (TextUtils.isEmpty(bigUrl)) {
            ToastUtils.showToast("抱歉，暂无资源");
        } else {
            // typeIndex must be set, and getVRUrlStr must have stored currentVRProduct, before
            // showChangeList reads both.
            typeIndex = TYPE_BIG_X;
            tv_change_list_vr.setVisibility(View.VISIBLE);
            if (progressDialog != null) {
                progressDialog.show();
            }
            webview_inner.loadUrl(bigUrl);
            showChangeList();
            // Exactly one modification button stays selected; midModify and smallModify follow the
            // same pattern.
            btn_big_modify.setSelected(true);
            btn_mid_modify.setSelected(false);
            btn_smal_modify.setSelected(false);
        }
    }

    /**
     * 中改
     */
    private void midModify() {
        if (btn_mid_modify.isSelected()) return;
        String midUrl = getVRUrlStr(TYPE_MID);
        if (TextUtils.isEmpty(midUrl)) {
            ToastUtils.showToast("抱歉，暂无资源");
        } else {
            typeIndex = TYPE_MID_X;
            tv_change_list_vr.setVisibility(View.VISIBLE);
            if (progressDialog != null) {
                progressDialog.show();
            }
            webview_inner.loadUrl(midUrl);
            showChangeList();
            btn_big_modify.setSelected(false);
            btn_mid_modify.setSelected(true);
            btn_smal_modify.setSelected(false);
        }
    }

    /**
     * 小改
     */
    private void smallModify() {
        if (btn_smal_modify.isSelected()) return;
        String smallUrl = getVRUrlStr(TYPE_SMALL);
        if (TextUtils.isEmpty(smallUrl)) {
            ToastUtils.showToast("抱歉，暂无资源");
        } else {
            tv_change_list_vr.setVisibility(View.VISIBLE);
            typeIndex = TYPE_SMALL_X;
            if (progressDialog != null) {
                progressDialog.show();
            }
            webview_inner.loadUrl(smallUrl);
            showChangeList();
            btn_big_modify.setSelected(false);
            btn_mid_modify.setSelected(false);
            btn_smal_modify.setSelected(true);
        }
    }

    /**
     * 恢复原型
     */
    private void reductionType() {
        // Unlike the other levels there is no isSelected guard, so this reloads even when the
        // original is already shown, as after a style switch.
        String rawUrl = getVRUrlStr(TYPE_RAW);
        if (TextUtils.isEmpty(rawUrl)) {
            ToastUtils.showToast("抱歉，暂无资源");
        } else {
            // The change-list toggle is hidden for the original, which has no change labels.
            tv_change_list_vr.setVisibility(View.GONE);
            typeIndex = TYPE_RAW_X;
            if (progressDialog != null) {
                progressDialog.show();
            }
            webview_inner.loadUrl(rawUrl);
            showChangeList();
            btn_big_modify.setSelected(false);
            btn_mid_modify.setSelected(false);
            btn_smal_modify.setSelected(false);
        }
    }

    /**
     * 隐藏改动列表
     */
    private void hideChangeList() {
        tv_change_list_vr.setText(R.string.show_change_list);
        fl_change_list.setVisibility(View.GONE);
    }

    /**
     * 显示修改列表
     */
    private void showChangeList() {
        // The original has no change list or price, and currentVRProduct is null for it, so only
        // the panel is hidden.
        if (typeIndex == TYPE_RAW_X) {
            fl_change_list.setVisibility(View.GONE);
        } else {
            // The panel opens by itself only while the separate show icon is hidden; otherwise the
            // user opens it by tapping.
            if (iv_show_change_list.getVisibility() == View.GONE) {
                tv_change_list_vr.setText(R.string.hide_change_list);
                fl_change_list.setVisibility(View.VISIBLE);
                addItemView(typeIndex);
            }
            // 默认选择真皮
            rb_leather.setChecked(true);
            currentMaterialId = currentVRProduct.leather_goods_id;
            tv_type_price.setText(getString(R.string.money_x, (TextUtils.isEmpty(currentVRProduct.leather_price) ? "0" : currentVRProduct.leather_price)));
            changePurchaseBg(TextUtils.isEmpty(currentMaterialId));
        }
    }

    // 根据是否有商品id更改购买按钮状态
    private void changePurchaseBg(boolean isEmpty) {
        // With no goods id the purchase button is disabled, so GoodsDetailsActivity cannot be
        // opened without an id.
        if (isEmpty) {
            tv_purchase.setEnabled(false);
            tv_purchase.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_purchase.setEnabled(true);
            tv_purchase.setTextColor(getResources().getColor(R.color.yellow_a54b));
        }
    }

    /**
     * 添加修改项控件
     *
     * @param typeIndex
     */
    private void addItemView(int typeIndex) {
        String[] array = null;
        // TYPE_RAW_X, or any other value, leaves array null, so the labels shown before stay as
        // they are.
        if (typeIndex == TYPE_BIG_X) {
            array = getResources().getStringArray(R.array.change_list_big);
        } else if (typeIndex == TYPE_MID_X) {
            array = getResources().getStringArray(R.array.change_list_mid);
        } else if (typeIndex == TYPE_SMALL_X) {
            array = getResources().getStringArray(R.array.change_list_small);
        }
        if (array != null) {
            flowLayout.setLables(array);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes through ActivityControllerUtils; the method returns false for every key,
        // so no key event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityControllerUtils.getInstance().finish(this);
        }
        return false;
    }

    /**
     * Click handler for the back view; it leaves the screen the same way as the back key.
     */
    public void onBack(View v) {
        ActivityControllerUtils.getInstance().finish(this);
    }

    @Override
    protected void onResume() {
        // pauseTimers in onPause stops JavaScript timers for every WebView in the process, so
        // resumeTimers is needed here to restart them.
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
        // Dismissing rather than hiding removes the dialog window before the activity goes away,
        // so no window is leaked.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // After destroy the WebView must not be used again.
        webview_inner.destroy();
        super.onDestroy();
    }

    /**
     * 开启自己
     *
     * @param context 上下文
     */
    public static void startThisActivity(Activity context, String carId) {
        Intent intent = new Intent(context, InnerTypeVRActivity.class);
        // The "carId" key must match the one onCreate reads.
        intent.putExtra("carId", carId);
        context.startActivity(intent);
        // Must follow startActivity for the slide transition to apply.
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }
}
