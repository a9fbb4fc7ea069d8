/*
 * Posts a type, phone and account through the shared Volley queue and reports the response text or
 * the VolleyError, with the request id, to the stored listener. setParams must run before dpPost,
 * because the path and the map that becomes the form body are both set there.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机获取验证码
 */
public class GetBindMobileVertifyCodeUseCase {
    /**
     * success or error callback method
     */
    private UseCaseListener useCaseListener;
    private int requestId;
    private String PATH;
    private Map<String, String> params;

    /**
     * set success or error callback method
     *
     * @param useCaseListener
     */
    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String type, String phone,String account ) {
        PATH = "http://app-server.example/proto_http.php?20505";
        // A fresh map replaces any earlier one, and all three values are put as given without an
        // empty check.
        params = new HashMap<>();
        params.put("type", type);
        params.put("phone",phone);
        params.put("account",account);
    }


    /**
     * perform post request method
     */
    public void dpPost() {
        // No retry policy is set, so Volley's default timeout and retry count apply.
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The listener must be set before the response arrives, because it is
                        // called without a null check.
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
        // The tag lets pending requests of this kind be cancelled with cancelAll.
        postRequest.setTag("req_get_vd_bind_mobile");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
