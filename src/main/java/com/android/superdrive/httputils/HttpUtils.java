/*
 * Fetches from a URL in two ways: static blocking reads over HttpURLConnection that return raw
 * text or a parsed JSON object, and instance methods that queue Volley GET or form-POST requests
 * on the application's shared request queue. For the queued path, construct with the URL and form
 * parameters, set the request id and the listener, then call doGet or execult. The response text
 * or the error goes to the listener tagged with that id, so one listener can tell several requests
 * apart.
 */
package com.android.superdrive.httputils;

import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {


    private String PATH;
    UseCaseListener useCaseListener;
    Map<String,String> params;
    /**
     * Passed back in every callback so the listener can match a reply to its request.
     */
    int requestId;
    public HttpUtils(String PATH,Map<String,String> params) {
        this.PATH = PATH;
        this.params = params;
    }


    public static JSONObject httpGet(String path){
        // After any failure this is empty, and the parse below fails.
        String s = httpGetToString(path);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null when parsing fails, so callers must check before using it.
        return jsonObject;
    }


    /**
     * The blocking read that httpGet parses, as raw text. On any failure it returns the initial
     * value, so a caller cannot tell an error from that body.
     */
    public static String httpGetToString(String path){
        String resultData ="";
        try {
            StringBuffer sb = new StringBuffer();
            //创建一个网络URL的对象
            URL url = new URL(path);
            //获取此网络连接对象
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            //设置请求超时
            httpURLConnection.setConnectTimeout(10000);
            //设置请求类型
            httpURLConnection.setRequestMethod("GET");
            //执行连接操作
            httpURLConnection.connect();
            BufferedReader bufferedReader = null;
            // The inner finally closes the reader and disconnects even when reading throws; the
            // outer catch then logs the exception and the initial value is returned.
            try {
                //获取输入流，用户帮助读取网络数据
                InputStream inputStream = httpURLConnection.getInputStream();
                //创建流输入读取对象
                bufferedReader=new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
                String line = null;
                //通过循环，一行一行的将数据取出
                while ((line = bufferedReader.readLine())!=null){
                    sb.append(line);
                    sb.append("\r\n");
                }
            } finally {
                //将读取的数据关闭
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                httpURLConnection.disconnect();
            }
            // Reached only after the whole body is read, so a partial read is never returned.
            resultData = sb.toString();

        }catch (Exception e){
            e.printStackTrace();
        }
        return resultData;
    }

    public void  doGet(){
        // Volley delivers both callbacks on the main thread by default, so the listener may update
        // the UI directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,PATH,new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {

                useCaseListener.onSuccess(requestId,response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                useCaseListener.onError(requestId,error);
            }
        }
        );
        SuperdriveApplication.getRequestQueue().add(stringRequest);
    }

    public void execult(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST,PATH,new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {

                useCaseListener.onSuccess(requestId,response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                useCaseListener.onError(requestId,error);
            }
        }
        ){
            // Volley encodes this map as the form body of the POST, and sends no body when the map
            // is null or empty.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        SuperdriveApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * The field is read when the reply arrives, not when the request is queued.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setUseCaseListener(UseCaseListener useCaseListener) {
        this.useCaseListener = useCaseListener;
    }
}
