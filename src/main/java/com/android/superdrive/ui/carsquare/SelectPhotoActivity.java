/*
 * Lets the user pick images from the device, grouped by folder. onCreate snapshots the shared
 * static selection, binds the grid to mImgs and starts a media-store scan on a worker thread. The
 * scan builds the folder list and a path map in local collections and hands them to the UI thread.
 * There the folder popup is built and the folder with the most images is shown. Picking a folder
 * in the popup refills the grid; back restores the snapshot, while complete keeps the edited
 * selection and returns RESULT_OK.
 */
package com.android.superdrive.ui.carsquare;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.SelectPhotoAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.dtos.ImageFloder;
import com.android.superdrive.ui.view.ListImageDirPopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片：按文件夹浏览手机中的图片，选中的图片放在SelectPhotoAdapter.mSelectedImage
 */
public class SelectPhotoActivity extends BaseCarsquareActivity implements ListImageDirPopupWindow.OnImageDirSelected {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.tv_complete)
    private TextView tv_complete;
    @ViewInject(R.id.gv_photos)
    private GridView gv_photos;
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;
    @ViewInject(R.id.tv_dir_name)
    private TextView tv_dir_name;
    @ViewInject(R.id.tv_total_count)
    private TextView tv_total_count;

    // 图片文件夹
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    // 每个文件夹中的图片路径
    private Map<String, List<String>> mDirImages = new HashMap<String, List<String>>();
    // 当前显示的图片
    private List<String> mImgs = new ArrayList<String>();
    private SelectPhotoAdapter mAdapter;
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    // 进入时已选的图片，返回时恢复
    private List<String> mOldSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        ViewUtils.inject(this);
        // A copy is taken, so later edits to the shared static list do not reach the snapshot that
        // onBackPressed restores.
        mOldSelected = new ArrayList<String>(SelectPhotoAdapter.mSelectedImage);

        // The adapter is given mImgs here; selected() later refills this same list in place and
        // then calls notifyDataSetChanged, so the field must not be replaced by a new list.
        mAdapter = new SelectPhotoAdapter(this, mImgs, R.layout.item_select_photo);
        gv_photos.setAdapter(mAdapter);

        OnClick onClick = new OnClick();
        back.setOnClickListener(onClick);
        tv_complete.setOnClickListener(onClick);
        rl_bottom.setOnClickListener(onClick);

        getImages();
    }

    /**
     * 扫描手机中的图片，按所在文件夹分组
     */
    private void getImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only jpeg and png rows are read, newest modified first. Each folder's first
                // path, stored as its first image, is therefore its most recently modified one,
                // and paths within a folder keep that order.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                final List<ImageFloder> floders = new ArrayList<ImageFloder>();
                final Map<String, List<String>> dirImages = new HashMap<String, List<String>>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        File parent = new File(path).getParentFile();
                        // A path with no parent directory cannot be grouped and is skipped.
                        if (parent == null) {
                            continue;
                        }
                        String dirPath = parent.getAbsolutePath();
                        List<String> images = dirImages.get(dirPath);
                        // This is the first image seen for this folder: create its path list and
                        // its ImageFloder. floders keeps folders in the order they first appear,
                        // which is by their newest image.
                        if (images == null) {
                            images = new ArrayList<String>();
                            dirImages.put(dirPath, images);
                            ImageFloder floder = new ImageFloder();
                            floder.setDir(dirPath);
                            floder.setFirstImagePath(path);
                            floders.add(floder);
                        }
                        images.add(path);
                    }
                    cursor.close();
                }
                // Counts are set only after the whole cursor has been read, because a folder's
                // list keeps growing until the last row.
                for (ImageFloder floder : floders) {
                    floder.setCount(dirImages.get(floder.getDir()).size());
                }
                // The results stay in local collections until this point and are merged into the
                // fields only on the UI thread, where the adapter and the popup read them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImageFloders.addAll(floders);
                        mDirImages.putAll(dirImages);
                        initDirPopupWindow();
                        // 默认显示图片最多的文件夹
                        ImageFloder max = null;
                        for (ImageFloder floder : mImageFloders) {
                            // The comparison is strict, so on a tie the earlier folder (the one
                            // with newer images) wins. With counts 5, 9, 9 the first folder of 9
                            // is picked.
                            if (max == null || floder.getCount() > max.getCount()) {
                                max = floder;
                            }
                        }
                        // If no images were found, nothing is selected and the grid stays empty.
                        if (max != null) {
                            selected(max);
                        }
                    }
                });
            }
        }).start();
    }

    private void initDirPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_list_dir, null);
        // The popup fills the width and 70% of the screen height, e.g. 1344 px on a 1920 px
        // screen. It is given mImageFloders itself, the list just filled on the UI thread.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (getResources().getDisplayMetrics().heightPixels * 0.7), true, mImageFloders, 0);
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    @Override
    public void selected(ImageFloder floder) {
        // Called once with the largest folder when the scan ends, and afterwards from the popup;
        // the grid list is refilled and the popup is closed.
        mImgs.clear();
        mImgs.addAll(mDirImages.get(floder.getDir()));
        mAdapter.notifyDataSetChanged();
        tv_dir_name.setText(floder.getName());
        tv_total_count.setText(floder.getCount() + "张");
        if (mListImageDirPopupWindow != null) {
            mListImageDirPopupWindow.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // 未点完成，恢复原来的选择
        SelectPhotoAdapter.mSelectedImage.clear();
        SelectPhotoAdapter.mSelectedImage.addAll(mOldSelected);
        super.onBackPressed();
    }

    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.tv_complete:
                    // Completing keeps the edited static selection and reports RESULT_OK before
                    // closing through ActivityControllerUtils.
                    setResult(RESULT_OK);
                    ActivityControllerUtils.getInstance().finish(SelectPhotoActivity.this);
                    break;
                case R.id.rl_bottom:
                    // The popup exists only once the scan has finished, so a tap before then, or
                    // when no folder was found, does nothing.
                    if (mListImageDirPopupWindow != null && mImageFloders.size() > 0) {
                        mListImageDirPopupWindow.showAsDropDown(rl_bottom, 0, 0);
                    }
                    break;
            }
        }
    }
}
