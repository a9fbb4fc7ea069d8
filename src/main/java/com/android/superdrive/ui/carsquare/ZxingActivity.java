/*
 * Shows a user's QR card with name, id, area, head image and a QR code of the user id. It uses the
 * "info" extra when present. Otherwise it requests the owner's info with the id stored under
 * "only_id", and onSuccess parses the reply into an OwnerInfoDto and passes it to the same init.
 * onDestroy cancels queued requests tagged "owner_info_str" and recycles the QR bitmap.
 */
package com.android.superdrive.ui.carsquare;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.OwnerInfoUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.comutils.ZXingUtils;
import com.android.superdrive.dtos.OwnerInfoDto;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ZxingActivity extends BaseCarsquareActivity implements
		UseCaseListener {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.iv_zxing)
	private ImageView zxing;
	@ViewInject(R.id.tv_name)
	private TextView name;
	@ViewInject(R.id.tv_carnum)
	private TextView carnum;
	@ViewInject(R.id.tv_address)
	private TextView address;
	@ViewInject(R.id.iv_headimg)
	private ImageView headimg;

	/**
	 * Request id given to infoCase.
	 */
	private static final int INFO_ID = 6;
	private OwnerInfoUseCase infoCase;
	/**
	 * Kept as a field so onDestroy can recycle it.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_owner_info);
		ViewUtils.inject(this);
		OwnerInfoDto info = (OwnerInfoDto) getIntent().getSerializableExtra(
				"info");
		if (info != null) {
			init(info);
		} else {
			if (infoCase == null) {
				infoCase = new OwnerInfoUseCase();
				infoCase.setRequestId(INFO_ID);
				infoCase.setUseCaseListener(this);
				// The stored "only_id" goes as the first parameter and null as the second.
				infoCase.setParams(
						SharedPreferencesUtils.getSharedPreferences("only_id"),
						null);
			}
			infoCase.dpPost();
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityControllerUtils.getInstance().finish(ZxingActivity.this);
			}
		});
	}

	private void init(OwnerInfoDto info) {
		// The area label is set only when non-empty; otherwise the layout text stays.
		if (!TextUtils.isEmpty(info.getArea()))
			address.setText("地    区:" + info.getArea());
		name.setText(info.getUserName());
		carnum.setText("车友号:" + info.getUserId());
		if (!TextUtils.isEmpty(info.getHeadData())
				&& info.getHeadData().contains("http"))
			ImageLoader.getInstance().displayImage(info.getHeadData(), headimg);
		else
			ImageLoader.getInstance().displayImage(
					"http://img.example/" + info.getHeadData(), headimg);
		// Encodes the user id into a 300dp square converted to pixels. The app icon, decoded by
		// readBitMap565, is passed along with a null last argument.
		bitmap = ZXingUtils.createQRImage(info.getUserId(),
				ConverUtils.translateDP(300), ConverUtils.translateDP(300),
				ImageUtils.getInstance().readBitMap565(ZxingActivity.this,
						R.drawable.superdrive_icon), null);
		if (bitmap != null) {
			zxing.setImageBitmap(bitmap);
			// Posted so it runs after layout, when getWidth returns the measured width. Height is
			// set to that width to make the view square, with 10dp margins; for example, a width
			// of 900px gives a height of 900px.
			zxing.post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) zxing
							.getLayoutParams();
					int translateDP = ConverUtils.translateDP(10);
					rl.topMargin = translateDP;
					rl.leftMargin = translateDP;
					rl.rightMargin = translateDP;
					rl.height = rl.width = zxing.getWidth();
					zxing.setLayoutParams(rl);
				}
			});
		} else {
			ToastUtils.showToast("二维码生成错误");
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		try {
			JSONObject object = new JSONObject(response);

			if (object == null || object.toString().length() == 0) {
				ToastUtils.showToast("信息请求错误");
			} else {
				// The org.json object is written back to a string and parsed by fastjson into the
				// DTO, then shown through the same init as the extra. A body that is not JSON is
				// caught and printed only.
				OwnerInfoDto dto = com.alibaba.fastjson.JSONObject.parseObject(object.toString(),
						OwnerInfoDto.class);
				init(dto);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Shows the failing request id in the toast.
		ToastUtils.showToast("requestId:" + requestId + ",VolleyError");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels queued Volley requests tagged "owner_info_str" when the screen is destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll("owner_info_str");
		// Frees the QR bitmap kept by init.
		ImageUtils.getInstance().recycleBitmap(bitmap);
	}
}
