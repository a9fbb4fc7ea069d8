/*
 * Sends a shipping address (consignee, phone, province, address and AddressId) to the server,
 * together with the stored user id and auth key (the class comment reads 添加或者修改收货地址, "add or edit
 * a shipping address"). setParams sets both the URL and the form fields, so it must run before
 * dpPost or doGet. dpPost sends the fields as a form-encoded POST with a 60-second timeout. doGet
 * requests the same URL with no body. Both report to the listener under requestId and share one
 * cancel tag.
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

/**
 * 添加或者修改收货地址
 */

public class AddOrEditAddressUseCase {
    private String PATH ;
    private int requestId;
    private UseCaseListener useCaseListener;
    private Map<String ,String > params;
    public void setUseCaseListener(UseCaseListener useCaseListener){
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId){
        this.requestId = requestId;
    }
    public void setParams(String consignee,String phone,String province,String address,String AddressId){
        // This is the only place PATH is assigned, so both send methods depend on this call.
        PATH = "http://api.example/proto_http.php?20215";
        /**
         * UserId
         key_auth
         consignee
         phone
         province
         address
         AddressId
         */
        params = new HashMap<>();
        // The server expects the stored "only_id" value under the key "UserId".
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("key_auth",SharedPreferencesUtils.getSharedPreferences("key_auth"));
        params.put("consignee",consignee);
        params.put("phone",phone);
        params.put("province",province);
        params.put("address",address);
        params.put("AddressId",AddressId);
    }

    public void dpPost(){
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The listener is called without a null check, so it must be set before
                        // sending.
                        useCaseListener.onSuccess(requestId,response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                useCaseListener.onError(requestId,error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return  params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Shares its tag with doGet, so cancelling by this tag stops both kinds of request.
        postRequest.setTag("add_or_edit_address_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    public void doGet(){
        // getParams is not overridden here, so the form fields built by setParams are not sent;
        // the GET carries only the URL.
        StringRequest getRequest = new StringRequest(Request.Method.GET, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        useCaseListener.onSuccess(requestId,response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                useCaseListener.onError(requestId,error);
            }
        });
       // No retry policy is set, so Volley's default timeout and retries apply, unlike the
       // 60-second POST.
       getRequest.setTag("add_or_edit_address_str");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
