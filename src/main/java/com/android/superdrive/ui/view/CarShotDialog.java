/*
 * Shows a photo just taken of a car as a scaled preview, with a button to close it and a button to
 * pass the photo's path on to a sharing screen. The image is loaded and shrunk in the constructor
 * and kept in bm until dismiss releases it. setDialogWindow can stretch the window to the full
 * display size.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.ui.carsquare.RealModifyActivity;

import java.io.IOException;
import java.util.HashMap;

/**
 * 车拍摄之后展示Dialog
 */

public class CarShotDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String path;
    private Bitmap bm;

    /**
     * Only reachable from inside the class; it loads the preview from an empty path.
     */
    private CarShotDialog(Context context) {
        super(context);
        this.context = context;
        init(context, "");
    }

    public CarShotDialog(Context context, int theme, String path) {
        super(context, theme);
        this.context = context;
        this.path = path;
        init(context, path);
    }

    /**
     * Builds the content view once, before the dialog is shown; a failed load leaves the image
     * view empty but still sets the layout.
     */
    private void init(Context context, String path) {
        View v = LayoutInflater.from(context).inflate(R.layout.car_shot_dialog, null);
        Bitmap bitmap = null;
        ImageView iv_carshot = (ImageView) v.findViewById(R.id.iv_carshot);
        LinearLayout share_circle_layout = (LinearLayout) v.findViewById(R.id.share_circle_layout);

        v.findViewById(R.id.back_to_car).setOnClickListener(this);
        share_circle_layout.setOnClickListener(this);

        try {
            bitmap = ImageUtils.getInstance().revitionImageSize(path);
            Matrix matrix = new Matrix();
            matrix.setScale(0.7f, 0.7f);
            // Scales both sides to 70%, so a 1000x800 image becomes 700x560, with filtering on to
            // smooth the result.
            bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            iv_carshot.setImageBitmap(bm);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The scaled copy in bm no longer needs the loaded image, so it is released here
            // whether or not scaling succeeded.
            ImageUtils.getInstance().recycleBitmap(bitmap);
        }
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        setContentView(v);
    }

    /**
     * 设置对话框大小
     */
    public void setDialogWindow(Activity act) {
        Window dialogWindow = getWindow();
        WindowManager m = act.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = d.getHeight();
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_to_car:
                this.dismiss();
                break;
            case R.id.share_circle_layout:
                HashMap<String, String> map = new HashMap<>();
                map.put("share_pic", path);
                // The sharing screen receives the file path under the key "share_pic", not the
                // bitmap; this dialog stays open.
                ActivityControllerUtils.getInstance().start_Activity((Activity) context, RealModifyActivity.class, map);
                break;

        }
    }

    /**
     * Releases the scaled preview once the dialog has closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ImageUtils.getInstance().recycleBitmap(bm);
    }
}
