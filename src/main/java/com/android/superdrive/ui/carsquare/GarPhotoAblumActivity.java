/*
 * Photo album screen with a list of bitmap groups, a count view, a back button that finishes the
 * screen and a choose row that opens RealModifyActivity. onCreate injects views, then init builds
 * the adapter and setListener attaches a click handler to each view, so injection has to happen
 * first. Bitmaps held in list are recycled in onDestroy.
 */
package com.android.superdrive.ui.carsquare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.ChoosePicAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.ImageUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GarPhotoAblumActivity extends BaseCarsquareActivity {
    @ViewInject(R.id.ll_back)
    private ImageView back;

    @ViewInject(R.id.ll_camera)
    private ImageView camera;

    @ViewInject(R.id.ll_choose)
    private LinearLayout choose;

    @ViewInject(R.id.tv_num)
    private TextView num;

    @ViewInject(R.id.lv_photo)
    private ListView photoList;

    /**
     * Each element is one group of bitmaps for the adapter, which also receives the count
     * TextView.
     */
    private List<List<Bitmap>> dates = new ArrayList<List<Bitmap>>();

    private List<Bitmap> list;

    private void init() {
        list = new ArrayList<Bitmap>();
        photoList.setAdapter(new ChoosePicAdapter(this, dates, num));
    }

    private void setListener() {
        back.setOnClickListener(new OnClick(this));
        camera.setOnClickListener(new OnClick(this));
        choose.setOnClickListener(new OnClick(this));
    }

    /**
     * Holds the activity through an explicit field and dispatches by view id; ids without a case
     * do nothing.
     */
    private static class OnClick implements View.OnClickListener {
        final GarPhotoAblumActivity acti;

        OnClick(GarPhotoAblumActivity acti) {
            this.acti = acti;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back:
                    acti.finish();
                    break;

                case R.id.ll_choose:
                    Intent intent = new Intent(acti, RealModifyActivity.class);
                    acti.startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Decodes a resource through the ImageUtils 565 reader, using the application context rather
     * than the activity.
     */
    public Bitmap convertBimap(int resId) {
        return ImageUtils.getInstance().readBitMap565(getApplicationContext(),
                resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garphoto_ablum);
        ViewUtils.inject(this);
        init();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling runs after super.onDestroy, so bitmaps in list must not be drawn after this
        // point.
        ImageUtils.getInstance().recycleBitmap(list);
    }

}
