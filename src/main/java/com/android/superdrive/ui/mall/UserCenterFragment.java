/*
 * Shows the signed-in user's profile and shopping counts in the mall user center, and sends taps
 * to the account, order, collection and violation-query screens. initCase sends two use-case
 * requests, one for owner info and one for order and collection counts. Each reports back through
 * onSuccess or onError, and the request ids tell the two apart. The collection and brand badges
 * show only the growth since a count saved in shared preferences, and that saved count is updated
 * whenever the badge goes away. The host ShoppingMallActivity gets this fragment as its callback
 * on attach and on resume, so it can ask through onCallBack for the unread-message marker to be
 * redrawn.
 */
package com.android.superdrive.ui.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.BuyedNumUseCase;
import com.android.superdrive.common.usecase.OwnerInfoUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.OwnerInfoDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.interfaces.FragmentCallBack;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.garagesys.AccountManagerActivity;
import com.android.superdrive.ui.widget.NoImageViewFrameLayout;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose: 个人中心
 */
public class UserCenterFragment extends Fragment implements UseCaseListener, FragmentCallBack {
    /**
     * Request ids given to the use cases and passed back to onSuccess and onError, so each
     * response reaches its own parser; the two values must differ.
     */
    private static final int BUY_NUM_ID = 0x06;
    private static final int OWNER_INFO_ID = 0x07;
    //常量初始化
    private static int RESULT_WAIT_PAY = 0x08;
    /**
     * Set only in onAttach, and only when the host is a ShoppingMallActivity; otherwise it stays
     * null, which is why onResume checks it.
     */
    private ShoppingMallActivity activity;
    /**
     * Root view kept across onCreateView calls, so injection, listener setup and the first
     * requests happen once per fragment instance.
     */
    private View v;

    //控件初始化
    @ViewInject(R.id.name)
    private TextView name;//昵称
    @ViewInject(R.id.head_img)
    private ImageView headimg;//头像
    @ViewInject(R.id.carnum)
    private TextView carNum;//   车牌
    @ViewInject(R.id.collect)
    private TextView collect;//商品收藏
    @ViewInject(R.id.set)
    private TextView set;//账号管理
    @ViewInject(R.id.query_illegal)
    private TextView query_illegal;//我的违章
    @ViewInject(R.id.message_layout)
    private NoImageViewFrameLayout message_layout;//未读消息提醒TextView初始化部分
    //所有订单，待评价，待退货，待收货，待发货和待付款，等待安装，品牌关注
    /*商品数量*/
    @ViewInject(R.id.goodscollect)
    private TextView goodsCollect;//商品收藏数量
    @ViewInject(R.id.brandscollect)
    private TextView brandsCollect;//品牌关注数量
    @ViewInject(R.id.collect_brand)
    private TextView collect_brand;//品牌关注
    @ViewInject(R.id.all_order)
    private RelativeLayout allOrder;//所有订单
    @ViewInject(R.id.radioButton1)
    private RadioButton waitWallet;//待付款
    @ViewInject(R.id.radioButton2)
    private RadioButton rb_wsend;//待发货
    @ViewInject(R.id.radioButton3)
    private RadioButton rb_wre;//待收货
    @ViewInject(R.id.radioButton4)
    private RadioButton rb_wev;//待评价
    @ViewInject(R.id.radioButton5)
    private RadioButton rb_back;//待退货
    @ViewInject(R.id.radioButton6)//radio广场待安装
    private RadioButton rb_waitInstall;
    // 订单数量
    @ViewInject(R.id.wait_wallet)
    private TextView waitWallet_num;
    @ViewInject(R.id.wait_send)
    private TextView waitSend_num;
    @ViewInject(R.id.wait_reciver)
    private TextView waitReciver_num;
    @ViewInject(R.id.wait_ev)
    private TextView waitEv_num;
    @ViewInject(R.id.wait_return)
    private TextView waitReturn_num;
    @ViewInject(R.id.wait_install)
    private TextView tv_wait_install;//广场待安装数量

