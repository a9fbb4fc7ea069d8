/*
 * Posts a goods-list query with type, brand, page and a fixed limit to the server through the
 * application's shared Volley queue. It hands the raw response string, or the Volley error, to a
 * UseCaseListener along with the caller's request id. setParams sets both PATH and the form
 * fields, so it must run before dpPost or doGet. Each send method reads the fields when it is
 * called, so one instance can be sent again after another setParams call.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class MallGoodsListUseCase {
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
     * Builds a new map on every call, so no field from an earlier call carries over. limit is
     * always the string "10". page is sent exactly as given, e.g. "3".
     */
    public void setParams(String type,String brand,String page){
        PATH = "http://api.server.example/proto_http.php?20203";
        params = new HashMap<>();
        params.put("type",type);
        params.put("brand",brand);
        params.put("limit","10");
        params.put("page",page);
    }

    public void dpPost(){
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
            // Volley calls this while building the POST body and form-encodes whatever map params
            // holds at that moment.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };
        // Passing this same string to the queue's cancelAll drops every pending request from this
        // class at once.
        postRequest.setTag("mallgoodslist_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }


    /**
     * There is no getParams override here, so type, brand, limit and page are not sent. The GET
     * carries only the query string already in PATH.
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
        getRequest.setTag("mallgoodslist_str");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
