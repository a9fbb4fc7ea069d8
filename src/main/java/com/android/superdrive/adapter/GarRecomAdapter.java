/*
 * Fills a CommonAdapter list of recommended parts: name, price times quantity, an image and a
 * details link. An install label appears only for items with a real part. The label's state comes
 * from comparing the item's partsid with the ids in parts, and a match is written back onto the
 * item. Clicking install clears that flag on every item, redraws, and reports the row through
 * PositionCallBack.
 */
package com.android.superdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapterhelper.CommonAdapter;
import com.android.superdrive.adapterhelper.ViewHolder;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.dtos.GarRecomPartDto;
import com.android.superdrive.dtos.ModelPart;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GarRecomAdapter extends CommonAdapter<GarRecomPartDto> {
	private Context context;
	/**
	 * Parts compared against each item; a match marks the item as installed.
	 */
	private List<ModelPart> parts;

	public List<ModelPart> getParts() {
		return parts;
	}

	public void setParts(List<ModelPart> parts) {
		this.parts = parts;
	}

	public GarRecomAdapter(Context context, List<GarRecomPartDto> mDatas, List<ModelPart> parts) {
		// Fixes the item layout to gar_rec_item before storing parts.
		this(context, mDatas, R.layout.gar_rec_item);
		this.context = context;
		this.parts = parts;
	}

	private GarRecomAdapter(Context context, List<GarRecomPartDto> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder helper, GarRecomPartDto item) {
		// A new MyClick for each bind, holding this row's helper and item, handles both the
		// details link and the install label.
		final MyClick myClick = new MyClick(helper, item);
		helper.setText(R.id.rec_tv_goodname, item.getGoodName());
		helper.setText(R.id.rec_tv_goodprice, "￥" + item.getPrice() + "x" + item.getNumber());
		final ImageView rec_iv = (ImageView) helper.getView(R.id.rec_iv);
		final TextView rec_tv_install = (TextView) helper.getView(R.id.rec_tv_install);
		// Partsid "0" or an empty part hides the install label.
		if (!item.getPartsid().equals("0") && !TextUtils.isEmpty(item.getPart())) {
			rec_tv_install.setVisibility(View.VISIBLE);
			// A match sets isInstall "1" on the item itself; this loop never sets it back to "0".
			for (int i = 0; i < parts.size(); i++) {
				if (parts.get(i).getPartsId().equals(item.getPartsid())) {
					item.setIsInstall("1");
					break;
				}
			}
			// Not installed: unselected, clickable and yellow. Installed: selected, grey, and with
			// no listener, so it can't be clicked.
			if (item.getIsInstall().equals("0")) {
				rec_tv_install.setSelected(false);
				rec_tv_install.setText("安装");
				rec_tv_install.setOnClickListener(myClick);
				rec_tv_install.setTextColor(context.getResources().getColor(R.color.login_yellow));
			} else {
				rec_tv_install.setSelected(true);
				rec_tv_install.setText("已装");
				rec_tv_install.setOnClickListener(null);
				rec_tv_install.setTextColor(context.getResources().getColor(R.color.commom_gray));
			}
		} else {
			rec_tv_install.setVisibility(View.GONE);
		}
		// The image is loaded at 80 dp by 80 dp, converted to pixels.
		FinalBitmap.create(context).display(
				rec_iv,
				"http://server.carshop.example/"
						+ item.getSource(), ConverUtils.translateDP(80),
				ConverUtils.translateDP(80));
		helper.getView(R.id.rec_tv_gooddetail).setOnClickListener(myClick);
	}

	class MyClick implements android.view.View.OnClickListener {

		private ViewHolder helper;
		private GarRecomPartDto item;

		public MyClick(ViewHolder helper, GarRecomPartDto item) {
			this.helper = helper;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rec_tv_gooddetail:
				HashMap<String, String> map = new HashMap<>();
				map.put("GoodOnlyId", item.getGoodOnlyId());
				ActivityControllerUtils.getInstance().start_Activity((Activity) context, GoodsDetailsActivity.class, map);
				break;
			case R.id.rec_tv_install:
				
				// Resets every item to not installed; the redraw then rebuilds each flag from
				// parts, and the row's position is reported after that.
				for (int i=0;i<getmDatas().size();i++) {
					getmDatas().get(i).setIsInstall("0");
				}
				notifyDataSetChanged();
				if (positionCallBack != null) {
					positionCallBack.onPosition(helper.getPosition());
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Optional; when it is null, an install click only resets and redraws.
	 */
	private PositionCallBack positionCallBack;

	public void setPositionCallBack(PositionCallBack positionCallBack) {
		this.positionCallBack = positionCallBack;
	}

	public interface PositionCallBack {
		public void onPosition(int position);
	}
}
