/*
 * Requests a gift QR code for the current user and a given activity with a Volley GET, then passes
 * the raw response text or the error to the listener under requestId. setParams builds the whole
 * URL, so it must run before doGet.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class GetGiftQrcodeUseCase {

    private String PATH ;
    private int requestId ;
    private UseCaseListener useCaseListener ;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * The stored only_id and actId are appended as they are into the query string. For actId 9,
     * the URL ends in &act_id=9.
     */
    public void setParams(String actId) {
        this.PATH = "http://api.example/proto_http.php?25803&user_id="
                + SharedPreferencesUtils.getSharedPreferences("only_id") + "&act_id=" + actId;
    }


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
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
