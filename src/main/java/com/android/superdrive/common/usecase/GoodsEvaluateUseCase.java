/*
 * Sends a goods-evaluation request to one fixed backend endpoint through the application's Volley
 * request queue and hands the raw response text, or the VolleyError, to a UseCaseListener. Callers
 * set the listener and request id, call setParams to fix the endpoint and form fields, then call
 * dpPost or doGet. Both callbacks pass back the stored request id, so one listener can tell
 * several requests apart.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class GoodsEvaluateUseCase {
    private UseCaseListener useCaseListener;
    private Map<String, String> params;
    private int requestId;
    private String PATH;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String DoorId, String around, String limit, String CommentId, String Praise) {
        PATH = "http://backend.example/proto_http.php?20213";
        params = new HashMap<>();
        params.put("DoorId", DoorId);
        params.put("around", around);
        params.put("limit", limit);
        params.put("CommentId", CommentId);
        // Praise is the one optional field. When it is null the key is left out of the map
        // entirely, while the other four keys are always present.
        if (Praise != null) {
            params.put("Praise", Praise);
        }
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
                        useCaseListener.onError(requestId, error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // This reads the field when Volley builds the body, not when dpPost runs, so a
                // later setParams call made before sending changes what goes out.
                return params;
            }
        };
        postRequest.setTag("goodsevaluate_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }


    /**
     * There is no getParams override here, so the form fields from setParams are not sent; only
     * the query already in PATH reaches the server.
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
                }
        );
        getRequest.setTag("goodsevaluate_str");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
