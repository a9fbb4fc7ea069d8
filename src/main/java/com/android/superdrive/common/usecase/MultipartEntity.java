/*
 * Collects text fields and image bytes in an Apache HttpMime builder and writes them out as a
 * multipart/form-data body. The boundary is fixed when the object is created, so the content type
 * from getContentType matches the body from toByteArray, even though each call builds the entity
 * anew.
 */
package com.android.superdrive.common.usecase;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * multipart/form-data 请求体：文字参数与图片
 */
public class MultipartEntity {
    private static final ContentType TEXT = ContentType.create("text/plain", Charset.forName("UTF-8"));
    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create()
            .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
            .setBoundary("----SuperDriveBoundary" + System.currentTimeMillis());

    public void addStringPart(String key, String value) {
        builder.addTextBody(key, value, TEXT);
    }

    /** 图片数据，以 image.jpg 为文件名 */
    public void addBinaryPart(String key, byte[] data) {
        // Every binary part is sent with the generic octet-stream type and the file name
        // image.jpg.
        builder.addBinaryBody(key, data, ContentType.APPLICATION_OCTET_STREAM, "image.jpg");
    }

    public String getContentType() {
        return builder.build().getContentType().getValue();
    }

    public byte[] toByteArray() {
        HttpEntity entity = builder.build();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            entity.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }
}
