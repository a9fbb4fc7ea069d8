/*
 * Queries interior options for one car with a Volley GET and hands the raw response or error to
 * the listener, tagged with requestId. setParams builds the URL, so it must run before doGet.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * 查询内饰
 */
public class GetInsiteSuitUseCase {

    private String PATH ;
    private UseCaseListener useCaseListener ;
    private int requestId ;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams(String carid) {
        // %1$s is replaced by carid, so carid 15 makes the URL end in &carid=15.
        this.PATH = String.format("http://api.example/web/admin/module/car/json.php?json=config_Modify_Trim_type&carid=%1$s", carid) ;
    }

    public void doGet() {
        StringRequest req = new StringRequest(Request.Method.GET, PATH, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        useCaseListener.onSuccess(requestId,response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        useCaseListener.onError(requestId, error);

                    }
                });
        // GetModifyTypeUseCase uses the same tag, so cancelling the queue by this tag stops both
        // kinds of request.
        req.setTag("req_modtype");
        SuperdriveApplication.getRequestQueue().add(req);
    }
}
