/*
 * Posts a login with a user id, token, name, icon and register type as Volley form fields, and
 * reports the raw reply or the error, with the request id, to a UseCaseListener. The caller must
 * call setParams before doPost, since that is where the endpoint and the form map are first
 * assigned. The request goes onto the application-wide queue under its own tag.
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

/**
 * 第三方登陆
 */
public class ThirdPartyLoginUseCase {

    private int requestId;
    private String PATH;
    private Map<String, String> params;
    private UseCaseListener useCaseListener;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String UserId, String Token, String UserName, String UserIcon, String RegisterType) {
        PATH = "http://api.example/proto_http.php?20013";
        params = new HashMap<>();
        params.put("UserId", UserId);
        params.put("Token", Token);//token
        params.put("UserName", UserName);
        params.put("UserIcon", UserIcon);
        params.put("RegisterType", RegisterType);
        // This field is added by the class itself and never comes from the caller.
        params.put("versions", "2");
    }

    public void doPost() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The listener is used directly here, so it has to be set before the reply
                        // comes back.
                        useCaseListener.onSuccess(requestId, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                useCaseListener.onError(requestId, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this when it builds the body, so the map sent is whichever one
                // setParams stored last.
                return params;
            }
        };
        // The timeout is 60000 ms with one retry, and the retry's timeout becomes 120000 ms under
        // multiplier 1.0.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        postRequest.setTag("req_qq_login");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
