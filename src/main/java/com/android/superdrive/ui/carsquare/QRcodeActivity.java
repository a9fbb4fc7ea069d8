/*
 * Draws a QR code for a fixed text into iv_qrcode at 700 by 700 pixels, then makes the view square
 * by setting its height to its laid-out width.
 */
package com.android.superdrive.ui.carsquare;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.zxing.decoding.CreateQRImage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 二维码
 */
public class QRcodeActivity extends BaseCarsquareActivity {
    @ViewInject(R.id.iv_qrcode)
    private ImageView iv_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ViewUtils.inject(this);

        CreateQRImage.createQRImage("这是测试", iv_qrcode, 700, 700);
        // post runs after layout, when getWidth returns the real width; before layout it would
        // still be 0.
        iv_qrcode.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) iv_qrcode.getLayoutParams();
                rl.height = rl.width = iv_qrcode.getWidth();
                iv_qrcode.setLayoutParams(rl);
            }
        });
    }

}
