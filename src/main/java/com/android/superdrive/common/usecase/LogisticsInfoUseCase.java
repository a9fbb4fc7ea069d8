/*
 * Looks up logistics data for one goods order by POSTing the stored user id, the stored key_auth
 * value and the order id to the proto_http.php?20718 address. The raw string reply or the
 * VolleyError goes to a UseCaseListener keyed by requestId. setParams must run before dpPost or
 * doGet, because PATH is null until then. The POST gets a 60000 ms timeout, while the GET keeps
 * Volley's defaults and sends no form fields. Both requests share one cancellation tag.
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

public class LogisticsInfoUseCase {
    private UseCaseListener useCaseListener;
    private int requestId;
    private String PATH;
    private Map<String, String> params;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * The form names here are lowercase user_id and goods_order_id, and the server receives them
     * as written. The credentials are read at this call.
     */
    public void setParams(String GoodOrderId) {
        PATH = "http://api.example/proto_http.php?20718";
        params = new HashMap<String, String>();
        params.put("user_id", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
        params.put("goods_order_id", GoodOrderId);
    }

    /**
     * http请求 doPost
     */

    public void dpPost() {
        // Volley reads params through getParams on its network thread, so a setParams call made
        // after dpPost but before sending changes the body.
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    // The callbacks call useCaseListener directly, so it must be set first.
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
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Each attempt waits up to 60000 ms instead of Volley's 2500 ms. With the default single
        // retry and a 1.0 multiplier, the retry allows 120000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Shared with doGet, so cancelAll("logistics_info_str") cancels both.
        postRequest.setTag("logistics_info_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * http请求 doGet
     */
    public void doGet() {
        // This GET has no getParams override and no body, so only PATH reaches the server and the
        // order id is not sent.
        StringRequest getRequest = new StringRequest(Request.Method.GET, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        useCaseListener.onSuccess(requestId, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        useCaseListener.onError(requestId, error);
                    }
                }
        );
        // This tag is the same as the POST's, so both are cancelled together.
        getRequest.setTag("logistics_info_str");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
