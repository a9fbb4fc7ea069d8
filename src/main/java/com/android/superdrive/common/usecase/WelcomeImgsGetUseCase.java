/*
 * Fetches the welcome-page image links with a Volley POST that carries no form fields, reporting
 * the raw reply or error to a UseCaseListener. setParams only picks the endpoint and an empty map.
 * It must still run before dpPost, otherwise PATH is null when the request is built.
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
 * 获取欢迎页图片链接的接口
 */
public class WelcomeImgsGetUseCase {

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

    public void setParams() {
        PATH = "http://api.example/proto_http.php?20037";
        // An empty map means the POST has no form fields; the endpoint alone selects the
        // operation.
        params = new HashMap<>();
    }

    public void dpPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw reply is passed on unparsed, and the listener must be set
                        // beforehand.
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
        //Timeout
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000,  1, 1.0f));
        // WxPayGetUseCase uses this same tag, so cancelling this tag on the queue stops requests
        // from both classes.
        postRequest.setTag("commit_settlement_order_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }


}
