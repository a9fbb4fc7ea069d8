/*
 * Deletes a car by order id through an authenticated form request and passes the raw server reply
 * to a UseCaseListener. The caller sets the listener and request id, calls setParams to fix the
 * endpoint and fields, then calls dpPost or doGet, each of which queues a Volley StringRequest on
 * the application's shared queue. Both callbacks pass back requestId, so one listener can tell
 * several calls apart.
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

/**
 * 删除车辆
 */
public class DeleteCarUseCase {

    private Map<String, String> params;
    private int requestId;
    /**
     * Set only by setParams, which must therefore run before dpPost or doGet.
     */
    private String PATH;
    private UseCaseListener useCaseListener;


    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }


    public void setParams(String order_id) {
        PATH = "http://api.example/proto_http.php?20104";
        params = new HashMap<>();
        params.put("order_id", order_id);
        // only_id and key_auth are read from shared preferences when setParams runs, not when the
        // request is sent.
        params.put("only_id", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
    }

    public void dpPost() {
        StringRequest postrequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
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
        // The first attempt times out at 60 000 ms and there is one retry; with the default
        // backoff multiplier of 1 the retry gets 60 000 + 60 000 × 1 = 120 000 ms.
        postrequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postrequest.setTag("req_delete_car");
        SuperdriveApplication.getRequestQueue().add(postrequest);
    }

    /**
     * The GET carries only PATH; only dpPost sends the form fields.
     */
    public void doGet() {
        StringRequest getrequest = new StringRequest(Request.Method.GET, PATH,
                new Response.Listener<String>() {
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
        getrequest.setTag("req_delete_car");
        SuperdriveApplication.getRequestQueue().add(getrequest);
    }
}
