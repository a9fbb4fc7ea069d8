/*
 * Submits a password change for the signed-in user. setParams fixes the URL and a map holding the
 * stored user id and key plus the two password strings. dpPost sends them as a form body, and
 * doGet hits the URL without them. Both queue a StringRequest and pass the outcome to the listener
 * with the request id.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdUseCase {
    /**
     * Dereferenced in both callbacks without a check, so set it before sending.
     */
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
     * Both passwords go in as given, with no comparison or check here, so any validation has to
     * happen before this call.
     */
    public void setParams(String password, String password2) {
        PATH = "http://api.example/proto_http.php?20006";
        params = new HashMap<String, String>();
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        // Reads the preference named key, not key_auth as some other use cases here do.
        params.put("key", SharedPreferencesUtils.getSharedPreferences("key"));
        params.put("password", password);
        params.put("password2", password2);
    }

    public void dpPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                PATH,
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
                // Returned at body-encoding time, so the map in place then is the one sent.
                return params;
            }
        };
        //修改请求超时时间
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag is the same string CarYouListUseCase uses, so cancelling that tag on the queue
        // affects pending requests of both. The timeout is 60000 ms, or 120000 ms on the retry.
        postRequest.setTag("cayou_list_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * The passwords are not sent on this path: there is no getParams override and the default
     * retry policy applies.
     */
    public void doGet() {
        StringRequest getRequest = new StringRequest(Request.Method.GET,
                PATH,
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
                });
        getRequest.setTag("cayou_list_str");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
