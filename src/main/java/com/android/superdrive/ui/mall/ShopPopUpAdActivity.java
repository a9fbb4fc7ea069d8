/*
 * Shows a popup ad over a blurred view of the screen behind. The image from the pic_url extra is
 * 80% of the screen width, and the close button is placed over its top-right corner. Tapping the
 * image opens link_url in ComWebActivity, and Back is ignored, so only the close button dismisses
 * the popup.
 */
package com.android.superdrive.ui.mall;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.blur.BlurBehind;
import com.android.superdrive.R;
import com.android.superdrive.application.BaseShopMallActivity;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.widget.RoundedImageView;

import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 弹窗广告
 */
public class ShopPopUpAdActivity extends BaseShopMallActivity {



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_ad_dialog);

		/** 毛玻璃特效 */
		BlurBehind.getInstance().withAlpha(100).withFilterColor(Color.parseColor("#000000")).setBackground(this);

		resetPosition();

	}

	/**
	 * 调整位置
	 */
	private void resetPosition() {
		// 广告图片
		final RoundedImageView ad_img = (RoundedImageView) findViewById(R.id.ad_img);
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) ad_img.getLayoutParams();
		// For example, a 1080-pixel-wide screen gives a width of 864, and dividing by rate gives a
		// height of 1280.
		rl.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8);
		float rate = 0.67469877f;
		rl.height = (int) (rl.width / rate);
		ad_img.setLayoutParams(rl);
		// Eight values give x and y radii for each of the four corners.
		ad_img.setRids(new float[] { 20, 20, 20, 20, 20, 20, 20, 20 });
		
		FinalBitmap.create(this).display(ad_img, getIntent().getStringExtra("pic_url"), rl.width, rl.height);

		// 关闭图片
		int mesureH = ScreenUtils.getScreenHeight(this);
		int mesureW = ScreenUtils.getScreenWidth(this);
		// Half the free space above the centered image, minus half of 30dp, puts the button's
		// center on the image's corner. For example, with a height of 1920, an image height of
		// 1280 and dp2px(30) of 90: 640/2 - 45 = 275.
		int top = (int) ((mesureH - rl.height) / 2 - ConverUtils.dp2px(30) / 2f);
		int left = (int) ((mesureW - rl.width) / 2 - ConverUtils.dp2px(30) / 2f);
		ImageView close_ad = (ImageView) findViewById(R.id.close_ad);
		RelativeLayout.LayoutParams rl_close = (RelativeLayout.LayoutParams) close_ad.getLayoutParams();
		rl_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl_close.topMargin = top;
		// The same calculation across the width, used as a right margin: (1080 - 864)/2 - 45 = 63.
		rl_close.rightMargin = left;
		close_ad.setLayoutParams(rl_close);

		close_ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopPopUpAdActivity.this.finish();
				// Passing zeros closes the popup with no exit animation.
				overridePendingTransition(0, 0);
			}
		});

		// 点击广告
		final String link_url = getIntent().getStringExtra("link_url");
		ad_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty link, tapping the image does nothing.
				if (!TextUtils.isEmpty(link_url)) {
					// 跳入cms活动页面
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("path", link_url);
					ActivityControllerUtils.getInstance().start_Activity(ShopPopUpAdActivity.this, ComWebActivity.class, map);
				}
			}
		});
	}

	/**
	 * 在这里禁用返回键
	 */
	@Override
	public void onBackPressed() {
	}


}
