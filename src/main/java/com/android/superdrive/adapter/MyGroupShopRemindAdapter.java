/*
 * Binds a list of group-buy records to list rows, using one ViewHolder per inflated row that
 * caches the child views and also listens to that row's buy button. getView fills each row from
 * the record at its position and sets the button's text, colour and visibility from the record's
 * state code. The holder's stored position ties a later click back to that record. Clicks on state
 * "1" rows go to an optional BuyCallBack set through setBuyCallBack, and clicks on state "3" rows
 * open a dialog that leads to BuyingPartActivity.
 */
package com.android.superdrive.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.dtos.GroupShopDto;
import com.android.superdrive.ui.mall.BuyingPartActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyGroupShopRemindAdapter extends BaseAdapter {
	

	/**
	 * Backing records, read by position both in getView and in the holder's click handler; when
	 * null, getCount reports zero rows.
	 */
	private List<GroupShopDto> dates;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Both patterns are passed to InternvalUtils.shopConverTime when each row's time label is
	 * formatted.
	 */
	private final String formatStr="MM-dd HH:mm";
	private final String oldformatStr="yyyy-MM-dd HH:mm";
	/**
	 * Receives buy clicks for state "1" rows; it stays null until setBuyCallBack is called, and
	 * until then such clicks are ignored.
	 */
	private BuyCallBack buyCallBack;

	public MyGroupShopRemindAdapter(Context context,List<GroupShopDto> dates) {
		this.context=context;
		this.dates=dates;
		inflater=LayoutInflater.from(context);
	}

	

	@Override
	public int getCount() {
		return dates==null?0:dates.size();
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
		ViewHolder holder;
		
		// Inflation and view lookup happen only when no recycled row is offered; the holder is
		// registered as the button listener here, so it is not attached again when the row is
		// reused.
		if(convertView==null)
		{
		    convertView=inflater.inflate(R.layout.item_groupshop_remind, parent, false);
		    holder=new ViewHolder();
		    holder.headimg=(ImageView) convertView.findViewById(R.id.headimg);
		    holder.name=(TextView) convertView.findViewById(R.id.name);
		    holder.state=(TextView) convertView.findViewById(R.id.state);
		    holder.des=(TextView) convertView.findViewById(R.id.des);
		    holder.attr_1 = (TextView) convertView.findViewById(R.id.attr_1);
			holder.price=(TextView) convertView.findViewById(R.id.price3);
			holder.price2=(TextView) convertView.findViewById(R.id.price2);
		    holder.scan=(TextView) convertView.findViewById(R.id.tv_scan);
		    holder.joinNum=(TextView) convertView.findViewById(R.id.tv_group);
		    holder.time=(TextView) convertView.findViewById(R.id.time);
		    holder.buyNow=(Button) convertView.findViewById(R.id.btn_join_buy);
			holder.cartype = (TextView) convertView.findViewById(R.id.cartype);
			holder.num=(TextView) convertView.findViewById(R.id.size);
		    holder.buyNow.setOnClickListener(holder);
		    convertView.setTag(holder);
		
		}
		
		else
		{
		  holder=(ViewHolder) convertView.getTag();
		}
		GroupShopDto dto=dates.get(position);
		 // Must be updated on every bind, because a reused holder otherwise keeps the position of
		 // the row it showed before, and its click would act on the wrong record.
		 holder.setPosition(position);
		 // The source may list several images separated by commas and only the first is shown; for
		 // example, "a.jpg,b.jpg" loads a.jpg.
		 ImageLoader.getInstance().displayImage("http://resource.host.example/"+dto.getSource().split(",")[0],
		          		 holder.headimg,DisplayImageOptionUtils.getDefaultOptions(R.drawable.loading));
		 holder.name.setText(dto.getUserName());
		 holder.des.setText(dto.getDes());
		 String state=dto.getState();//0:未完成  1成功 2失败
		 // Each branch sets the button's visibility itself because views are recycled: a state "0"
		 // row hides the button, so the later states must show it again on a row that a state "0"
		 // record hid.
		 if(state.equals("0"))
		 {
			 holder.state.setText("等待团购");
			 holder.buyNow.setVisibility(View.INVISIBLE);
		 }
		 else if(state.equals("1"))
		 {
			 holder.state.setText("组团成功");
			 if(holder.buyNow.getVisibility()!=View.VISIBLE)
			 holder.buyNow.setVisibility(View.VISIBLE);
			 holder.buyNow.setText("立即购买");
			 holder.buyNow.setBackgroundColor(context.getResources().getColor(R.color.common_cs_top_blue));
		 }
		 else if(state.equals("2"))
		 {
			 holder.state.setText("组团失败");
			 if(holder.buyNow.getVisibility()!=View.VISIBLE)
			 holder.buyNow.setVisibility(View.VISIBLE);
			 holder.buyNow.setText("已结束");
			 holder.buyNow.setBackgroundColor(context.getResources().getColor(R.color.commom_gray_line));
		 }else if(state.equals("3"))
		 {
			 holder.state.setText("组团成功");
			 if(holder.buyNow.getVisibility()!=View.VISIBLE)
			 holder.buyNow.setVisibility(View.VISIBLE);
			 holder.buyNow.setText("已经购买");
			 holder.buyNow.setBackgroundColor(context.getResources().getColor(R.color.commom_gray_line));
		 }
		 
		 holder.joinNum.setText(dto.getNumber());
		 SpannableUtils.spannable("￥"+dto.getPrice(),holder.price2);
		 holder.price.setText("团购价：￥"+dto.getPrice3());
		 // Appending "000" multiplies the numeric time string by 1000 before conversion; for
		 // example, "1500000000" becomes "1500000000000".
		 holder.time.setText(InternvalUtils.shopConverTime(dto.getChageTime()+"000",formatStr, oldformatStr));
		 // The time label works as a group header. It is shown on the first row and on any row
		 // whose change time differs from the row above, and it is hidden for consecutive rows
		 // that share a time.
		 if(position==0)
		 {
			 holder.time.setVisibility(View.VISIBLE);
		 }
		 else
		 {
			 GroupShopDto ldto=dates.get(position-1);
			 if(ldto.getChageTime().equals(dto.getChageTime()))
			 holder.time.setVisibility(View.GONE);
			 else
			 holder.time.setVisibility(View.VISIBLE);	 
		 }
		 holder.num.setText("数量:"+dto.getQuantity());
		// Car ids are comma-separated "id:name" pairs, and only the part after each colon is kept,
		// so "1:A,2:B" yields "A,B". An entry without a colon throws on split[1], and the catch
		// leaves the text built so far unchanged.
		String[] carSplit = dto.getCarid().split(",");
		 String car="";
		 for (int i=0;i<carSplit.length;i++){
			 String[] split = carSplit[i].split(":");
			 try {
				 if (i!=carSplit.length-1){
					 car+=split[1]+",";
				 }else{
					 car+=split[1];
				 }
			 }catch (Exception e){
				car=""+car;
			 }
		 }
		 holder.cartype.setText("适用车型:"+car);
		 holder.scan.setText(dto.getFollow());
		 holder.attr_1.setText(dto.getAttr());
		 return convertView;
	}

	public void setBuyCallBack(BuyCallBack buyCallBack){
		this.buyCallBack=buyCallBack;
	}

	class ViewHolder implements View.OnClickListener
	{
		ImageView headimg;
		TextView name;
		TextView state;
		TextView des;
		TextView attr_1;
		TextView attr_2;
		TextView price;
		TextView price2;
		TextView scan;
		TextView joinNum;
		TextView time;
		Button buyNow;
		TextView cartype;
		TextView num;

		private int position;


		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// Only states "1" and "3" react to a click; for any other state the click does
			// nothing.
			String state=dates.get(position).getState();//0:未完成  1成功 2失败
            if(state.equals("1"))
            {
            	if(buyCallBack!=null)
            	{
            	  buyCallBack.setBuyCallBack(position);
            	}
            }else if(state.equals("3"))
            {
            	// Confirming dismisses the dialog and opens BuyingPartActivity; the neutral button
            	// only dismisses it.
            	AlertDialog.Builder builder=new AlertDialog.Builder(context);
            	builder.setTitle(R.string.app_name);
            	builder.setMessage("订单已生成,查看订单？");
            	builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.startActivity(new Intent(context,BuyingPartActivity.class));
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
            }
		}
		
		
		
	}
	/**
	 * Implemented by the hosting screen, which receives the position in the adapter's list of the
	 * row whose buy button was pressed.
	 */
	public interface BuyCallBack
	{
		void setBuyCallBack(int position);
		
	}

}
