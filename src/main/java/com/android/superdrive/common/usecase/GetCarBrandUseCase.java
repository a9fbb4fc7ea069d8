/*
 * Requests the car brand list through the application-wide Volley queue, either by posting a
 * caller-supplied parameter map or by a plain GET. The caller builds the object with the map, sets
 * a listener and a request id, then calls execult or doGet. Both send the raw response string or
 * the Volley error to the listener along with that id. Both requests are tagged car_brand so they
 * can be cancelled together.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * <p>取车品牌列表</p>
 */
public class GetCarBrandUseCase {

    /**
     * Passed back with each success or error callback; stays 0 unless setRequestId is called.
     */
    private int requestId;
    private String PATH="http://api.example/web/admin/module/car/json.php?json=config_Modify_CarBrand";
    /**
     * Held by reference, not copied, so any change the caller makes before Volley builds the body
     * still reaches the POST.
     */
    private Map<String,String> params;
    /**
     * Must be set before a response arrives, because both callbacks call it without a null check.
     */
    private UseCaseListener useCaseListener;

    public GetCarBrandUseCase(Map<String,String> params) {
        this.params=params;
    }

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * <p>使用Post方式请求使命</p>
     */
    public void execult(){

        // Volley calls getParams when it builds the body and form-encodes the returned map into
        // the POST request.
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
        // The tag lets a caller cancel every pending brand request at once with the queue's
        // cancelAll.
        postRequest.setTag("car_brand");
        SuperdriveApplication.getRequestQueue().add(postRequest);

    }

    /**
     * <p>使用Get方法进行请求任务</p>
     */
    public void doGet(){
        // No body or parameters are attached; the GET uses PATH exactly as stored.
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
        getRequest.setTag("car_brand");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }

}
