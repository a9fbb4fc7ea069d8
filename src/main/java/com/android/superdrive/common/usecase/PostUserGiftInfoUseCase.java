/*
 * Sends a form-encoded POST with a contact name, mobile number, region and address for an activity
 * id, plus the stored only_id user id, and passes the raw response string or the Volley error to a
 * UseCaseListener together with requestId. setParams must run before dpPost, because it assigns
 * both PATH and the parameter map. The listener and requestId are read only when the response
 * arrives.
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

public class PostUserGiftInfoUseCase {
    private UseCaseListener useCaseListener;
    private Map<String, String> params;
    /**
     * Stays null until setParams assigns the endpoint.
     */
    private String PATH;
    private int requestId;

    public PostUserGiftInfoUseCase() {
    }

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Each call builds a fresh map, so earlier values are discarded. The user id is read from
     * shared preferences now, not when the request is sent. The name argument is sent under the
     * key contact.
     */
    public void setParams(String act_id,String name,String mobile,String pro_city_country,String addr) {
        PATH = "http://app.server.example/proto_http.php?25802";
        params = new HashMap<>();
        params.put("user_id", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("act_id", act_id);
        params.put("contact", name);
        params.put("mobile", mobile);
        params.put("pro_city_country", pro_city_country);
        params.put("addr", addr);
    }

    /**
     * 执行post
     */
    public void dpPost() {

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
            // Volley calls this when it encodes the body, reading the params field at that moment.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The tag lets callers cancel this request with cancelAll on the shared queue.
        postRequest.setTag("req_post_user_gift");
        SuperdriveApplication.getRequestQueue().add(postRequest);

    }
}
