/*
 * Builds and queues a form-encoded Volley POST that registers or logs in a user through a
 * third-party account. setParams sets the endpoint and fills the params map, and doPost reads both
 * later, so setParams must run first. Volley pulls the map through getParams when it encodes the
 * body. The result goes to the listener together with requestId, which lets one listener handle
 * several use cases.
 */
package com.android.superdrive.common.usecase;

import android.text.TextUtils;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe  第三方登录注册请求服务类
 */
public class NewThirdPartyRegUseCase {

    private String PATH= null;
    private int requestId;
    private UseCaseListener useCaseListener;
    private Map<String, String> params;

    public void setUseCaseListener(UseCaseListener useCaseListener){
        this.useCaseListener=useCaseListener;
    }

    public void setRequestId(int requestId){
        this.requestId=requestId;
    }

    /**
     * @param  account  用户名
     * @param  password	密码
     * @param  UserName	用户昵称
     * @param  UserIcon	用户头像
     * @param  code		授权成功返回的code
     * @param  third_party	第三方类型
     * @param  RegisterType	要注册用户的类别
     */
    public void setParams(String account,String password,String UserName,String UserIcon,String code,String third_party,String RegisterType,String ModifiedId,String car,String goods){

        // The endpoint is assigned here rather than where the field is declared, so PATH stays
        // null until setParams has run.
        PATH="http://api.server.example/proto_http.php?20015";
        // A fresh map is built on every call, so a second setParams drops every key from the first
        // one, optional keys included.
        params=new HashMap<>();
        params.put("account",account);
        params.put("password",password);
        params.put("UserName",UserName);
        params.put("UserIcon",UserIcon);
        params.put("code",code);
        params.put("third_party",third_party);
        params.put("RegisterType",RegisterType);
        params.put("versions","2");
        // TextUtils.isEmpty is true for both null and "", so the three optional keys are left out
        // in either case. For example, car "" sends no car key, while car "A1" sends car=A1. The
        // seven keys above are put whatever their value.
        if(!TextUtils.isEmpty(ModifiedId)){
            params.put("ModifiedId",ModifiedId);
        }
        if(!TextUtils.isEmpty(car)){
            params.put("car",car);
        }
        if(!TextUtils.isEmpty(goods)){
            params.put("goods",goods);
        }
    }
    public void doPost(){
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        useCaseListener.onSuccess(requestId,response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        useCaseListener.onError(requestId,error);
                    }
                }) {

            @Override
            protected Map<String,String> getParams() {
                return params;
            }

        };
        // The timeout is 60 s with one retry. With a backoff multiplier of 1.0, Volley adds the
        // current timeout to itself before retrying, so the second attempt may wait 120 s.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        // Requests sharing this tag can be cancelled together with the queue's cancelAll.
        postRequest.setTag("req_new_third_party_login");
        SuperdriveApplication.getRequestQueue().add(postRequest);

    }
}
