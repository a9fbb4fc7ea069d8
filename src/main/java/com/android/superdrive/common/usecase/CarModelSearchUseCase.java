/*
 * Posts one search string as a form field to a fixed endpoint and forwards the raw reply or error
 * to the listener with the caller's request id. setParams assigns both the URL and the field, so
 * it must run before doPost.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class CarModelSearchUseCase {
	/**
	 * Null until setParams runs.
	 */
	private String PATH;

	private Map<String, String> params;

	private int requestId;

	private UseCaseListener useCaseListener;

	public void setUseCaseListener(UseCaseListener useCaseListener) {
		this.useCaseListener = useCaseListener;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public void setParams(String search) {
		PATH = "http://api.carapp.example/proto_http.php?20107";
		params = new HashMap<String, String>();
		// The search text is sent exactly as given, with no trimming or empty check.
		params.put("search", search);
	}

	public void doPost() {
		StringRequest postRequest = new StringRequest(Method.POST, PATH,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Called with no null check, so setUseCaseListener must come before
						// sending.
						useCaseListener.onSuccess(requestId, response);
					}
				}, new ErrorListener() {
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
		// Waits 60000 ms, then retries once at 120000 ms; the request can therefore reach the
		// server twice.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
		// Lets the queue cancel pending searches by this tag.
		postRequest.setTag("req_car_model_search");
		SuperdriveApplication.getRequestQueue().add(postRequest);
	}

}
