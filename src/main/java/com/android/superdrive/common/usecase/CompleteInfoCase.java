/*
 * Sends a user-info update for one account to a fixed endpoint through the application's Volley
 * queue. The optional car, goods and ModifiedId fields are included only when they are non-empty.
 * setParams must run before dpPost, because it sets both the URL and the form map. dpPost sets no
 * retry policy, so Volley's default policy applies rather than the 60-second one used by the other
 * cases.
 */
package com.android.superdrive.common.usecase;

import android.text.TextUtils;
import android.util.Log;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户信息
  */
public class CompleteInfoCase {

    private Map<String, String> params;

    private String PATH;

    private UseCaseListener useCaseListener;

    private int requestId;

    public void setUseCaseListener(UseCaseListener useCaseListener) {

        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }


    public void setParams(String car,String goods,String modifiedId,String account,String key_auth) {
        // The debug log lists car, goods, modifiedId and account, but not key_auth.
        Log.d("CompleteInfoCase",car+":"+goods+":"+modifiedId+":"+account);
        PATH = "http://server.example/proto_http.php?20033";

        params = new HashMap<>();

        // TextUtils.isEmpty covers both null and "". With car "" and goods "x", only goods is
        // sent.
        if(!TextUtils.isEmpty(car)) {
            params.put("car", car);
        }

        if(!TextUtils.isEmpty(goods)) {
            params.put("goods", goods);
        }

        if(!TextUtils.isEmpty(modifiedId)) {
            params.put("ModifiedId", modifiedId);
        }

        // account and key_auth are always put, even when they are null or empty, unlike the three
        // optional fields above.
        params.put("account", account);
        params.put("key_auth", key_auth);
    }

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

                        useCaseListener.onError(requestId,error);
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                return params;
            }
        };
        // This is the only configuration step before queueing; the request is sent once the queue
        // dispatches it.
        postRequest.setTag("req_complete_info");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
