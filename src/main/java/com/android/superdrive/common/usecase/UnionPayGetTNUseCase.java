/*
 * Requests a UnionPay transaction number for one or more goods orders, posting the stored user id,
 * auth key and the order ids as a Volley form. The raw reply or error is passed to a
 * UseCaseListener along with the request id. Callers must call setParams and then dpPost, since
 * the endpoint and the form map are null until setParams runs.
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
 * 获取银联支付tn值
 */
public class UnionPayGetTNUseCase {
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

    public void setParams(String GoodOrderIds) {

        PATH = "http://api.example/proto_http.php?20711";

        params = new HashMap<>();
        // Both credentials are taken from preferences when setParams runs. A login that happens
        // later needs a fresh setParams call.
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
        // Forwarded exactly as the caller formats it; no splitting or checking happens here.
        params.put("GoodOrderIds", GoodOrderIds);
    }

    public void dpPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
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
        // The timeout is 60000 ms with one retry, and multiplier 1.0 doubles it to 120000 ms on
        // the retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        String tag_string_req = "req_get_unionpay_tn";
        postRequest.setTag(tag_string_req);
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

}
