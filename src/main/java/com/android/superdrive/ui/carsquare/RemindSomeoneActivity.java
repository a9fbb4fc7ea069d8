/*
 * Shows the remind-friend screen: the layout's contact list gets a search header and a side index
 * bar, and a floating text view is put into its own window for that bar to use. onCreate injects
 * the annotated views before init and setListener touch them, and the floating view stays attached
 * from init until onDestroy removes it. The back and completed buttons both finish the screen
 * through the activity controller. Two helpers build a CarFriendDto for each entry of the fixed
 * names array and decode image resources into a shared bitmap list that onDestroy passes to
 * ImageUtils for recycling.
 */
package com.android.superdrive.ui.carsquare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.dtos.CarFriendDto;
import com.android.superdrive.ui.view.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒好友
 * 
 */
public class RemindSomeoneActivity extends BaseCarsquareActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.completed)
	private TextView completed;
	@ViewInject(R.id.lvContact)
	private ListView lvContact;
	private SideBar indexBar;
	private WindowManager mWindowManager;
	private TextView mDialogText;
	private List<Bitmap> list;

	private String[] names = { "信春哥", "Dk Tom", "Holly畅", "宝石洁",
			"刘亦菲", "张含韵", "陈好", "尚雯婕", "SaJake", "Mrs 雨", "Line", "OMG",
			"Panda", "Enime", "ADC_WN", "ChangesFormG", "江一燕", "厉娜", "许飞",
			"胡灵", "郝菲尔", "刘力扬", "Reborn", "章子怡", "谭维维", "魏佳庆", "张亚飞",
			"李旭丹", "孙艺心", "巩贺", "艾梦萌", "闰妮", "王蓉", "汤加丽" };
	private List<CarFriendDto> userList = new ArrayList<CarFriendDto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_someone);
		// Injection must run after setContentView and before init, because init and setListener
		// use lvContact, back and completed, which are only filled in here.
		ViewUtils.inject(this);
		init();
		setListener();
	}

	private void setListener() {
		back.setOnClickListener(new OnClick());
		completed.setOnClickListener(new OnClick());
	}

	private void init() {
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Inflated with no parent because it goes into a separate window rather than the activity
		// layout.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);

		indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBar.setListView(lvContact);

		// The overlay wraps its text and draws translucently, and FLAG_NOT_TOUCHABLE with
		// FLAG_NOT_FOCUSABLE lets touches and key focus pass through to the activity below.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// Added straight to the window manager, so it stays on screen until onDestroy removes it.
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
		View layout_head = this.getLayoutInflater().inflate(R.layout.head_of_search, null);
		lvContact.addHeaderView(layout_head);
	}

	/** 返回图片 */
	public List<Bitmap> convertBitmap(int[] imgs) {
		// The list is created lazily and then only appended to, so a call with 2 ids followed by
		// one with 3 ids leaves 5 bitmaps.
		if (list == null) {
			list = new ArrayList<Bitmap>();
		}
		for (int i = 0; i < imgs.length; i++) {
			list.add(ImageUtils.getInstance().readBitMap565(this, imgs[i]));
		}
		return list;

	}

	/**
	 * 组装数据
	 */
	private List<CarFriendDto> initData() {
		// Each name gets one DTO with only the username set; userList is a field, so a second call
		// appends every name again.
		for (int i = 0; i < names.length; i++) {
			CarFriendDto user = new CarFriendDto();
			user.setUsername(names[i]);
			userList.add(user);
		}
		return userList;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Takes down the overlay window that init added.
		mWindowManager.removeView(mDialogText);
		ImageUtils.getInstance().recycleBitmap(list);
	}

	class OnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				ActivityControllerUtils.getInstance().finish(
						RemindSomeoneActivity.this);
				break;
			case R.id.completed:
				ActivityControllerUtils.getInstance().finish(
						RemindSomeoneActivity.this);
				break;
			}
		}

	}
}
