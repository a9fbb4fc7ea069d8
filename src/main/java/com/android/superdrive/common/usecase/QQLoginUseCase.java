/*
 * Posts a third-party login's user id, token, name and icon as form fields, then returns the raw
 * reply or the Volley error to the UseCaseListener with requestId. setParams must be called before
 * doPost, because it sets PATH along with the map. The request uses a longer timeout than Volley's
 * default and allows one retry.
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

public class QQLoginUseCase {
    private UseCaseListener useCaseListener;
    private Map<String, String> params;
    private String PATH;
    private int requestId;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Adds a fixed versions field of "2" next to the four caller values. Each call replaces the
     * whole map.
     */
    public void setParams(String UserId, String Token, String UserName, String UserIcon) {
        PATH = "http://app.server.example/proto_http.php?20013";
        params = new HashMap<>();
        params.put("UserId", UserId);
        params.put("Token", Token);
        params.put("UserName", UserName);
        params.put("UserIcon", UserIcon);
        params.put("versions", "2");
    }

    /**
     * 执行post
     */
    public void doPost() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        useCaseListener.onSuccess(requestId, s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        useCaseListener.onError(requestId, volleyError);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The first timeout is 60000 ms, with one retry and a multiplier of 1.0. Volley grows the
        // timeout by itself times the multiplier, so the retry waits 120000 ms, and the worst case
        // before onError is about three minutes.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0f)
        );
        // The tag lets cancelAll on the shared queue stop this login request.
        postRequest.setTag("req_qq_login");
        SuperdriveApplication.getRequestQueue().add(postRequest);

    }
}
