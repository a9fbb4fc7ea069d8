/*
 * Posts the current user's id and a longitude/latitude pair to a nearby-lookup endpoint. The
 * request uses a longer timeout than the default. The result string or the VolleyError is passed
 * to the UseCaseListener under requestId. setParams must run before doPost, because setParams is
 * what assigns PATH.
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

public class GetNearByCarYouUseCase {
    private String PATH;
    private UseCaseListener useCaseListener;
    private Map<String, String> params;
    private int requestId;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Sets the endpoint as well as the body. UserId is read from the "only_id" preference at the
     * moment this runs, not when the request is sent.
     */
    public void setParams(String longitude, String latitude) {
        PATH = "http://api.example/proto_http.php?21001";
        params = new HashMap<>();
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("longitude", longitude);
        params.put("latitude", latitude);
    }

    public void doPost() {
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
                        useCaseListener.onError(requestId, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the map built by setParams, which Volley form-encodes as the POST body.
                return params;
            }
        };
        // First attempt times out after 60000 ms, and there is at most one retry. With multiplier
        // 1.0 the retry's timeout grows by 60000 × 1.0, giving 120000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        // Lets callers cancel this request via cancelAll("req_get_nearby_caryou") on the shared
        // queue.
        postRequest.setTag("req_get_nearby_caryou");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
