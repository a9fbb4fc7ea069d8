/*
 * Builds the mall home page as a list of exactly four fixed sections: an ad gallery, a grid of
 * featured choices, an exterior hot-sale grid and an interior hot-sale grid. Each position has its
 * own view type, so each section is inflated once and its ViewHolder is kept in the view's tag.
 * Every bind then hands the section's grid a new child adapter built from the lists given to the
 * constructor. One listener class, HotsaleListener, handles the grid and gallery item taps by the
 * id of their parent view, and the two "more" text taps by their own ids, and opens the matching
 * detail, suite or web screen.
 */
package com.android.superdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.dtos.HomePageADDto;
import com.android.superdrive.dtos.MAllHotDto;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.android.superdrive.ui.carsquare.ComWebActivity;
import com.android.superdrive.ui.customview.NoScrollGridView;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.mall.RecommonSuiteActivity;
import com.android.superdrive.ui.view.MyAdGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModifyMallAdapter extends BaseAdapter{
	private Context context;
	private List<HomePageADDto> homePageADDtos;//广告页dto类
	private String[] titlePagePath;//广告页图片路径
	private List<MAllHotDto>  mChoiceList = new ArrayList<MAllHotDto>();//商品精选list
	private List<MallGoodsListDto> hotSaleListOut; //外饰
	private List<MallGoodsListDto> hotSaleListIn;  //内饰
	
	public ModifyMallAdapter(List<HomePageADDto> homePageADDtos,Context context,String[] title,
			List<MAllHotDto> mChoiceList,List<MallGoodsListDto> hotSaleListOut,List<MallGoodsListDto> hotSaleListIn) {
		this.context = context;
		this.homePageADDtos=homePageADDtos;
		this.titlePagePath=title;
		this.mChoiceList = mChoiceList;
		this.hotSaleListOut=hotSaleListOut;
		this.hotSaleListIn=hotSaleListIn;
	}
	
	@Override
	public int getCount() {
		// The section count is fixed at four, whatever the list sizes are; an empty list still
		// gets its section, only with an empty grid.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	 @Override
     public int getViewTypeCount() {
         // Must stay equal to getCount, because each position returns itself as its view type and
         // ListView requires every type to be below this count.
         return 4;
     }

     @Override
     public int getItemViewType(int position) {
         // Giving each section its own type means a recycled view is only offered back to the same
         // section, so the holder's fields for that section are always filled.
         return position;
     }
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view without a tag is treated as new, so the holder is always present before the
		// switch below reads its fields.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.modify_mall_part1, parent, false);
				holder.mall_gallery = (MyAdGallery) convertView.findViewById(R.id.mall_gallery);
				holder.ovalLayout= (LinearLayout) convertView.findViewById(R.id.ovalLayout);
				// The gallery is started only when its view is inflated, so a rebind does not
				// start it again; it is not started at all when there are no ad image paths.
				if(titlePagePath!=null&&titlePagePath.length!=0){
					holder.mall_gallery.start(context, titlePagePath, null, 5000, holder.ovalLayout, R.drawable.dot_circle_on, R.drawable.dot_circle, true);
				}
				holder.mall_gallery.setOnItemClickListener(new HotsaleListener());
			} else if (getItemViewType(position) == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.modify_mall_part2, parent, false);
				holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);
				holder.gridview.setHorizontalSpacing(0);
				// The one-pixel vertical spacing, over a zero horizontal spacing, leaves the thin
				// line between the featured rows.
				holder.gridview.setVerticalSpacing(1);
				holder.gridview.setPadding(0, 0, 0, 0);
				holder.gridview.setOnItemClickListener(new HotsaleListener());
			}else if (getItemViewType(position) == 2) {
				convertView = LayoutInflater.from(context).inflate(R.layout.modify_mall_part4, parent, false);
				holder.hotsale_gridview=(NoScrollGridView) convertView.findViewById(R.id.hotsale_gridview);
				holder.outter=(TextView) convertView.findViewById(R.id.outter_id);
				holder.outter.setOnClickListener(new HotsaleListener());
				// The exterior and interior grids use the same 10dp side padding and column
				// spacing, so the two hot-sale sections line up.
				holder.hotsale_gridview.setHorizontalSpacing(ConverUtils.translateDP(10));
				holder.hotsale_gridview.setPadding(ConverUtils.translateDP(10), 0, ConverUtils.translateDP(10), 0);
				holder.hotsale_gridview.setOnItemClickListener(new HotsaleListener());
			}else if (getItemViewType(position) == 3) {
				convertView = LayoutInflater.from(context).inflate(R.layout.modify_mall_part5, parent, false);
				holder.hotsale_gridview_in=(NoScrollGridView) convertView.findViewById(R.id.hotsale_gridview_in);
				holder.inner=(TextView) convertView.findViewById(R.id.inner_id);
				holder.inner.setOnClickListener(new HotsaleListener());
				holder.hotsale_gridview_in.setHorizontalSpacing(ConverUtils.translateDP(10));
				holder.hotsale_gridview_in.setPadding(ConverUtils.translateDP(10), 0, ConverUtils.translateDP(10), 0);
				holder.hotsale_gridview_in.setOnItemClickListener(new HotsaleListener());
			}
			
			// The holder is tagged only after the branch for this type has filled in its fields.
			convertView.setTag(holder);
			
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (getItemViewType(position)) {
		// The gallery was already set up at inflation, so binding it needs no further work.
		case 0:
			break;
		case 1:
			// A new child adapter is built on each bind, so changes to mChoiceList made outside
			// show the next time this section is bound.
			GoodSelectAdapter goodSelectAdapter=new GoodSelectAdapter(context, mChoiceList);
			holder.gridview.setAdapter(goodSelectAdapter);
			break;
		case 2:
			HotSaleGridViewAdapter hotSaleGridViewAdapter = new HotSaleGridViewAdapter(context, hotSaleListOut);
			holder.hotsale_gridview.setAdapter(hotSaleGridViewAdapter);
			break;
		case 3:
			HotSaleGridViewAdapter hotSaleInGridViewAdapter = new HotSaleGridViewAdapter(context, hotSaleListIn);
			//把数据设置给内饰适配器
			holder.hotsale_gridview_in.setAdapter(hotSaleInGridViewAdapter);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	private class ViewHolder {
		MyAdGallery mall_gallery;
		LinearLayout ovalLayout;
		NoScrollGridView gridview;
		NoScrollGridView hot_gridview;
		NoScrollGridView hotsale_gridview;
		TextView outter;
		NoScrollGridView hotsale_gridview_in;
		TextView inner;
	}
	
	/**
	 * A single instance type serves as both item-click and view-click listener; a new instance is
	 * made for each view that is wired, and each instance reads the adapter's lists only when a
	 * tap happens.
	 */
	class HotsaleListener implements AdapterView.OnItemClickListener,View.OnClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//外饰精选
			if(parent.getId()==R.id.hotsale_gridview){
				Intent i=new Intent(context, GoodsDetailsActivity.class);
				// The position indexes the same list that the exterior grid's adapter was built
				// from, so the tapped cell and the goods id match.
				i.putExtra("GoodOnlyId", hotSaleListOut.get(position).getGoodOnlyId());
				context.startActivity(i);
			}
			if (parent.getId()==R.id.hotsale_gridview_in) {  //内饰精选
				Intent i=new Intent(context, GoodsDetailsActivity.class);
				i.putExtra("GoodOnlyId", hotSaleListIn.get(position).getGoodOnlyId());
				context.startActivity(i);
			}
			if(parent.getId()==R.id.gridview){   //商品优选
				Intent i =new Intent(context,RecommonSuiteActivity.class);
				// The featured item's door id is passed under the extra "type" to the suite
				// screen.
				i.putExtra("type", mChoiceList.get(position).getDoorId());
				context.startActivity(i);
				
			}
			if(parent.getId()==R.id.mall_gallery){ //广告页
				// The gallery position is reduced modulo the ad count, so with three ads position
				// 7 maps to ad 1; an empty ad list makes the modulo throw ArithmeticException, and
				// an ad with an empty link opens nothing.
				if(!TextUtils.isEmpty(homePageADDtos.get(position%homePageADDtos.size()).getLink())){
					HashMap<String, String> map = new HashMap<String, String>();
			  		map.put("path", homePageADDtos.get(position%homePageADDtos.size()).getLink());
			  		// The link is passed under the key "path", and the cast requires the adapter's
			  		// context to be an Activity.
			  		ActivityControllerUtils.getInstance()
			  			.start_Activity((Activity)context, ComWebActivity.class, map);
					}
			}
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.outter_id:
				Intent i=new Intent(context, RecommonSuiteActivity.class);
				// The "trim" extra tells the suite screen which section was chosen: 0 for the
				// exterior "more" text, 1 for the interior one.
				i.putExtra("trim", 0);
				context.startActivity(i);
				break;
			case R.id.inner_id:
				Intent i1=new Intent(context, RecommonSuiteActivity.class);
				i1.putExtra("trim", 1);
				context.startActivity(i1);
				
				break;
			default:
				break;
			}
		}
		
	}



}
