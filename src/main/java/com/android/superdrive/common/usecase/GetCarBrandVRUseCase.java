/*
 * Searches VR car brands for the current user, sending an optional keyword plus the stored user
 * type and user id. setParams must be called first, because it sets both PATH and the params map
 * that execult and doGet read. execult sends the map as a POST form, and doGet sends it as query
 * parameters. Results and failures reach the listener with the request id, and both requests are
 * tagged car_brand.
 */
package com.android.superdrive.common.usecase;

import android.net.Uri;
import android.text.TextUtils;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class GetCarBrandVRUseCase {

    private String PATH;
    private Map<String,String> params;

    private int requestId;
    private UseCaseListener useCaseListener;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String keyWord) {
        PATH = "http://api.example/proto_http.php?26101";
        // A new map is built on each call, so a keyword from an earlier call does not carry over.
        params = new HashMap<>();
        // A null or empty keyword is left out entirely rather than sent as a blank field.
        if(!TextUtils.isEmpty(keyWord))
            params.put("keywords", keyWord);
        String userType = SharedPreferencesUtils.getSharedPreferences("user_type");
        // Falls back to 0 when the stored user type is null or empty.
        params.put("user_type", TextUtils.isEmpty(userType) ? "0" : userType);
        // Put without a check; if the value is null, doGet leaves this entry out of the query
        // string.
        params.put("user_id", SharedPreferencesUtils.getSharedPreferences("only_id"));
    }

    /**
     * <p>使用Post方式请求使命</p>
     */
    public void execult(){

        // When Volley calls getParams, the params map becomes the form-encoded POST body.
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                useCaseListener.onSuccess(requestId,s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                useCaseListener.onError(requestId,volleyError);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        postRequest.setTag("car_brand");
        SuperdriveApplication.getRequestQueue().add(postRequest);

    }

    /**
     * <p>使用Get方法进行请求任务</p>
     */
    public void doGet(){
        // Parameters are appended after the query already in PATH, with each key and value
        // percent-encoded; for example, keywords A B becomes keywords=A%20B, and the parameters
        // follow HashMap iteration order, which is unspecified.
        Uri.Builder urlBuilder = Uri.parse(PATH).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries whose value is null are skipped rather than appended.
            if (entry.getValue() != null)
                urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        StringRequest getRequest=new StringRequest(Request.Method.GET, urlBuilder.build().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                useCaseListener.onSuccess(requestId,s);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                useCaseListener.onError(requestId,volleyError);
            }
        });
        getRequest.setTag("car_brand");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
