/*
 * Posts carid, type and brand as form fields with Volley to fetch parts data, then hands the raw
 * response or error to the listener with requestId. setParmas sets both the URL and the body map
 * that getParams returns, so it must be called before dpPost.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class GetModifyTypeBPUseCase {
    private String PATH ;
    private UseCaseListener useCaseListener ;
    private int requestId ;
    private Map<String,String> params ;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }


    /**
     * The arguments are stored as given, with no check for null or empty values, and each call
     * replaces the previous map.
     */
    public void setParmas(String carid, String type, String brand) {
        this.PATH = "http://api.example/proto_http.php?20901" ;
        params = new HashMap<>() ;
        params.put("carid",carid);
        params.put("type",type);
        params.put("brand",brand);
    }

    public void dpPost() {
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
        // This tag differs from req_modtypebrand, so cancelling brand requests by tag leaves these
        // running.
        req.setTag("req_modtypebrandparts");
        SuperdriveApplication.getRequestQueue().add(req);
    }
}
