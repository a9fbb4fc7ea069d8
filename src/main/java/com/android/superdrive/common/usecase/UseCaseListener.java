/*
 * Receives each request's raw response text or Volley error, keyed by request id.
 */
package com.android.superdrive.common.usecase;

import com.android.volley.VolleyError;

public interface UseCaseListener {
    void onSuccess(int requestId,String data);

    void onError(int requestId, VolleyError error);
}
