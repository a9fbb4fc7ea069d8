/*
 * Binds mall goods into cards showing image, title, price and sales count. getView reuses the
 * holder from a recycled view, chooses the price text, pads short titles to two lines, and loads
 * the goods image through FinalBitmap at a square size that is computed once and shared by all
 * rows.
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
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.dtos.MallGoodsListDto;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**套件类型列表Adapter*/
public class SuitetypeAdapter extends BaseAdapter{ 
	private LayoutInflater inflater;
	private Context context;
	private List<MallGoodsListDto> list;
	private final String SALE = "销量";
	private final String JIAN = "件";
	private LinearLayout.LayoutParams lp;
	public SuitetypeAdapter(Context context, List<MallGoodsListDto> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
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
			con = inflater.inflate(R.layout.item_mall_suitetype, parent,false);
			holder = new ViewHolder();
			holder.img = (ImageView) con.findViewById(R.id.iv_img);
			holder.price = (TextView) con.findViewById(R.id.tv_price);
			holder.sale_num = (TextView) con.findViewById(R.id.tv_sale_num);
			holder.title = (TextView) con.findViewById(R.id.tv_title);
			con.setTag(holder);
		}else{
			holder = (ViewHolder) con.getTag();
		}
		
		// A price of "0" shows the no-quote text; otherwise a price2 other than "0" wins, so price
		// "199" with price2 "159" shows "￥159", and with price2 "0" shows "￥199".
		if(dto.getPrice().equals("0")){
			holder.price.setText("暂无报价");
		}else{
			if(dto.getPrice2().trim().equals("0")){
				holder.price.setText("￥"+dto.getPrice());
			}else{
				holder.price.setText("￥"+dto.getPrice2());
			}
		}
		holder.sale_num.setText(SALE+dto.getSales()+JIAN);
		holder.title.setText(dto.getGoodName());
		// getLineCount reflects the TextView's current layout, which may still hold text shown
		// earlier in a recycled view, or be 0 before the first layout pass; single-line titles get
		// a trailing newline so cards take two lines.
		if (holder.title.getLineCount() > 1) {
			holder.title.setText(dto.getGoodName());
		} else {
			holder.title.setText(dto.getGoodName()+"\n");
			holder.img.setImageResource(R.drawable.loading);
		}
		// The LayoutParams of the first bound image are sized once and then set on every row's
		// image: with a 1080 screen, translateDP(80) of 240 and translateDP(10) of 30, width and
		// height are 840 / 2 - 30 = 390.
		if (lp == null) {
			lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
			lp.width = (ScreenUtils.getScreenWidth(context) - ConverUtils
					.translateDP(80)) / 2
					- ConverUtils.translateDP(10);
			lp.height = lp.width;
		}
		holder.img.setLayoutParams(lp);
		FinalBitmap.create(context).display(holder.img, "http://resources.example/"+dto.getSource(),lp.width,lp.width, ImageUtils.getInstance()
                .readBitMap565(context, R.drawable.loading),ImageUtils.getInstance()
                .readBitMap565(context, R.drawable.loading));
		return con;
	}
	
	class ViewHolder{
		ImageView img;
		TextView title;
		TextView price;
		TextView sale_num;

	}

	

}
