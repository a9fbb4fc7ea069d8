/*
 * Fetches the latest circles for the current user by posting the stored only_id as UserId with
 * Volley, and forwards the raw reply or error to the listener with requestId. setParams fills the
 * body map that getParams later returns, so it must run before doPost.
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
 * 获取最新圈子
 */
public class GetLatestCircleUseCase {
    private String PATH = "http://api.example/proto_http.php?20316" ;
    private int requestId ;
    private Map<String, String> params ;
    private UseCaseListener useCaseListener ;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams() {
        params = new HashMap<>() ;
        // The id is read when setParams runs, not when the request is sent, so a later change to
        // the stored id needs another setParams call.
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id")) ;
    }

    public void doPost() {
        StringRequest req = new StringRequest(Request.Method.POST, PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                useCaseListener.onSuccess(requestId, s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                useCaseListener.onError(requestId, volleyError);
            }
        }){
            // Volley calls this to build the form-encoded POST body from the map filled in
            // setParams.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        req.setTag("req_unread_circle");
        SuperdriveApplication.getRequestQueue().add(req);
    }
}
