/*
 * Binds each GroupShopDto to a row of the user's group-buy list: header image, name, prices,
 * counts, description, car models, quantity, goods image, and a status area whose buttons and
 * countdown depend on isGroup, state and end time. An edit flag switches rows between purchase
 * mode and cancel mode. In edit mode the join-group button reads as a cancel button and its taps
 * go to onGroupJoinEnent. Outside edit mode the buy button, on a tap, passes states 1 and 3 to the
 * CallBack and shows a toast for the others. Each convert makes a new MClick holding that row's
 * holder, position and item and sets it on both buttons. Changing the flag takes effect for a row
 * only when convert runs for it again.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapterhelper.CommonAdapter;
import com.android.superdrive.adapterhelper.ViewHolder;
import com.android.superdrive.comutils.DateUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.GroupShopDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 类名称:          MyGroupShopAdapter 
 * 类描述:此页面需要展示我的团购的列表信息
 */
public class MyGroupShopAdapter extends CommonAdapter<GroupShopDto>{
	/**
	 * Read on every convert and on every join-group tap, so the cancel path works only while this
	 * is true.
	 */
	private boolean  isEditEnable = false ;
	private GroupShopListAdapter.OnGroupJoinEnent onGroupJoinEnent;//取消团购
	private CallBack callback;

