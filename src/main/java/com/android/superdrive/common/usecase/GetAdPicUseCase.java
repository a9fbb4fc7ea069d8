/*
 * Posts one catalog value through the shared Volley queue and passes the response text or error,
 * with the request id, to the stored listener. setParams must come before dpPost, because it sets
 * both the path and the map used as the POST body.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取广告图片
 */
public class GetAdPicUseCase {
    /**
     * success or error callback method
     */
    private UseCaseListener useCaseListener;
    private int requestId;
    private String PATH;
    private Map<String, String> params;

    /**
     * set success or error callback method
     *
     * @param useCaseListener
     */
    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String catalog) {
        // Path and map are set together, so a dpPost without a prior setParams has no URL.
        PATH = "http://app-server.example/proto_http.php?20010";
        params = new HashMap<>();
        params.put("catalog", catalog);
    }

    /**
     * No retry policy is set, so Volley's default timeout and retry settings apply instead of the
     * longer ones used elsewhere.
     */
    public void dpPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The listener must be set before the response arrives, because it is
                        // called without a null check.
                        useCaseListener.onSuccess(requestId, response);
                    }
                },
                new Response.ErrorListener() {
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
        // The tag allows pending requests of this kind to be dropped with cancelAll.
        postRequest.setTag("req_ad_picture");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
