/*
 * Shows one group-buy offer taken from the GroupShopDto passed in the launching intent, and lets
 * the user join or leave the group. onCreate injects the views, reads the item in initPop, fills
 * the screen in setDate and then wires listeners and the join/cancel use case. The join button
 * flips isJoin before the request goes out, and onSuccess/parseJoinData or onError put it back if
 * the request fails. A successful change is handed back to the caller through setResult. A
 * one-second Timer drives the countdown, the car-type picker round-trips through
 * CartypeDialogActivity, and onDestroy stops the timer and pending requests.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.JoinOrCancelGroupUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DateUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.GroupShopDto;
import com.android.superdrive.ui.customview.AScrollView;
import com.android.superdrive.ui.customview.CustomTextView;
import com.android.superdrive.ui.customview.XCFlowLayout;
import com.android.superdrive.ui.view.ShopMallSharePopupWindow;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the AScrollView scroll callback and as the use case listener,
 * so every callback below lands on the main activity instance.
 */
public class GroupShopDetailsActivity extends BaseMallActivity
        implements View.OnClickListener, AScrollView.ScroListenner, UseCaseListener {

    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.sv_scrollview)
    private AScrollView mScro;
    @ViewInject(R.id.scroimg)
    private ImageView scroImg;
    @ViewInject(R.id.scrobg)
    private ImageView scrobg;
    @ViewInject(R.id.id_graphic)
    private TextView garphic;
    @ViewInject(R.id.id_parts_detail)
    private TextView img_details;
    @ViewInject(R.id.id_graphic_line)
    private TextView garphic_line;
    @ViewInject(R.id.id_parts_detail_line)
    private TextView details_line;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    @ViewInject(R.id.groupshop_tip)
    private FrameLayout tips;
    @ViewInject(R.id.text_choice)
    private LinearLayout text_choice;
    @ViewInject(R.id.img_choice)
    private LinearLayout img_choice;
    @ViewInject(R.id.iv_returntop)
    private ImageView returnTop;
    @ViewInject(R.id.now_selectcar)
    private TextView nowSelect;
    @ViewInject(R.id.iv_up_num)
    private LinearLayout up;
    @ViewInject(R.id.iv_dowm_num)
    private LinearLayout down;
    @ViewInject(R.id.iv_headimg)
    private ImageView iv_headimg;
    @ViewInject(R.id.tv_shop_name)
    private TextView tv_shop_name;
    @ViewInject(R.id.tv_des)
    private TextView tv_des;
    @ViewInject(R.id.tv_focus)
    private TextView tv_focus;
    @ViewInject(R.id.tv_scan)
    private TextView tv_scan;
    @ViewInject(R.id.attr_1)
    private TextView attr_1;
    @ViewInject(R.id.tv_original_price)
    private TextView original_price;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_group_price)
    private TextView tv_group_price;
    @ViewInject(R.id.btn_join_group)
    private Button btn_join_group;
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    @ViewInject(R.id.xcf_1)
    private XCFlowLayout xcf_1;
    @ViewInject(R.id.group_webView)
    private WebView group_webView;

    /**
     * Switch state for the tips toggle; false matches the knob at its start and the switch_off
     * background.
     */
    private boolean isTips = false;
    /**
     * Chip views for the attribute row, rebuilt on every initColorChildView call.
     */
    private List<TextView> viewList = new ArrayList<TextView>();
    /**
     * One margin object, created lazily and shared by every chip added to xcf_1.
     */
    private ViewGroup.MarginLayoutParams lp;
    private GroupShopDto groupShopDto;
    private ShopMallSharePopupWindow sharePopupWindow;
    private TimerTask mTimerTask;
    /**
     * Fires on a background thread every second; the task only posts runnable to tv_time so the
     * text changes on the main thread.
     */
    private Timer mTimer;
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Passed to the use case and matched again in onSuccess to route its response.
     */
    private final int JOIN_CANCEL_REQUESTID = 0;
    private JoinOrCancelGroupUseCase joinOrCancelGroupUseCase;
    /**
     * carType[i] and carId[i] describe the same car and stay index-aligned, both filled from
     * getCarid in setDate.
     */
    private String[] carType;
    private String[] carId;
    /**
     * Index of the last tapped chip, starting at the first one.
     */
    private int oldIndex= 0;
    /**
     * Matched in onActivityResult to recognise the car-type dialog's answer.
     */
    private int REQUESTCODE = 6;//请求code
    /**
     * Index into carType of the shown car; stays 0 when the returned name matches no entry.
     */
    private int indexCartype = 0;
    @ViewInject(R.id.tv_num_dialog)
    private TextView numDialog;
    private int numNow = 1;
    /**
     * Whether the user counts as joined; it is flipped as soon as a request is sent and flipped
     * back on failure.
     */
    private boolean isJoin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        // Must run before any annotated field is used, or mScro and the other views would still be
        // null.
        ViewUtils.inject(this);
        mScro.setScroListenner(this);
        // initPop loads groupShopDto, so it has to come before setDate, which reads it throughout.
        this.initPop();
        this.setDate();
        this.initListener();
        initUseCase();
        // Replaces ll_content's layout params so it fills its parent in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ll_content.setLayoutParams(layoutParams);
    }

    private void initPop() {
        // The launcher must put a GroupShopDto under this key; a null here makes setDate and the
        // share callbacks throw.
        groupShopDto = (GroupShopDto) getIntent().getSerializableExtra("GroupShopDto");
        sharePopupWindow = new ShopMallSharePopupWindow(this);
        sharePopupWindow.setTranglePosition(ConverUtils.translateDP(8));
        sharePopupWindow.setOnShopMallShareListener(new ShopMallSharePopupWindow.OnShopMallShareListener() {
            @Override
            public void onShare(int flag) {
                // Flags 1 and 2 share the same description and page, differing only in the last
                // argument passed to shareWebUrl; any other flag does nothing.
                switch (flag) {
                    case 1:
                        WXShareUtils.shareWebUrl(GroupShopDetailsActivity.this, null, groupShopDto.getDes(), "http://resource.example/"+ groupShopDto.getGraphic(), 1);
                        break;
                    case 2:
                        WXShareUtils.shareWebUrl(GroupShopDetailsActivity.this, null, groupShopDto.getDes(), "http://resource.example/"+ groupShopDto.getGraphic(), 2);
                        break;

                }
            }
        });
    }

    private void initUseCase() {
        joinOrCancelGroupUseCase = new JoinOrCancelGroupUseCase();
        joinOrCancelGroupUseCase.setUseCaseListener(this);
        joinOrCancelGroupUseCase.setRequestId(JOIN_CANCEL_REQUESTID);
    }

    private ViewGroup.MarginLayoutParams initMarginLayoutParams() {
        // Each side gets ConverUtils.translateDP(5), so two neighbouring chips end up with two
        // margins between them.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ConverUtils.translateDP(5);
        layoutParams.rightMargin = ConverUtils.translateDP(5);
        layoutParams.topMargin = ConverUtils.translateDP(5);
        layoutParams.bottomMargin = ConverUtils.translateDP(5);
        return layoutParams;
    }

    /**
     * Creates one chip per string, the first in red and the rest in black. The flow layout is
     * emptied first, so calling this again replaces the row instead of appending to it.
     */
    private void initColorChildView(String[] attrs) {
        if (lp == null) {
            lp = initMarginLayoutParams();
        }
        if (viewList == null) {
            viewList = new ArrayList<TextView>();
        }
        viewList.clear();
        for (int i = 0; i < attrs.length; i++) {
            CustomTextView textView = new CustomTextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setText(attrs[i]);
            if (i != 0) {
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setSelected(true);
            } else {
                textView.setTextColor(getResources().getColor(R.color.common_red));
                textView.setSelected(true);
            }
            //模拟点击颜色显示
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_for_textview));

            viewList.add(textView);
        }
        xcf_1.removeAllViews();
        for (int x = 0; x < viewList.size(); x++) {
            // Copied into a final local so each listener keeps its own chip position.
            final int index = x;
            TextView view = viewList.get(x);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap only records the new position in oldIndex; tapping the chip already
                    // recorded changes nothing.
                    if (index != oldIndex) {
                        oldIndex = index;

                    }

                }
            });
            xcf_1.addView(view, lp);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setDate() {
        // The item has a single attribute string, so the row always holds exactly one chip.
        String[] attrs = new String[]{groupShopDto.getAttr()};
        initColorChildView(attrs);

        // Entries are comma-separated "id:name" pairs; for example "12:SUV,15:Sedan" gives carId
        // {"12","15"} and carType {"SUV","Sedan"}. An entry without a colon throws
        // ArrayIndexOutOfBoundsException at split1[1].
        String[] split = groupShopDto.getCarid().split(",");
        carType = new String[split.length];
        carId = new String[split.length];
        for(int i=0;i< split.length;i++){
            String[] split1 = split[i].split(":");
            carType[i] = split1[1];
            carId[i] = split1[0];
        }
        // The first car type is shown until the dialog returns another one.
        nowSelect.setText(carType[0]);
        indexCartype = 0;
        SpannableUtils.spannable("￥" + groupShopDto.getPrice(), original_price);
        // Values that already contain "http" are loaded as they are; anything else is treated as a
        // path under the resource base and loaded with the shared display options.
        if (!TextUtils.isEmpty(groupShopDto.getHeadData())&&groupShopDto.getHeadData().contains("http")){
            ImageLoader.getInstance().displayImage(groupShopDto.getHeadData(), iv_headimg);
        }else {
            ImageLoader.getInstance().displayImage("http://resource.example/" + groupShopDto.getHeadData(), iv_headimg, DisplayImageOptionUtils.options_dis);
        }
        tv_shop_name.setText(groupShopDto.getUserName());
        tv_focus.setText(groupShopDto.getNumber());
        tv_scan.setText(groupShopDto.getFollow());
        // An end time of "0" means the offer has no deadline, so the countdown row is hidden and
        // no timer is started.
        if(!groupShopDto.getEndTime().equals("0")){
            initTimer();
        }else{
            tv_time.setVisibility(View.GONE);
        }
        tv_des.setText(groupShopDto.getDes());
        tv_group_price.setText("￥"+groupShopDto.getPrice3());
        if(groupShopDto.getIsGroup()!=null){
            // Any positive IsGroup means already joined; null, zero or negative shows the join
            // label. A non-numeric value throws NumberFormatException.
            if(Integer.parseInt(groupShopDto.getIsGroup())>0){
                btn_join_group.setText("取消组团");
                isJoin = true;
            }else{
                btn_join_group.setText("马上参团");
                isJoin = false;
            }
        } else{
            btn_join_group.setText("马上参团");
            isJoin = false;
        }
        group_webView.loadUrl("http://resource.example/"+groupShopDto.getGraphic());
        WebSettings webSettings = group_webView.getSettings();
        //自适应
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //启用js
        webSettings.setJavaScriptEnabled(true);
        group_webView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // rather than leaving it to another app.
                view.loadUrl(url);//在当前wenview 打开
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

    }

    private void initListener() {
        garphic.setOnClickListener(this);
        img_details.setOnClickListener(this);
        back.setOnClickListener(this);
        tips.setOnClickListener(this);
        returnTop.setOnClickListener(this);
        btn_join_group.setOnClickListener(this);
        nowSelect.setOnClickListener(this);
        // The quantity buttons get no listener and are made non-clickable.
        up.setClickable(false);
        down.setClickable(false);
        iv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.iv_share:
                // The popup is anchored to the share icon, offset 0 horizontally and 20
                // vertically.
                sharePopupWindow.showPopUpWindow(iv_share, 0, 20);
                break;
            case R.id.id_graphic:
                // The two tabs mirror each other: the graphic tab reveals img_choice and the parts
                // tab reveals text_choice, each underlining only itself.
                garphic.setTextColor(getResources().getColor(R.color.common_red));
                img_details.setTextColor(getResources().getColor(R.color.commom_gray));
                garphic_line.setVisibility(View.VISIBLE);
                details_line.setVisibility(View.INVISIBLE);
                text_choice.setVisibility(View.GONE);
                img_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.id_parts_detail:
                img_details.setTextColor(getResources().getColor(R.color.common_red));
                garphic.setTextColor(getResources().getColor(R.color.commom_gray));
                details_line.setVisibility(View.VISIBLE);
                garphic_line.setVisibility(View.INVISIBLE);
                text_choice.setVisibility(View.VISIBLE);
                img_choice.setVisibility(View.GONE);
                break;
            case R.id.btn_join_group:
                // Sends "1" to join or "0" to cancel, then flips isJoin at once so a second tap
                // sends the opposite. parseJoinData and onError flip it back if the server rejects
                // the change or the call fails.
                if (!isJoin){
                    joinOrCancelGroupUseCase.setParams(groupShopDto.getGid(),"1");
                    joinOrCancelGroupUseCase.dpPost();
                    isJoin = !isJoin;
                }else{
                    joinOrCancelGroupUseCase.setParams(groupShopDto.getGid(),"0");
                    joinOrCancelGroupUseCase.dpPost();
                    isJoin = !isJoin;
                }

                break;
            case R.id.iv_returntop://置顶
                // Scrolls to the top only when not already there.
                if (mScro.getScrollY() != 0) {
                    mScro.scrollTo(0, 0);
                }
                break;
            case R.id.groupshop_tip:
                if (isTips) {
                    // Going off slides the knob from 40% of the parent width back to 0; going on
                    // slides it from 0 to 40%. setFillAfter keeps the knob where the 250 ms
                    // animation ends.
                    TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.4f,
                            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.ABSOLUTE, 0.0f,
                            Animation.RELATIVE_TO_PARENT, 0.0f);
                    ta.setDuration(250);
                    ta.setFillAfter(true);
                    scroImg.startAnimation(ta);
                    scrobg.setBackgroundResource(R.drawable.switch_off);
                    isTips = false;
                } else {
                    TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                            Animation.RELATIVE_TO_PARENT, 0.4f, Animation.ABSOLUTE, 0.0f,
                            Animation.RELATIVE_TO_PARENT, 0.0f);
                    ta.setDuration(250);
                    ta.setFillAfter(true);
                    scroImg.startAnimation(ta);
                    scrobg.setBackgroundResource(R.drawable.switch_on);
                    isTips = true;
                }
                break;
            case R.id.now_selectcar:
                // With a single car type there is nothing to choose, so a toast replaces the
                // dialog.
                if(carType.length>1){
                    Intent intent = new Intent(this,CartypeDialogActivity.class);
                    intent.putExtra("cartype", carType);
                    startActivityForResult(intent, REQUESTCODE);
                }else{
                    ToastUtils.showToast("已无更多车型");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Cancels all requests tagged "req_join_or_cancel_group" on the shared application queue
        // when this screen is destroyed.
        SuperdriveApplication.getRequestQueue().cancelAll("req_join_or_cancel_group");
        // Cancelling the timer stops the task from posting further updates to tv_time after the
        // views are gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
            mHandler = null;
            runnable = null;
        }
        super.onDestroy();
    }

    @Override
    public void getScrollChangeState(int x, int y, int oldx, int oldy) {
        // The threshold is 800 px of scroll: at 801 the return-to-top button shows, and from 0 to
        // 799 it hides. Exactly 800 leaves its visibility unchanged.
        if (y > 800) {
            if (returnTop.getVisibility() != View.VISIBLE) {
                returnTop.setVisibility(View.VISIBLE);
            }
        } else if (y < 800 && y >= 0) {
            if (returnTop.getVisibility() != View.GONE) {
                returnTop.setVisibility(View.GONE);
            }
        }

    }
    @Override
    public void onSuccess(int requestId, String response) {
        // Only the join/cancel request id is handled; any other id is ignored.
        switch (requestId) {
            case JOIN_CANCEL_REQUESTID:
                parseJoinData(response);
                break;
        }
    }

    /**
     * Expects a JSON object with "result" and "number". On "1", the DTO's IsGroup is toggled from
     * its previous value (null or "0" becomes "1", anything else "0"), the button label and focus
     * count are refreshed, and the result intent is updated. Any other result only reverts the
     * optimistic isJoin flip.
     */
    private void parseJoinData(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            String result = responseObj.getString("result");
            if (result.equals("1")) {
                if(groupShopDto.getIsGroup() == null || groupShopDto.getIsGroup().equals("0")){
                    groupShopDto.setIsGroup("1");
                    ToastUtils.showToast("参团成功！");
                    btn_join_group.setText("取消组团");
                }else{
                    groupShopDto.setIsGroup("0");
                    ToastUtils.showToast("取消组团成功！");
                    btn_join_group.setText("马上参团");
                }
                // The server's member count replaces the one loaded from the DTO.
                tv_focus.setText(responseObj.getString("number"));
                setIntent();
            } else {
                isJoin = !isJoin;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_parse_error);
        }
    }

    private void setIntent() {
        // Calling setResult after each successful change means the caller receives RESULT_OK with
        // the latest IsGroup when this screen finishes.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("IsGroup",groupShopDto.getIsGroup());
        setResult( RESULT_OK, resultIntent );
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        ToastUtils.showToast(R.string.server_net_error);
        isJoin = !isJoin;
    }

    private void initTimer(){
        // The rest string is colon-separated. When its first two fields are 0 and the third is 0
        // or less (for example "0:0:0"), the offer is shown as ended and no timer starts. A string
        // without a colon always starts the timer.
        String Rest = InternvalUtils.groupShopstr2DateRest(groupShopDto.getEndTime());
        if((Rest.contains(":"))&&Integer.parseInt(Rest.split(":")[0])==0&&Integer.parseInt(Rest.split(":")[1])==0&&Integer.parseInt(Rest.split(":")[2])<=0){
            tv_time.setText("已结束");
        }else{
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    long currentTimeMillis = System.currentTimeMillis();
                    long now = Long.parseLong(groupShopDto.getEndTime()) * 1000;
                    tv_time.post(runnable);
                }
            };
            runnable = new Runnable() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void run() {
                    long nowTime = System.currentTimeMillis();
                    // The end time is stored in seconds and scaled to milliseconds to compare with
                    // currentTimeMillis. For example, an end of 1000 becomes 1,000,000 ms; at a
                    // current time of 999,000 ms, formatDuring receives 1000 ms.
                    long endTime = Long.parseLong(groupShopDto.getEndTime()) * 1000;
                    if (nowTime < endTime) {
                        CharSequence formatedDateTime = DateUtils.formatDuring((endTime - nowTime));
                        tv_time.setText(formatedDateTime);
                    } else {
                        tv_time.setText("已结束");
                    }
                }
            };
            // No initial delay and a 1000 ms period, so the countdown appears immediately and
            // refreshes each second.
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the car-type dialog's OK result is used; its intent must carry the chosen name
        // under "result".
        if (RESULT_OK == resultCode&&requestCode==REQUESTCODE) {
            String result = data.getStringExtra("result");
            indexCartype = getIndexCartype(result);
            nowSelect.setText(result);
        }
    }

    /**
     * Compares names after trimming and takes the first match. For example, with carType {"
     * SUV","Sedan"} and input "SUV" it returns 0. With no match it also returns 0, the first
     * entry.
     */
    private int getIndexCartype(String carName) {
        int index = 0;
        for(int i=0;i<carType.length;i++){
            if(carType[i].trim().equals(carName.trim())){
                index = i;
                break;
            }
        }
        return index;
    }

}
