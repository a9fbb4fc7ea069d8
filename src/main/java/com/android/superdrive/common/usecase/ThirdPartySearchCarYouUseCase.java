/*
 * Asks the server, for the current user and one register type, whether a linked friend blocks
 * unbinding that third-party account. The result comes back as raw text through a UseCaseListener.
 * setParams picks the endpoint and builds a two-field form, and doPost wraps it in a Volley POST
 * and queues it. The order setParams then doPost is required.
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
 * 第三方检查是否有车友去解除绑定
 */
public class ThirdPartySearchCarYouUseCase {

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

    //RegisterType:注册类型 ( 微信1 ， qq 2， 微博 3)
    public void setParams(String RegisterType) {
        PATH = "http://api.example/proto_http.php?21002";
        params = new HashMap<>();
        // The user id is read from stored preferences when setParams runs, so a value saved
        // afterwards is not picked up until setParams is called again.
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("RegisterType", RegisterType);
    }

    public void doPost() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hands the unparsed response body straight to the listener, tagged with
                        // requestId.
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
        // The timeout is 60000 ms with one retry; under multiplier 1.0 the second attempt gets
        // 120000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        postRequest.setTag("req_thirdparty_search");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
