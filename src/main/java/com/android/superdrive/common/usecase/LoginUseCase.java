/*
 * Sends an account and password to the fixed proto_http.php?20001 address and reports the raw
 * reply or the VolleyError to a UseCaseListener with the caller's requestId. PATH is set when the
 * object is created, so only params needs setParams before execult. doGet uses the same address
 * and tag but sends no form fields. Each request is handed to the shared application RequestQueue,
 * and the listener is called asynchronously.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class LoginUseCase {

    private UseCaseListener useCaseListener;
    private int requestId;
    /**
     * Unlike most use cases here, this is fixed when the object is created, so it is never null.
     */
    private String PATH = "http://api.example/proto_http.php?20001";
    private Map<String, String> params;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * 配置请求参数 params.
     * @param account 登录用户account
     * @param password 登录用户password
     */
    public void setParams(String account, String password) {
        // Each call replaces the previous map. The values are sent as given, with no null or empty
        // check.
        params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        // String.valueOf(2) yields "2", which is sent under the form name "versions" on every
        // login.
        params.put("versions", String.valueOf(2));
    }

    /**
     * http请求 execult.
     */
    public void execult() {
        // Volley pulls the account and password from getParams when it encodes the POST body on
        // its network thread.
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    // useCaseListener must be set before execult, because both callbacks call it
                    // without a check.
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
        // The tag "login" is shared with doGet, so cancelling it by tag cancels either request.
        postRequest.setTag("login");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * http请求 doGet.
     */
    public void doGet() {
        // Without a getParams override, and with Volley writing bodies only for POST and PUT, this
        // GET sends no account or password.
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
        getRequest.setTag("login");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
