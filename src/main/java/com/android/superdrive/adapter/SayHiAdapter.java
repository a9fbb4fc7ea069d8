/*
 * Lists shake-history entries, each with an avatar, a name and an accept control. When isHello is
 * "0", the control shows unchecked with "接受" (accept) and forwards taps, with the row position, to
 * the OnReceptListener. Otherwise it shows checked with "已接受" (accepted) and takes no taps. The
 * adapter never changes isHello itself, so after a tap the owner updates the data.
 */
package com.android.superdrive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.dtos.ShakeHistoryDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SayHiAdapter extends BaseAdapter {

	private Context context;
	private List<ShakeHistoryDto> sList;
	/**
	 * Null until set, and taps are dropped while it is null.
	 */
	private OnReceptListener onReceptListener;

	public void setOnReceptListener(OnReceptListener onReceptListener) {
		this.onReceptListener = onReceptListener;
	}

	public SayHiAdapter(Context context, List<ShakeHistoryDto> sList) {
		super();
		this.context = context;
		this.sList = sList;
	}

	@Override
	public int getCount() {
		return sList.size();
	}

	@Override
	public Object getItem(int position) {
		return sList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View con, ViewGroup parent) {

		ViewHolder holder;
		if (con == null) {
			con = LayoutInflater.from(context).inflate(
					R.layout.item_addcaryou, null);
			holder = new ViewHolder();
			holder.select = (LinearLayout) con.findViewById(R.id.ll_select);
			holder.img = (ImageView) con.findViewById(R.id.iv_img);
			holder.rec = (TextView) con.findViewById(R.id.tv_rec);
			holder.iv_headimg = (ImageView) con.findViewById(R.id.iv_headimg);
			holder.tv_name = (TextView) con.findViewById(R.id.tv_name);
			con.setTag(holder);
		} else {
			holder = (ViewHolder) con.getTag();
		}
		ShakeHistoryDto shakeHistoryDto = sList.get(position);

		// full URLs are loaded as is, relative paths go through the resource host
		if (!TextUtils.isEmpty(shakeHistoryDto.getFriendHeadData())
				&& shakeHistoryDto.getFriendHeadData().contains("http")) {
			// Full URLs load with the image loader's default options; relative paths use the logo
			// options.
			ImageLoader.getInstance().displayImage(
					shakeHistoryDto.getFriendHeadData(), holder.iv_headimg);
		} else {
			ImageLoader.getInstance().displayImage(
					"http://images.example/"
							+ shakeHistoryDto.getFriendHeadData(),
					holder.iv_headimg,
					DisplayImageOptionUtils.options_logo);
		}
		holder.tv_name.setText(shakeHistoryDto.getFriendName());

		// A fresh listener per bind carries this row's position.
		MyClickListener myClickListener = new MyClickListener(position);

		if (shakeHistoryDto.getIsHello().equals("0")) {
			holder.img.setImageResource(R.drawable.choose_off_square);
			holder.rec.setText("接受");
			holder.select.setOnClickListener(myClickListener);
		} else {
			holder.img.setImageResource(R.drawable.choose_on_square);
			holder.rec.setText("已接受");
			// Clearing the listener matters because a recycled row may still hold one from an
			// unaccepted entry.
			holder.select.setOnClickListener(null);
		}
		return con;
	}

	private class ViewHolder {
		ImageView img, iv_headimg;
		TextView rec, tv_name;
		LinearLayout select;
	}

	private class MyClickListener implements View.OnClickListener {

		private int position;

		public MyClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The listener is only attached to ll_select, so other ids fall to default.
			switch (v.getId()) {
			case R.id.ll_select:
				if (onReceptListener != null) {
					onReceptListener.onRecept(position);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Lets the owning screen accept the entry at the reported position.
	 */
	public interface OnReceptListener {
		void onRecept(int position);

	}
}
