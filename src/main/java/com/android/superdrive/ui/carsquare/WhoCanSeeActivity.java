/*
 * A picker for who may see a post, with three options coded 0 (pub), 1 (pri) and 2 (caryou). The
 * starting choice comes from the "see" extra, defaulting to 0. Tapping an option's row or its
 * checkbox checks that box alone and sets an OK result carrying the code under "see". Back and
 * completed only finish, so the result returned is the last one chosen on this screen.
 */
package com.android.superdrive.ui.carsquare;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WhoCanSeeActivity extends BaseCarsquareActivity {
	@ViewInject(R.id.pub_layout)
	private RelativeLayout pub_layout;
	@ViewInject(R.id.pri_layout)
	private RelativeLayout pri_layout;
	@ViewInject(R.id.caryou_layout)
	private RelativeLayout caryou_layout;
	@ViewInject(R.id.completed)
	private TextView completed;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.pub)
	private CheckBox pub;
	@ViewInject(R.id.pri)
	private CheckBox pri;
	@ViewInject(R.id.caryou)
	private CheckBox caryou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whocansee);
		ViewUtils.inject(this);
		init();
		setListener();

	}

	private void init() {
		// A value outside 0 to 2 leaves the boxes as the layout has them, since setCheck has no
		// default case.
		int see = getIntent().getIntExtra("see", 0);
		setCheck(see);

	}

	private void setListener() {
		// One listener instance is shared by all eight views and dispatches on view id.
		OnClick onClick = new OnClick();
		back.setOnClickListener(onClick);
		completed.setOnClickListener(onClick);
		pub.setOnClickListener(onClick);
		pri.setOnClickListener(onClick);
		caryou.setOnClickListener(onClick);
		pub_layout.setOnClickListener(onClick);
		pri_layout.setOnClickListener(onClick);
		caryou_layout.setOnClickListener(onClick);

	}

	private class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.back:
			// If no option was tapped on this screen, setResult was never called here before
			// finishing.
			case R.id.completed:
				ActivityControllerUtils.getInstance().finish(
						WhoCanSeeActivity.this);
				break;
			case R.id.pub_layout:
			case R.id.pub:
				setCheck(0);
				startIntent(intent, 0);
				break;
			case R.id.pri_layout:
			case R.id.pri:
				setCheck(1);
				startIntent(intent, 1);
				break;
			case R.id.caryou_layout:
			case R.id.caryou:
				setCheck(2);
				startIntent(intent, 2);
				break;
			}
		}

	}

	/**
	 * Marks the option at pos by swapping the left compound drawable of each checkbox. The bounds
	 * must be set because setCompoundDrawables draws with the drawable's own bounds. A pos outside
	 * 0 to 2 changes nothing.
	 */
	public void select(int pos) {
		Drawable choose_on = getResources()
				.getDrawable(R.drawable.choose_on);
		Drawable choose = getResources().getDrawable(
				R.drawable.choose);
		choose_on.setBounds(0, 0,
				choose_on.getMinimumWidth(),
				choose_on.getMinimumHeight());
		choose.setBounds(0, 0,
				choose.getMinimumWidth(),
				choose.getMinimumHeight());

		if (0 == pos) {
			pub.setCompoundDrawables(choose_on, null, null, null);
			pri.setCompoundDrawables(choose, null, null, null);
			caryou.setCompoundDrawables(choose, null, null, null);
		} else if (1 == pos) {
			pub.setCompoundDrawables(choose, null, null, null);
			pri.setCompoundDrawables(choose_on, null, null, null);
			caryou.setCompoundDrawables(choose, null, null, null);
		} else if (2 == pos) {
			pub.setCompoundDrawables(choose, null, null, null);
			pri.setCompoundDrawables(choose, null, null, null);
			caryou.setCompoundDrawables(choose_on, null, null, null);
		}

	}

	/**
	 * For 0 to 2 it keeps exactly one box checked; any other value changes nothing.
	 */
	private void setCheck(int poi) {
		switch (poi) {
		case 0:
			pub.setChecked(true);
			pri.setChecked(false);
			caryou.setChecked(false);
			break;
		case 1:
			pub.setChecked(false);
			pri.setChecked(true);
			caryou.setChecked(false);
			break;
		case 2:
			pub.setChecked(false);
			pri.setChecked(false);
			caryou.setChecked(true);
			break;
		}
	}

	public void startIntent(Intent intent, int see) {
		// A new intent replaces whatever was passed in, so the argument's value does not matter.
		intent = new Intent();
		intent.putExtra("see", see);
		// This does not finish the screen; the latest call before finishing sets the result.
		setResult(RESULT_OK, intent);
	}

}
