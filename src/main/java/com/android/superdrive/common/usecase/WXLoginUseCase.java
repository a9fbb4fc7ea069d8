/*
 * Logs in with a WeChat account by posting its openid, nickname, sex, unionid and avatar URL as a
 * Volley form, with a fixed versions field added. The raw reply or error goes to a
 * UseCaseListener. setParams assigns the endpoint and the form map, and dpPost builds the request
 * and queues it on the shared queue, so setParams must be called first.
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
 * 微信登录用例
 * openid: 微信帐号的身份标识
 * nickname: 微信昵称
 * sex: 性别信息
 * unionid: 微信每个用户都唯一的unionid
 */
public class WXLoginUseCase {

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

    public void setParams(String openid, String nickname, String sex, String unionid, String headimgurl) {
        PATH = "http://api.example/proto_http.php?20009";
        params = new HashMap<>();
        params.put("openid", openid);//微信ID
        params.put("nickname", nickname);//微信名字
        params.put("sex", sex);//性别
        params.put("unionid", unionid);//微信的唯一id
        // This value is fixed by the class; the other five fields come from the caller.
        params.put("versions", "2");
        params.put("headimgurl", headimgurl);
    }

    public void dpPost() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The listener gets requestId and the unparsed body. It is called without
                        // a null check, so it must be set before dpPost's reply arrives.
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
                // Volley reads this field while building the body, so replacing the map through
                // setParams before the send changes what goes out.
                return params;
            }
        };
        // The timeout is 60000 ms with one retry, and the retry's timeout rises to 120000 ms under
        // multiplier 1.0.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        postRequest.setTag("req_wechat_login");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
