/*
 * Shows recommended mall goods as rows of square images with the name and a price line. The price
 * text depends on the two price fields. The image size is computed once, from the screen width,
 * and the layout-params object is then shared across rows. The image is loaded from the resource
 * server, with a loading bitmap that is decoded once in the constructor.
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
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RecommonedAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MallGoodsListDto> recommonDates;
	/**默认显示图片*/
	private Bitmap loading;
	private LinearLayout.LayoutParams lp;
	public RecommonedAdapter(Context context, List<MallGoodsListDto> recommonDates) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.recommonDates = recommonDates;
		// Decoded once here and shared by every row.
		loading = ImageUtils.getInstance().readBitMap565(context, R.drawable.loading);
	}
	@Override
	public int getCount() {
		return recommonDates == null ? 0 : recommonDates.size();
	}
	@Override
	public Object getItem(int position) {
		return recommonDates.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View con, ViewGroup parent) {
		MallGoodsListDto dto = recommonDates.get(position);
		ViewHolder holder = null;
		if (con == null) {
			con = inflater.inflate(R.layout.item_recommoned, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) con.findViewById(R.id.img);
			holder.mes = (TextView) con.findViewById(R.id.mes);
			holder.price = (TextView) con.findViewById(R.id.price);

			con.setTag(holder);
		} else {
			holder = (ViewHolder) con.getTag();
		}
		holder.mes.setText(dto.getGoodName());
		// If the trimmed price is "0", the no-quote text is shown. Otherwise, if price2 is "0",
		// price is shown, and if not, price2 is shown. For example, price "99" and price2 "79"
		// show "￥79".
		if(dto.getPrice().trim().equals("0"))
			holder.price.setText("暂无报价");
		else if(dto.getPrice2().equals("0"))
			holder.price.setText("￥"+dto.getPrice());
		else
		holder.price.setText("￥"+dto.getPrice2());
		// three square images per row
		if(lp==null){
			// The params object of the first image bound is kept and set on every later image. Its
			// width is the screen width minus 40dp, divided by 3, and its height equals the width.
			lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
			lp.width = (ScreenUtils.getScreenWidth(context)-ConverUtils.translateDP(40))/3;
			lp.height = lp.width;
		}
		holder.img.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage("http://resource.example/"+dto.getSource(),holder.img);
		// Passes lp.width as both target width and height, and the preloaded loading bitmap in
		// both bitmap slots.
		FinalBitmap.create(context).display(holder.img, "http://resource.example/"+dto.getSource() ,lp.width,lp.width,loading,loading);
		return con;
	}

	class ViewHolder {
		ImageView img;
		TextView mes;
		TextView price;
	}

}
