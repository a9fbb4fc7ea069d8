/*
 * Lets the user compose a car-circle post and send it through one of three use cases. The post is
 * either new (text, photos, a location and a visibility choice) or a repost of an existing post or
 * goods item. onCreate reads the istranspond extra; initUseCase then builds the use case that
 * matches the incoming DTO and calls init to set up the views, and send later posts through that
 * same use case. Photo choices live in the static SelectPhotoAdapter.mSelectedImage list, which
 * the picker screens, the camera result, the grid and the upload task all read or change. Replies
 * arrive in onSuccess or onError, keyed by request id 0 for a new post, 1 for reposting a post and
 * 2 for sharing goods.
 */
package com.android.superdrive.ui.carsquare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.RealModifyAdapter;
import com.android.superdrive.adapter.SelectPhotoAdapter;
import com.android.superdrive.application.BaseCarsquareActivity2;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GoodsShareToCircleUseCase;
import com.android.superdrive.common.usecase.TranspondUseCase;
import com.android.superdrive.common.usecase.UploadCarSquareUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.dtos.GoodsDetailsDto;
import com.android.superdrive.ui.customview.NoScrollGridView;
import com.android.superdrive.ui.view.ImagePagerDialog;
import com.android.superdrive.ui.view.SelectPhotoPopUpWindow;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车友圈发表状态界面
 *
 */
