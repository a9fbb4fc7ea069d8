/*
 * Posts a ModifiedId with the stored user_account and key_auth to a fixed endpoint, then reports
 * the raw reply or the error to an optional UseCaseListener with requestId. Unlike the other use
 * cases here, it shows a toast for server, no-connection and timeout errors before passing the
 * error on. It also checks the listener for null in both callbacks, so it can run without one.
 * setParams must be called before doPost to set PATH and the map.
 */
package com.android.superdrive.common.usecase;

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

public class SaveModifyAddrUseCase {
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
     * account comes from the user_account preference rather than only_id. Both stored values are
     * read when this method runs.
     */
    public void setParams(String ModifiedId) {
        PATH = "http://app.server.example/proto_http.php?20036";
        params = new HashMap<>();
        params.put("account", SharedPreferencesUtils.getSharedPreferences("user_account"));
        params.put("ModifiedId", ModifiedId);
        params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
    }

    /**
     * 执行post
     */
    public void doPost() {

        StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // With no listener set, the reply is simply dropped.
                        if (useCaseListener != null) {
                            useCaseListener.onSuccess(requestId, s);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //公共错误处理.
                        if (volleyError instanceof ServerError) {
                            // Only one toast is shown per error, chosen by type. Other VolleyError
                            // kinds, such as AuthFailureError or ParseError, show none but still
                            // reach the listener.
                            ToastUtils.showToast(R.string.server_error);
                        } else if (volleyError instanceof NoConnectionError) {
                            ToastUtils.showToast(R.string.network_error);
                        } else if (volleyError instanceof TimeoutError) {
                            ToastUtils.showToast(R.string.timeout_error);
                        }
                        // This runs after any toast, so the listener receives every error,
                        // including those already shown to the user.
                        if (useCaseListener != null) {
                            useCaseListener.onError(requestId, volleyError);
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // 30000 ms first timeout and one retry, so at most two attempts. With multiplier 1.0 the
        // retry's timeout becomes 60000 ms, about 90 s in all before onErrorResponse.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30*1000,//超时时间30秒
                1,//最大尝试次数
                1.0f//退避乘数，默认值为1.0f
        ));
        // The tag lets cancelAll on the shared queue stop this request, along with any other that
        // uses the same tag.
        postRequest.setTag("apply_add_caryou_str");
        SuperdriveApplication.getRequestQueue().add(postRequest);

    }

}
