/*
 * Sends a third-party account login to the server as a Volley form POST and hands back the raw
 * response text or the error to a UseCaseListener. The caller sets the listener and request id,
 * then calls setParams, which fixes the endpoint and builds the form map. It then calls doPost,
 * which queues the request on the application's shared request queue. setParams must come first,
 * because PATH and params stay null until it runs.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于跟服务器第三方登陆认证的类
 */
public class ThirdPartyLoginCase {

    /**
     * Passed back in both callbacks so one listener can tell this request apart from others. It
     * stays 0 if never set.
     */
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

    //Third:第三方id (QQ:openID、微信:openID、微博:uid)  从QQ获取的OpenId、微信获得的Openid、微博获得的UID（不能为空）
    //UserName:第三方用户名(必传)
    //UserIcon:第三方用户头像(非必传)
    //register_type:注册类型 ( 微信 1 ， qq 2， 微博 3) （必传）
    public void setParams(String third_party, String name, String icon, String registerType) {
        PATH = "http://api.example/proto_http.php?20032";
        params = new HashMap<>();
        params.put("Third", third_party);
        params.put("UserName", name);
        params.put("UserIcon", icon);
        // Sent with the same value on every call, alongside the four fields the caller supplies.
        params.put("versions", "2");
        params.put("register_type", registerType);
    }

    public void doPost() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Called without a null check, so the listener must be set before the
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
        // Volley waits 60000 ms and then retries once. With multiplier 1.0 the retry's timeout
        // grows by 60000 × 1.0, to 120000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        postRequest.setTag("req_new_third_party_login");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

}
