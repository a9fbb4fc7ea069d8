/*
 * Shows a list of car types in a wheel picker as a dialog-style screen and hands the chosen one
 * back to the caller. The caller passes the names as the string array extra "cartype". The wheel
 * listener keeps nowselect in step with the label. Both the choose button and the back key return
 * nowselect as the "result" extra with RESULT_OK, so a result is set even when the user just backs
 * out.
 */
package com.android.superdrive.ui.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.ui.customview.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class CartypeDialogActivity extends Activity {
	@ViewInject(R.id.wheelview)
	private WheelView whvCartype;
	@ViewInject(R.id.tv_car_model)
	private TextView carModel;
	@ViewInject(R.id.btn_choose)
	private Button choose;
	/**
	 * Number of items the wheel shows on each side of the selected row.
	 */
	private static final int OFFSET = 2;
	
	/**
	 * Holds the item currently shown as selected; it starts as the first entry, so a result exists
	 * before the wheel is ever moved.
	 */
	private String nowselect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity_cartype);
		ViewUtils.inject(this);
		setDate();
		setOnClick();
	}

	private void setOnClick() {
		choose.setOnClickListener(new OnClick());
	}
	private void setResult() {
		Intent data=new Intent();
		data.putExtra("result", nowselect);
		setResult(RESULT_OK, data);
	}

	/**
	 * The intent must carry a non-empty "cartype" array, because entry 0 becomes the initial
	 * selection and the label text.
	 */
	private void setDate() {
		String[] car = getIntent().getStringArrayExtra("cartype");

		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < car.length; i++) {
			list.add(car[i]);
		}
		nowselect = list.get(0);
		carModel.setText(nowselect);
		whvCartype.setOffset(OFFSET);
		whvCartype.setItems(list);
		whvCartype.setSeletion(0);
		whvCartype.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				carModel.setText(item);
				nowselect=item;
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// the result has to be set before finishing, otherwise it is not delivered
		setResult();
		super.onBackPressed();
	}

	class OnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_choose:
				setResult();
				finish();
				break;

			default:
				break;
			}
		}
		
	}
}
