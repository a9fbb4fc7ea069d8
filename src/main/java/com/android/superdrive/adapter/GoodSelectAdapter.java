/*
 * Shows a grid of hot-item images in two columns, each image as wide as half the screen minus a 1
 * dp gap. Rows are sized from a shared layout-params field that is set when a row is inflated. The
 * image loader applies those params once the picture finishes loading.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.dtos.MAllHotDto;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class GoodSelectAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Shared by every row, so all images get the same size; the first inflation assigns it.
	 */
	private LayoutParams lp;
	private int width;
	private List<MAllHotDto> mList = null;

	public GoodSelectAdapter(Context context, List<MAllHotDto> mList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// E.g. a 1080 px screen where 1 dp is 3 px gives (1080 - 3) / 2 = 538.
		width = (int) ((ScreenUtils.getScreenWidth(context) - ConverUtils.dp2px(1)) / 2);
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View con, ViewGroup parent) {
		final ViewHolder holder;
        if (con == null) { 
			con = inflater.inflate(R.layout.item_mall_gridview_1, null);
			holder = new ViewHolder();
			holder.img = (ImageView) con.findViewById(R.id.ad1);
			// Fixed width-to-height ratio; width 538 gives a height of 241.
			float rate=2.232143f;
			lp=(LayoutParams) holder.img.getLayoutParams();
			lp.width=width;
            lp.height = (int) (lp.width / rate);
			con.setTag(holder);
		} else {
			holder = (ViewHolder) con.getTag();
		}
		final MAllHotDto hotDto=mList.get(position);
		ImageLoader.getInstance().displayImage("http://cdn-b.example/"+hotDto.getPic(), holder.img, DisplayImageOptionUtils.options,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Uses the bitmap's own ratio only while no row has set lp, e.g. an 800 by 400
				// picture gives rate 2 and a height of width / 2.
				if (lp==null) {
					float rate = (loadedImage.getWidth()*1f) / (loadedImage.getHeight()*1f);
					lp=(LayoutParams) holder.img.getLayoutParams();
					lp.width=width;
					lp.height = (int) (lp.width / rate);
				}
				// Params are applied after loading, not at inflation, so the size change takes
				// effect when the image arrives.
				holder.img.setLayoutParams(lp);
			}
		});
		
		return con;
	}
	
	class ViewHolder{
		ImageView img;
		
	}
}
