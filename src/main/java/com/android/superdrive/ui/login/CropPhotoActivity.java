/*
 * Shows the image at the path given in the "picturePath" extra inside a clipping layout, crops it
 * in the background when the user confirms, and returns the crop to the caller as this activity's
 * result. The "flag" extra, which defaults to 1, is passed to the layout and also decides the form
 * of the result: a small in-memory Bitmap, or the path of a saved file. Cancelling finishes the
 * activity without setting a result.
 */
package com.android.superdrive.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.crop.widget.ClipImageLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * 剪切头像
 */
public class CropPhotoActivity extends BaseCarsquareActivity{

    /**
     * 图片路径
     */
    private String path;

    @ViewInject(R.id.id_clipImageLayout)
    private ClipImageLayout mClipImageLayout;

    /**
     * 取消
     */
    @ViewInject(R.id.cancel)
    private TextView cancel;

    /**
     * 选择
     */
    @ViewInject(R.id.select)
    private TextView select;

    /**
     * 是否是上传头像
     */
    private int flag = 1;

    /**
     * Created once in onCreate; CropPhotoAsyncTask shows it before the crop and dismisses it
     * afterwards.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropphoto);

        // Injection must run before init, which calls into mClipImageLayout; without it that field
        // stays null.
        ViewUtils.inject(this);

        progressDialog = DialogUtils.getProGressDialog(this,false);

        init();
    }

    private void init(){
        path = getIntent().getStringExtra("picturePath");
        // A missing flag falls back to 1, which selects the in-memory Bitmap result.
        flag = getIntent().getIntExtra("flag",1);
        mClipImageLayout.init(getApplicationContext(),path,flag);
    }

    public void onClick(View v) {
        switch (v.getId()){
            // Finishing here without calling setResult leaves the caller with the platform's
            // default cancelled result.
            case R.id.cancel:
                //取消
                ActivityControllerUtils.getInstance().finish(this);
                break;
            // Each tap starts a new task, so the crop and the result are computed off the main
            // thread.
            case R.id.select:
                //确定
                new CropPhotoAsyncTask().execute();
                break;
        }
    }


    /**
     * Runs one crop in order: show the dialog, clip and package the result in the background, then
     * dismiss the dialog and finish.
     */
    private class CropPhotoAsyncTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            Intent intent = new Intent();
            // Both branches put the result under the same "bitmap" key. Flag 1 puts a Bitmap
            // scaled to 150x150. Any other value puts the absolute path of a file saved as "temp";
            // if that file cannot be written, no result is set. The caller must read the type that
            // matches the flag it sent.
            if (flag == 1){
                Bitmap mBitmap = ImageUtils.getInstance().compressBitmap(mClipImageLayout.clip(),
                        150,150);

                intent.putExtra("bitmap", mBitmap);
            }else {
                File tempFile = FileUtils.saveBitmap1(
                        mClipImageLayout.clip(), "temp");
                if (tempFile == null) {
                    return null;
                }
                intent.putExtra("bitmap", tempFile.getAbsolutePath());
            }
            setResult(CropPhotoActivity.this.RESULT_OK, intent);
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // This also runs when the file branch returned early, so the activity still closes,
            // and in that case no result has been set.
            ActivityControllerUtils.getInstance().finish(CropPhotoActivity.this);
        }
    }
}
