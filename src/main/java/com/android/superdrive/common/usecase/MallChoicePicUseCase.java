/*
 * POSTs a fixed "page"="0" form to the proto_http.php?20236 address and returns the raw response
 * or the VolleyError to a UseCaseListener with requestId. setParams both sets the form and
 * replaces the address given to PATH when the object is created, so it must be called before
 * doPost.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class MallChoicePicUseCase {
    private UseCaseListener useCaseListener;
    private int requestId;
    /**
     * This initial address is overwritten by setParams. Until that call, doPost would go here with
     * params null, which sends no form body.
     */
    private String PATH = "http://api.example/web/admin/module/car/json.php?json=config_Mall_Choice";
    private Map<String, String> params;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * This takes no arguments and always requests page "0".
     */
    public void setParams() {
        PATH = "http://api.example/proto_http.php?20236";
        params = new HashMap<String, String>();
        params.put("page", "0");
    }

    /**
     * http请求 doPost
     */

    public void doPost() {
        // Volley reads params through getParams when it encodes the body on its network thread.
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    // useCaseListener must be set before doPost, because both callbacks call it
                    // directly.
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
        ) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // This tag lets a caller cancel the request with cancelAll("req_mall_choice_pic").
        postRequest.setTag("req_mall_choice_pic");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
