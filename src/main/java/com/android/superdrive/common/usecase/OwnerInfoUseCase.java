/*
 * Queues Volley requests for a user's profile information. setParams sets the endpoint and builds
 * a map from the ids the caller gives. Unlike most sibling use cases, it reads nothing from
 * preferences. dpPost posts that map, while doGet requests only the endpoint. Both reply to the
 * listener with requestId under one tag and use Volley's default retry policy, because neither
 * sets one. setParams must come first.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class OwnerInfoUseCase {

    private String PATH = null;
    private int requestId;
    private UseCaseListener useCaseListener;
    private Map<String, String> params;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String UserId,String ownerId) {
        PATH = "http://api.server.example/proto_http.php?20005";
        params=new HashMap<>();
        // The id is taken from the argument, so the caller decides whose id goes into UserId.
        params.put("UserId",UserId);
        // Only null is filtered out: ownerId "" still sends UserId2 with an empty value, while
        // null leaves the key out entirely.
        if(ownerId!=null){
            params.put("UserId2",ownerId);
        }
    }
    /*
    * http请求post
    */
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
                        useCaseListener.onError(requestId, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map into the POST body.
                return params;
            }
        };
        postRequest.setTag("owner_info_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
    /*
     *http 请求GET
      */
        public void doGet(){
            // The map is not attached here, because Volley only sends getParams for POST and PUT
            // and this request does not override it, so the server receives the bare PATH.
            StringRequest getRequest = new StringRequest(Request.Method.GET, PATH,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            useCaseListener.onSuccess(requestId, response);
                        }
                    },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    useCaseListener.onError(requestId, error);
                }
            });
            getRequest.setTag("owner_info_str");
            SuperdriveApplication.getRequestQueue().add(getRequest);
        }
}
