/*
 * Shows albums of bitmaps as a list whose rows each hold a non-scrolling grid of that album's
 * pictures, and lets the user tick pictures while a TextView shows how many are ticked. The outer
 * adapter builds one inner MyAdapter per row, and both read the same per-album selection maps, so
 * ticks survive rows being rebound. Selection state lives in mapList, indexed first by album and
 * then by picture index, and count is the running total across all albums.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.ui.customview.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePicAdapter extends BaseAdapter {
	/**
	 * Outer index is the album, one list row each; inner list is that album's pictures.
	 */
	private List<List<Bitmap>>list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Running number of ticked pictures across every album, written into num after each toggle.
	 */
	private int count = 0;
	private TextView num;
	/**
	 * One map per album, keyed by picture index and parallel to list, so the maps must match
	 * list's shape as it was at construction.
	 */
	private List<Map<Integer, Boolean>> mapList = new ArrayList<Map<Integer, Boolean>>();
	
	public ChoosePicAdapter(Context context, List<List<Bitmap>>list, TextView num){
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.num = num;
		// Every picture starts unticked; getView later unboxes map.get(index) directly, so each
		// index needs an entry here.
		for (int i = 0; i < list.size(); i++) {
			mapList.add(new HashMap<Integer, Boolean>());
			for (int j = 0; j < list.get(i).size(); j++) {
				mapList.get(i).put(j, false);
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gar_photoablum, null);
			viewHolder = new ViewHolder();
			viewHolder.mGrid=(NoScrollGridView) convertView.findViewById(R.id.gv_photo_ablum);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new inner adapter is set on each bind because a recycled row may have shown another
		// album; position ties it to that album's selection map.
		viewHolder.mGrid.setAdapter(new MyAdapter(list.get(position), position));
		return convertView;
	}
	
	class MyAdapter extends BaseAdapter {
		private List<Bitmap> dates;
		private int pos;
		/**
		 * Shared by every cell of one album grid and created lazily in getView from the first
		 * bitmap it binds.
		 */
		private RelativeLayout.LayoutParams layoutParams;
	
		public MyAdapter(List<Bitmap> dates, int position) {
			this.dates = dates;
			this.pos = position;
		}

		@Override
		public int getCount() {
			return dates.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GridHolder gridHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_imglayout_of, null);
				gridHolder = new GridHolder();
				gridHolder.img =  (ImageView) convertView.findViewById(R.id.iv_img);
				gridHolder.choose = (ImageView) convertView.findViewById(R.id.iv_choose);
				gridHolder.ll_choose = (LinearLayout) convertView.findViewById(R.id.ll_choose);
				convertView.setTag(gridHolder);
			}else{
				gridHolder = (GridHolder) convertView.getTag();
			}
			
			final Bitmap bitmap = dates.get(position);
			// Size is computed once from the first bitmap: a quarter of the screen width, keeping its aspect ratio
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams
						(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.width = (int) (ScreenUtils.getScreenWidth(context) / 4f);
				// Example: a 1080px screen gives width 270; a 400x300 bitmap gives ratio 1.333 and
				// height 202.
				float whRatio = bitmap.getWidth() * 1f / bitmap.getHeight();
				layoutParams.height = (int) (layoutParams.width / whRatio);
			}
			// The selection map of this grid's album; the cell index within the album is the key.
			final Map<Integer, Boolean> map = mapList.get(pos);
			gridHolder.img.setLayoutParams(layoutParams);
			gridHolder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			gridHolder.img.setImageBitmap(bitmap);
			if (map.get(position)) {
				gridHolder.choose.setImageResource(R.drawable.choose_gar_on);
			}else {
				gridHolder.choose.setImageResource(R.drawable.choose_gar);
			}
			
			// The listener is replaced on every bind so it captures this cell's current position
			// and map, not those of the item the recycled view showed before.
			gridHolder.ll_choose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips the entry and moves the shared count by one in the same direction, so
					// count tracks the number of true entries over all maps.
					if (map.get(position) == true) {
						map.put(position, false);
						gridHolder.choose.setImageResource(R.drawable.choose_gar);
						count--;
						num.setText(count + "");
					}else{
						map.put(position, true);
						gridHolder.choose.setImageResource(R.drawable.choose_gar_on);
						count++;
						num.setText(count + "");
					}
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Views of one picture cell: the image, the tick icon and the layout that takes the tap.
	 */
	class GridHolder {
		LinearLayout ll_choose;
		ImageView img;
		ImageView choose;
	}
	
	/**
	 * Holds the album grid of one list row so a recycled row skips findViewById.
	 */
	class ViewHolder {
		NoScrollGridView mGrid;
	}
	
}
