package com.android.superdrive.common.usecase;

import android.text.TextUtils;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class NewThirdPartyLoginUseCase {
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
     * third_party and versions "2" are always sent. third_party_error is left out when it is null
     * or empty, so a call with "" for it posts just two fields.
     */
    public void setParams(String third_party,String third_party_error){
        PATH = "http://api.server.example/proto_http.php?20014";
        params = new HashMap<>();
        params.put("third_party",third_party);
        if (!TextUtils.isEmpty(third_party_error))
        params.put("third_party_error",third_party_error);
        params.put("versions","2");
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
                        useCaseListener.onError(requestId,error);
                    }
                }) {
            // Volley form-encodes this map into the POST body when it builds the request.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };
        // Allows the first attempt up to 60000 ms instead of Volley's 2500 ms default. The retry
        // count and backoff multiplier stay at Volley's defaults.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setTag("req_new_third_party_login");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

}
