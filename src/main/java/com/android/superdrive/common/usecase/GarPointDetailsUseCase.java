/*
 * Sends a details request for one ModifiedId through the shared Volley queue, as a form POST or as
 * a GET carrying the id in the query string. setParams sets both the path and the map, so it must
 * come before either send method. dpPost and doGet then pass the response text or the VolleyError
 * to the stored listener together with the request id.
 */
package com.android.superdrive.common.usecase;

import android.net.Uri;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class GarPointDetailsUseCase {
    /**
     * success or error callback method
     */
    private UseCaseListener useCaseListener;
    private int requestId;
    private String PATH;
    /**
     * Replaced as a whole by each setParams call, and it holds only the ModifiedId entry.
     */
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
    public void setParams(String ModifiedId) {
        PATH = "http://app-server.example/proto_http.php?20218";
        params = new HashMap<>();
        params.put("ModifiedId", ModifiedId);
    }

    /**
     * perform post request method
     */
    public void dpPost() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The request id is read here, when the response arrives, rather than
                        // being captured when the request was sent.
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
                // Volley reads this map when it builds the body, so the entry from the latest
                // setParams call before that moment is what gets sent.
                return params;
            }
        };
        // Allows one retry after a 60 second timeout, and multiplier 1.0 doubles the retry's
        // timeout to 120 seconds.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
        postRequest.setTag("gar_point_details_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);
    }

    /**
     * perform get request method
     */
    public void doGet() {
        // Uri.Builder keeps the query already in PATH and encodes each added pair, so a ModifiedId
        // of "12 a" goes out as ModifiedId=12%20a.
        Uri.Builder urlBuilder = Uri.parse(PATH).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlBuilder.build().toString(),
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
        // Both send methods share this tag, so a single cancelAll on the queue drops either kind
        // of request.
        stringRequest.setTag("gar_point_details_str");
        SuperdriveApplication.getRequestQueue().add(stringRequest);
    }
}
