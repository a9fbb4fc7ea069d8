/*
 * Reposts a square entry by sending the user's stored id and auth key, the square id, a message
 * and an optional place as a Volley form POST. The raw reply or error goes to a UseCaseListener
 * with the request id. setParams must run before doPost, because it assigns the endpoint and the
 * map that getParams returns.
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
 * 转发广场的接口
 */
public class TranspondUseCase {

    private int requestId;
    private String PATH;
    private Map<String, String> params;
    private UseCaseListener useCaseListener;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    //SquareId	广场id
    //Message	转发消息内容
    //position	转发地点(可空)
    public void setParams(String SquareId, String Message, String position) {
        PATH = "http://api.example/proto_http.php?20417";
        params = new HashMap<>();
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        // Like UserId, this is read from preferences when setParams runs, not when the request is
        // sent.
        params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
        params.put("SquareId", SquareId);
        params.put("Message", Message);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the position field
        // out of the form entirely.
        if (!TextUtils.isEmpty(position)) {
            params.put("position", position);
        }
    }

    public void doPost() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // There is no null check, so the listener must already be set when the
                        // response arrives.
                        useCaseListener.onSuccess(requestId, response);
                    }
                }, new Response.ErrorListener() {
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
        // No retry policy is set here, so Volley's DefaultRetryPolicy defaults apply instead of
        // the 60000 ms used by the other calls.
        postRequest.setTag("req_transpond");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
