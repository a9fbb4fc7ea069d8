/*
 * Posts a comment on a square item for the stored user to a fixed endpoint, optionally addressed
 * to a friend. The result goes to a UseCaseListener under the caller's request id. Here the
 * constructor sets the URL, so setParams only builds the form map, and doPost, the only send
 * method, must follow it.
 */
package com.android.superdrive.common.usecase;

import android.text.TextUtils;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class CommentUseCase {

    private Map<String, String> params;

    private String PATH;

    private UseCaseListener useCaseListener;

    private int requestId;

    /**
     * Because the URL is set here, an instance can be sent right after construction, provided
     * setParams has built the map first.
     */
    public CommentUseCase() {
        PATH = "http://server.example/proto_http.php?20323";
    }

    public void setUseCaseListener(UseCaseListener useCaseListener) {

        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }


    public void setParams(String SquareId, String comment,String FriendId) {

        params = new HashMap<>();
        params.put("UserId",SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("SquareId", SquareId);
        params.put("comment", comment);

        // TextUtils.isEmpty is true for null and for "", so a call with FriendId "" sends no
        // FriendId key at all, rather than an empty one.
        if(!TextUtils.isEmpty(FriendId)){
            params.put("FriendId",FriendId);
        }
    }

    public void doPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        useCaseListener.onSuccess(requestId, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        useCaseListener.onError(requestId,error);
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                // The POST body is encoded from this map when Volley builds the request, not when
                // doPost returns.
                return params;
            }
        };

        // Add the request to the RequestQueue.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60*1000,
                1,
                1.0f));

        // First attempt 60 s, retry 120 s; every comment request shares this tag.
        postRequest.setTag("req_square_comment");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

}
