/*
 * Posts an account, password and code as form fields and reports the raw reply or the Volley error
 * to the UseCaseListener with requestId. setParams supplies both PATH and the map, so it must run
 * before dpPost. The request waits up to 60 seconds and retries once.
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

public class ResetPasswordUseCase {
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
     * Each call builds a new map. Nothing here reads shared preferences, so every value comes from
     * the caller.
     */
    public void setParams(String account, String password, String code) {
        PATH = "http://app.server.example/proto_http.php?20003";
        params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("code", code);

    }

    /**
     * 执行post
     */
    public void dpPost() {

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
        // The first attempt times out after 60000 ms, and the single retry, grown by itself times
        // 1.0, after 120000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0f)
        );
        // The tag lets cancelAll on the shared queue stop a pending reset.
        postRequest.setTag("req_reset_pw");
        SuperdriveApplication.getRequestQueue().add(postRequest);

    }
}
