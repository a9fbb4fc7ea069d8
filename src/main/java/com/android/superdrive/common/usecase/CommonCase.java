/*
 * Generic request runner that takes its endpoint, form map, tag, listener and request id from the
 * caller, instead of building them itself. execult posts the map through the application's Volley
 * queue with a 60-second, one-retry policy. doGet requests the bare path. Both report to the
 * listener under the stored id and tag the request with the caller's tag.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class CommonCase {

    private Map<String, String> params;

    private String PATH;

    private UseCaseListener useCaseListener;

    private int requestId;

    private String TAG;

    public void setUseCaseListener(UseCaseListener useCaseListener) {

        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }


    /**
     * Every field is taken as given. The map is stored by reference, so edits the caller makes
     * before Volley encodes the body are sent.
     */
    public CommonCase(int _requestId,UseCaseListener _useCaseListener,String _path,Map<String, String> _parameters,String _tag) {
        this.requestId = _requestId;
        this.useCaseListener = _useCaseListener;
        this.PATH = _path;
        this.params = _parameters;
        this.TAG = _tag;
    }

    /**
     * Only the map is set here; PATH and TAG stay null and requestId stays 0. The listener and id
     * can still be supplied through the setters.
     */
    public CommonCase(Map<String, String> paraMap){
        this.params = paraMap;
    }

    /**
     * Sends a form-encoded POST built from the stored map; the listener must already be set when a
     * response or error comes back.
     */
    public void execult() {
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
                return params;
            }
        };

        // Add the request to the RequestQueue.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60*1000,
                1,
                1.0f));

        // Requests built with the same tag can be cancelled together through the queue.
        postRequest.setTag(TAG);
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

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
        getRequest.setTag(TAG);
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
