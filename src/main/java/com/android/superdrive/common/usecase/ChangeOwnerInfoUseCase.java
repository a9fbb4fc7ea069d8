/*
 * Sends profile edits as an ordinary form POST to the same URL that ChangeInfoUseCase uploads to.
 * setParams assembles the URL and a map with the stored user id and account, plus whichever
 * optional fields are non-null. That includes a head image already given as a string. dpPost posts
 * the map, doGet requests the URL alone, and results come back through the listener with the
 * request id.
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

public class ChangeOwnerInfoUseCase {
    /**
     * Called unguarded from the Volley callbacks, so it must be set before sending.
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
     * Each call starts a fresh map, so fields from an earlier call do not carry over. For example,
     * name "A" with all other arguments null sends UserId, account and UserName only.
     */
    public void setParams(String name, String mail, String sex, String area, String autograph, String HeadData) {
        PATH = "http://api.example/proto_http.php?20012";
        params = new HashMap<String, String>();
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("account", SharedPreferencesUtils.getSharedPreferences("user_account"));
        if (name != null)
            params.put("UserName", name);
        if (mail != null)
            params.put("mail", mail);
        if (sex != null)
            params.put("sex", sex);
        if (area != null)
            params.put("area", area);
        if (autograph != null)
            params.put("autograph", autograph);
        // HeadData is taken as text, so any image must already be encoded by the caller.
        if (HeadData != null)
            params.put("HeadData", HeadData);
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
                // Returned when Volley encodes the body, so the map present at that moment is the
                // one posted.
                return params;
            }
        };
        //修改请求超时时间
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The initial timeout is 60000 ms, rising to 120000 ms on Volley's one default retry. The
        // tag allows cancelAll on this request.
        postRequest.setTag("change_ownerinfo_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * No form map is attached and no retry policy is set, so none of the profile fields reach the
     * server on this path.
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
        getRequest.setTag("change_ownerinfo_str");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
