/*
 * Posts the user's only_id and a page value to the PATH fixed in the constructor, or issues a bare
 * GET there, and forwards the string reply or VolleyError to the UseCaseListener with requestId.
 * The constructor sets PATH, setParams builds params, and doPost or doGet sends. Only doPost reads
 * params, through getParams.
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

public class SystemInfoLIstUseCase {
    private UseCaseListener useCaseListener;
    private int requestId;
    private String PATH;
    private Map<String, String> params;

    public SystemInfoLIstUseCase() {
        PATH = "http://api.example/proto_http.php?20320";
    }

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String page) {
        params = new HashMap<>();
        // The user id goes under user_id here, not the UserId key most other requests use, so this
        // spelling must be kept when changing the map.
        params.put("user_id", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("page", page);
    }

    /**
     * Without setParams, getParams returns null and the POST goes out with no form fields.
     */
    public void doPost() {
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
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Both send methods use this tag, so cancelling it stops either request.
        postRequest.setTag("req_car_square");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * This works without setParams, since PATH comes from the constructor, but the listener must
     * already be set.
     */
    public void doGet() {
        StringRequest getRequest = new StringRequest(Request.Method.GET, PATH, new Response.Listener<String>() {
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
        getRequest.setTag("req_car_square");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