	public MyGroupShopAdapter(Context context, List<GroupShopDto> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	public void setEditEnable(boolean isEditEnable) {
		this.isEditEnable = isEditEnable;
	}
	
	public boolean isEditEnable() {
		return isEditEnable;
	}
	
	public void setOnGroupJoinEnent(
			GroupShopListAdapter.OnGroupJoinEnent onGroupJoinEnent) {
		this.onGroupJoinEnent = onGroupJoinEnent;
	}
	
	@Override
	public void convert(final ViewHolder helper, final GroupShopDto item){
		// A fresh MClick per bind keeps the item captured for clicks in step with the data now
		// shown in a recycled row.
		final MClick mClick=new MClick(helper);
		helper.setNetImageByUrl(R.id.headimg,"http://media.cdn.example/"+item.getHeadData());
		helper.setText(R.id.name, item.getUserName());
		SpannableUtils.spannable("￥"+item.getPrice(), (TextView)helper.getView(R.id.tv_original_price));
		helper.setText(R.id.tv_group_price, "￥"+item.getPrice3());
		helper.setText(R.id.tv_scan, item.getFollow());
		helper.setText(R.id.tv_group, item.getNumber());
		helper.setText(R.id.tv_desc, item.getDes());
		// Car ids are comma-separated entries in which the text after the first colon is the model
		// name, so "1:A,2:B" becomes "A,B"; an entry with no colon throws inside the try and adds
		// nothing, so "1:A,2,3:C" becomes "A,C" and "1:A,2" becomes "A,".
		String [] carSplit=item.getCarid().split(",");
		String car = "";
		for (int i = 0; i < carSplit.length; i++) {
			String[] split=carSplit[i].split(":");
			try {
				if(i!=(carSplit.length-1)){				
					car += split[1]+",";
				}else{

					car += split[1];
				}
				
			} catch (Exception e) {
				car += "";
			}
		}
		helper.setText(R.id.cartype, "适用车型:"+car);
		helper.setText(R.id.num, "数量:"+item.getQuantity());
		helper.setText(R.id.tv_desc_more, item.getAttr());
		ImageView iv_group = (ImageView)helper.getView(R.id.iv_group);
		// Only the first comma-separated source is used as the row image.
		ImageLoader.getInstance().displayImage("http://media.cdn.example/"+item.getSource().split(",")[0], iv_group, DisplayImageOptionUtils.getDefaultOptions(R.drawable.loading));
		//状态1 组团成功 2组团失败  0火热进行中
		if(!isEditEnable){
			helper.getView(R.id.btn_join_buy).setVisibility(View.VISIBLE);
		}else {
			helper.getView(R.id.btn_join_buy).setVisibility(View.INVISIBLE);
		}
		if(item.getIsGroup().equals("1")){
			// The end time is stored in seconds and is turned into milliseconds to compare with
			// the clock; a value of "0" stays 0 and selects the no-limit branch below.
			long endTime = Long.parseLong(item.getEndTime())*1000;
			long toDay = System.currentTimeMillis();
			String state = item.getState();
			Button view1 = (Button) helper.getView(R.id.btn_join_buy);
			// State "1" means the group succeeded: the success label is shown, the countdown is
			// hidden and the buy button is styled as active.
			if(state.equals("1")){
				helper.getView(R.id.btn_join_group).setVisibility(View.VISIBLE);
				helper.setButtonText(R.id.btn_join_group, "组团成功!");
				helper.getView(R.id.surplus_time).setVisibility(View.GONE);
				helper.getView(R.id.btn_join_buy).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.my_groupbutton));
				helper.setButtonText(R.id.btn_join_buy, "立即购买");
				view1.setTextColor(mContext.getResources().getColor(R.color.white));
			}else if(state.equals("0")&&endTime==0){
				helper.getView(R.id.btn_join_group).setVisibility(View.GONE);
				helper.getView(R.id.surplus_time).setVisibility(View.VISIBLE);
				helper.setText(R.id.surplus_time, "不限时");
				helper.getView(R.id.btn_join_group).setVisibility(View.GONE);
				view1.setBackgroundResource(R.color.white);
				view1.setText("立即购买");
				view1.setTextColor(mContext.getResources().getColor(R.color.commom_gray));
				view1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.my_groupbutton3));	
				
			}else if(state.equals("0")&& endTime > toDay){
				StringBuilder string=DateUtils.formatDuring((endTime-toDay));
				TextView view=(TextView) helper.getView(R.id.surplus_time);
				view.setText(string);
				helper.getView(R.id.btn_join_group).setVisibility(View.GONE);
				helper.getView(R.id.surplus_time).setVisibility(View.VISIBLE);
				view1.setBackgroundResource(R.color.white);
				helper.getView(R.id.btn_join_group).setVisibility(View.GONE);
				view1.setText("立即购买");
				view1.setTextColor(mContext.getResources().getColor(R.color.commom_gray));
				view1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.my_groupbutton3));	
			}else if(state.equals("3")){
				helper.getView(R.id.btn_join_group).setVisibility(View.VISIBLE);
				helper.setButtonText(R.id.btn_join_group, "组团成功!");
				helper.getView(R.id.surplus_time).setVisibility(View.GONE);
				view1.setText("已经购买");
				view1.setTextColor(mContext.getResources().getColor(R.color.commom_gray));
				view1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.my_groupbutton3));
			}else{
				helper.getView(R.id.btn_join_group).setVisibility(View.GONE);
				helper.getView(R.id.surplus_time).setVisibility(View.VISIBLE);
				helper.setText(R.id.surplus_time, "已结束");
				Button view = (Button) helper.getView(R.id.btn_join_buy);
				view.setBackgroundResource(R.color.commom_gray);
				view.setText("团购失败");
				view.setTextColor(mContext.getResources().getColor(R.color.white));
			}
			// Edit mode overrides the state display: the join-group button becomes the cancel
			// button and the buy button and countdown are hidden.
			if(!isEditEnable){
				helper.getView(R.id.btn_join_buy).setVisibility(View.VISIBLE);
			}else {
				helper.getView(R.id.btn_join_group).setVisibility(View.VISIBLE);
				helper.getView(R.id.surplus_time).setVisibility(View.GONE);
				helper.setButtonText(R.id.btn_join_group, "取消组团");
				helper.getView(R.id.btn_join_buy).setVisibility(View.INVISIBLE);
			}
		}else{
			//非团购状态的显示
			helper.getView(R.id.btn_join_group).setVisibility(View.VISIBLE);
			helper.getView(R.id.surplus_time).setVisibility(View.GONE);
			helper.setButtonText(R.id.btn_join_group, "马上参团!");
			helper.getView(R.id.btn_join_buy).setVisibility(View.INVISIBLE);
		}
		// The position stored here is the one the buy callback receives; the cancel path instead
		// reads the holder's position at tap time.
		mClick.setPosition(helper.getPosition(), item);
		initEvent(helper,mClick);
	}
	private void initEvent(final ViewHolder helper,MClick mClick){
		helper.getView(R.id.btn_join_group).setOnClickListener(mClick);
		helper.getView(R.id.btn_join_buy).setOnClickListener(mClick);
	}
	private class MClick implements View.OnClickListener{
		private int position;
		private ViewHolder helper;
		private GroupShopDto item;
		public MClick(ViewHolder helper){
			this.helper=helper;
		}
		public void setPosition(int position,GroupShopDto item){
			this.position=position;
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
			case R.id.btn_join_group:
				// A join-group tap is reported only in edit mode with a listener set; outside edit
				// mode it does nothing.
				if(onGroupJoinEnent!=null&&isEditEnable){
					onGroupJoinEnent.onJoinOrCancel(helper.getPosition());
				}
				break;
            case R.id.btn_join_buy:
				/**
				 * 立即购买的操作逻辑如下:
				 * 状态1、3 交给回调处理
				 * 状态2 提示：团购失败
				 * 状态0 提示：等待团购
				 */
            	String state = item.getState();
            	// If no callback is set, states "1" and "3" fail this test and fall through to the
            	// final toast about a purchase problem.
            	if(callback!=null && ( state.equals("1") || state.equals("3"))){            		
					callback.setCallBack(position);
				}else if(state.equals("2")){
					ToastUtils.showToast("团购失败");
				}else if(state.equals("0")){
					ToastUtils.showToast("等待团购");
				}else{
					ToastUtils.showToast("购买遇到问题,请联系客服");
				}
				break;
			}
		}
	}
	/**
	 * Implemented by the screen to handle a buy on a group in state 1 or 3; it receives the row
	 * position recorded at bind time.
	 */
	public static interface CallBack{
		public void setCallBack(int position);
	}
	public void setCallback(CallBack callback) {
		this.callback = callback;
	}
}
