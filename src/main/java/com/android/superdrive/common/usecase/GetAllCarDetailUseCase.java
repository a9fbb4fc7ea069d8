/*
 * Sends the stored user id through the shared Volley queue, by form POST or plain GET, and hands
 * the response text or the VolleyError to the stored listener along with the request id. The path
 * is fixed when the object is created, so only the POST needs setParams, which builds the map used
 * as the body.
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

/**
 * 获取套餐数据
 */
public class GetAllCarDetailUseCase {
    /**
     * success or error callback method
     */
    private UseCaseListener useCaseListener;
    private int requestId;
    /**
     * Set by the field initializer, so it exists even before setParams is called.
     */
    private String PATH = "http://app-server.example/proto_http.php?20108";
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

    public void setParams() {
        params = new HashMap<>();
        // Sent under the key only_id, the same name as the preference key it reads.
        params.put("only_id", SharedPreferencesUtils.getSharedPreferences("only_id"));
    }

    /**
     * perform post request method
     */
    public void dpPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The listener must be set before a response comes back, because it is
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
                // Returns null if setParams was never called, and Volley then sends the POST with
                // no body.
                return params;
            }
        };
        postRequest.setTag("req_allsuite");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * perform get request method
     */
    public void doGet() {
        // Only the fixed path is requested, and the map is not used on GET.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, PATH,
                new Response.Listener<String>() {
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
        // The shared tag lets cancelAll remove either kind of request.
        stringRequest.setTag("req_allsuite");
        SuperdriveApplication.getRequestQueue().add(stringRequest);
    }
}
