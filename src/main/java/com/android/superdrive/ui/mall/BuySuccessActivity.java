/*
 * Shows the screen seen after a successful purchase, with three actions: back, order details and
 * contact customer service. Contacting service shows a progress dialog that can't be cancelled and
 * posts a request for service info. On success the reply is parsed into a ServiceDto and a chat
 * screen is opened with it; on error the dialog is hidden and a network error toast is shown.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.common.usecase.GetCustomerServiceUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.ServiceDto;
import com.android.superdrive.ui.carsquare.NewChatActivity;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_buysuccess)
public class    BuySuccessActivity extends Activity implements UseCaseListener {
    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.order_details)
    private TextView orderDetails;
    @ViewInject(R.id.tv_contact_service)
    private TextView tv_contact_service;
    private GetCustomerServiceUseCase getCustomerServiceUseCase;
    private final int GET_SERVICE_ID = 0;
    private ProgressDialog pDialog;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 on, the status and navigation bars are made translucent.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // No setContentView call appears here, so the layout comes from @ContentView while
        // injection also binds the fields.
        ViewUtils.inject(this);
        init();
        setOnClick();
    }

    private void init() {
        pDialog = DialogUtils.getProGressDialog(this);
        // The dialog can't be cancelled, so the user waits until onSuccess or onError dismisses
        // it.
        pDialog.setCancelable(false);
    }

    // 设置监听
    private void setOnClick() {
        OnClick onClick = new OnClick();
        back.setOnClickListener(onClick);
        orderDetails.setOnClickListener(onClick);
        tv_contact_service.setOnClickListener(onClick);
    }

    // 点击事件
    private class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.order_details: {
                    Intent intent = new Intent(BuySuccessActivity.this, BuyingPartActivity.class);
                    // Opens the purchases screen with index 2, and finishes this screen so going
                    // back skips it.
                    intent.putExtra("index",2);
                    startActivity(intent);
                    finish();
                    break;
                }
                case R.id.tv_contact_service:
                    pDialog.show();
                    // The use case is built and given its params only once; every tap posts the
                    // same request again.
                    if (getCustomerServiceUseCase == null) {
                        getCustomerServiceUseCase = new GetCustomerServiceUseCase();
                        getCustomerServiceUseCase.setUseCaseListener(BuySuccessActivity.this);
                        getCustomerServiceUseCase.setRequestId(GET_SERVICE_ID);
                        getCustomerServiceUseCase.setParams();
                    }
                    getCustomerServiceUseCase.doPost();
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        // Only the service request is handled; any other id is ignored and leaves the dialog
        // showing.
        switch (requestId) {
            case GET_SERVICE_ID:
                parseServiceInfo(response);
                break;
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        pDialog.dismiss();
        ToastUtils.showToast(R.string.server_net_error);
    }

    private void parseServiceInfo(String response) {
        pDialog.dismiss();
        // fastjson maps the reply straight onto ServiceDto.
        ServiceDto serviceDto = JSONObject.parseObject(response, ServiceDto.class);
        chat2Service(serviceDto);
    }

    private void chat2Service(ServiceDto serviceDto) {
        Intent chatIntent = new Intent(this, NewChatActivity.class);
        chatIntent.putExtra("Goods", false);
        // The service id is sent as both the "userId" and "name" extras, with "Goods" set to
        // false.
        chatIntent.putExtra("userId", serviceDto.getServiceId());
        chatIntent.putExtra("name", serviceDto.getServiceId());
        startActivity(chatIntent);
    }
}
