/*
 * Fetches the customer-service account for the current user and makes sure that account's user
 * record is in the local database before reporting back. doPost sends the value stored under
 * only_id as UserId through an xUtils POST. On a reply it keeps the raw response, parses it into a
 * ServiceDto and hands it to getServiceInfo on an AsyncTask. getServiceInfo looks up the derived
 * id in the UserInfoDto table. Only when the id is absent does it ask a second endpoint and save
 * the first record returned. setParams must run before doPost, which uses the HttpUtils and
 * parameters that setParams creates.
 */
package com.android.superdrive.common.usecase;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.db.DBHelper;
import com.android.superdrive.dtos.ServiceDto;
import com.android.superdrive.dtos.UserInfoDto;
import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 拉取客服
 */
public class GetCustomerServiceUseCase {

    private String PATH = "http://api.example/proto_http.php?20802" ;
    private int requestId ;
    private RequestParams serviceParams ;
    private HttpUtils http ;
    private UseCaseListener useCaseListener ;
    /**
     * Set in doPost's success callback and read by each later callback, so the listener receives
     * the first request's body rather than the user lookup's body.
     */
    private ResponseInfo<String> responseInfo ;

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setParams() {
        http = new HttpUtils() ;
        serviceParams = new RequestParams() ;
        serviceParams.addBodyParameter("UserId", SharedPreferencesUtils.getSharedPreferences("only_id"));
    }

    public void doPost() {
        http.send(HttpRequest.HttpMethod.POST, PATH, serviceParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The xUtils failure carries no VolleyError, so an empty one is passed to fit the
                // listener's signature.
                useCaseListener.onError(requestId, new VolleyError());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetCustomerServiceUseCase.this.responseInfo = responseInfo ;

                final ServiceDto serviceDto = JSONObject.parseObject(responseInfo.result, ServiceDto.class) ;
                // The database lookup and insert run in doInBackground. Nothing happens on
                // completion, so results reach the caller only through the listener.
                AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        getServiceInfo(serviceDto);
                        return null;
                    }
                };
                asyncTask.execute() ;
            }
        });
    }

    private void getServiceInfo(ServiceDto serviceDto) {

        if(serviceDto != null) {
            // If the marker text is not found, indexOf returns -1, so substring starts at 0 and
            // the whole service id is kept.
            String tempId = serviceDto.getServiceId().substring(serviceDto.getServiceId().indexOf("gray_transparent_bg")+1) ;
            try {
                // Makes sure the UserInfoDto table exists before findFirst queries it.
                DBHelper.getInstance().createTableIfNotExist(UserInfoDto.class);
                UserInfoDto userInfoDto = DBHelper.getInstance().findFirst(Selector.from(UserInfoDto.class).where("UserId", "=", tempId));
                if (userInfoDto == null) {
                    RequestParams params = new RequestParams() ;
                    params.addBodyParameter("UserIds", tempId);
                    HttpUtils http = new HttpUtils() ;
                    http.send(HttpRequest.HttpMethod.POST, "http://api.example/proto_http.php?20011", params, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failed user lookup still reports success with the customer-service
                            // response, since that first request did succeed.
                            useCaseListener.onSuccess(requestId, responseInfo.result);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            List<UserInfoDto> list = JSONArray.parseArray(info.result, UserInfoDto.class) ;
                            if(list != null && list.size()>0) {
                                try {
                                    // Only the first parsed record is stored. A null or empty list
                                    // stores nothing, but success is still reported below.
                                    DBHelper.getInstance().saveBindingId(list.get(0));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            useCaseListener.onSuccess(requestId, responseInfo.result);
                        }
                    });
                } else {
                    useCaseListener.onSuccess(requestId, responseInfo.result);
                }
            } catch (DbException e) {
                e.printStackTrace();
                // A database error is logged, and the first response is still delivered through
                // onSuccess.
                useCaseListener.onSuccess(requestId, responseInfo.result);
            }
        }
    }
}
