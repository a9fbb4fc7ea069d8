/*
 * Sends a blocking POST to a fixed endpoint with Apache HttpClient, on whatever thread calls post,
 * and reports the outcome to the listener. A 200 status passes the body text to onSuccess. Any
 * other status, or a protocol or I/O exception, calls onError with a VolleyError, so listeners
 * written for the Volley-based use cases can handle this one too. The client and the HttpPost are
 * created once per instance and reused by each call to post.
 */
package com.android.superdrive.common.usecase;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NewUploadCarSquareUseCase  {

    private String PATH = "http://api.server.example/proto_http.php?20307";
    private int requestId;
    private UseCaseListener useCaseListener;
    private HttpClient client = new DefaultHttpClient();
    private HttpPost post = new HttpPost(PATH);


    public void setRequestId(int requestId){
        this.requestId=requestId;
    }

    public void setUseCaseListener(UseCaseListener useCaseListener){
        this.useCaseListener=useCaseListener;
    }

    public void setParams(String Message,String position,String See,List<Bitmap> bitList,String PicsUrl,String extra){

    }

    public void post(){
        try {
            // execute does not return until the server replies or the connection fails, so the
            // calling thread waits here.
            HttpResponse response=client.execute(post);

            if(response.getStatusLine().getStatusCode()==200){
                if(useCaseListener!=null){
                    // The entity is read only when a listener is set; without one a 200 response
                    // is discarded unread.
                    String resp=EntityUtils.toString(response.getEntity());
                    useCaseListener.onSuccess(requestId,resp);
                }
            }else {
                if(useCaseListener!=null){
                    // A non-200 status has no exception to carry, so the error passed on has no
                    // cause.
                    useCaseListener.onError(requestId,new VolleyError());
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            if(useCaseListener!=null){
                useCaseListener.onError(requestId,new VolleyError(e));
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(useCaseListener!=null){
                useCaseListener.onError(requestId,new VolleyError(e));
            }
        }
    }

    /**
     * 将图片bitmap转成二进制
     * @param bm
     * @return
     */
    private byte[] Bitmap2Bytes(Bitmap bm){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 100, the highest setting, and returns every byte written
        // to the in-memory stream.
        bm.compress(Bitmap.CompressFormat.JPEG,100, baos);
        return baos.toByteArray();
    }


}
