/*
 * Loads the mall home page ad configuration with a Volley GET on a fixed URL and forwards the raw
 * reply or error to the listener with requestId.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class GetMallHomePageADUseCase {

    private UseCaseListener useCaseListener ;
    private String PATH = "http://api.example/web/admin/module/car/json.php?json=config_Social_HomePageAD" ;
    private int requestId ;


    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * The URL is fixed and needs no parameters, so doGet works whether or not this is called.
     */
    public void setParams() {
    }


    public void doGet() {
        StringRequest req = new StringRequest(Request.Method.GET, PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                useCaseListener.onSuccess(requestId, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                useCaseListener.onError(requestId, volleyError);
            }
        });
        req.setTag("req_mall_homead");
        SuperdriveApplication.getRequestQueue().add(req);
    }
}
