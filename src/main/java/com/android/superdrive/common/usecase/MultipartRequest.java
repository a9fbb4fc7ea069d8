/*
 * Volley POST request whose body is a MultipartEntity and whose response is decoded as a UTF-8
 * string for the listener. Callers fill in fields through getMultiPartEntity before the request is
 * queued; Volley then calls getBodyContentType and getBody, and getBody marks the entity as sent.
 */
package com.android.superdrive.common.usecase;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 以 multipart/form-data 方式 POST 的 Volley 请求，返回文字结果
 */
public class MultipartRequest extends Request<String> {
    private final Response.Listener<String> mListener;
    private MultipartEntity mMultiPartEntity = new MultipartEntity();
    private volatile boolean mSent;//已发出：再填参数时另起请求体，只带上次发出后填的
    private final Map<String, String> mHeaders = new HashMap<String, String>();

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
    }

    public MultipartEntity getMultiPartEntity() {
        // After a send, the next caller gets a fresh entity, so a reused request carries only the
        // fields added since that send.
        if (mSent) {
            mMultiPartEntity = new MultipartEntity();
            mSent = false;
        }
        return mMultiPartEntity;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so headers added with addHeader before sending go out with the
        // request.
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return mMultiPartEntity.getContentType();
    }

    @Override
    public byte[] getBody() {
        mSent = true;
        return mMultiPartEntity.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Java requires every platform to support UTF-8, so the platform-default fallback is
            // not expected to run.
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
