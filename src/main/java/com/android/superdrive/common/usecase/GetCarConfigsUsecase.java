/*
 * Fetches the configuration data for one brand and model with a GET whose query string carries
 * both names, URL-encoded as UTF-8. setParams builds PATH and must be called before doGet. The
 * response string or error goes to the listener along with the request id.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetCarConfigsUsecase {
    private String PATH;


    private int requestId;
    private UseCaseListener useCaseListener;


    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String brand,String model) {
        try {
            // URLEncoder uses form encoding, so a model named A B/2 is sent as A+B%2F2; the model
            // comes before the brand in the query.
            PATH="http://api.example/web/admin/module/car/json.php" +
                    "?json=config_cars_configure&model="+URLEncoder.encode(model,"utf-8")
                    +"&brand="+URLEncoder.encode(brand,"utf-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, PATH keeps whatever value it had before, which is null on a new
            // object.
            e.printStackTrace();
        }
    }


    /**
     * <p>使用Get方法进行请求任务</p>
     */
    public void doGet(){
        StringRequest getRequest=new StringRequest(Request.Method.GET, PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // The listener must be set before doGet; this callback calls it without a null
                // check.
                useCaseListener.onSuccess(requestId,s);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                useCaseListener.onError(requestId,volleyError);
            }
        });
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
