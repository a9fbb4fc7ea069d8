/*
 * Asks the server to send a login verification code to an account by posting type and account as
 * form fields with Volley, then returns the raw reply or error to the listener under requestId.
 * setParams sets both the URL and the body, so it must come before dpPost.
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
 * 获取登录的验证码
 */
public class GetLoginVertifyCodeUseCase {

    private String PATH ;
    private UseCaseListener useCaseListener ;
    private int requestId ;
    private Map<String, String> params ;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String type, String phone) {
        this.PATH = "http://api.example/proto_http.php?20504" ;
        params = new HashMap<>() ;
        params.put("type", type) ;
        // The phone argument is sent under the field name account, not phone.
        params.put("account",phone) ;

    }

    public void dpPost() {
        StringRequest req = new StringRequest(Request.Method.POST, PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                useCaseListener.onSuccess(requestId, s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                useCaseListener.onError(requestId, volleyError);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The tag lets this request be cancelled from the queue together with any others that
        // share it.
        req.setTag("req_get_vd_login");
        SuperdriveApplication.getRequestQueue().add(req);
    }
}
