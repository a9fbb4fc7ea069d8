/*
 * Posts a modified id with the stored user id and auth key to a fixed endpoint, then passes the
 * raw reply to an optional listener. On failure it first shows a toast for server, connection and
 * timeout errors, then forwards the error with the request id. setParams must run before doPost,
 * because the URL is set there.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class BindDoorsUseCase {
	/**
	 * Assigned only in setParams.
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

	public void setParams(String ModifiedId) {
		PATH = "http://api.carapp.example/proto_http.php?21203";
		params = new HashMap<String, String>();
		params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
		params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
		// The caller's id is the only value taken from outside; the other two come from shared
		// preferences at this moment.
		params.put("ModifiedId", ModifiedId);
	}

	public void doPost() {
		StringRequest postRequest = new StringRequest(Method.POST, PATH,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The null check lets the request be sent with no listener; the reply is
						// then dropped.
						if(null != useCaseListener){
							useCaseListener.onSuccess(requestId, response);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only these three error kinds get a message; any other VolleyError, such
						// as a parse failure, shows no toast but still reaches the listener below,
						// always after any toast.
						if (error instanceof ServerError) {
							ToastUtils.showToast(R.string.server_error);
						} else if (error instanceof NoConnectionError) {
							ToastUtils.showToast(R.string.network_error);
						} else if (error instanceof TimeoutError) {
							ToastUtils.showToast(R.string.timeout_error);
						}
						if(null != useCaseListener){
							useCaseListener.onError(requestId, error);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Read when Volley builds the body, so it reflects the latest setParams.
				return params;
			}
		};
		// Waits 30000 ms, then retries once with 30000 + 30000 × 1.0 = 60000 ms.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
		// Lets the queue cancel this request by tag.
		postRequest.setTag("bind_stores_str");
		SuperdriveApplication.getRequestQueue().add(postRequest);
	}

}
