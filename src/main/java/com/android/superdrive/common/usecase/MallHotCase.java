package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class MallHotCase {
    private UseCaseListener useCaseListener;
    private int requestId;
    private String PATH = "http://api.server.example/web/admin/module/car/json.php?json=config_Mall_Hot";
    private Map<String, String> params;

    /**
     * Stores the caller's map by reference, so any entries the caller changes before Volley builds
     * the body are what gets posted.
     */
    public MallHotCase(Map<String, String> params){
        this.params = params;
    }

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }


    /**
     * Both callbacks read useCaseListener and requestId only when the response is delivered.
     * Setters called after execult but before delivery therefore still take effect.
     */
    public void execult(){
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
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };
        postRequest.setTag("mall_hot");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * getParams is not overridden, so the constructor's map is never sent. Only the query string
     * already in PATH reaches the server.
     */
    public void doGet(){
        StringRequest getRequest = new StringRequest(StringRequest.Method.GET, PATH,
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
                });
        // Uses the same tag as execult, so cancelling "mall_hot" on the queue drops either kind of
        // request.
        getRequest.setTag("mall_hot");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
