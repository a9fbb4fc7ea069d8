/*
 * Sends a fixed request for the current user, with UserId taken from only_id and trim set to "2",
 * and reports the string reply or VolleyError to the UseCaseListener with requestId. All request
 * state is built in the constructor, so a caller only sets the listener and id and then calls
 * dpPost or doGet.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ShoppingCarUseCase {
    private UseCaseListener useCaseListener;
    private int requestId;
    private String PATH;
    private Map<String, String> params;

    /**
     * only_id is read once here. An instance created before the id changes keeps the old value, so
     * a new instance is needed to pick up the new one.
     */
    public ShoppingCarUseCase() {
        PATH = "http://api.example/proto_http.php?20208";
        params = new HashMap<>();
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("trim", "2");
    }

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }
    /**
     * The listener is called without a null check, so it must be set before sending.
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
        postRequest.setTag("goodSlist_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
    /**
     * This has no getParams override, so UserId and trim are not sent and only PATH is requested.
     */
    public void doGet() {
        StringRequest getRequest = new StringRequest(Request.Method.GET, PATH, new Response.Listener<String>() {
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
        // This is the same tag as dpPost, so one cancel on the queue stops either request.
        getRequest.setTag("goodSlist_str");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
