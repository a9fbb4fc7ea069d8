/*
 * Loads car square data by posting limit, SquareId and around values to a fixed endpoint, together
 * with a type field that is always 1. setParams must run before doPost, which reads the params map
 * through getParams. doGet requests the bare address. Either way, the response string or Volley
 * error goes to the listener with the request id, under the tag req_car_square.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class GetCarSquareDataUseCase {
    /**请求地址*/
    private String PATH =  "http://api.example/proto_http.php?20401";
    /**Post参数*/
    private Map<String,String> params;

    private int requestId;
    private UseCaseListener useCaseListener;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * A fresh map on each call replaces any earlier values, and all three arguments are stored as
     * given, including null.
     */
    public void setParams(String limit,String SquareId,String around) {
        params=new HashMap<>();
        params.put("limit",limit);
        params.put("SquareId",SquareId);
        params.put("around",around);
        // type is always 1 for requests built by this method.
        params.put("type","1");
    }

    /**
     * <p>使用Post方式请求使命</p>
     */
    public void doPost(){

        // Volley form-encodes the map into the body and sends no body when the map is null or
        // empty.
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
        // cancelAll with req_car_square cancels both the POST and the GET requests from this
        // class.
        postRequest.setTag("req_car_square");
        SuperdriveApplication.getRequestQueue().add(postRequest);

    }

    /**
     * <p>使用Get方法进行请求任务</p>
     */
    public void doGet(){
        // Sends only PATH; the values from setParams are not part of the GET.
        StringRequest getRequest=new StringRequest(Request.Method.GET, PATH, new Response.Listener<String>() {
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
        getRequest.setTag("req_car_square");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }

}