    /**
     * Raw collection and brand totals from the last count response, kept so the click handler can
     * store them as the seen baseline.
     */
    private String goodsNum;
    private String brandsNum;
    /**
     * Both use cases are created lazily in initCase and reused on every later refresh.
     */
    private BuyedNumUseCase numCase;
    private OwnerInfoUseCase infoCase;


    //网络请求的销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any queued requests carrying these two tags when the fragment is destroyed.
        SuperdriveApplication.getRequestQueue().cancelAll("buyed_num_str");
        SuperdriveApplication.getRequestQueue().cancelAll("owner_info_str");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the "number" flag if it is set; initCase also writes false to it, so after this
        // screen starts or refreshes the flag reads false.
        boolean flag = SharedPreferencesUtils.getSharedPreferencesBool("number");
        if (flag) {
            SharedPreferencesUtils.saveSharedPreferences("number", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SharedPreferencesUtils.getSharedPreferencesBool("20005")) {
            SharedPreferencesUtils.saveSharedPreferences("20005", false);
        }

        //个人数据的获取
        initCase();
        //回调消息处理
        if (activity != null) {
            // Registers again on each resume so the host's callbacks reach this instance.
            activity.setFragmentCallBack(this);
        }
        //消息数量设定
        if (message_layout != null) {
            setMessageNotify();
        }
    }

