/*
 * Commits one or more bills for the stored user, identified by the BillIds string, by posting to a
 * fixed endpoint over the application's Volley queue. The outcome is delivered to a
 * UseCaseListener together with the caller's request id. setParams has to run first because it
 * sets both the URL and the form map. dpPost sends the fields as a form-encoded POST with retries
 * turned off. doGet sends only the bare URL under the default policy.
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

public class CommitOrderUseCase {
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

    /**
     * BillIds is sent as a single string, so any separator between ids is fixed by the caller.
     * UserId and key_auth are read from preferences when this runs.
     */
    public void setParams(String BillIds) {
        PATH = "http://server.example/proto_http.php?20701";

        params = new HashMap<>();
        params.put("UserId",SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("key_auth",SharedPreferencesUtils.getSharedPreferences("key_auth"));
        params.put("BillIds",BillIds);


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
                // The field is read at encode time, so the map held then is the one submitted.
                return params;
            }
        };

        // Add the request to the RequestQueue.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60*1000,
                0,
                1.0f));

        // Unlike the neighbouring cases, the policy above allows 0 retries, so the commit is
        // attempted once with a 60 s timeout and is not sent a second time after a timeout.
        postRequest.setTag("commit_order_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * This request has no getParams override, so BillIds, UserId and key_auth are not included.
     */
    public void doGet() {
        StringRequest getRequest = new StringRequest(Request.Method.GET, PATH,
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
                });
        getRequest.setTag("commit_order_str");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }

}
