/*
 * Builds one form POST, or a bare GET, to the PATH endpoint and passes the raw string reply or
 * VolleyError to a UseCaseListener along with requestId. Callers set the listener and id, call
 * setParams (which assigns PATH and a fresh params map), may call addParams, and then call doPost.
 * The posted request reads the shared params field through getParams when Volley builds the body,
 * and each setParams call replaces the map.
 */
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

public class SaveOutSuiteUseCase {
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
     * only_id and key_auth are read from SharedPreferencesUtils at this call, so a later change is
     * picked up only by calling setParams again. order_id, carid, brandid and car_name are stored
     * even when null or empty. color, suspension, MallColorOnlyIDS and trimstype are added only
     * when TextUtils.isEmpty is false.
     */
    public void setParams(String brandid, String carid, String MallOnlyIDS, String neishi_info, String order_id, String car_name, String color, String suspension, String MallColorOnlyIDS, String trimstype, String out) {


        PATH = "http://api.example/proto_http.php?20106";
        params = new HashMap<>();
        params.put("only_id", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
        params.put("order_id", order_id);
        params.put("carid", carid);
        // "0" sends only the mall ids, any other non-empty value only the interior info
        if (TextUtils.isEmpty(out)) {
            // A null or empty out sends both MallOnlyIDS and neishi_info.
            params.put("MallOnlyIDS", MallOnlyIDS);
            params.put("neishi_info", neishi_info);
        } else {
            if (out.equals("0")) {
                params.put("MallOnlyIDS", MallOnlyIDS);
            } else {
                params.put("neishi_info", neishi_info);
            }
        }

        // trim is always the constant "0", whatever the caller passes.
        params.put("trim", "0");
        params.put("brandid", brandid);
        params.put("car_name",car_name);
        if (!TextUtils.isEmpty(color)) {
            params.put("color", color);
        }
        if (!TextUtils.isEmpty(suspension)) {
            params.put("suspension", suspension);
        }
        if (!TextUtils.isEmpty(MallColorOnlyIDS)) {
            params.put("MallColorOnlyIDS", MallColorOnlyIDS);
        }
        if (!TextUtils.isEmpty(trimstype)) {
            params.put("trimstype", trimstype);
        }
    }

    /**
     * This only takes effect after setParams has created the map; before that the value is dropped
     * silently, and a later setParams discards it.
     */
    public void addParams(String GoodOnlyIds) {
        if (params != null) {
            params.put("GoodOnlyIds", GoodOnlyIds);
        }
    }

    /**
     * setParams must run first, because that is where PATH and params get their values. The
     * listener is called without a null check, so it must be set before a reply arrives.
     */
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
                        useCaseListener.onError(requestId, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Both send methods use this tag, so one cancel on the queue stops either request.
        postRequest.setTag("cave_outsuite");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * This does not override getParams, so only PATH itself is requested, and PATH still needs
     * setParams.
     */
    public void doGet() {
        StringRequest getRequest = new StringRequest(Request.Method.GET, PATH, new Response.Listener<String>() {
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
        getRequest.setTag("cave_outsuite");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
