/*
 * Uploads profile edits, including optional head and background images, as one multipart POST. The
 * constructor builds a single MultipartRequest whose callbacks forward to the listener. setParams
 * writes form and image parts into that request's entity, and doPost sets a timeout and queues it.
 * The order is therefore construct, setParams, then doPost, with the listener and request id set
 * any time before the reply.
 */
package com.android.superdrive.common.usecase;

import android.graphics.Bitmap;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ChangeInfoUseCase {
    /**
     * Fixed at field initialisation, because the request that uses it is built in the constructor.
     */
    private String PATH = "http://api.example/proto_http.php?20012";
    private MultipartRequest multipartRequest;
    private UseCaseListener useCaseListener;
    private int requestId;

    public ChangeInfoUseCase() {
        multipartRequest = new MultipartRequest(PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // These callbacks check for a missing listener, and when none is set the result is
                // dropped.
                if (useCaseListener != null) {
                    useCaseListener.onSuccess(requestId, json);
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
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * The stored user id and account are always written. Each other field becomes a part only when
     * its argument is non-null, so passing null leaves that field out of the upload.
     */
    public void setParams(String name, String mail, String sex, String area, String autograph, Bitmap HeadData, Bitmap bg) {
        multipartRequest.addHeader("header-name", "value");
        MultipartEntity multi = multipartRequest.getMultiPartEntity();
        multi.addStringPart("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        multi.addStringPart("account", SharedPreferencesUtils.getSharedPreferences("user_account"));
        if (name != null)
            multi.addStringPart("UserName", name);
        if (mail != null)
            multi.addStringPart("mail", mail);
        if (sex != null)
            multi.addStringPart("sex", sex);
        if (area != null)
            multi.addStringPart("area", area);
        if (autograph != null)
            multi.addStringPart("autograph", autograph);
        // Each bitmap is turned into a byte array through ImageUtils before being attached as a
        // binary part.
        if (HeadData != null)
            multi.addBinaryPart("HeadData", ImageUtils.getInstance().Bitmap2Bytes(HeadData));
        if (bg != null)
            multi.addBinaryPart("BackgroundPic", ImageUtils.getInstance().Bitmap2Bytes(bg));
    }

    /**
     * Uses a 30000 ms first timeout. With Volley's default single retry and multiplier 1, the
     * retry allows 60000 ms.
     */
    public void doPost() {
        //修改请求超时时间
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        multipartRequest.setTag("req_change_info");
        SuperdriveApplication.getRequestQueue().add(multipartRequest);
    }

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }
}
