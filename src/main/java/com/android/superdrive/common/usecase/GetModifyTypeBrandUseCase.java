/*
 * Fetches the brands for a car and modification type from one URL, either by POST through dpPost
 * or by GET through doGet. The raw reply or error goes to the listener with requestId. setParmas
 * puts carid and type into the query string, so either request method must follow it. Both methods
 * use the same tag, so one cancel by tag stops either kind.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 获取改装类型的品牌
 */
public class GetModifyTypeBrandUseCase {

    private String PATH ;
    private UseCaseListener useCaseListener ;
    private int requestId ;
    private Map<String,String> params ;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParmas(String carid, String type) {
        // carid fills %1$s and type fills %2$s, so carid 12 and type 3 make the URL end in
        // &carid=12&type=3.
        this.PATH = String.format("http://api.example/web/admin/module/car/json.php?json=config_Modify_TypeBrand&carid=%1$s&type=%2$s", carid, type) ;
    }

    /**
     * Sends a POST to the same URL that doGet uses. The car and type values travel in the query
     * string built by setParmas.
     */
    public void dpPost() {
        StringRequest req = new StringRequest(Request.Method.POST, PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                useCaseListener.onSuccess(requestId, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                useCaseListener.onError(requestId, error);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        req.setTag("req_modtypebrand");
        SuperdriveApplication.getRequestQueue().add(req);
    }

    /**
     * Same URL, listener and tag as dpPost; only the HTTP method differs.
     */
    public void doGet() {
        StringRequest req = new StringRequest(Request.Method.GET, PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                useCaseListener.onSuccess(requestId, s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                useCaseListener.onError(requestId, volleyError);
            }
        });
        req.setTag("req_modtypebrand");
        SuperdriveApplication.getRequestQueue().add(req);
    }
}
