/*
 * Requests the shop pop-up ad for the user stored under only_id and returns the string reply to an
 * optional UseCaseListener with requestId. setParams sets PATH and params and must precede doPost.
 * Unlike the other request classes here, both callbacks check the listener for null. The error
 * path also shows a toast for three kinds of network failure before passing the error on.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 商店弹出窗口广告信息请求
 */
public class ShopPopUpAdUseCase {
    private UseCaseListener useCaseListener;
    private int requestId;
    private String PATH;
    private Map<String, String> params;

    /**
     * This is public so a caller can cancel the request by this tag on the shared queue.
     */
    public static final String ShopPopUpAd = "shoppopupad";

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams() {
        PATH = "http://api.example/proto_http.php?21201";
        params = new HashMap<>();
        // only_id is read at this call, and each call replaces the map.
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
    }

    public void doPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With no listener set, the reply is dropped quietly instead of throwing.
                        if (useCaseListener != null) {
                            useCaseListener.onSuccess(requestId, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only server, no-connection and timeout errors show a toast. Any other
                        // VolleyError reaches the listener with no message shown.
                        if (error instanceof ServerError) {
                            ToastUtils.showToast(R.string.server_error);
                        } else if (error instanceof NoConnectionError) {
                            ToastUtils.showToast(R.string.network_error);
                        } else if (error instanceof TimeoutError) {
                            ToastUtils.showToast(R.string.timeout_error);
                        }
                        // The listener still receives every error, including those already
                        // toasted.
                        if (useCaseListener != null) {
                            useCaseListener.onError(requestId, error);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The first attempt gets 30000 ms. Retries keep the library's default count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setTag(ShopPopUpAd);
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
