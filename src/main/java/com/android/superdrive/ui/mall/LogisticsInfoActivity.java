/*
 * Shows shipment tracking for one order. The order header bean arrives in the "orderInfo" extra,
 * which startThisActivity puts there; it fills a header view and supplies the order id for a
 * tracking request. When that request succeeds, parseInfo hands the trace list and state to the
 * adapter, which draws them below the header. initView and initData both read the header bean, so
 * it must be loaded from the intent before either runs.
 */
package com.android.superdrive.ui.mall;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.superdrive.R;
import com.android.superdrive.adapter.LogisticsInfoAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.common.usecase.LogisticsInfoUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.LogisticsHeadInfoBean;
import com.android.superdrive.dtos.LogisticsInfoBean;
import com.android.superdrive.dtos.ResultDto;
import com.android.superdrive.ui.view.SystemBarTintManager;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class LogisticsInfoActivity extends BaseMallActivity implements UseCaseListener,View.OnClickListener{

    /**
     * Request id given to the use case; onSuccess compares against it so that only this request's
     * response is parsed.
     */
    private static final int REQ_LOGISTICS_INFO = 8;
    private LogisticsInfoUseCase mLogisticsInfoUC;
    private RecyclerView rv_logistics;
    private LogisticsInfoAdapter mAdapter;
    private View back;
    /**
     * Header data taken from the launching intent; bindHeaderView fills the header from it and
     * initData takes the order id from it.
     */
    private LogisticsHeadInfoBean mHeadInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status bar and tint are applied only on KitKat or later, where the
        // window flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(true);
            mTintManager.setStatusBarTintColor(getResources().getColor(R.color.common_cs_top_blue));
        }
        setContentView(R.layout.activity_logistics_info);
        // Must be read before initView and initData, because both dereference this bean.
        mHeadInfo = (LogisticsHeadInfoBean) getIntent().getSerializableExtra("orderInfo");
        initView();
        initData();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        rv_logistics = (RecyclerView) findViewById(R.id.rv_logistics);
        mAdapter = new LogisticsInfoAdapter(this);
        // The header is inflated with no parent, so it has no layout params until bindHeaderView
        // assigns full-width RecyclerView params.
        View headView = View.inflate(this, R.layout.logistics_head_item, null);
        bindHeaderView(headView);
        mAdapter.setHeaderView(headView);
        rv_logistics.setLayoutManager(new LinearLayoutManager(this));
        rv_logistics.setAdapter(mAdapter);
    }

    private void bindHeaderView(View headView) {
        ImageView iv_product = (ImageView) headView.findViewById(R.id.iv_product);
        // The stored image path is appended to a fixed base address; the loading drawable is shown
        // until the image arrives.
        ImageLoader.getInstance().displayImage("http://resource.example/" + mHeadInfo.imgUrl, iv_product, DisplayImageOptionUtils.getDefaultOptions(R.drawable.loading));
        TextView tv_order_status = (TextView) headView.findViewById(R.id.tv_order_status);
        TextView tv_logistics_no = (TextView) headView.findViewById(R.id.tv_logistics_no);
        TextView tv_receive_addr = (TextView) headView.findViewById(R.id.tv_receive_addr);
        tv_order_status.setText(getStatusStr(mHeadInfo.orderStatus));
        // The line is set when either part is present, and a null part becomes empty text; company
        // "X" with no number shows "X:". If both are empty, the view keeps its layout text.
        if(!TextUtils.isEmpty(mHeadInfo.logisticCompany) || !TextUtils.isEmpty(mHeadInfo.logisticNo)){
            tv_logistics_no.setText((mHeadInfo.logisticCompany == null ? "" : mHeadInfo.logisticCompany) + ":" + (mHeadInfo.logisticNo == null ? "" : mHeadInfo.logisticNo));
        }
        // The address goes through a format string resource; an empty address hides the view
        // instead of showing an empty label.
        if(!TextUtils.isEmpty(mHeadInfo.receiveAddr)){
            tv_receive_addr.setText(getString(R.string.receiver_addr_x,mHeadInfo.receiveAddr));
        }else{
            tv_receive_addr.setVisibility(View.GONE);
        }
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);
    }

    /**
     * Only codes "2", "3" and "6" map to labels (awaiting receipt, awaiting review, completed);
     * any other code gives an empty string.
     */
    private String getStatusStr(String orderStatus) {
        String statusStr = "";
        switch(orderStatus){
            case "2":
                statusStr = "待收货";
                break;
            case "3":
                statusStr = "待评价";
                break;
            case "6":
                statusStr = "已完成";
                break;
        }
        return statusStr;
    }

    /**
     * The request is posted once, at creation; its result comes back through onSuccess or onError
     * because this activity is the listener.
     */
    private void initData() {
        mLogisticsInfoUC = new LogisticsInfoUseCase();
        mLogisticsInfoUC.setParams(mHeadInfo.orderId);
        mLogisticsInfoUC.setRequestId(REQ_LOGISTICS_INFO);
        mLogisticsInfoUC.setUseCaseListener(this);
        mLogisticsInfoUC.dpPost();
    }

    @Override
    public void onSuccess(int requestId, String response) {
        if(requestId == REQ_LOGISTICS_INFO){
            parseInfo(response);
        }
    }

    /**
     * The response is parsed twice: org.json reads the "result" field, and only when it equals "1"
     * does fastjson build the typed ResultDto. Any other result shows the invalid-order toast. Any
     * exception, such as a missing field, malformed JSON or null data, shows the no-logistics-data
     * toast.
     */
    private void parseInfo(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String result = object.getString("result");
            if(result.equals("1")){
                ResultDto<LogisticsInfoBean> resp
                        = JSON.parseObject(response, new TypeReference<ResultDto<LogisticsInfoBean>>() {});
                // The adapter receives both the traces and the overall state before the refresh
                // redraws the list.
                mAdapter.setDataList(resp.data.Traces);
                mAdapter.setmStatus(resp.data.State);
                mAdapter.notifyDataSetChanged();
            }else{
                ToastUtils.showToast("查询的订单无效");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("查询的订单无物流数据");
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // Network errors are only logged; the user sees no message, and the list keeps only the
        // header.
        error.printStackTrace();
    }

    /**
     * Entry point for other screens; the extra key must match the one read in onCreate.
     */
    public static void startThisActivity(Context context, LogisticsHeadInfoBean headInfo) {
        Intent intent = new Intent(context,LogisticsInfoActivity.class);
        intent.putExtra("orderInfo",headInfo);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets and AND-NOT clears only the translucent-status bit, leaving other window
            // flags untouched.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
