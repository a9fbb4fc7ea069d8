/*
 * Asks the server whether a nickname is taken by sending a multipart form with the stored account
 * and the nickname, and passes the raw reply with requestId to a UseCaseListener. One
 * MultipartRequest is built per instance when the instance is created. setParams adds parts to
 * that request's entity, and doPost sets the retry policy and queues it.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 检验用户名是否存在
 */
public class ExistUserNameUseCase {

    private int requestId;
    private UseCaseListener useCaseListener;
    /**
     * This field must stay declared before multipartRequest: field initializers run in order, so
     * the request is built with this PATH.
     */
    private String PATH = "http://api.example/proto_http.php?20034";
    private MultipartRequest multipartRequest = new MultipartRequest(PATH, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (useCaseListener != null) {
                useCaseListener.onSuccess(requestId, response);
            }

        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (useCaseListener != null) {
                useCaseListener.onError(requestId, error);
            }
        }
    });

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * @param name 用户名
     */
    public void setParams(String name) {

        multipartRequest.addHeader("header-name", "value");
        MultipartEntity multi = multipartRequest.getMultiPartEntity();
        multi.addStringPart("account",
                SharedPreferencesUtils.getSharedPreferences("user_account"));
        // A null name leaves nickname out, so only the account is sent.
        if (name != null) {
            multi.addStringPart("nickname", name);
        }
    }

    public void doPost() {

        // The first timeout is 30 000 ms, and the one retry gets 60 000 ms with the default
        // multiplier of 1.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        multipartRequest.setTag("req_check_username_exist");
        SuperdriveApplication.getRequestQueue().add(multipartRequest);
    }

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }
}
