/*
 * Builds a filtered keyword search request and sends it through the shared Volley queue, either as
 * a form POST or as a GET with the same values added to the URL. setParams must run first, because
 * it sets the path and creates the map that setPage, setSearchKey, dpPost and doGet all use. After
 * that, the paging and keyword setters overwrite single entries, so the filters survive a page
 * change.
 */
package com.android.superdrive.common.usecase;

import android.net.Uri;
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

/**
 * Request for filtered search results
 */
public class FilterSearchUseCase {
    /**
     * success or error callback method
     */
    private UseCaseListener useCaseListener;
    /**
     * Read by the callbacks when the response arrives, so changing it after sending changes the id
     * that the pending request reports.
     */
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
     * Rebuilds the map from scratch. TextUtils.isEmpty treats null and "" alike, so blank filters
     * are left out. For example, ("suv", "", null, "1", "", "2", 3) gives UserId, search=suv,
     * limit=20, trim_type=1, type=2 and page=3.
     */
    public void setParams(String keyWord, String orderType, String scType,
                          String trimType, String brandStr, String secTypeStr, int page) {
        //拼接参数
        PATH = "http://app-server.example/proto_http.php?20241";
        params = new HashMap<>();
        params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
        params.put("search", keyWord);
        params.put("limit", "20");
        if (!TextUtils.isEmpty(orderType)) {
            params.put("order_type", orderType);
        }
        if (!TextUtils.isEmpty(scType)) {
            params.put("sc", scType);
        }
        if (!TextUtils.isEmpty(trimType)) {
            params.put("trim_type", trimType);
        }
        if (!TextUtils.isEmpty(brandStr)) {
            params.put("brand_id", brandStr);
        }
        if (!TextUtils.isEmpty(secTypeStr)) {
            params.put("type", secTypeStr);
        }
        //页数
        params.put("page", String.valueOf(page));
    }

    /**
     * 设置分页
     *
     * @param page
     */
    public void setPage(int page) {
        params.put("page", String.valueOf(page));
    }

    /**
     * 设置搜索关键字
     *
     * @param keyWord
     */
    public void setSearchKey(String keyWord) {
        // Only the keyword changes, and page keeps its old value, so a new search should also
        // reset the page.
        params.put("search", keyWord);
    }

    /**
     * perform post request method
     */
    public void dpPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The listener must be set before any response arrives, because it is
                        // called without a null check.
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
                // Returns the live map rather than a copy taken at send time, and Volley
                // form-encodes it into the POST body.
                return params;
            }
        };
        // Uses a 60 second timeout with one retry. With multiplier 1.0, the retry's timeout grows
        // to 60000 + 60000 × 1.0 = 120000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
        postRequest.setTag("apply_add_caryou_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * perform get request method
     */
    public void doGet() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, buildGetUrl(),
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
        stringRequest.setTag("apply_add_caryou_str");
        SuperdriveApplication.getRequestQueue().add(stringRequest);
    }

    private String buildGetUrl() {
        // PATH already holds a query, so each pair is joined with '&'. HashMap order is
        // unspecified, and null values such as a null keyword are skipped. Uri.encode turns the
        // keyword "a b" into search=a%20b.
        StringBuilder url = new StringBuilder(PATH);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            url.append('&').append(Uri.encode(entry.getKey()))
                    .append('=').append(Uri.encode(entry.getValue()));
        }
        return url.toString();
    }
}
