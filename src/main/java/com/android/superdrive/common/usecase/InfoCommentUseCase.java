/*
 * Posts a comment on one information item, identified by Nid, to a fixed backend endpoint through
 * the application's Volley request queue, together with the stored user id and auth key. The raw
 * reply or the VolleyError goes to a UseCaseListener with the stored request id. setParams must be
 * called before doPost.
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

public class InfoCommentUseCase {

    private UseCaseListener useCaseListener;
    private Map<String, String> params;
    private int requestId;
    private String PATH;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String Nid, String comment) {
        PATH = "http://backend.example/proto_http.php?20419";
        params = new HashMap<>();
        // Credentials are read from shared preferences when setParams runs, so each call picks up
        // the values stored at that moment.
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
        params.put("Nid", Nid);
        params.put("comment", comment);
    }

    public void doPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // requestId is read when the response is delivered, not when the request
                        // was queued.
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
        // InfoPariseUseCase queues its requests under this same tag, so cancelling it stops
        // pending requests from both classes.
        postRequest.setTag("req_info_comment");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
