/*
 * Lists collected brands with a name, a logo and a tick icon, where the tick state lives on each
 * CollectBrandDto. Each row's ViewHolder is also the click listener of its tick icon, and getView
 * stores the bound position in it so a click toggles the right item. After a toggle the optional
 * CheckCallBack is given the new state.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.dtos.CollectBrandDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectBrandAdapter extends BaseAdapter {
	private List<CollectBrandDto> dates;
	private LayoutInflater inflater;
	/**
	 * Bitmaps for the unticked and ticked icon, shared by all rows.
	 */
	private Bitmap choose, choose_on;
	private CheckCallBack callBack;
	private Context context;
	
	public CollectBrandAdapter(Context context, List<CollectBrandDto> dates, Bitmap choose, Bitmap choose_on){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.dates = dates;
		this.choose = choose;
		this.choose_on = choose_on;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_collect_brand, parent, false);
			holder = new ViewHolder();
			holder.choose = (ImageView) convertView.findViewById(R.id.iv_choose);
			// The holder is attached as listener once per inflated view; its position is refreshed
			// on every bind below.
			holder.choose.setOnClickListener(holder);
			holder.head = (ImageView) convertView.findViewById(R.id.head_img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectBrandDto brandDto = dates.get(position);
		holder.name.setText(brandDto.getName());
		// A head containing http is loaded as a full URL; otherwise it is treated as a path on the
		// image host, with the loading drawable while it loads.
		if (!(TextUtils.isEmpty(brandDto.getHead())) && brandDto.getHead().contains("http")) {
			ImageLoader.getInstance().displayImage(brandDto.getHead(), holder.head);
		}else{
			ImageLoader.getInstance().displayImage("http://images.example/" + brandDto.getHead(), holder.head, DisplayImageOptionUtils.getDefaultOptions(R.drawable.loading));
		}
		if (brandDto.isSelect()) {
			holder.choose.setImageBitmap(choose_on);
		}else {
			holder.choose.setImageBitmap(choose);
		}
		// Must run on each bind because a recycled view's holder still holds the position it last
		// showed.
		holder.setPosition(position);
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * The callback is optional; with none set, toggles only change the dto.
	 */
	public void setCheckCallBack(CheckCallBack callBack){
		this.callBack = callBack;
	}
	
	public interface CheckCallBack{
		public void setCheckCallBack(boolean isSeleted);
	}
	
	class ViewHolder implements View.OnClickListener{
		ImageView choose;
		ImageView head;
		TextView name;
		private int position;
		
		public void setPosition(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_choose:
				// brandDto is the same object as dates.get(position), so after setSelect it
				// already reports the new state passed to the callback.
				CollectBrandDto brandDto = dates.get(position);
				dates.get(position).setSelect(!brandDto.isSelect());
				if (callBack != null) {
					callBack.setCheckCallBack(brandDto.isSelect());
				}
				
				break;
			}
		}
		
	}
}