    public synchronized void setMessageNotify() {
        // post runs the update on the view's UI thread message queue, so onCallBack can trigger a
        // redraw whatever thread it runs on; synchronized only guards the posting.
        message_layout.post(new Runnable() {
            @Override
            public void run() {
                message_layout.showText();
                //是否有商城未读消息
                if (CommonUtils.isMallHasUnreadMessage()) {
                    message_layout.showNotify();
                } else if (HXUtils.hasUnreadConversion(1)) {
                    message_layout.showNotify();
                } else {
                    message_layout.hideNotify();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //视图为空时新建视图，否则复用已有视图
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_user_center, container, false);
            // xUtils fills the @ViewInject fields from v; every later access to those views
            // depends on this step running first.
            ViewUtils.inject(this, v);
            initCase();
            //设置点击监听
            setOnClick();
            //消息数量设定
            setMessageNotify();
        }
        //从父容器中移除已有视图
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    //个人数据的获取
    private void initCase() {
        //根据不同的登录信息获取不同的个人信息
        if (infoCase == null) {
            infoCase = new OwnerInfoUseCase();
            infoCase.setRequestId(OWNER_INFO_ID);
            infoCase.setUseCaseListener(this);
            String id = SharedPreferencesUtils.getSharedPreferences("only_id");
            infoCase.setParams(id, null);
        }
        infoCase.dpPost();

        if (numCase == null) {
            numCase = new BuyedNumUseCase();
            numCase.setRequestId(BUY_NUM_ID);
            numCase.setUseCaseListener(this);
        }
        // Unlike the owner-info case, the count case has setParams called before every post.
        numCase.setParams();
        numCase.dpPost();
        SharedPreferencesUtils.saveSharedPreferences("number", false);
    }

    private void setOnClick() {
        OnClick onClick = new OnClick();
        //设置控制器
        set.setOnClickListener(onClick);
        //各种订单控制器
        allOrder.setOnClickListener(onClick);
        waitWallet.setOnClickListener(onClick);
        rb_wsend.setOnClickListener(onClick);
        rb_wre.setOnClickListener(onClick);
        rb_wev.setOnClickListener(onClick);
        rb_back.setOnClickListener(onClick);
        //收藏品牌
        collect.setOnClickListener(onClick);
        collect_brand.setOnClickListener(onClick);
        rb_waitInstall.setOnClickListener(onClick);
        query_illegal.setOnClickListener(onClick);

    }

    //结果处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //对支付成功的交流框的响应
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_WAIT_PAY) {
            //刷新订单数量
            numCase.dpPost();
        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        //根据不同的返回内容进行相应的处理
        if (requestId == OWNER_INFO_ID) {
            parseOwnerinfo(response);
        } else if (requestId == BUY_NUM_ID) {
            try {
                // The count response must hold fields stat0 to stat7 (pay, send, receive, review,
                // return, collected goods, followed brands, install). If any is missing, getString
                // throws and the catch leaves every badge as it was, because the badges change
                // only after stat7 has been read.
                JSONObject object = new JSONObject(response);
                String waitWalletNum = object.getString("stat0");
                String waitSendNum = object.getString("stat1");
                String waitReceiveNum = object.getString("stat2");
                String waitEvNum = object.getString("stat3");
                String waitReturnNum = object.getString("stat4");
                goodsNum = object.getString("stat5");
                brandsNum = object.getString("stat6");

                // 待安装
                String waitInstallnum = object.getString("stat7");
                // 设置数量
                if (!waitInstallnum.equals("0")) {
                    tv_wait_install.setVisibility(View.VISIBLE);
                    tv_wait_install.setText(waitInstallnum);
                } else {
                    tv_wait_install.setVisibility(View.GONE);
                }
                if (!waitSendNum.equals("0")) {
                    waitSend_num.setVisibility(View.VISIBLE);
                    waitSend_num.setText(waitSendNum);
                } else {
                    waitSend_num.setVisibility(View.GONE);
                }
                if (!waitReceiveNum.equals("0")) {
                    waitReciver_num.setVisibility(View.VISIBLE);
                    waitReciver_num.setText(waitReceiveNum);
                } else {
                    waitReciver_num.setVisibility(View.GONE);
                }
                if (!waitEvNum.equals("0")) {
                    waitEv_num.setVisibility(View.VISIBLE);
                    waitEv_num.setText(waitEvNum);
                } else {
                    waitEv_num.setVisibility(View.GONE);
                }
                if (!waitWalletNum.equals("0")) {
                    waitWallet_num.setVisibility(View.VISIBLE);
                    waitWallet_num.setText(waitWalletNum);
                } else {
                    waitWallet_num.setVisibility(View.GONE);
                }
                if (!waitReturnNum.equals("0")) {
                    waitReturn_num.setVisibility(View.VISIBLE);
                    waitReturn_num.setText(waitReturnNum);
                } else {
                    waitReturn_num.setVisibility(View.GONE);
                }
                // 收藏商品数量设置
                if (!goodsNum.equals("0")) {
                    int storedGoodsNum = SharedPreferencesUtils.getSharedPreferencesInt("20223");
                    int unreadGoodsNum = Integer.parseInt(goodsNum) - storedGoodsNum;
                    if (unreadGoodsNum > 0) {
                        goodsCollect.setVisibility(View.VISIBLE);
                        goodsCollect.setText(unreadGoodsNum + "");
                    } else {
                        goodsCollect.setVisibility(View.GONE);
                        SharedPreferencesUtils.saveSharedPreferences("20223", Integer.parseInt(goodsNum));
                    }
                } else {
                    goodsCollect.setVisibility(View.GONE);
                    SharedPreferencesUtils.saveSharedPreferences("20223", 0);
                }
                // 关注品牌数量设置
                if (!brandsNum.equals("0")) {
                    int storedBrandsNum = SharedPreferencesUtils.getSharedPreferencesInt("20229");
                    int unreadBrandsNum = Integer.parseInt(brandsNum) - storedBrandsNum;
                    if (unreadBrandsNum > 0) {
                        brandsCollect.setVisibility(View.VISIBLE);
                        brandsCollect.setText(unreadBrandsNum + "");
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
    }

    private void parseOwnerinfo(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // An empty JSON object counts as a failure and raises a toast; otherwise fastjson maps
            // the object's text onto OwnerInfoDto.
            if (object.length() != 0) {
                OwnerInfoDto dto = com.alibaba.fastjson.JSONObject.parseObject(object.toString(), OwnerInfoDto.class);
                setDate(dto);
            } else {
                ToastUtils.showToast("信息请求错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setDate(OwnerInfoDto dto) {
        // Avatar values containing "http" load as given; any other value, empty included, is
        // appended to a fixed base address.
        if (!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http")) {
            ImageLoader.getInstance().displayImage(dto.getHeadData(), headimg);
        } else {
            ImageLoader.getInstance().displayImage("http://resource.example/" + dto.getHeadData(), headimg);
        }
        name.setText(dto.getUserName());
        // The plate text view is filled from getUserId.
        carNum.setText(dto.getUserId());
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // Both requests show the same toast; the request id is not used, and the views keep
        // whatever they showed before.
        ToastUtils.showToast(R.string.data_request_error);
    }

    /**
     * One listener shared by every clickable view, dispatching on the view id.
     */
    private class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.set://账号管理
                    //跳转到账户管理
                    startActivity(new Intent(getActivity(), AccountManagerActivity.class));

                    break;

                case R.id.all_order: //查看订单
                    // Order entries open BuyingPartActivity with an "index" extra: 0 here, then 1
                    // to 5 for the buttons below as the switch assigns them. The return button
                    // opens SaleReturnActivity instead.
                    Intent all_order = new Intent(getActivity(), BuyingPartActivity.class);
                    all_order.putExtra("index", 0);
                    startActivity(all_order);
                    break;

                case R.id.collect: // 我的收藏

                    Intent intent1 = new Intent(getActivity(), CollectGoodsListActivity.class);
                    startActivity(intent1);
                    // Opening the collection list counts as having seen the new items: the current
                    // total becomes the baseline, so the badge stays hidden on later refreshes
                    // until the total grows again.
                    if (goodsCollect.getVisibility() == View.VISIBLE) {
                        SharedPreferencesUtils.saveSharedPreferences("20223",
                                Integer.parseInt(goodsNum));
                        goodsCollect.setVisibility(View.GONE);
                    }
                    break;

                case R.id.radioButton1://待付款
                    Intent wallet = new Intent(getActivity(), BuyingPartActivity.class);
                    wallet.putExtra("index", 1);
                    startActivity(wallet);
                    break;

                case R.id.radioButton2://待发货
                    Intent wait_send = new Intent(getActivity(), BuyingPartActivity.class);
                    wait_send.putExtra("index", 2);
                    startActivity(wait_send);
                    break;

                case R.id.radioButton3://待收货
                    Intent wait_recive = new Intent(getActivity(), BuyingPartActivity.class);
                    wait_recive.putExtra("index", 3);
                    startActivity(wait_recive);
                    break;

                case R.id.radioButton6://广场待安装
                    Intent intent2 = new Intent(getActivity(), BuyingPartActivity.class);
                    intent2.putExtra("index", 5);
                    startActivity(intent2);
                    break;
                case R.id.radioButton4://待评价
                    Intent wait_ev = new Intent(getActivity(), BuyingPartActivity.class);
                    wait_ev.putExtra("index", 4);
                    startActivity(wait_ev);
                    break;
                case R.id.radioButton5://待退货
                    Intent sale_return = new Intent(getActivity(), SaleReturnActivity.class);
                    startActivity(sale_return);
                    break;

                case R.id.collect_brand: // 品牌关注
                    Intent intent3 = new Intent(getActivity(), CollectBrandActivity.class);
                    startActivity(intent3);
                    // Same as the goods case: opening the brand list stores the current brand
                    // total as the seen baseline.
                    if (brandsCollect.getVisibility() == View.VISIBLE) {
                        SharedPreferencesUtils.saveSharedPreferences("20229",
                                Integer.parseInt(brandsNum));
                        brandsCollect.setVisibility(View.GONE);
                    }
                    break;
                case R.id.query_illegal:
                    // Opens the shared web screen with a fixed page passed in the "path" extra.
                    Intent intent4 = new Intent(getActivity(), ComWebActivity.class);
                    intent4.putExtra("path", "http://m.weizhang8.cn/");
                    startActivity(intent4);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a ShoppingMallActivity host is stored and registered; with any other host nothing
        // is registered here.
        if (activity instanceof ShoppingMallActivity) {
            this.activity = (ShoppingMallActivity) activity;
            this.activity.setFragmentCallBack(this);
        }
    }

    @Override
    public void onCallBack(Bundle arguments) {
        // Redraws the marker only when the bundle carries a non-empty "refresh_msg_status"; a null
        // bundle or any other bundle is ignored. setMessageNotify needs message_layout, so it must
        // be called after onCreateView.
        if (null != arguments && !TextUtils.isEmpty(arguments.getString("refresh_msg_status"))) {
            setMessageNotify();
        }
    }
}
