/*
 * Posts a verification code, phone number and account name as form fields to a fixed endpoint and
 * forwards the raw reply or error, tagged with the request id. Unlike most neighbouring use cases,
 * it adds no stored user values. setParams sets the URL and must run before dpPost.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class BindMobileCase {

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

	/**
	 * All three values come from the caller as given; nothing is read from shared preferences.
	 */
	public void setParams(String code, String phone, String account) {
		PATH = "http://api.carapp.example/proto_http.php?20031";
		params = new HashMap<String, String>();
		params.put("code", code);
		params.put("phone", phone);
		params.put("account", account);
	}

	/**
	 * No retry policy is set, so the queue's default timeout and retries apply; the listener must
	 * already be set.
	 */
	public void dpPost() {
		StringRequest postRequest = new StringRequest(Method.POST, PATH,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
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
		// Lets pending requests be cancelled as a group through the queue.
		postRequest.setTag("req_bind_mobile");
		SuperdriveApplication.getRequestQueue().add(postRequest);
	}

}
