/*
 * Lists saved goods with a picture, name, price and tick icon, and opens the goods detail screen
 * when the picture is tapped. A price of "0" shows the no-price text; otherwise a price2 of "0"
 * shows only price, and any other price2 is shown as the current price with the original price
 * styled by SpannableUtils and the activity label visible. The ViewHolder listens to both the tick
 * icon and the picture, acting on the position stored at each bind. The CheckCallBack hears tick
 * changes and, before the detail screen starts, the tapped position.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.dtos.GoodsListDto;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<GoodsListDto> dates;
	/**
	 * Bitmaps for the unticked and ticked icon, shared by all rows.
	 */
	private Bitmap choose, choose_on;
	private CheckCallBack callBack;
	
	public CollectListAdapter(Context context, List<GoodsListDto> dates, Bitmap choose, Bitmap choose_on){
		this.context = context;
		this.dates = dates;
		this.choose = choose;
		this.choose_on = choose_on;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dates == null ? 0 : dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		GoodsListDto goodsList = dates.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_collect_list, parent, false);
			holder = new ViewHolder();
			holder.activity = (TextView) convertView.findViewById(R.id.isactivity);
			holder.des = (TextView) convertView.findViewById(R.id.des);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.price2 = (TextView) convertView.findViewById(R.id.price2);
			holder.check = (ImageView) convertView.findViewById(R.id.iv_choose);
			holder.shopimg = (ImageView) convertView.findViewById(R.id.iv_shopimg);
			// Both listeners are attached once per inflated view; which item they act on comes
			// from the position set below.
			holder.check.setOnClickListener(holder);
			holder.shopimg.setOnClickListener(holder);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Refreshed on every bind so clicks on a recycled view act on the item it now shows.
		holder.setPosition(position);
		
		if (goodsList.isSelect()) {
			holder.check.setImageBitmap(choose_on);
		}else {
			holder.check.setImageBitmap(choose);
		}
		
		ImageLoader.getInstance().displayImage("http://images.example/" + goodsList.getSource(), holder.shopimg, DisplayImageOptionUtils.getDefaultOptions(R.drawable.loading));
		
		// equals is called on getPrice and getPrice2, so both must be non-null. Example: price
		// "99" and price2 "79" show ¥79 as the current price and ¥99 through SpannableUtils, with
		// the activity label shown.
		if (goodsList.getPrice().equals("0")) {
			holder.price.setText("暂无报价");
			holder.price2.setVisibility(View.GONE);
			holder.activity.setVisibility(View.GONE);
		}else {
			if (goodsList.getPrice2().equals("0")) {//无活动
				holder.price.setText("￥" +goodsList.getPrice());
				holder.price2.setVisibility(View.GONE);
				holder.activity.setVisibility(View.GONE);
			}else {//有活动
				holder.price.setText("￥" + goodsList.getPrice2());
				SpannableUtils.spannable("￥"+goodsList.getPrice(), holder.price2);
				holder.price2.setVisibility(View.VISIBLE);
				holder.activity.setVisibility(View.VISIBLE);
			}
		}
		
		holder.des.setText(goodsList.getGoodName());
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	public void setCheckCallBack(CheckCallBack callBack){
		this.callBack = callBack;
	}
	
	public interface CheckCallBack{
		public void setCheckCallBack(boolean isSeleted);
		/**
		 * Receives the position of the tapped picture just before the detail screen is started.
		 */
		public void setCollectCancelListener(int position);
	}
	
	class ViewHolder implements View.OnClickListener{
		TextView des;
		TextView activity;
		TextView price;
		TextView price2;
		ImageView check;
		ImageView shopimg;
		private int position;
		
		public void setPosition(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_choose:
				// goodsList is the same object as dates.get(position), so after setSelect it
				// reports the new state to the callback.
				GoodsListDto goodsList = dates.get(position);
				dates.get(position).setSelect(!goodsList.isSelect());
				if (callBack != null) {
					callBack.setCheckCallBack(goodsList.isSelect());
				}
				break;
			case R.id.iv_shopimg:
				// The detail screen gets the goods id under the extra key GoodOnlyId.
				Intent intent = new Intent(context, GoodsDetailsActivity.class);
				intent.putExtra("GoodOnlyId", dates.get(position).getGoodOnlyId());
				if (callBack != null) {
					callBack.setCollectCancelListener(position);
				}
				context.startActivity(intent);
				break;
			}
		}
		
	}
}
