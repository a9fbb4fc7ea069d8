/*
 * Publishes a square post with text fields and optional pictures as a multipart Volley request,
 * reporting the raw reply or error to a UseCaseListener. The constructor builds a single
 * MultipartRequest with its endpoint and callbacks. setParams fills that request's entity with
 * string parts and JPEG-encoded bitmaps, and doPost sets the timeout and tag and queues it.
 * setParams must run before doPost so the parts are in place when the request is queued.
 */
package com.android.superdrive.common.usecase;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 广场上传
 */
public class UploadCarSquareUseCase {

    private UseCaseListener useCaseListener;
    private int requestId;
    private String PATH;
    private MultipartRequest multipartRequest;

    /**
     * The request is created here rather than in setParams, so each instance owns exactly one
     * MultipartRequest that setParams and doPost both work on.
     */
    public UploadCarSquareUseCase() {
        PATH = "http://api.example/proto_http.php?20321";
        multipartRequest = new MultipartRequest(PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Unlike the form-based use cases, both callbacks check for null, so the
                        // listener may be set before or after doPost, or not at all.
                        if (useCaseListener != null) {
                            useCaseListener.onSuccess(requestId, s);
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

    public void setParams(String Message, String position, String See, List<Bitmap> bitList, String PicsUrl, String extra) {
        //Headers
        multipartRequest.addHeader("header-name", "value");

        // String and binary parts are added to this entity, which belongs to the request built in
        // the constructor.
        MultipartEntity multi = multipartRequest.getMultiPartEntity();

        //Add text attachment
        multi.addStringPart("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        multi.addStringPart("Message", Message);
        multi.addStringPart("See", See);
        multi.addStringPart("position", position);
        // TextUtils.isEmpty covers both null and "", so extra and PicsUrl are each sent only when
        // they hold text.
        if (!TextUtils.isEmpty(extra)) {
            multi.addStringPart("extra", extra);
        }
        if (!TextUtils.isEmpty(PicsUrl)) {
            multi.addStringPart("PicsUrl", PicsUrl);
        }
        //Add binary attachment
        if (bitList != null && bitList.size() > 0) {
            for (int i = 0; i < bitList.size(); i++) {
                // Every bitmap goes under the same part name, so the server gets them as one array
                // in list order; a null or empty list adds no pictures.
                multi.addBinaryPart("SquarePics[]", Bitmap2Bytes(bitList.get(i)));
            }
        }
    }

    public void doPost() {

        //Timeout
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        String tag_string_req = "req_square_publish";

        //Set Tag
        multipartRequest.setTag(tag_string_req);

        //Add Request to Network
        SuperdriveApplication.getRequestQueue().add(multipartRequest);

    }

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG, and the whole image is held in memory before it
        // becomes a part.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
