/*
 * Shows the mall user-center screen by firing up to three network requests: the owner profile, the
 * order and collection counts, and the message list. Every reply arrives through the single
 * onSuccess callback and is told apart by request id. The profile reply fills the avatar and text
 * fields, and the count reply shows or hides one badge per order state. Collection totals are
 * compared against totals saved in shared preferences, so only newly added items get a badge.
 * Preference flags checked in onStart and onResume trigger a fresh initCase, and the message badge
 * is recomputed from the application's cached message list and the unread chat state.
 */
package com.android.superdrive.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.BuyedNumUseCase;
import com.android.superdrive.common.usecase.GetAllMessageUseCase;
import com.android.superdrive.common.usecase.OwnerInfoUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.OwnerInfoDto;
import com.android.superdrive.dtos.PushMessageDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.ui.garagesys.AccountManagerActivity;
import com.android.superdrive.ui.widget.NoImageViewFrameLayout;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的Activity
 * 实现UseCaseListener接口，重写onError(int requestId,VolleyError volleyError)和onSuccess(int requestId,String response)，用于处理网络失败和成功所需要进行的操作
 * 有五个TextView，用于显示各个订单状态的数量
 * initCase()用于实现初始化网络请求
 * parseOwnerinfo(String response)用于解析服务器返回的json
 * setDate(OwnerInfoDto infoDto)用于填充个人信息
 *
 */
public class UserCenterActivity extends BaseCarsquareActivity implements UseCaseListener {

    /**
     * These views are filled by ViewUtils.inject in onCreate and stay null until that call, so no
     * method touching them may run before injection.
     */
    @ViewInject(R.id.rb_waitsend_num)
    private TextView waitSend_num; // 待发货数量
    @ViewInject(R.id.rb_waitEv_num)
    private TextView waitEv_num; // 待评价数量
    @ViewInject(R.id.rb_waitReturn_num)
    private TextView waitReturn_num; // 售后数量
    @ViewInject(R.id.rb_waitReciver_num)
    private TextView waitReciver_num; // 待收货数量
    @ViewInject(R.id.rb_waitWallet_num)
    private TextView waitWallet_num; // 待付款数量
    @ViewInject(R.id.rb_waitReciver)
    private RadioButton rb_wre; // 待收货
    @ViewInject(R.id.rb_waitWallet)
    private RadioButton waitWallet; // 待付款
    @ViewInject(R.id.rb_waitsend)
    private RadioButton rb_wsend; // 待发货
    @ViewInject(R.id.rb_waitEv)
    private RadioButton rb_wev; // 待评价
    @ViewInject(R.id.rb_return)
    private RadioButton rb_back; // 售后
    @ViewInject(R.id.allMallOrders)
    private RelativeLayout allOrder; // 所有订单点击事件的相对布局
    @ViewInject(R.id.tv_userManager)
    private ImageView set;
    @ViewInject(R.id.male)
    private ImageView headimg;
    @ViewInject(R.id.tv_nameAll)
    private TextView name; // 用户名称
    @ViewInject(R.id.carnumber)
    private TextView carNum; // 用户车牌
    @ViewInject(R.id.message_layout)
    private NoImageViewFrameLayout message_layout; // 消息

    /**
     * Created only when the application holds no cached message list; otherwise it stays null for
     * the life of the screen.
     */
    private GetAllMessageUseCase getAllMessageUseCase;
    @ViewInject(R.id.tv_collectCar)
    private TextView collect; // 收藏商品
    @ViewInject(R.id.collect_brand)
    private TextView collect_brand;// 收藏品牌
    @ViewInject(R.id.goodsColectNum)
    TextView goodsCollect;// 新增收藏商品数量
    @ViewInject(R.id.goodBrandColectNum)
    TextView brandsCollect;// 新增收藏品牌数量
    private OwnerInfoUseCase infoCase;

    /**
     * Together with BUY_NUM_ID and OWNER_INFO_ID, this id is how onSuccess tells replies apart, so
     * the three values (6, 7 and 8) must stay distinct.
     */
    private final int GET_MESSAGE_REQUESTID = 8;

    private BuyedNumUseCase numCase;

    /**
     * Latest collected-goods and collected-brand totals from the count reply (keys stat5 and
     * stat6), kept as strings; they remain null until that reply has arrived.
     */
    String goodsNum;
    String brandsNum;

