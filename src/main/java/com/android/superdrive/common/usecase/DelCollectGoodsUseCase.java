/*
 * Posts a GoodOnlyIds string with the stored UserId and key_auth to a fixed endpoint, then hands
 * the response text or the Volley error to a UseCaseListener. Each call to dpPost or doGet queues
 * a new request on the application's shared queue. It reuses whatever listener, requestId, PATH
 * and params the setters left.
 */
package com.android.superdrive.common.usecase;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class DelCollectGoodsUseCase {

  private UseCaseListener useCaseListener;
  private int requestId;

  /**
   * Stays null until setParams runs, so both send methods depend on that call having been made.
   */
  private String PATH;

  private Map<String, String> params;

  public void setUseCaseListener(UseCaseListener useCaseListener){
    this.useCaseListener = useCaseListener;
  }

  public void setRequestId(int requestId){
    this.requestId = requestId;
  }

  public void setParams(String GoodOnlyIds) {
    PATH = "http://api.example/proto_http.php?20232";
    params = new HashMap<>();
    params.put("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
    params.put("key_auth", SharedPreferencesUtils.getSharedPreferences("key_auth"));
    // DelShoppingCarUseCase uses the same field name but posts to a different URL.
    params.put("GoodOnlyIds", GoodOnlyIds);
  }

  public void dpPost(){
    StringRequest mStringRequest = new StringRequest(Request.Method.POST, PATH, new Response.Listener<String>() {
      @Override
      public void onResponse(String s) {
        // The body is passed on as an unparsed string. The listener has to read from it whether
        // the server accepted the request.
        useCaseListener.onSuccess(requestId,s);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        useCaseListener.onError(requestId,volleyError);
      }
    }){
      @Override
      protected Map<String, String> getParams() {
        return params;
      }
    };
    // Gives the first attempt 60000 ms and the one retry 120000 ms, because DefaultRetryPolicy
    // adds timeout × 1.0 on each retry.
    mStringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,1,1.0f));
    mStringRequest.setTag("del_collect_goods_str");
    SuperdriveApplication.getRequestQueue().add(mStringRequest);
  }

  public void doGet(){
    StringRequest mStringRequest = new StringRequest(Request.Method.GET, PATH, new Response.Listener<String>() {
      @Override
      public void onResponse(String s) {
        useCaseListener.onSuccess(requestId,s);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        useCaseListener.onError(requestId,volleyError);
      }
    });
    mStringRequest.setTag("del_collect_goods_str");
    SuperdriveApplication.getRequestQueue().add(mStringRequest);
  }
}
