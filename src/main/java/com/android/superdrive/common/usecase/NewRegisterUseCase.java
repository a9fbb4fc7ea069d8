package com.android.superdrive.common.usecase;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.ImageUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class NewRegisterUseCase {
    private String PATH = "http://api.server.example/proto_http.php?20002";//新版注册接口
    private int requestId;
    private UseCaseListener useCaseListener;
    /**
     * Field initialisers run top to bottom, so PATH must stay declared above this field to be set
     * when the request is built. The callbacks read useCaseListener and requestId only when the
     * response arrives, so the setters can run after construction. If no listener is set, the null
     * checks drop the result.
     */
    private MultipartRequest multipartRequest = new MultipartRequest(PATH, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (useCaseListener!=null){
                useCaseListener.onSuccess(requestId,response);
            }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (useCaseListener!=null) {
                useCaseListener.onError(requestId,error);
            }
        }
    });

    public void setRequestId(int requestId){
        this.requestId = requestId;
    }

    /**
     * account, password and versions "2" are always added. mail, code, ModifiedId, car and goods
     * are skipped when null or empty. The bitmap is converted to bytes through ImageUtils and
     * added only when it is not null.
     */
    public void setParams(String account,String password,String mail,String code, Bitmap bitmap,String ModifiedId, String car, String goods){
        multipartRequest.addHeader("header-name","value");
        MultipartEntity multi = multipartRequest.getMultiPartEntity();
        multi.addStringPart("account",account);
        multi.addStringPart("password",password);
        if (!TextUtils.isEmpty(mail))
        multi.addStringPart("mail",mail);
        if (!TextUtils.isEmpty(code))
        multi.addStringPart("code",code);
        multi.addStringPart("versions", String.valueOf(2));
        if (bitmap!=null)
        multi.addBinaryPart("HeadData",ImageUtils.getInstance().Bitmap2Bytes(bitmap));
        if (!TextUtils.isEmpty(ModifiedId))
        multi.addStringPart("ModifiedId",ModifiedId);
        if (!TextUtils.isEmpty(car))
        multi.addStringPart("car",car);
        if (!TextUtils.isEmpty(goods))
        multi.addStringPart("goods",goods);
    }

    public void doPost(){
        // This tag lets the queue cancel a pending request from this class with
        // cancelAll("register").
        multipartRequest.setTag("register");
        SuperdriveApplication.getRequestQueue().add(multipartRequest);
    }

    public void setUseCaseListener(UseCaseListener useCaseListener){
        this.useCaseListener = useCaseListener;
    }

}
