/*
 * Lists the user's cars, each row with a brand image, its name, a number counting from 1 and its
 * total price. Two buttons per row, delete car and clear modifications, send the row position to
 * OnCarManageListener. One shared flag lets a single button action through, then blocks every
 * button until ReOperating is called.
 */
package com.android.superdrive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.dtos.CarManageDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GarManagerListAdapter extends BaseAdapter {
	private List<CarManageDto> cMList;

	/**
	 * Optional; with no listener, the buttons do nothing and the flag stays set.
	 */
	private OnCarManageListener onCarManageListener;

	private boolean IsOperating = true;// 防止连续多次点击

	public void setOnCarManageListener(OnCarManageListener onCarManageListener) {
		this.onCarManageListener = onCarManageListener;

	}

	// 允许再次操作
	public void ReOperating() {
		IsOperating = true;
	}

	/**
	 * The list must be non-null, because getCount calls size on it directly.
	 */
	public GarManagerListAdapter(List<CarManageDto> cMList) {
		this.cMList = cMList;
	}

	@Override
	public int getCount() {
		return cMList.size();
	}

	@Override
	public Object getItem(int position) {
		return cMList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflates with the application context, not an activity context.
			convertView = LayoutInflater.from(SuperdriveApplication.getContext()).inflate(R.layout.item_pop_listmanager, parent,
					false);
			holder = new ViewHolder();
			holder.brand = (ImageView) convertView.findViewById(R.id.iv_brand);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.btn_del_car = (Button) convertView.findViewById(R.id.btn_del_car);
			holder.btn_clear_modify = (Button) convertView.findViewById(R.id.btn_clear_modify);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarManageDto carManageDto = cMList.get(position);
		// The brand id is placed in the image file name through the %1$s slot.
		ImageLoader.getInstance().displayImage(
				String.format("http://modifyresource.carshop.example/CarBrand/b%1$s.png", carManageDto.getBrandid()),
				holder.brand, DisplayImageOptionUtils.options_dis);
		holder.name.setText(carManageDto.getCar_name());
		// Position 0 shows "1".
		holder.num.setText(position + 1 + "");
		holder.price.setText("￥" + carManageDto.getTotal_money());
		// 价格是0的时候 不显示删除改装按钮
		if (carManageDto.getTotal_money().equals("0")) {
			holder.btn_clear_modify.setVisibility(View.INVISIBLE);
		} else {
			holder.btn_clear_modify.setVisibility(View.VISIBLE);
		}
		// Each bind makes new listeners that hold this row's position.
		holder.btn_del_car.setOnClickListener(new MCarManageOnClickListener(position));
		holder.btn_clear_modify.setOnClickListener(new MCarManageOnClickListener(position));
		return convertView;
	}

	class ViewHolder {
		ImageView brand;
		TextView name;
		TextView price;
		TextView num;
		Button btn_del_car;
		Button btn_clear_modify;
	}

	private class MCarManageOnClickListener implements View.OnClickListener {
		public MCarManageOnClickListener(int position) {
			this.position = position;
		}

		private int position;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_del_car:
				// The first click on any row's button clears the flag, so later clicks are ignored
				// until ReOperating runs.
				if (onCarManageListener != null && IsOperating) {
					onCarManageListener.onDelete(position);
					IsOperating = false;
				}
				break;
			case R.id.btn_clear_modify:
				if (onCarManageListener != null && IsOperating) {
					onCarManageListener.onRemoveChange(position);
					IsOperating = false;
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Both methods get the row position in cList.
	 */
	public interface OnCarManageListener {
		void onDelete(int position);

		void onRemoveChange(int position);
	}

}
