/*
 * Screen that grabs one camera frame, shows it, and decodes a QR code from it. When the code
 * yields text, it requests that user's profile through OwnerInfoUseCase. The reply comes back to
 * onSuccess or onError on this activity, and a parsed profile opens ShakeReInfoActivity as a
 * Serializable extra before this screen closes. All of this runs once, in onCreate.
 */
package com.android.superdrive.ui.carsquare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.common.usecase.OwnerInfoUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.OwnerInfoDto;
import com.android.superdrive.zxing.camera.CameraManager;
import com.android.volley.VolleyError;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫：识别车友二维码(车友号)，显示该车友资料，可申请加为车友
 */
public class CaptureActivity extends BaseCarsquareActivity implements UseCaseListener {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.iv_preview)
    private ImageView iv_preview;

    /**
     * Request id given to the use case and checked in onSuccess; responses with any other id are
     * ignored.
     */
    private static final int OWNERINFO_ID = 1;
    private OwnerInfoUseCase ownerCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ViewUtils.inject(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityControllerUtils.getInstance().finish(CaptureActivity.this);
            }
        });
        // Listener and request id are set before dpPost below, so the response is routed back to
        // this activity.
        ownerCase = new OwnerInfoUseCase();
        ownerCase.setUseCaseListener(this);
        ownerCase.setRequestId(OWNERINFO_ID);

        Bitmap frame = CameraManager.readFrame();
        // Without a frame there is nothing to decode. The activity stays open with no preview.
        if (frame == null) {
            ToastUtils.showToast("无法打开相机");
            return;
        }
        iv_preview.setImageBitmap(frame);
        String userId = decode(frame);
        if (userId == null) {
            ToastUtils.showToast("未识别到二维码");
        } else {
            // 二维码内容是车友号，获取车友资料
            ownerCase.setParams(userId, null);
            ownerCase.dpPost();
        }
    }

    /**
     * 识别图片中的二维码，识别不到返回null
     */
    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 640x480 frame needs 307,200 ints. getPixels fills them row by row
        // with a stride equal to the width.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
        // TRY_HARDER trades speed for accuracy, and CHARACTER_SET makes byte content decode as
        // UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            // RGBLuminanceSource turns the ARGB pixels into grey levels, HybridBinarizer turns
            // those into black and white, and QRCodeReader looks for a single QR code.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            // Not-found, checksum and format errors all extend ReaderException, so each one ends
            // here as null.
            return null;
        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        if (requestId == OWNERINFO_ID) {
            try {
                // fastjson maps JSON keys onto OwnerInfoDto fields. A malformed response throws
                // and falls into the catch below.
                OwnerInfoDto info = com.alibaba.fastjson.JSONObject.parseObject(response, OwnerInfoDto.class);
                // 车友资料页可申请加为车友
                Intent intent = new Intent(this, ShakeReInfoActivity.class);
                intent.putExtra("info", info);
                startActivity(intent);
                // Finishing removes the scan screen, so Back from the profile page does not return
                // here.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_parse_error);
            }
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        ToastUtils.showToast(R.string.server_net_error);
    }
}
