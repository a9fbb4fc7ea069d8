/*
 * Shows the mall address management screen and routes taps on it: back finishes the activity, the
 * address row opens ReceivedAddrActivity, and the modification point row opens
 * MallSelectGarActivity with from_activity set to "manageMallA".
 */
package com.android.superdrive.ui.garagesys;

import android.os.Bundle;
import android.view.View;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.ui.mall.MallSelectGarActivity;
import com.android.superdrive.ui.mall.ReceivedAddrActivity;

public class ManageMallAddrActivity extends BaseCarsquareActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_managemall_addr);

	}

	/**
	 * Dispatches by view id; any other id is ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(this);
			break;

		case R.id.change_received_addr:
			ActivityControllerUtils.getInstance().start_Activity(this,
					ReceivedAddrActivity.class);
			break;
			
		case R.id.ll_select_modify_point:
			ActivityControllerUtils.getInstance().start_ActivityModel(this, MallSelectGarActivity.class,"from_activity","manageMallA");
			break;
		default:
			break;
		}
	}

}
