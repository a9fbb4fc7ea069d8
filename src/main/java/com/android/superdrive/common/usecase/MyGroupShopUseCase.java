package com.android.superdrive.common.usecase;

import android.text.TextUtils;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class MyGroupShopUseCase {
    private UseCaseListener useCaseListener;
    private int requestId;
    private String PATH;
    private Map<String, String> params;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Page size is fixed at 12, and the user id is read from preferences when this runs.
     * TextUtils.isEmpty is true for both null and "", so either value drops its key instead of
     * sending an empty field. For example, setParams(2, "", null) posts only UserId, page "2" and
     * limit "12".
     */
    public void setParams(int page,String type,String Gid){
        PATH = "http://api.server.example/proto_http.php?20228";
        params = new HashMap<>();
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("page", String.valueOf(page));
        params.put("limit",String.valueOf(12));
        if(!TextUtils.isEmpty(type))
        params.put("type", type);
        if (!TextUtils.isEmpty(Gid))
        params.put("Gid",Gid);
    }

    public void dpPost(){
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
            protected Map<String, String> getParams() {
                return params;
            }

        };
        // Requests from this class can be cancelled as a group through this tag on the shared
        // queue.
        postRequest.setTag("req_mygroup_shop");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

}
