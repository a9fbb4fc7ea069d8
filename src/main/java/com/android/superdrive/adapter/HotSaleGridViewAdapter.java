/*
 * Shows up to 20 hot-sale goods in a two-column grid, each with a square image, a price label, a
 * sales count and a title. getView reuses rows through a ViewHolder kept in the view tag, gives
 * every image the same layout params and loads it with Universal Image Loader.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotSaleGridViewAdapter extends BaseAdapter
{
	private List<MallGoodsListDto> hotSaleList;
	private int width;
	private LinearLayout.LayoutParams lp;
	private LayoutInflater inflater;

	public HotSaleGridViewAdapter(Context context, List<MallGoodsListDto> hotSaleList)
	{
		this.hotSaleList = hotSaleList;
		inflater = LayoutInflater.from(context);
		// Two columns with three 10dp gaps: if translateDP(10) returns 30, a 1080-pixel screen
		// gives (1080 - 90) / 2 = 495 pixels per side.
		width = (ScreenUtils.getScreenWidth(context) - ConverUtils.translateDP(10) * 3) / 2;
	}

	@Override
	public int getCount()
	{
		// Caps the count at 20, so goods after the twentieth are never asked for or shown.
		if (hotSaleList.size() <= 20)
		{
			return hotSaleList.size();
		}
		return 20;
	}

	@Override
	public Object getItem(int position)
	{
		return hotSaleList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View con, ViewGroup parent)
	{
		MallGoodsListDto dto = hotSaleList.get(position);

		ViewHolder holder;
		if (con == null)
		{
			con = inflater.inflate(R.layout.item_mall_gridview_3, null);

			holder = new ViewHolder();
			holder.img = (ImageView) con.findViewById(R.id.iv_img);
			holder.price = (TextView) con.findViewById(R.id.tv_price);
			holder.sale_num = (TextView) con.findViewById(R.id.tv_sale_num);
			holder.title = (TextView) con.findViewById(R.id.tv_title);

			// The params of the first inflated image are taken once and resized to width by width;
			// the same object is then set on every row's image below.
			if (lp == null)
			{
				lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
				lp.width = width;
				lp.height = width;
			}
			con.setTag(holder);
		} else
		{
			holder = (ViewHolder) con.getTag();
		}
		holder.img.setLayoutParams(lp);

		// A price of "0" shows the no-quote text; otherwise getPrice2 is shown unless it is "0",
		// e.g. price "99" with price2 "79" gives "￥79", and price2 "0" gives "￥99".
		if (dto.getPrice().equals("0"))
		{
			holder.price.setText("暂无报价");
		} else
		{
			if (dto.getPrice2().equals("0"))
			{
				holder.price.setText("￥" + dto.getPrice());
			} else
			{
				holder.price.setText("￥" + dto.getPrice2());
			}
		}

		holder.sale_num.setText("销量" + dto.getSales()+"件");
		holder.title.setText(dto.getGoodName());
		ImageLoader.getInstance().displayImage("http://resource.example/" + dto.getSource(), holder.img,
				DisplayImageOptionUtils.options);
		return con;
	}

	class ViewHolder
	{
		ImageView img;
		TextView price;
		TextView sale_num;
		TextView title;
	}

}