    private static final int BUY_NUM_ID = 6;
    private static final int OWNER_INFO_ID = 7;
    private List<PushMessageDto> pushMessageDtos;

    /**
     * 初始化并发起网络请求
     */
    private void initCase() {
        // The profile use case is built once and reused, and its params are set only at creation,
        // so the stored id read then is also sent on every later refresh.
        if (infoCase == null) {
            infoCase = new OwnerInfoUseCase();
            infoCase.setRequestId(OWNER_INFO_ID);
            infoCase.setUseCaseListener(this);
            infoCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"), null);
        }
        infoCase.dpPost();
        if (numCase == null) {
            numCase = new BuyedNumUseCase();
            numCase.setRequestId(BUY_NUM_ID);
            numCase.setUseCaseListener(this);
        }
        // Unlike the profile case, the count case has its params reset before every post.
        numCase.setParams();
        numCase.dpPost();
        // Clears the flag that onStart checks, so the next onStart does not fetch again unless
        // something sets it true.
        SharedPreferencesUtils.saveSharedPreferences("number", false);

        // The message list is fetched only when the application cache is null; an empty but
        // non-null list counts as cached, and in that case only the badge is recomputed.
        if (((SuperdriveApplication) (getApplication())).getMsgList() == null) {
            getAllMessageUseCase = new GetAllMessageUseCase();
            getAllMessageUseCase.setParams(null);
            getAllMessageUseCase.setUseCaseListener(this);
            getAllMessageUseCase.setRequestId(GET_MESSAGE_REQUESTID);
            getAllMessageUseCase.dpPost();
        } else {
            setMessageNotify();
        }

    }

