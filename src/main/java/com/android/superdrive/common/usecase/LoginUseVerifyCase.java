package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs an account and a code to the fixed proto_http.php?20030 address and gives the raw reply,
 * or the VolleyError, to a UseCaseListener along with requestId. setParams must run before execult
 * so the form has its fields. PATH needs no setup, because it is set when the object is created.
 * doGet reaches the same address under the same tag, but it carries no form fields.
 */
public class LoginUseVerifyCase {

    private UseCaseListener useCaseListener;
    private int requestId;
    /**
     * This is set when the object is created, so either request method can run without calling
     * setParams first.
     */
    private String PATH = "http://api.example/proto_http.php?20030";
    private Map<String, String> params;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * code is sent under the form name "code", alongside "versions"="2". A new map replaces any
     * earlier one.
     */
    public void setParams(String account, String code) {
        params = new HashMap<String, String>();
        params.put("account", account);
        params.put("code", code);
        params.put("versions", String.valueOf(2));
    }

    public void execult() {
        // params is handed to Volley through getParams when the body is encoded, so it has to be
        // set before the request runs. If it is still null, no body is sent.
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    // Both callbacks dereference useCaseListener, which must be set before
                    // execult.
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
                return params;
            }
        };
        // Both methods use "login_verify", so one cancelAll call removes either pending request.
        postRequest.setTag("login_verify");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * http请求 doGet.
     */
    public void doGet() {
        // No getParams override exists here, and GET has no body in Volley, so the account and
        // code are not sent by this path.
        StringRequest getRequest = new StringRequest(Request.Method.GET, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        useCaseListener.onSuccess(requestId, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        useCaseListener.onError(requestId, error);
                    }
                }
        );
        getRequest.setTag("login_verify");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
