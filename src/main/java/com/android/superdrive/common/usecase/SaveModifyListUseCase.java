/*
 * Posts a car id, a parts id and optional GoodOnlyIds, with the stored only_id and key_auth, as
 * form fields, and hands the raw reply or the Volley error to the UseCaseListener with requestId.
 * setParams sets PATH and the map and must run before doPost. No retry policy is set, so Volley's
 * defaults apply.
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

public class SaveModifyListUseCase{
    private UseCaseListener useCaseListener;
    private Map<String, String> params;
    private String PATH;
    private int requestId;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * UserId and key_auth are taken from shared preferences when this is called, not when the
     * request is sent.
     */
    public void setParams(String carid, String partsid, String GoodOnlyIds) {
        PATH = "http://app.server.example/proto_http.php?20238";
        params = new HashMap<>();
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
        params.put("carid", carid);
        params.put("partsid", partsid);
        // TextUtils.isEmpty treats null and "" alike, so in both cases the GoodOnlyIds key is left
        // out entirely instead of being sent empty. The other four keys are put on every call,
        // whatever their values.
        if (!TextUtils.isEmpty(GoodOnlyIds))
            params.put("GoodOnlyIds", GoodOnlyIds);
    }

    /**
     * 执行post
     */
    public void doPost() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        useCaseListener.onSuccess(requestId, s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        useCaseListener.onError(requestId, volleyError);
                    }
                }
        ) {
            // Volley reads the field here while encoding the body, after setParams has filled it.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The tag lets cancelAll on the shared queue stop this request before it completes.
        postRequest.setTag("req_add_modify_list");
        SuperdriveApplication.getRequestQueue().add(postRequest);

    }

}