public class RealModifyActivity extends BaseCarsquareActivity2 implements UseCaseListener,
        RealModifyAdapter.onDataChangeListener, SelectPhotoPopUpWindow.OnPopUpListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.back)
    private ImageView back;

    @ViewInject(R.id.tv_send)
    private TextView tv_send;

    @ViewInject(R.id.tv_location)
    private TextView tv_location;

    @ViewInject(R.id.iv_location)
    private ImageView iv_location;

    @ViewInject(R.id.iv_camera)
    private ImageView iv_camera;

    @ViewInject(R.id.rl_whocansee)
    private RelativeLayout wCS;

    @ViewInject(R.id.rl_reminds)
    private RelativeLayout remind;

    @ViewInject(R.id.tv_see)
    private TextView tv_see;

    @ViewInject(R.id.et_share)
    private EditText et_share;

    @ViewInject(R.id.iv_delete_local)
    private ImageView iv_delete_local;

    @ViewInject(R.id.iv_thumbnial)
    private ImageView iv_thumbnial;

    @ViewInject(R.id.tv_price)
    private TextView tv_price;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @ViewInject(R.id.transpond_layout)
    private RelativeLayout transpond_layout;

    @ViewInject(R.id.photo_gv)
    private NoScrollGridView photo_gv;


    /**
     * Grid adapter over picUris, created only for a new post; it is told of changes through
     * notifyDataSetChanged after the activity edits picUris in place.
     */
    private RealModifyAdapter realModifyAdapter;

    /**
     * Request codes for startActivityForResult; onActivityResult tells the results apart by these
     * values, so 999, 1000, 888 and 889 must stay distinct.
     */
    private final int REQ_SEE = 999;

    /**
     * Visibility choice returned by WhoCanSeeActivity: 0 public, 1 private, 2 car friends; sent to
     * the upload as a string.
     */
    private int See = 0;

    private UploadCarSquareUseCase uploadCarSquareUseCase;

    private TranspondUseCase transpondUseCase;

    private GoodsShareToCircleUseCase goodsShareToCircleUseCase;

    /**
     * Decoded images filled by the upload task, handed to uploadCarSquareUseCase and recycled in
     * onDestroy.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Chosen address, empty when none; it is sent with all three use cases and cleared by the
     * delete-location button.
     */
    private String position_detail = "";


    /**
     * Target file for the camera capture; it must still hold the same path when
     * TAKE_PHOTO_REQUESTID comes back, because that result reads it.
     */
    private File file;

    private final int TAKE_PHOTO_REQUESTID = 1000;

    /**
     * Image copies written during upload; deleteAllFile removes them after a successful post.
     */
    private List<File> tempFile = new ArrayList<>();

    private SelectPhotoPopUpWindow sPhotoPopUpWindow;

    private final int REQUESTID_SELECTPHOTO = 888;

    private final int REQUESTCODE_LOCATION = 889;

    private boolean isTranspond = false;

    private GoodsDetailsDto goodsDetailsDto;

    private CarsquaredDto carsquaredDto;


    /**
     * Backing list of the photo grid; init seeds it with the shared picture path, if any, followed
     * by a "Photo" entry.
     */
    private List<String> picUris;

    /**
     * Shown while the upload runs and dismissed by both onSuccess and onError; it is not
     * cancelable, so the user waits for a reply.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_modify);
        // Stretches the window to full screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Fills the @ViewInject fields, so it must run before initUseCase and setListener, which
        // both use those views.
        ViewUtils.inject(this);
        // Must be read before initUseCase, which branches on it.
        isTranspond = getIntent().getBooleanExtra("istranspond", false);
        progressDialog = DialogUtils.getProGressDialog(this);
        progressDialog.setCancelable(false);
        initUseCase();
        setListener();
    }


    /**
     * 通过是否是转发的
     */
    private void initUseCase() {
        // A post DTO takes priority over a goods DTO, the same order init and send use. If neither
        // is present, no use case is created and send does nothing.
        if (isTranspond) {
            goodsDetailsDto = (GoodsDetailsDto) getIntent().getSerializableExtra("GoodsDetailsDto");
            carsquaredDto = (CarsquaredDto) getIntent().getSerializableExtra("CarsquaredDto");
            if (carsquaredDto != null) {
                transpondUseCase = new TranspondUseCase();
                transpondUseCase.setRequestId(1);
                transpondUseCase.setUseCaseListener(this);
            } else if (goodsDetailsDto != null) {
                goodsShareToCircleUseCase = new GoodsShareToCircleUseCase();
                goodsShareToCircleUseCase.setRequestId(2);
                goodsShareToCircleUseCase.setUseCaseListener(this);
            }
        } else {
            uploadCarSquareUseCase = new UploadCarSquareUseCase();
            uploadCarSquareUseCase.setRequestId(0);
            uploadCarSquareUseCase.setUseCaseListener(this);
        }
        // Called last because init shows whichever DTO was read above.
        init();
    }

    private void setListener() {
        OnClick onClick = new OnClick();
        wCS.setOnClickListener(onClick);
        remind.setOnClickListener(onClick);
        back.setOnClickListener(onClick);
        tv_send.setOnClickListener(onClick);
        tv_location.setOnClickListener(onClick);
        iv_location.setOnClickListener(onClick);
        iv_camera.setOnClickListener(onClick);
        iv_delete_local.setOnClickListener(onClick);
        //屏蔽滑动冲突
        et_share.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });
    }

    private void init() {
        if (isTranspond) {

            transpond_layout.setVisibility(View.VISIBLE);
            photo_gv.setVisibility(View.GONE);
            if (carsquaredDto != null) {
                // For a repost, the thumbnail shows the first entry of getPictures() and is hidden
                // when getPics is empty.
                if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
                    FinalBitmap.create(this).display(iv_thumbnial, "http://server.example/" + carsquaredDto.getPictures()[0]);
                } else {
                    iv_thumbnial.setVisibility(View.GONE);
                }

                tv_price.setVisibility(View.GONE);
                tv_content.setText(carsquaredDto.getMessage());
            } else if (goodsDetailsDto != null) {
                if (!TextUtils.isEmpty(goodsDetailsDto.getSource())) {
                    // Goods images come as a comma-separated list; the first one is loaded at 300
                    // by 300. For example, "a.jpg,b.jpg" loads a.jpg.
                    FinalBitmap.create(this).display(iv_thumbnial, "http://server.example/" + goodsDetailsDto.getSource().split(",")[0], 300, 300);
                } else {
                    iv_thumbnial.setVisibility(View.GONE);
                }
                // The price check uses getPrice2, while the text shows getPrice: "0" shows the
                // no-quote label, and anything else shows "￥" followed by getPrice.
                tv_price.setText(goodsDetailsDto.getPrice2().trim().equals("0") ? "暂无报价" : "￥" + goodsDetailsDto.getPrice());
                // Falls back to the description when the goods name is empty.
                tv_content.setText(!TextUtils.isEmpty(goodsDetailsDto.getGoodName()) ? goodsDetailsDto.getGoodName() : goodsDetailsDto.getDes());
            }
        } else {
            transpond_layout.setVisibility(View.GONE);
            photo_gv.setVisibility(View.VISIBLE);
            sPhotoPopUpWindow = new SelectPhotoPopUpWindow(this);
            sPhotoPopUpWindow.setOnPopUpListener(this);
            String share_path = getIntent().getStringExtra("share_pic");
            // A picture passed in by the caller is added to the shared selection and placed before
            // the "Photo" entry in the grid.
            if (!TextUtils.isEmpty(share_path)) {
                SelectPhotoAdapter.mSelectedImage.add(share_path);
            }
            if (SelectPhotoAdapter.mSelectedImage != null) {
                picUris = new ArrayList<>();
                if (!TextUtils.isEmpty(share_path)) {
                    picUris.add(share_path);
                }
                picUris.add("Photo");
                // The popup window is handed to the adapter as well as kept here, so both the grid
                // and onItemClick can open it.
                realModifyAdapter = new RealModifyAdapter(picUris, this, sPhotoPopUpWindow);
                realModifyAdapter.setOnDataChangeListener(this);
                photo_gv.setOnItemClickListener(this);
                photo_gv.setAdapter(realModifyAdapter);
            }
        }
    }


    // 分享
    private void send() {
        if (isTranspond) {
            if (carsquaredDto != null) {
                // The repost sends the original square id, the typed comment and the chosen
                // location.
                transpondUseCase.setParams(carsquaredDto.getSquareId(), et_share.getText().toString(), position_detail);
                transpondUseCase.doPost();
            } else if (goodsDetailsDto != null) {
                goodsShareToCircleUseCase.setParams(goodsDetailsDto.getGoodOnlyId(), et_share.getText().toString(), position_detail);
                // Goods sharing sends the goods id with the same comment and location.
                goodsShareToCircleUseCase.dpPost();
            }
        } else {
            // Refuses only when the text is blank and the selection is empty; text alone or photos
            // alone are enough to post.
            if (TextUtils.isEmpty(et_share.getText().toString().trim())
                    && null != SelectPhotoAdapter.mSelectedImage && SelectPhotoAdapter
                    .mSelectedImage.size() == 0) {
                ToastUtils.showToast(R.string.non_sharemessage);
            } else {
                //显示进度对话框
                new MyUpLoadAsyncTask().execute();
            }

        }
    }

    @Override
    public void onSuccess(int requestId, String response) {
        if (requestId == 0) {
            // A new post's reply is a bare string: "1" success, "2" sensitive words, and anything
            // else a busy message.
            if (response.equals("1")) {
                // 分享成功
                ToastUtils.showToast(R.string.share_success);
                // 删除缓存
                SelectPhotoAdapter.mSelectedImage.clear();
                // Finishes the screen with RESULT_OK, so a success also ends this activity.
                deleteAllFile();
            } else if (response.equals("2")) {
                ToastUtils.showToast(R.string.has_sensitive_word);
            } else {
                ToastUtils.showToast(R.string.system_busy);
            }
        }

        String result;
        if (requestId == 1) {
            try {
                // Repost replies are JSON with a "result" field: "1" success, "0" busy, "2"
                // sensitive words, "3" original deleted, and anything else a failure. A parse
                // error is only printed.
                JSONObject obj = new JSONObject(response);
                result = obj.getString("result");
                if (result.equals("1")) {
                    ToastUtils.showToast("转发成功！");
                    Intent intent = new Intent();
                    // Tells the caller that the finish came from a repost.
                    intent.putExtra("options", "transport");
                    setResult(Activity.RESULT_OK, intent);
                    ActivityControllerUtils.getInstance().finish(this);
                } else if (result.equals("0")) {
                    ToastUtils.showToast(R.string.system_busy);
                } else if (result.equals("2")) {
                    ToastUtils.showToast(R.string.has_sensitive_word);
                } else if (result.equals("3")) {
                    ToastUtils.showToast("原说说已被作者删除！");
                } else {
                    ToastUtils.showToast("转发失败！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestId == 2) {
            try {
                JSONObject obj = new JSONObject(response);
                result = obj.getString("result");
                if (result.equals("1")) {
                    ToastUtils.showToast("转发成功！");
                    // Unlike a post repost, a goods share finishes without setting a result.
                    ActivityControllerUtils.getInstance().finish(this);
                } else if (result.equals("0")) {
                    ToastUtils.showToast(R.string.system_busy);
                } else if ("2".equals(result)) {
                    ToastUtils.showToast(R.string.has_sensitive_word);
                } else if (result.equals("3")) {
                    ToastUtils.showToast("该商品不存在！");
                } else {
                    ToastUtils.showToast("分享失败！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for every request id, including after a JSON parse error.
        progressDialog.dismiss();
    }

    /**
     * Deletes every temporary copy, ignoring the return value of delete, then reports RESULT_OK
     * and closes the screen.
     */
    private void deleteAllFile() {
        for (File f : tempFile) {
            try {
                f.delete();
            } catch (Exception e) {
                Log.i("111", "文件不存在！");
            }
        }
        setResult(Activity.RESULT_OK);
        ActivityControllerUtils.getInstance().finish(this);
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        progressDialog.dismiss();
        // Only these three Volley error types show a message; any other error just dismisses the
        // dialog.
        if (error instanceof ServerError) {
            ToastUtils.showToast(R.string.server_error);
        } else if (error instanceof NoConnectionError) {
            ToastUtils.showToast(R.string.network_error);
        } else if (error instanceof TimeoutError) {
            ToastUtils.showToast(R.string.timeout_error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged req_square_publish once this screen is destroyed. An upload
        // keeps running while another screen is on top, so its reply still dismisses the dialog.
        SuperdriveApplication.getRequestQueue().cancelAll("req_square_publish");
        //回收bitmap
        ImageUtils.getInstance().recycleBitmap(bitmaps);
        // The selection is static, so it is cleared here to stop the next compose screen from
        // starting with these picks.
        SelectPhotoAdapter.mSelectedImage.clear();
        // Resets the location picker's static choice for the same reason.
        NearPositionSearchActivity.selectPoiItem = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; super is still called for every result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_SEE) {
                //车友圈是怎样查看我的状态的
                See = data.getIntExtra("see", 0);
                // Values other than 0, 1 or 2 keep the stored value but leave the label unchanged.
                switch (See) {
                    case 0:
                        tv_see.setText("公开");
                        break;
                    case 1:
                        tv_see.setText("私密");
                        break;
                    case 2:
                        tv_see.setText("车友");
                        break;
                }
            } else if (requestCode == TAKE_PHOTO_REQUESTID) {
                // The camera wrote into file, so its path is added to the shared selection, and
                // the grid list is rebuilt from that selection.
                SelectPhotoAdapter.mSelectedImage.add(file.getAbsolutePath());
                picUris.clear();
                picUris.addAll(SelectPhotoAdapter.mSelectedImage);
                realModifyAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUESTID_SELECTPHOTO) {
                // The gallery picker edits the shared selection itself, so only the grid list
                // needs to be rebuilt from it.
                picUris.clear();
                picUris.addAll(SelectPhotoAdapter.mSelectedImage);
                realModifyAdapter.notifyDataSetChanged();

            } else if (requestCode == REQUESTCODE_LOCATION) {
                String addr = data.getStringExtra("address");
                // The address is kept for sending, and the delete button appears so it can be
                // cleared.
                position_detail = addr;
                tv_location.setText(addr);
                iv_delete_local.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the picture from both the shared selection and the grid list so the two stay in
     * step; position is not used.
     */
    @Override
    public void onDataChange(int position, String url) {
        SelectPhotoAdapter.mSelectedImage.remove(url);
        picUris.remove(url);
        realModifyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSelectPhoto() {
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        startActivityForResult(intent, REQUESTID_SELECTPHOTO);
        overridePendingTransition(
                R.anim.push_left_in,
                R.anim.push_left_out);
    }

    @Override
    public void onPhoto() {
        // Caps the selection at nine before starting the camera.
        if (SelectPhotoAdapter.mSelectedImage.size() >= 9) {
            ToastUtils.showToast("最多只能添加9张照片！");
        } else {
            // The file name comes from the current time in milliseconds, so successive captures
            // get different names.
            file = new File(FileUtils.SDPATH + System.currentTimeMillis() + ".jpg");
            // 调用系统摄像头
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri = Uri.fromFile(file);
            // 指定照片保存路径（SD卡）,指定图片输出地址
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent,
                    TAKE_PHOTO_REQUESTID);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last grid cell opens the add-photo popup only while fewer than nine pictures are
        // selected. For example, with three cells and two pictures, position 2 opens the popup.
        // Any other cell opens the pager at that index of mSelectedImage.
        if (position == picUris.size() - 1 && SelectPhotoAdapter.mSelectedImage.size() < 9) {
            sPhotoPopUpWindow.showPopUpWindow(view);
        } else {
            ImagePagerDialog imagePagerDialog = new ImagePagerDialog(this, SelectPhotoAdapter.mSelectedImage, position);
            imagePagerDialog.setDialogWindow(this);
            imagePagerDialog.show();
        }
    }

    private class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // Closes with the top-to-bottom exit instead of the default finish.
                    ActivityControllerUtils.getInstance().finishTop2Bottom(RealModifyActivity.this);
                    break;
                case R.id.tv_send:
                    send();
                    break;
                case R.id.tv_location:
                // Both the location text and the icon open the same picker, whose address returns
                // under REQUESTCODE_LOCATION.
                case R.id.iv_location:
                    ActivityControllerUtils.getInstance().start_Activity(RealModifyActivity.this, NearPositionSearchActivity.class, REQUESTCODE_LOCATION);
                    break;
                case R.id.iv_delete_local:
                    iv_delete_local.setVisibility(View.GONE);
                    position_detail = "";
                    tv_location.setText("所在位置");
                    // Also clears the picker's static choice, so reopening it does not preselect
                    // the removed place.
                    NearPositionSearchActivity.selectPoiItem = null;
                    break;
                case R.id.rl_whocansee:
                    Intent intent = new Intent(RealModifyActivity.this, WhoCanSeeActivity.class);
                    // Passes the current choice so the visibility screen can show it.
                    intent.putExtra("see", See);
                    startActivityForResult(intent, REQ_SEE);
                    overridePendingTransition(
                            R.anim.push_left_in,
                            R.anim.push_left_out);
                    break;
                case R.id.rl_reminds:
                    // Started without a request code, so it sends nothing back to
                    // onActivityResult.
                    ActivityControllerUtils.getInstance().start_Activity(RealModifyActivity.this, RemindSomeoneActivity.class);
                    break;
                case R.id.iv_camera:
                    Intent in = new Intent(RealModifyActivity.this, SelectPhotoActivity.class);
                    // Uses the same request code as onSelectPhoto, so both paths refresh the grid
                    // the same way.
                    startActivityForResult(in, REQUESTID_SELECTPHOTO);
                    overridePendingTransition(
                            R.anim.push_left_in,
                            R.anim.push_left_out);
                    break;
            }

        }
    }

    /**
     * Prepares the selected images off the main thread, then starts the upload on the main thread
     * in onPostExecute.
     */
    private class MyUpLoadAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Bitmap temp;
            // Cleared first, so a second send does not upload images from the first attempt again.
            bitmaps.clear();
            for (String path : SelectPhotoAdapter.mSelectedImage) {
                try {
                    // Each path is decoded at a reduced size and rotated by the angle
                    // getBitmapDegree reads from the file. The same path is also copied to a
                    // time-named file and recorded in tempFile.
                    temp = ImageUtils.getInstance().rotateBitmapByDegree(ImageUtils.getInstance().revitionImageSize3(path), ImageUtils.getInstance().getBitmapDegree(path));
                    bitmaps.add(temp);
                    tempFile.add(FileUtils.transImage(path, FileUtils.SDPATH + System.currentTimeMillis() + ".jpg"));
                } catch (IOException e) {
                    // An IOException skips only that image; the upload goes on with the rest.
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Sends the trimmed text, location, visibility and prepared bitmaps, with two empty
            // strings for the last arguments; the reply returns to onSuccess with request id 0.
            uploadCarSquareUseCase.setParams(et_share.getText().toString().trim(), position_detail,
                    String.valueOf(See), bitmaps, "", "");
            uploadCarSquareUseCase.doPost();
        }
    }
}
