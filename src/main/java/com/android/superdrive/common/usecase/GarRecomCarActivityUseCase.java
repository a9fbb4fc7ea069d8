/*
 * Posts a car id, an optional type and the stored user id through the shared Volley queue, then
 * relays the outcome to an optional listener. setParams must run before doPost, because it sets
 * the path and the map the POST body is built from. On failure, the three common error kinds first
 * show a toast, and then the listener, if one is set, receives the error with the request id.
 */
package com.android.superdrive.common.usecase;

import android.text.TextUtils;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class GarRecomCarActivityUseCase {
    /**
     * success or error callback method
     */
    private UseCaseListener useCaseListener;
    private int requestId;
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
     * init params
     *
     * @param carid
     * @param type
     */
    public void setParams(String carid, String type) {
        PATH = "http://app-server.example/proto_http.php?21204";
        // A fresh map on each call means a type from an earlier call does not linger when the next
        // call passes none.
        params = new HashMap<>();
        // The user id is read from shared preferences at setup, not when the request is sent.
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("carid", carid);//当前对象carid
        //type不为空时才添加
        if (!TextUtils.isEmpty(type)) {
            // Added only when type has text. For example, ("7", "") sends just UserId and carid,
            // since TextUtils.isEmpty is true for both null and "".
            params.put("type", type);
        }
    }

    /**
     * perform post request method
     */
    public void doPost() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The listener is optional, and without one the response is dropped.
                        if (useCaseListener != null) {
                            useCaseListener.onSuccess(requestId, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Server, no-connection and timeout errors each get their own message. Any
                        // other VolleyError, such as a parse failure, shows no toast but still
                        // reaches the listener below.
                        if (error instanceof ServerError) {
                            ToastUtils.showToast(R.string.server_error);
                        } else if (error instanceof NoConnectionError) {
                            ToastUtils.showToast(R.string.network_error);
                        } else if (error instanceof TimeoutError) {
                            ToastUtils.showToast(R.string.timeout_error);
                        }
                        if (useCaseListener != null) {
                            useCaseListener.onError(requestId, error);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Uses a 30 second timeout with one retry, and multiplier 1.0 lets the retry take up to 60
        // seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        // The tag lets pending requests of this kind be cancelled together with cancelAll.
        stringRequest.setTag("gar_recom_car_activity");
        SuperdriveApplication.getRequestQueue().add(stringRequest);
    }
}
