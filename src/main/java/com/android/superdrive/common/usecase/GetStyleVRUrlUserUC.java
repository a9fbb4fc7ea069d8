/*
 * Builds a user-specific request for a car's style VR link. It sends the stored user type, the
 * user id and auth key when a user id is stored, and the car id. The same parameter map can go out
 * either as a form POST (execult) or appended to the URL as a GET query (doGet). setParams must
 * run first in both paths, since it sets PATH and params.
 */
package com.android.superdrive.common.usecase;

import android.net.Uri;
import android.text.TextUtils;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class GetStyleVRUrlUserUC {
    private String PATH;
    private UseCaseListener useCaseListener;
    private Map<String, String> params;
    private int requestId;

    public void setUseCaseListener(UseCaseListener useCaseListener){
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId){
        this.requestId = requestId;
    }

    public void setParams(String carid) {
        PATH = "http://api.example/proto_http.php?25902";

        this.params = new HashMap<>();
        // A user type that is missing or empty (TextUtils.isEmpty covers null) is sent as "0". For
        // example, stored "" becomes user_type=0 and stored "2" is sent unchanged.
        String type = SharedPreferencesUtils.getSharedPreferences("user_type");
        params.put("user_type", TextUtils.isEmpty(type) ? "0" : type);

        String userid = SharedPreferencesUtils.getSharedPreferences("only_id");
        // user_id and key_auth are added only when a user id is stored. Without one, the request
        // carries just user_type and car_id.
        if (!TextUtils.isEmpty(userid)) {
            this.params.put("user_id", userid);
            this.params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
        }

        this.params.put("car_id", carid);
    }
    /**
     * Sends the map as a form-encoded POST body. Its tag differs from the one doGet uses, so the
     * two are cancelled separately.
     */
    public void execult() {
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
        postRequest.setTag("car_brand");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }
    public void doGet() {
        // Uri.parse keeps the existing "25902" query, and each appended parameter is joined after
        // it with "&".
        Uri.Builder urlBuilder = Uri.parse(PATH).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are skipped so that absent preferences, such as a missing key_auth, are
            // left out of the query. Entries come out in HashMap iteration order, which is
            // unspecified.
            if (entry.getValue() != null)
                urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // For example, with user type "" and user id "42", car "7" yields the query 25902 plus
        // user_type=0, user_id=42, key_auth and car_id=7, each value URL-encoded by the builder.
        StringRequest getRequest = new StringRequest(Request.Method.GET, urlBuilder.build().toString(),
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
                });
        getRequest.setTag("req_style_vr");
        SuperdriveApplication.getRequestQueue().add(getRequest);
    }
}
