/*
 * Shows picked photo paths as a three-column grid of square tiles. A trailing "Photo" entry in the
 * same list is drawn as the add-photo tile. The overridden notifyDataSetChanged keeps that entry
 * as the single last item, so the caller changes the list and then calls it. Tapping a photo's
 * delete icon hands the position and path to onDataChangeListener, which owns the actual removal.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.ui.view.SelectPhotoPopUpWindow;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 实时评价添加照片
 *
 */
public class RealModifyAdapter extends BaseAdapter {
	private  SelectPhotoPopUpWindow sPhotoPopUpWindow;
	private LayoutInflater inflater;
	/**
	 * Screen width, read once in the constructor and used to size every tile.
	 */
	private int dw;
	/**
	 * Called only from the delete icon, and only while the list holds more than one entry.
	 */
	private onDataChangeListener onDataChangeListener;

	public void setOnDataChangeListener(
			RealModifyAdapter.onDataChangeListener onDataChangeListener) {
		this.onDataChangeListener = onDataChangeListener;
	}

	public interface onDataChangeListener {
		void onDataChange(int position, String url);
	}
	private List<String> list;
	private Context context;

	public RealModifyAdapter(List<String> list,Context context,
			SelectPhotoPopUpWindow sPhotoPopUpWindow) {
		super();
		this.list = list;
		this.context = context;
		this.sPhotoPopUpWindow = sPhotoPopUpWindow;
		inflater = LayoutInflater.from(context);
		// The constructor does not add the "Photo" entry. It first appears when
		// notifyDataSetChanged runs.
		dw = ScreenUtils.getScreenWidth(context);

	}

	// keeps a single "Photo" placeholder at the end while fewer than 9 items are present
	@Override
	public void notifyDataSetChanged() {
		// Removes the first "Photo" entry, then breaks at once, because removing while the
		// for-each loop goes on would throw ConcurrentModificationException.
		for (String path : list) {
			if (path.equals("Photo")) {
				list.remove(path);
				break;
			}
		}
		// With 8 photos the list becomes 9 entries, ending in "Photo". With 9 photos no add tile
		// is appended.
		if (list.size() < 9)
			list.add("Photo");
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View con, ViewGroup parent) {
		ViewHolder holder = null;
		if (con == null) {
			con = inflater.inflate(R.layout.item_real_imglayout, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) con.findViewById(R.id.iv_img);
			holder.del = (ImageView) con.findViewById(R.id.iv_del);
			con.setTag(holder);
		} else {
			holder = (ViewHolder) con.getTag();
		}

		// Tile side is the screen width minus four 10dp gaps, divided by 3. For example, on a
		// 1080px screen where translateDP(10) is 30, that is (1080 - 120) / 3 = 320.
		int w = (dw - ConverUtils.translateDP(10) * 4) / 3;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
		lp.width = w;
		lp.height = w;
		holder.img.setLayoutParams(lp);

		String path = list.get(position);
		
		// Listener, scale type and rotation are reset here because a recycled row may have shown a
		// photo before.
		if (path.equals("Photo")) {
			holder.img.setImageResource(R.drawable.add_photo);
			holder.del.setVisibility(View.GONE);
			holder.del.setOnClickListener(null);
			holder.img.setScaleType(ImageView.ScaleType.CENTER);
			holder.img.setRotation(0);
		} else {
			holder.del.setVisibility(View.VISIBLE);
			holder.del.setOnClickListener(new MyClickListener(position, path));
			holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			FinalBitmap.create(context).display(holder.img, path);
			// Rotation is cleared first so a recycled view does not keep an earlier photo's angle,
			// then set to the image's orientation when above 0.
			int degree = ImageUtils.getInstance().getBitmapDegree(path);
			holder.img.setRotation(0);
			if (degree > 0) {
				holder.img.setRotation(degree);
			}
		}
		return con;
	}

	/**
	 * Captures the row's position and path at bind time, so a tap reports the entry the row showed
	 * then.
	 */
	private class MyClickListener implements View.OnClickListener {
		private int position;
		private String url;

		public MyClickListener(int position, String url) {
			this.position = position;
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_del:
				// The size counts the "Photo" entry too, when it is present.
				if (list.size() == 1) {
					ToastUtils.showToast("请至少上传一张照片！");
				} else {
					if (onDataChangeListener != null) {
						onDataChangeListener.onDataChange(position, url);
					}
				}
				break;
			}

		}

	}

	class ViewHolder {
		ImageView del;
		ImageView img;
	}

}
