/*
 * Backs a list that shows activity banners first and recommended parts after them, drawn from two
 * lists and addressed by one combined position. getView picks the row kind by comparing the
 * position with the banner count. In the parts branch it marks a part as installed when its id
 * appears in the parts list. One click listener per bound row routes by view id: banners open a
 * web page, the detail label opens a goods page, and the install label clears every part's install
 * flag, refreshes, then reports the position through PosCallBack.
 */
package com.android.superdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.dtos.GarRecomPartDto;
import com.android.superdrive.dtos.GarRecomPartDto.GarRecomActPartDto;
import com.android.superdrive.dtos.ModelPart;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GarRecomCarActAdapter extends BaseAdapter {
	private Context context;
	private List<ModelPart> parts;
	/**
	 * Banner entries; they occupy positions 0 to mDatas1.size() - 1 of the combined list.
	 */
	private List<GarRecomActPartDto> mDatas1;
	/**
	 * Recommended parts; they follow the banners, so combined position p maps to index p -
	 * mDatas1.size().
	 */
	private List<GarRecomPartDto> mDatas2;
	/**
	 * Receives the combined position when an install label is clicked; may be null, in which case
	 * a click only resets the flags and refreshes.
	 */
	private PosCallBack posCallBack;

	public void setPosCallBack(PosCallBack posCallBack) {
		this.posCallBack = posCallBack;
	}

	public List<ModelPart> getParts() {
		return parts;
	}

	public void setParts(List<ModelPart> parts) {
		this.parts = parts;
	}

	/**
	 * Replaces both sources without calling notifyDataSetChanged, so the caller has to refresh the
	 * list afterwards.
	 */
	public void setmDatas(List<GarRecomActPartDto> mDatas1,
			List<GarRecomPartDto> mDatas2) {
		this.mDatas1 = mDatas1;
		this.mDatas2 = mDatas2;
	}

	public List<GarRecomActPartDto> getmDatas1() {
		return mDatas1;
	}

	public List<GarRecomPartDto> getmDatas2() {
		return mDatas2;
	}

	/**
	 * Banner width in pixels: half the screen width less 53 dp, computed once in the constructor.
	 */
	private int SW;

	public GarRecomCarActAdapter(Context context, List<ModelPart> parts,
			List<GarRecomActPartDto> mDatas1, List<GarRecomPartDto> mDatas2) {
		this.context = context;
		this.parts = parts;
		this.mDatas1 = mDatas1;
		this.mDatas2 = mDatas2;
		// E.g. on a 1080 px wide screen where 53 dp converts to 159 px, SW is 540 - 159 = 381.
		SW = (int) (ScreenUtils.getScreenWidth(context) / 2 - ConverUtils
				.dp2px(53));
	}

	@Override
	public int getCount() {
		// Both lists must be non-null; e.g. 2 banners and 3 parts give 5 rows.
		return mDatas1.size() + mDatas2.size();
	}

	@Override
	public Object getItem(int position) {
		// E.g. with 2 banners, position 3 returns mDatas2.get(1).
		return position < mDatas1.size() ? mDatas1.get(position) : mDatas2
				.get(position - mDatas1.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gar_rec_car_act_item, null);
			holder.ad_img = (ImageView) convertView.findViewById(R.id.ad_img);
			holder.parts_layout = (LinearLayout) convertView
					.findViewById(R.id.parts_layout);
			holder.rec_iv = (ImageView) convertView.findViewById(R.id.rec_iv);
			holder.rec_tv_goodname = (TextView) convertView
					.findViewById(R.id.rec_tv_goodname);
			holder.rec_tv_goodprice = (TextView) convertView
					.findViewById(R.id.rec_tv_goodprice);
			holder.rec_tv_gooddetail = (TextView) convertView
					.findViewById(R.id.rec_tv_gooddetail);
			holder.rec_tv_install = (TextView) convertView
					.findViewById(R.id.rec_tv_install);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A fresh listener is made on each bind so it carries this row's position and replaces any
		// listener left from a recycled row.
		MyClick myClick = new MyClick(position);
		if (position < mDatas1.size()) {
			GarRecomActPartDto garRecomActPartDto = mDatas1.get(position);
			// Visibility is set in both branches because a recycled view may come from a row of
			// the other kind.
			holder.parts_layout.setVisibility(View.GONE);
			holder.ad_img.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.ad_img
					.getLayoutParams();
			lp.width = SW;
			// Height keeps a 2.5:1 ratio, e.g. width 381 gives 152.
			lp.height = (int) (lp.width / 2.5);
			holder.ad_img.setLayoutParams(lp);
			FinalBitmap
					.create(context)
					.display(
							holder.ad_img,
							"http://cdn-a.example/"
									+ garRecomActPartDto.getPic());
			holder.ad_img.setOnClickListener(myClick);
		} else {
			GarRecomPartDto garRecomPartDto = mDatas2.get(position
					- mDatas1.size());
			holder.parts_layout.setVisibility(View.VISIBLE);
			holder.ad_img.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
			holder.rec_tv_goodname.setText(garRecomPartDto.getGoodName());
			// Shows a fixed prefix character, the price, then the quantity, e.g. price 99 and
			// number 2 give the prefix followed by 99x2.
			holder.rec_tv_goodprice.setText("\uffe5"
					+ garRecomPartDto.getPrice()
					+ "x"
					+ garRecomPartDto.getNumber());
			// The label is hidden for a parts id of "0" or an empty part field, so the installed
			// scan below never runs for those rows.
			if (garRecomPartDto.getPartsid().equals("0")
					|| TextUtils.isEmpty(garRecomPartDto.getPart())) {
				holder.rec_tv_install.setVisibility(View.GONE);
			} else {
				holder.rec_tv_install.setVisibility(View.VISIBLE);
				// mark as installed when the car already has this part
				for (int i = 0; i < parts.size(); i++) {
					// Sets the flag on the DTO itself, so the mark persists across binds until an
					// install click resets it; a flag of "1" is not cleared here when no match is
					// found.
					if (parts.get(i).getPartsId()
							.equals(garRecomPartDto.getPartsid())) {
						garRecomPartDto.setIsInstall("1");
						break;
					}
				}
				// Only uninstalled parts keep a click listener; installed ones clear it so a
				// recycled row cannot fire an old install click.
				if (garRecomPartDto.getIsInstall().equals("0")) {
					holder.rec_tv_install.setSelected(false);
					holder.rec_tv_install.setText("\u5b89\u88c5");
					holder.rec_tv_install.setOnClickListener(myClick);
					holder.rec_tv_install.setTextColor(context.getResources()
							.getColor(R.color.login_yellow));
				} else {
					holder.rec_tv_install.setSelected(true);
					holder.rec_tv_install.setText("\u5df2\u88c5");
					holder.rec_tv_install.setOnClickListener(null);
					holder.rec_tv_install.setTextColor(context.getResources()
							.getColor(R.color.commom_gray));
				}
			}
			// The part image is requested at 80 dp square.
			FinalBitmap
					.create(context)
					.display(
							holder.rec_iv,
							"http://cdn-a.example/"
									+ garRecomPartDto.getSource(),
							ConverUtils.translateDP(80),
							ConverUtils.translateDP(80));
			holder.rec_tv_gooddetail.setOnClickListener(myClick);
			// Clears any banner listener left on a recycled view.
			holder.ad_img.setOnClickListener(null);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ad_img;
		private LinearLayout parts_layout;
		private ImageView rec_iv;
		private TextView rec_tv_goodname;
		private TextView rec_tv_goodprice;
		private TextView rec_tv_gooddetail;
		private TextView rec_tv_install;
		private View line;
	}

	/**
	 * Shared by the banner image, the install label and the detail label of one row; pos is the
	 * combined list position.
	 */
	private class MyClick implements OnClickListener {
		private int pos;

		public MyClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ad_img:
				HashMap<String, String> map = new HashMap<String, String>();
				// pos is below mDatas1.size() here because only banner rows attach this listener
				// to ad_img.
				map.put("path", mDatas1.get(pos).getHtml());
				ActivityControllerUtils.getInstance().start_Activity(
						(Activity) context, ComWebActivity.class, map);
				break;
			case R.id.rec_tv_install:
				// reset the install state of every part
				for (int i = 0; i < mDatas2.size(); i++) {
					// After this reset getView recomputes the flag from parts, so only parts whose
					// id is in the current parts list show as installed again.
					mDatas2.get(i).setIsInstall("0");
				}
				notifyDataSetChanged();
				if (posCallBack != null) {
					// The callback gets the combined position; a caller indexing mDatas2 must
					// subtract getmDatas1().size().
					posCallBack.onPos(pos);
				}
				break;
			case R.id.rec_tv_gooddetail:
				HashMap<String, String> mapD = new HashMap<String, String>();
				// Only part rows attach this listener to the detail label, so subtracting the
				// banner count yields a valid mDatas2 index.
				mapD.put("GoodOnlyId",
						mDatas2.get(pos - mDatas1.size()).getGoodOnlyId());
				ActivityControllerUtils.getInstance().start_Activity(
						(Activity) context, GoodsDetailsActivity.class, mapD);
				break;
			}
		}
	}

	/**
	 * Implemented by the host screen to learn which row's install label was tapped.
	 */
	public interface PosCallBack {
		public void onPos(int pos);
	}
}
