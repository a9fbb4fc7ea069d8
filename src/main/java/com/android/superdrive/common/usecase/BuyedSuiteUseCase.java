/*
 * Requests a page of the stored user's purchased items, filtered by state and optionally by type
 * and receipt type, from a fixed endpoint over the shared Volley queue. setParams assigns the URL
 * and builds the form map, so it must come before a send method. The two optional fields follow
 * different rules for when they are left out. Replies and errors reach the listener with the
 * caller's request id.
 */
package com.android.superdrive.common.usecase;

import android.text.TextUtils;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class BuyedSuiteUseCase {
    /**
     * Null until setParams runs.
     */
    private String PATH ;
    private Map<String, String> params;

    private int requestId;

    private UseCaseListener useCaseListener;

    public void setUseCaseListener(
            final UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(final int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String limit, String page, String state, String type,String receipt_type) {
        PATH = "http://api.carapp.example/proto_http.php?20903";
        params = new HashMap<String, String>();
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        // limit, page and state are always put, even when null.
        params.put("limit",limit);
        params.put("page",page);
        params.put("state",state);
        // receipt_type is left out when it is null or empty: passing "" sends no such key.
        if(!TextUtils.isEmpty(receipt_type)){
            params.put("receipt_type",receipt_type);
        }
        // type is left out only when it is null: passing "" still sends type with an empty value.
        if(type!=null)
            params.put("type",type);
    }

    public void dpPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The listener is not null-checked, so set it before sending.
                useCaseListener.onSuccess(requestId, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                useCaseListener.onError(requestId, error);
            }
        }) {
            // Volley reads params when it builds the body, so a later setParams changes a request
            // that is still queued.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Waits 60000 ms, then retries once at 120000 ms; the POST may be processed twice.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60*1000, 1, 1.0f));
        postRequest.setTag("buyed_suite_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * Without a getParams override, none of the filters are sent; only the URL goes out.
     */
    public void doGet() {
        StringRequest getRequest = new StringRequest(Request.Method.GET,
                PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                useCaseListener.onSuccess(requestId, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                useCaseListener.onError(requestId, error);
            }
        });
        getRequest.setTag("buyed_suite_str");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
