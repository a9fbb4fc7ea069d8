/*
 * Loads more comments for a square post by posting SquareId, CommentId, limit and around as form
 * fields with Volley. It gives the raw reply or error to the listener with requestId. setParams
 * must run before doPost because getParams returns the map that setParams builds.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class GetMoreCommentUseCase {

    private String PATH = "http://api.example/proto_http.php?20403" ;
    private UseCaseListener useCaseListener ;
    private int requestId ;
    private Map<String, String> params ;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Each argument is sent under a form field of the same spelling. A new map replaces any map
     * from an earlier call, so one instance can be reused for the next page.
     */
    public void setParams(String SquareId, String CommentId, String limit, String around) {
        params = new HashMap<>();
        params.put("SquareId",SquareId);
        params.put("CommentId",CommentId);
        params.put("limit",limit);
        params.put("around",around);
    }

    public void doPost() {
        StringRequest req = new StringRequest(Request.Method.POST, PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                useCaseListener.onSuccess(requestId, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                useCaseListener.onError(requestId, error);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Requests carrying this tag can be cancelled together through the queue.
        req.setTag("req_commment_single");
        SuperdriveApplication.getRequestQueue().add(req);
    }
}
