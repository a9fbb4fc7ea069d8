/*
 * Shows the dialog_sharetocar layout as an activity and binds its iv_shot image view; the class
 * adds no behaviour beyond that binding.
 */
package com.android.superdrive.ui.garagesys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.superdrive.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShareDialog extends Activity {

	@ViewInject(R.id.iv_shot)
	private ImageView iv_shot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sharetocar);
		ViewUtils.inject(this);
	}
}
