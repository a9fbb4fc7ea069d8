/*
 * Posts the stored user id and an optional category through the shared Volley queue, then hands
 * the response text or error to the stored listener with the request id. setParams must run before
 * dpPost, because it sets both the path and the map used as the POST body.
 */
package com.android.superdrive.common.usecase;

import android.text.TextUtils;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取所有未读信息
 */
public class GetAllMessageUseCase {
    /**
     * success or error callback method
     */
    private UseCaseListener useCaseListener;
    private int requestId;
    private String PATH;
    private Map<String, String> params;

    /**
     * set request url and params
     */
    public void setUseCaseListener(UseCaseListener useCaseListener) {
        // Stores the target for both outcomes. dpPost calls it without a null check, so it must be
        // set before a response returns.
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * set request url and params
     */
    public void setParams(String category) {
        PATH = "http://app-server.example/proto_http.php?20801";
        // Each call resets the map, so a category from an earlier call is dropped when the next
        // call passes none.
        params = new HashMap<>();
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        //如果category为空不添加字段
        if (!TextUtils.isEmpty(category)) {
            // TextUtils.isEmpty is true for both null and "", so setParams(null) and setParams("")
            // send only UserId.
            params.put("category", category);
        }
    }

    /**
     * perform post request method
     */
    public void dpPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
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
        // The tag allows these requests to be cancelled together through cancelAll.
        postRequest.setTag("req_get_unread_message");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
