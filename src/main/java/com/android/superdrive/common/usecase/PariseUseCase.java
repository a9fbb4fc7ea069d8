/*
 * Queues a Volley POST that likes a square post for the signed-in user. The endpoint is fixed at
 * construction, so setParams only builds the map of stored user id and the given SquareId. doPost
 * sends that map as a form body and reports to the listener with requestId. setParams must still
 * precede doPost, or params is null when Volley asks for it.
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

public class PariseUseCase {

    /**
     * Set once here rather than in setParams, so this endpoint never changes across calls.
     */
    private String PATH = "http://api.server.example/proto_http.php?20308";
    private int requestId;
    private UseCaseListener useCaseListener;
    private Map<String, String> params;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String SquareId) {
        params=new HashMap<>();
        // The user id is read from preferences at this call, not when the request is sent.
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("SquareId", SquareId);

    }

    public void doPost(){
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
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }

        };
        // No retry policy is set, so Volley's defaults decide the timeout and retry count.
        postRequest.setTag("req_square_parise");
        SuperdriveApplication.getRequestQueue().add(postRequest);

    }

}