    /**
     * 解析服务器返回的json数据
     */
    private void parseOwnerinfo(String response) {
        // org.json parses the reply first as a validity check, and fastjson then maps the same
        // text into OwnerInfoDto.
        OwnerInfoDto infoDto = null;
        try {
            JSONObject obj = new JSONObject(response);
            // An empty object such as {} shows an error toast. Malformed text throws
            // JSONException, which only prints the stack trace and leaves the screen unchanged.
            if (obj.length() != 0) {
                infoDto = com.alibaba.fastjson.JSONObject.parseObject(
                        obj.toString(), OwnerInfoDto.class);
                setDate(infoDto);
            } else {
                ToastUtils.showToast("信息请求错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置个人信息
     */
    private void setDate(OwnerInfoDto infoDto) {
        // The head image path from the DTO is appended to a fixed base address, and ImageLoader
        // loads the image into headimg without blocking this call.
        ImageLoader.getInstance().displayImage("http://resource.carmall.example/" + infoDto.getHeadData(), headimg);
        name.setText(infoDto.getUserName());
        carNum.setText(infoDto.getUserId());
    }

    /**
     * 给UI控件添加点击响应事件
     */
    private void setOnClick() {
        // One listener serves every clickable view and dispatches on the view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_collectCar:
                        startActivity(new Intent(UserCenterActivity.this, CollectGoodsListActivity.class));
                        // Opening the list marks the current total as seen by storing goodsNum
                        // under "20223", so the next count reply yields zero new items. For
                        // example, with a total of 5 and 3 stored, the badge reads 2; clicking
                        // stores 5 and hides it.
                        if (goodsCollect.getVisibility() == View.VISIBLE) {
                            SharedPreferencesUtils.saveSharedPreferences("20223", Integer.parseInt(goodsNum));
                            goodsCollect.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.collect_brand:
                        startActivity(new Intent(UserCenterActivity.this, CollectBrandActivity.class));
                        // Same seen-marking for brands, stored under "20229" from brandsNum.
                        if (brandsCollect.getVisibility() == View.VISIBLE) {
                            SharedPreferencesUtils.saveSharedPreferences("20229", Integer.parseInt(brandsNum));
                            brandsCollect.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.tv_userManager:
                        startActivity(new Intent(UserCenterActivity.this, AccountManagerActivity.class));
                        break;
                    // The index extra picks the tab in BuyingPartActivity and mirrors the button
                    // that was clicked: 1 for to-pay, 2 for to-send, 3 for to-receive, 4 for
                    // to-evaluate and 0 for the all-orders row.
                    case R.id.rb_waitWallet:
                        Intent intent = new Intent(
                                UserCenterActivity.this, BuyingPartActivity.class);
                        intent.putExtra("index", 1);
                        startActivity(intent);
                        break;
                    case R.id.rb_waitsend:
                        Intent intent1 = new Intent(
                                UserCenterActivity.this, BuyingPartActivity.class);
                        intent1.putExtra("index", 2);
                        startActivity(intent1);
                        break;
                    case R.id.rb_waitReciver:
                        Intent intent2 = new Intent(
                                UserCenterActivity.this, BuyingPartActivity.class);
                        intent2.putExtra("index", 3);
                        startActivity(intent2);
                        break;
                    case R.id.rb_waitEv:
                        Intent intent3 = new Intent(
                                UserCenterActivity.this, BuyingPartActivity.class);
                        intent3.putExtra("index", 4);
                        startActivity(intent3);
                        break;
                    // After-sale opens its own screen and passes no index.
                    case R.id.rb_return:
                        startActivity(new Intent(
                                UserCenterActivity.this, SaleReturnActivity.class));
                        break;
                    case R.id.allMallOrders:
                        Intent intent5 = new Intent(
                                UserCenterActivity.this, BuyingPartActivity.class);
                        intent5.putExtra("index", 0);
                        startActivity(intent5);
                        break;
                }

            }
        };
        // The listener is attached to nine views; headimg and message_layout get no click handling
        // here.
        set.setOnClickListener(onClickListener);
        allOrder.setOnClickListener(onClickListener);
        waitWallet.setOnClickListener(onClickListener);
        rb_wsend.setOnClickListener(onClickListener);
        rb_wre.setOnClickListener(onClickListener);
        rb_wev.setOnClickListener(onClickListener);
        rb_back.setOnClickListener(onClickListener);
        collect.setOnClickListener(onClickListener);
        collect_brand.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter_layout);
        // Injection must come before initCase and setOnClick, since both of them and the callbacks
        // they lead to use the injected views.
        ViewUtils.inject(this);
        initCase();
        setOnClick();
        // Sets the message badge from the current unread state without waiting for any reply.
        setMessageNotify();
    }

    @Override
    public void onError(int requestId, VolleyError volleyError) {
        // Every failure, whatever its request id, shows the same toast, and the views keep their
        // previous content.
        ToastUtils.showToast(R.string.not_network_or_service);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "20005" flag forces one full reload and is then reset to false, so the reload does
        // not repeat on later resumes.
        if (SharedPreferencesUtils.getSharedPreferencesBool(
                "20005")) {
            initCase();
            SharedPreferencesUtils.saveSharedPreferences(
                    "20005", false);
        }
        // The message badge is recomputed on every resume, so unread changes made while another
        // screen was in front show up here.
        if (message_layout != null) {
            setMessageNotify();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so if both flags are true, initCase runs twice in a row.
        // initCase already clears "number" itself.
        if (SharedPreferencesUtils.getSharedPreferencesBool("number")) {
            initCase();
            // 初始化网络请求
            SharedPreferencesUtils.saveSharedPreferences("number", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止网络请求
        SuperdriveApplication.getRequestQueue().cancelAll("buyed_num_str");
        SuperdriveApplication.getRequestQueue().cancelAll("owner_info_str");
    }

    /**
     * 处理网络请求成功之后的数据
     *
     * @param requestId 网络请求id
     * @param response 服务器返回json字符串
     */
    @Override
    public void onSuccess(int requestId, String response) {
        // Each reply is routed by the request id its use case was given in initCase.
        if (requestId == OWNER_INFO_ID) {
            parseOwnerinfo(response);
        } else if (requestId == BUY_NUM_ID) {
            LogUtils.ShowLogE("", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // stat0 to stat4 feed the to-pay, to-send, to-receive, to-evaluate and after-sale
                // badges. Any missing key makes getString throw, which skips every badge update
                // below.
                String stat0 = jsonObject.getString("stat0");
                String stat1 = jsonObject.getString("stat1");
                String stat2 = jsonObject.getString("stat2");
                String stat3 = jsonObject.getString("stat3");
                String stat4 = jsonObject.getString("stat4");
                goodsNum = jsonObject.getString("stat5");
                brandsNum = jsonObject.getString("stat6");
                // A badge is hidden only when its count is exactly the string "0"; otherwise the
                // raw string is shown as it arrived.
                if (!stat1.equals("0")) {
                    waitSend_num.setVisibility(View.VISIBLE);
                    waitSend_num.setText(stat1);
                } else {
                    waitSend_num.setVisibility(View.GONE);
                }
                if (!stat2.equals("0")) {
                    waitReciver_num.setVisibility(View.VISIBLE);
                    waitReciver_num.setText(stat2);
                } else {
                    waitReciver_num.setVisibility(View.GONE);
                }
                if (!stat3.equals("0")) {
                    waitEv_num.setVisibility(View.VISIBLE);
                    waitEv_num.setText(stat3);
                } else {
                    waitEv_num.setVisibility(View.GONE);
                }
                if (!stat0.equals("0")) {
                    waitWallet_num.setVisibility(View.VISIBLE);
                    waitWallet_num.setText(stat0);
                } else {
                    waitWallet_num.setVisibility(View.GONE);
                }
                if (!stat4.equals("0")) {
                    waitReturn_num.setVisibility(View.VISIBLE);
                    waitReturn_num.setText(stat4);
                } else {
                    waitReturn_num.setVisibility(View.GONE);
                }

                // The new-goods badge is the current total minus the stored total. For example,
                // "7" against 4 stored shows "3". When the difference is not positive, the
                // baseline is moved to the current total, so 2 against 4 stores 2. A total of "0"
                // resets the baseline to 0.
                if (!goodsNum.equals("0")) {
                    int sharedPreferencesInt = SharedPreferencesUtils.getSharedPreferencesInt("20223");
                    int num = Integer.parseInt(goodsNum) - sharedPreferencesInt;
                    if (num > 0) {
                        goodsCollect.setVisibility(View.VISIBLE);
                        goodsCollect.setText(new StringBuilder().append(num).toString());
                    } else {
                        goodsCollect.setVisibility(View.GONE);
                        SharedPreferencesUtils.saveSharedPreferences("20223", Integer.parseInt(goodsNum));
                    }
                } else {
                    goodsCollect.setVisibility(View.GONE);
                    SharedPreferencesUtils.saveSharedPreferences("20223", 0);
                }
                // Brands follow the same baseline rule as goods, using brandsNum and the "20229"
                // key.
                if (!brandsNum.equals("0")) {
                    int sharedPreferencesInt = SharedPreferencesUtils.getSharedPreferencesInt("20229");
                    int num = Integer.parseInt(brandsNum) - sharedPreferencesInt;
                    if (num > 0) {
                        brandsCollect.setVisibility(View.VISIBLE);
                        brandsCollect.setText(new StringBuilder().append(num).toString());
                    } else {
                        brandsCollect.setVisibility(View.GONE);
                        SharedPreferencesUtils.saveSharedPreferences("20229", Integer.parseInt(brandsNum));
                    }
                } else {
                    brandsCollect.setVisibility(View.GONE);
                    SharedPreferencesUtils.saveSharedPreferences("20229", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The message reply is parsed into PushMessageDto objects and cached on the application,
        // so later initCase calls skip the fetch and only refresh the badge.
        if (requestId == GET_MESSAGE_REQUESTID) {
            pushMessageDtos = JSONArray.parseArray(
                    response, PushMessageDto.class);
            ((SuperdriveApplication) (getApplication()))
                    .setMsgList(pushMessageDtos);
            setMessageNotify();
        }
    }

    /**
     * 刷新信息
     *
     * @param message 环信的message实体类
     * @param what 刷新类型
     */
    public void refreshMessageStatus(EMMessage message, int what) {
        // A value of 0 for what always refreshes the badge. Any other value refreshes it only when
        // the sender is customer service, per HXUtils, so message must be non-null in that case.
        if (what == 0) {
            // post queues the refresh onto the view's UI thread, so the badge change runs there
            // whichever thread calls this method.
            message_layout.post(new Runnable() {
                @Override
                public void run() {
                    setMessageNotify();
                }
            });
        } else if (HXUtils.isCustomerService(message.getFrom())) {
            message_layout.post(new Runnable() {
                @Override
                public void run() {
                    setMessageNotify();
                }
            });
        }
    }

    /**
     * The badge is shown when the mall has unread messages or when HXUtils reports an unread
     * conversation for argument 1, and it is hidden only when neither check is true.
     */
    public void setMessageNotify() {
        if (CommonUtils.isMallHasUnreadMessage()) {
            message_layout.showNotify();
        } else if (HXUtils.hasUnreadConversion(1)) {
            message_layout.showNotify();
        } else {
            message_layout.hideNotify();
        }
    }
}
