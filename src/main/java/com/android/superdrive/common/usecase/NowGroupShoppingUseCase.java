/*
 * Queues Volley requests about a group purchase for the signed-in user. setParams sets the
 * endpoint and builds the map from the stored user id and auth key plus the given Gid and carid.
 * dpPost sends that map as the form body, while doGet requests the endpoint alone. Both report to
 * the listener with requestId and use one tag, so cancelling that tag stops either request.
 * setParams must come first, because both methods read PATH.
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

/**
 * 拼团信息数据
 */
public class NowGroupShoppingUseCase {
    private String PATH = null;
    private int requestId;
    private UseCaseListener useCaseListener;
    private Map<String, String> params;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String Gid,String carid) {
        PATH = "http://api.server.example/proto_http.php?20708";
        params=new HashMap<>();
        // The stored id and auth key are read now, not at send time, so a later change to them
        // reaches the map only after setParams is called again.
        params.put("UserId",SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("key_auth",SharedPreferencesUtils.getSharedPreferences("key_auth"));
        params.put("Gid",Gid);
        params.put("carid",carid);
    }
    /*
    * http请求post
    */
    public void dpPost(){

        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        useCaseListener.onSuccess(requestId,response);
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
                // Volley asks for this map when it builds the POST body and form-encodes each
                // entry.
                return params;
            }
        };
        // The timeout is 60 s with zero retries, so a timeout goes straight to onError without a
        // second attempt.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        postRequest.setTag("nowgroupshopping_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
    /*
     *http 请求GET
      */
    public void doGet(){
        // This request does not override getParams, and Volley does not add params to a GET URL,
        // so only PATH is sent and none of the map reaches the server. Volley's default retry
        // policy applies.
        StringRequest getRequest = new StringRequest(Request.Method.GET, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        useCaseListener.onSuccess(requestId, response);
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                useCaseListener.onError(requestId, error);
            }
        });
        getRequest.setTag("nowgroupshopping_str");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
