package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class MallOutInsiteParsUseCase {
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
     * Each int is converted with String.valueOf. For example, setParams(1, 20, 0) posts page "1",
     * limit "20" and trim "0". A negative value goes out as written, e.g. "-1".
     */
    public void setParams(int page,int limit,int trim){
        PATH = "http://api.server.example/proto_http.php?20233";
        params = new HashMap<>();
        params.put("page",String.valueOf(page));
        params.put("limit",String.valueOf(limit));
        params.put("trim",String.valueOf(trim));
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
        // Requests from this class can be cancelled together by passing this tag to the shared
        // queue.
        postRequest.setTag("os_shopmall_req");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
}
