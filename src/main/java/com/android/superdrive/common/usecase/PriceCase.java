/*
 * Wraps a caller-supplied URL, parameter map and tag into a Volley request, sent either as a form
 * POST (execult) or as a GET (doGet). Either way, the raw string or the error goes to a
 * UseCaseListener with requestId. The five-argument constructor supplies everything. The map-only
 * constructor assigns only params, so PATH, TAG, the listener and requestId keep their defaults
 * unless set elsewhere.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class PriceCase {
    private UseCaseListener useCaseListener;
    private Map<String, String> params;
    private String PATH;
    private int requestId;
    private String TAG;

    /**
     * The map is stored by reference. Changes the caller makes to it before Volley encodes the
     * body therefore end up in the request.
     */
    public PriceCase(int requestId, UseCaseListener useCaseListener, String PATH, Map<String, String> params, String TAG) {
        this.requestId = requestId;
        this.useCaseListener = useCaseListener;
        this.PATH = PATH;
        this.params = params;
        this.TAG = TAG;
    }

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    /**
     * Read inside the callbacks, so a change made after sending but before the reply still affects
     * which id is reported.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public PriceCase(Map<String, String> params) {
        this.params = params;
    }
    public void execult() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        useCaseListener.onSuccess(requestId, s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        useCaseListener.onError(requestId, volleyError);
                    }
                }
        ) {
            // Returns the shared field as is; Volley form-encodes it as the POST body.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Both methods use the same TAG, so cancelAll(TAG) on the queue cancels either request.
        postRequest.setTag(TAG);
        SuperdriveApplication.getRequestQueue().add(postRequest);

    }

    /**
     * Requests PATH unchanged and does not append params to the URL, so any query must already be
     * part of PATH.
     */
    public void doGet() {
        StringRequest getRequest = new StringRequest(Request.Method.GET, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        useCaseListener.onSuccess(requestId, s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        useCaseListener.onError(requestId, volleyError);
                    }
                }
        );
        getRequest.setTag(TAG);
        SuperdriveApplication.getRequestQueue().add(getRequest);

    }
}
