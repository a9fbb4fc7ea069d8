/*
 * Posts a Gid and a Quantity, along with the stored user id and key_auth value, to the
 * proto_http.php?20227 address, and reports the raw response or the VolleyError to a
 * UseCaseListener keyed by requestId. setParams must run before dpPost, because PATH is assigned
 * only there. No retry policy is set, so Volley's default timeout and retry count apply.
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

public class JoinOrCancelGroupUseCase {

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
     * Both arguments are sent as given, with no check. The stored credentials are read now, not
     * when the request is sent.
     */
    public void setParams(String Gid, String Quantity) {
        PATH = "http://api.example/proto_http.php?20227";
        params = new HashMap<String, String>();
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
        params.put("Gid", Gid);
        params.put("Quantity", Quantity);
    }

    /**
     * http请求 doPost.
     */
    public void dpPost() {
        // The anonymous subclass supplies params as the POST form body. Volley reads it on its
        // network thread, after dpPost has returned.
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    // useCaseListener must already be set, because both callbacks call it
                    // directly.
                    @Override
                    public void onResponse(String response) {
                        // response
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
        // This tag lets RequestQueue.cancelAll remove the request while it is still queued or in
        // flight.
        postRequest.setTag("req_join_or_cancel_group");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
