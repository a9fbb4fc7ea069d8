/*
 * Registers an account by posting account, password, name, mail and a fixed versions value to an
 * endpoint set at construction, then passes the raw reply or the Volley error to a UseCaseListener
 * with requestId. Unlike the other use cases, PATH comes from a field initializer, so the URL does
 * not depend on setParams, but the form fields do. execult posts with a 60-second timeout and one
 * retry, and doGet requests the bare URL with default retry settings.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterUseCase {
    /**
     * Assigned once here and never changed; setParams leaves it alone.
     */
    private String PATH = "http://app.server.example/proto_http.php?20002";
    private UseCaseListener useCaseListener;
    private Map<String, String> params;
    private int requestId;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * versions is written as String.valueOf(2), the text "2". A new map replaces any previous one
     * on every call.
     */
    public void setParams(String account, String password, String name, String mail) {
        params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("name", name);
        params.put("mail", mail);
        params.put("versions", String.valueOf(2));
    }

    /**
     * 执行post
     */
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
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // With a 60000 ms first timeout, one retry and multiplier 1.0, the retry waits 120000 ms,
        // so an unreachable server reports onError after about three minutes.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0f)
        );
        // Both execult and doGet use the tag "register", so cancelAll with it stops either one.
        postRequest.setTag("register");
        SuperdriveApplication.getRequestQueue().add(postRequest);

    }

    /**
     * Requests PATH alone; the registration fields are not sent with this GET.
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
        getRequest.setTag("register");
        SuperdriveApplication.getRequestQueue().add(getRequest);

    }
}
