/*
 * Lists service points for single choice, each row showing company, address and phone with a check
 * image. A position-to-boolean map plus oldIndex hold the current choice; the first point starts
 * selected, and both are rebuilt when setNewDate swaps the list. Each row's ViewHolder is also its
 * click listener. The check image moves the selection and reports it through CallBack, the details
 * area opens the point's detail screen, and the phone number asks for confirmation before opening
 * the dialer.
 */
package com.android.superdrive.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.dtos.GarPointDto;
import com.android.superdrive.ui.mall.GarPonitDetailsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallSelectGarAdapter extends BaseAdapter {
	/**
	 * Selection state per row position. After createMap on a non-empty list only index 0 is true,
	 * and each selection change turns one entry off and one on.
	 */
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private Context context;
	private LayoutInflater inflater;
	private List<GarPointDto> pointList;
	/**
	 * Position of the row whose map entry is true, so a new choice can clear it without scanning
	 * the map.
	 */
	private int oldIndex = 0;

	public MallSelectGarAdapter(Context con, List<GarPointDto> pointList) {
		this.context = con;
		this.inflater = LayoutInflater.from(con);
		this.pointList = pointList;
		map.clear();
		createMap();
	}

	/**
	 * Adds one entry per point, with index 0 selected. An empty list leaves the map empty, which
	 * getView checks before reading it.
	 */
	private void createMap() {
		for (int i = 0; i < pointList.size(); i++) {
			if (i == 0) {
				map.put(i, true);
			} else {
				map.put(i, false);
			}
		}
	}

	public void setNewDate(List<GarPointDto> pointList) {
		this.pointList = pointList;
		// Clearing the map and resetting oldIndex before rebuilding makes the selection point at
		// index 0 of the new list rather than at a position from the old one.
		map.clear();
		oldIndex = 0;
		createMap();
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return pointList == null ? 0 : pointList.size();
	}

	public Object getItem(int position) {
		return pointList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public View getView(int position, View con, ViewGroup parent) {
		GarPointDto dto = pointList.get(position);
		ViewHolder holder = null;
		if (con == null) {
			con = inflater.inflate(R.layout.item_mallselect_service, parent,
					false);
			holder = new ViewHolder();

			holder.choose = (ImageView) con.findViewById(R.id.img_choose);
			holder.choose.setOnClickListener(holder);

			holder.garDetails = (LinearLayout) con
					.findViewById(R.id.ll_gar_detaisl);
			holder.garDetails.setOnClickListener(holder);

			holder.address = (TextView) con.findViewById(R.id.address);

			holder.phone = (TextView) con.findViewById(R.id.phone);
			holder.phone.setOnClickListener(holder);

			holder.company = (TextView) con.findViewById(R.id.tv_company);
			con.setTag(holder);
		} else {
			holder = (ViewHolder) con.getTag();
		}
		// map.get is unboxed to boolean, so every position shown needs an entry; createMap
		// provides one per point.
		if (map.size() != 0) {
			if (map.get(position)) {
				holder.choose.setImageResource(R.drawable.choose_on);
			} else {
				holder.choose.setImageResource(R.drawable.choose);
			}
		}
		holder.address.setText(dto.getAddress());
		holder.phone.setText(dto.getPhone());
		holder.company.setText(dto.getModifiedName());
		// The position is rewritten on every bind because a recycled row keeps the same holder,
		// and the click handlers read it to know which point was tapped.
		holder.setPosition(position);
		return con;
	}

	class ViewHolder implements View.OnClickListener {
		ImageView choose;
		LinearLayout garDetails;
		TextView address;
		TextView phone;
		TextView company;
		/** 点击事件的位置 */
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(android.view.View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.img_choose:
				// Tapping the already selected row does nothing. Otherwise, with oldIndex 0 and a
				// tap on row 2, entry 2 becomes true, entry 0 false, oldIndex becomes 2, the
				// callback receives 2, and the list redraws its check images.
				if (position != oldIndex) {
					map.put(position, true);
					map.put(oldIndex, false);
					oldIndex = position;
					if (callBack != null) {
						callBack.setCallBack(position);
					}
					notifyDataSetChanged();
				}
				break;
			case R.id.ll_gar_detaisl:
				intent = new Intent(context, GarPonitDetailsActivity.class);
				// The detail screen receives the point's modified id under the key "GarPointDto",
				// not the dto itself.
				intent.putExtra("GarPointDto",
						pointList.get(position).getModifiedId());
				context.startActivity(intent);
				break;
			case R.id.phone:
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						context);
				dialogBuilder.setMessage("是否拨打电话？\n"
						+ pointList.get(position).getPhone());
				dialogBuilder.setTitle("提示");
				dialogBuilder.setNegativeButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// ACTION_DIAL only opens the dialer with the number filled in,
								// taken from this row's phone TextView. FLAG_ACTIVITY_NEW_TASK
								// lets the start succeed when context is not an Activity.
								Intent intent =new Intent( Intent.ACTION_DIAL, Uri
										.parse("tel:"+phone.getText().toString()));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}).setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = dialogBuilder.create();
				alertDialog.show();
				break;
			}
		}

	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	private CallBack callBack;

	/**
	 * Called with the newly chosen position whenever the check image selects a different row.
	 */
	public interface CallBack {
		/** 点击选对应位置的地址 */
		public void setCallBack(int position);

	}
}
