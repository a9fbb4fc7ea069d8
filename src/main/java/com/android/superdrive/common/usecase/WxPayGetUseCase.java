/*
 * Asks the server for WeChat Pay signing data for a group of goods orders, posting the stored user
 * id, auth key and the order ids as a Volley form. The raw reply or error goes to a
 * UseCaseListener with the request id. setParams must precede dpPost, because it assigns the
 * endpoint and the map that getParams hands to Volley.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信获取md5签名接口
 */
public class WxPayGetUseCase {

    private int requestId;
    private String PATH;
    private Map<String, String> params;
    private UseCaseListener useCaseListener;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    //GoodOrderIds    商品订单号组
    public void setParams(String GoodOrderIds) {
        PATH = "http://api.example/proto_http.php?20713";
        params = new HashMap<>();
        // Credentials are read from preferences when setParams runs, so they reflect the login
        // state at that moment rather than at send time.
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
        params.put("GoodOrderIds", GoodOrderIds);
    }

    public void dpPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Called without a null check, so the listener must be in place before the
                        // response arrives.
                        useCaseListener.onSuccess(requestId, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                useCaseListener.onError(requestId, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The timeout is 60000 ms with one retry, and multiplier 1.0 raises the retry's timeout to
        // 120000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        // WelcomeImgsGetUseCase shares this tag, so a cancel by tag on the queue reaches both
        // kinds of request.
        String tag_string_req = "commit_settlement_order_str";
        postRequest.setTag(tag_string_req);
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
