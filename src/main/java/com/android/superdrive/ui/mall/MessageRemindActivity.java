/*
 * Shows the mall's reminder messages in a ShopMessageFragment, and fetches them first when the
 * application object holds no message list yet. The list is cached on SuperdriveApplication, so a
 * later visit skips the request and shows the fragment at once. A failed fetch only shows a
 * network-error toast and leaves the content area empty.
 */
package com.android.superdrive.ui.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.application.BaseShopMallFragmentActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GetAllMessageUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.PushMessageDto;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 商城消息提醒：物流、退货、团购提醒列表(ShopMessageFragment)
 */
public class MessageRemindActivity extends BaseShopMallFragmentActivity implements UseCaseListener {
    @ViewInject(R.id.back)
    private ImageView back;

    private final int GET_MESSAGE_REQUESTID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind);
        ViewUtils.inject(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityControllerUtils.getInstance().finish(MessageRemindActivity.this);
            }
        });

        // 消息列表未加载时先获取全部消息
        SuperdriveApplication app = (SuperdriveApplication) getApplication();
        // A null list means the messages were never loaded; any non-null list, even an empty one,
        // counts as loaded.
        if (app.getMsgList() == null) {
            GetAllMessageUseCase getAllMessageUseCase = new GetAllMessageUseCase();
            getAllMessageUseCase.setParams(null);
            getAllMessageUseCase.setUseCaseListener(this);
            getAllMessageUseCase.setRequestId(GET_MESSAGE_REQUESTID);
            getAllMessageUseCase.dpPost();
        } else {
            showMessages();
        }
    }

    private void showMessages() {
        // commitAllowingStateLoss lets the fragment be swapped in even when the reply arrives
        // after the activity has saved its state, where a plain commit would throw
        // IllegalStateException.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_message_content, new ShopMessageFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onSuccess(int requestId, String response) {
        if (requestId == GET_MESSAGE_REQUESTID) {
            ((SuperdriveApplication) getApplication()).setMsgList(JSONArray.parseArray(response, PushMessageDto.class));
            showMessages();
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        ToastUtils.showToast(R.string.server_net_error);
    }
}
