/*
 * Posts a vehicle modification entry (id, car id, appearance info and car name) with the stored
 * user id and auth key, through the shared Volley queue. Calls go setUseCaseListener, setRequestId
 * and setParams, then doPost, which form-encodes the params and reports the raw response or error
 * under requestId. PATH is not assigned anywhere in this class.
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

public class AddModifyListUseCase {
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

    /**
     * Each call replaces the whole map; the credentials are read from preferences at this moment,
     * under the keys "only_id" and "key_auth".
     */
    public void setParams(String id,String carid,String waiguan_info,String car_name){
        params = new HashMap<>();
        params.put("only_id",SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("key_auth",SharedPreferencesUtils.getSharedPreferences("key_auth"));
        params.put("id",id);
        params.put("carid",carid);
        params.put("waiguan_info",waiguan_info);
        params.put("car_name",car_name);
    }

    public void doPost(){
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // There is no null check, so a listener must be set before the response
                        // arrives.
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
        // A 60-second initial timeout with Volley's default retries and backoff; the tag lets
        // callers cancel the request.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        postRequest.setTag("req_add_modify_list");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
