/*
 * Binds mall goods into grid cells with image, title, current price, optional original price and
 * sales count. getView fills each cell from the MallGoodsListDto at its position and shows the
 * original price only when a second price is set. The image is loaded through ImageLoader with the
 * loading drawable as its default. Its size is computed from the screen once, and the same
 * LayoutParams object is applied to every cell.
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
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**套件类型列表Adapter*/
public class SuitetypeGridViewAdapter extends BaseAdapter{ 
	private LayoutInflater inflater;
	private Context context;
	private List<MallGoodsListDto> list;
	private final String SALE = "销量";
	private final String JIAN = "件";
	private LinearLayout.LayoutParams lp;
	public SuitetypeGridViewAdapter(Context context, List<MallGoodsListDto> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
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
	public View getView(int position, View con, ViewGroup parent) {
		ViewHolder holder;
		final MallGoodsListDto dto = list.get(position);
		if(con == null){
			con = inflater.inflate(R.layout.item_mall_gridview_suitetype, null);
			holder = new ViewHolder();
			holder.img = (ImageView) con.findViewById(R.id.iv_img);
			holder.price = (TextView) con.findViewById(R.id.tv_price);
			holder.sale_num = (TextView) con.findViewById(R.id.tv_sale_num);
			holder.title = (TextView) con.findViewById(R.id.tv_title);
			holder.oldPrice = (TextView) con.findViewById(R.id.tv_oldprice);
			con.setTag(holder);
		}else{
			holder = (ViewHolder) con.getTag();
		}
		
		// Both prices are trimmed before comparing with "0"; oldPrice visibility is set in every
		// branch so a recycled cell never keeps it from an earlier item.
		if(dto.getPrice().trim().equals("0")){
			holder.price.setText(new StringBuilder("暂无报价"));
			holder.oldPrice.setVisibility(View.GONE);
		}else{
			if(dto.getPrice2().trim().equals("0")){
				holder.price.setText(new StringBuilder("￥").append(dto.getPrice()));
				holder.oldPrice.setVisibility(View.GONE);
			}else{
				// When price2 is set it becomes the shown price and the original price goes to
				// oldPrice through SpannableUtils, so price "199" with price2 "159" shows "￥159"
				// with "￥199" in oldPrice.
				holder.price.setText(new StringBuilder("￥").append( dto.getPrice2()));
				holder.oldPrice.setVisibility(View.VISIBLE);
				SpannableUtils.spannable(new String("￥").concat( dto.getPrice()),holder.oldPrice);
			}
		}
		holder.sale_num.setText(SALE.concat(dto.getSales()).concat(JIAN));
		holder.title.setText(dto.getGoodName());
		if (holder.title.getLineCount() > 1) {
			holder.title.setText(dto.getGoodName());
		} else {
			holder.title.setText(dto.getGoodName().concat("\n"));
		}
		// Half the screen width minus translateDP(10), kept square: a 1080 screen with
		// translateDP(10) returning 30 gives 510 by 510.
		if (lp == null) {
			lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
			lp.width = ScreenUtils.getScreenWidth(context) / 2
					- ConverUtils.translateDP(10);
			lp.height = lp.width;
		}
		holder.img.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage("http://resources.example/"+dto.getSource(), holder.img,DisplayImageOptionUtils.getDefaultOptions(R.drawable.loading));
		return con;
	}
	
	class ViewHolder{
		ImageView img;
		TextView title;
		TextView price;
		TextView oldPrice;
		TextView sale_num;
	}

}
