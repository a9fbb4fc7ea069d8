/*
 * Sends a request naming a friend, on behalf of the stored user, to a fixed endpoint through the
 * app-wide Volley queue, and hands the raw response string back. A caller sets the listener and
 * request id, then calls setParams, which fixes the URL and builds the form fields, and only then
 * calls a send method. Each send method wraps the listener in Volley callbacks that pass back the
 * same request id, so one listener can tell several requests apart.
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

public class ApplyPassUseCase {
    /**
     * Stays null until setParams runs, so a send method called before it has no URL.
     */
    private String PATH ;
    private Map<String, String> params;

    /**
     * Returned to the listener on both success and error; stays 0 if never set.
     */
    private int requestId;

    private UseCaseListener useCaseListener;

    public void setUseCaseListener(
            final UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(final int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String  FriendId) {
        PATH = "http://api.carapp.example/proto_http.php?21102";
        params = new HashMap<String, String>();
        // The stored id is read when setParams runs, not when the request is sent.
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("FriendId",  FriendId);
    }

    public void dpPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The listener must be set before a reply arrives, because it is called with no
                // null check.
                useCaseListener.onSuccess(requestId, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                useCaseListener.onError(requestId, error);
            }
        }) {
            // Volley calls this when it builds the body, so it reads whatever params holds then;
            // calling setParams again before a queued request is dispatched changes what that
            // request sends.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The first timeout is 60000 ms with one retry, and Volley adds timeout × 1.0, so the
        // retry waits 120000 ms; a slow POST can reach the server twice.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60*1000, 1, 1.0f));
        // Both send methods use the same tag, so either request can be cancelled through the queue
        // by this tag.
        postRequest.setTag("apply_add_caryou_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * There is no getParams override, so only the URL is sent, and the queue's default retry
     * policy applies.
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
        getRequest.setTag("apply_add_caryou_str");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
