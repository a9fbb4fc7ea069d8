/*
 * Posts the caller's user id, a limit, a square id and an around value to a fixed endpoint, and
 * forwards the raw reply or error to the listener with the request id. The URL is fixed when the
 * object is created, so setParams only builds the form map.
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

public class CarFriendCircleUseCase {

	/**
	 * Set at construction, unlike neighbours that assign it in setParams.
	 */
	private String PATH = "http://api.carapp.example/proto_http.php?20402";

	private Map<String, String> params;

	private int requestId;

	private UseCaseListener useCaseListener;

	public void setUseCaseListener(final UseCaseListener useCaseListener) {
		this.useCaseListener = useCaseListener;
	}

	public void setRequestId(final int requestId) {
		this.requestId = requestId;
	}

	/**
	 * UserId comes from the caller, not from shared preferences.
	 */
	public void setParams(String UserId, String limit, String SquareId, String around) {
		params = new HashMap<String, String>();
		params.put("UserId", UserId);
		params.put("limit", limit);
		params.put("SquareId", SquareId);
		params.put("around", around);
	}

	/**
	 * If setParams was never called, params is null and Volley sends the POST with no body.
	 */
	public void doPost() {
		StringRequest postRequest = new StringRequest(Method.POST, PATH,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// There is no null check, so the listener must be set before sending.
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
		// Waits 60000 ms, then retries once with the timeout doubled to 120000 ms by the
		// multiplier 1.0.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
		postRequest.setTag("req_carfriend_circle");
		SuperdriveApplication.getRequestQueue().add(postRequest);
	}

}
