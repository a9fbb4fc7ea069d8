/*
 * Requests the point list for one province through the shared Volley queue, either as a form POST
 * or as a GET whose URL carries the same parameter. setParams fills the path and the one-entry map
 * that both send methods read, so it must run first. Each send then hands the response text or the
 * VolleyError to the stored listener along with the request id.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GarPointListUseCase {
    /**
     * success or error callback method
     */
    private UseCaseListener useCaseListener;
    private int requestId;
    /**
     * Null until setParams runs, and it already contains its own query part, so parameters are
     * appended with '&'.
     */
    private String PATH;
    private Map<String, String> params;

    /**
     * set success or error callback method
     *
     * @param useCaseListener
     */
    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * set request url and params
     */
    public void setParams(String province) {
        PATH = "http://app-server.example/proto_http.php?20217";
        params = new HashMap<>();
        // Stored even when null, and the GET URL builder skips a null province.
        params.put("province", province);
    }

    /**
     * perform post request method
     */
    public void dpPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The listener must be set before the response comes back, because it is
                        // called here without a null check.
                        useCaseListener.onSuccess(requestId, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        useCaseListener.onError(requestId, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Uses a 60 second timeout and one retry, and at multiplier 1.0 the retry may take up to
        // 120 seconds.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
        postRequest.setTag("gar_point_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * perform get request method
     */
    public void doGet() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getUrlWithParams(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        useCaseListener.onSuccess(requestId, response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                useCaseListener.onError(requestId, error);
            }
        });
        stringRequest.setTag("gar_point_str");
        SuperdriveApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * A null map yields the bare path. URLEncoder uses form encoding, so a space becomes '+':
     * province "He Bei" gives PATH&province=He+Bei. Every Java platform supports UTF-8, so the
     * catch only rethrows the checked exception unchecked.
     */
    private String getUrlWithParams() {
        StringBuilder url = new StringBuilder(PATH);
        if (params == null) {
            return url.toString();
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are left out instead of being encoded.
                if (entry.getValue() == null) {
                    continue;
                }
                url.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return url.toString();
    }
}
