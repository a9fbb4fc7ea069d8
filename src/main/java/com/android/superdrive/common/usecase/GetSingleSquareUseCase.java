/*
 * Fetches one square by its id. It posts SquareId as the only form field and passes the raw
 * response, or the VolleyError, to the UseCaseListener with requestId. The call order is
 * setUseCaseListener, setRequestId, then setParams, then doPost.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class GetSingleSquareUseCase {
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

        /**
         * PATH is assigned only here, so doPost before setParams would build the request with no
         * URL. The map is rebuilt on each call.
         */
        public void setParams(String SquareId) {
            PATH = "http://api.example/proto_http.php?20412";
            params = new HashMap<>();
            params.put("SquareId", SquareId);
        }

        public void doPost() {
            StringRequest postRequest = new StringRequest(Request.Method.POST, PATH,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Uses the requestId held when the response arrives, so a caller can
                            // tell several concurrent requests apart only if each one uses its own
                            // instance.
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
                    // Volley reads this while building the body, so the map sent is the one in
                    // place at dispatch time.
                    return params;
                }
            };
            // Tag for cancelling through the shared queue.
            postRequest.setTag("req_get_single_square");
            SuperdriveApplication.getRequestQueue().add(postRequest);
        }
    }
