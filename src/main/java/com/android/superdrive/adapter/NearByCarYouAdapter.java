/*
 * Binds nearby users to list rows that show an avatar, a user name, an optional straight-line
 * distance and an add-friend button. getView loads the avatar and computes the distance from the
 * start point given in the constructor or in setStartLatlng. It forwards add-friend clicks, with
 * the row position, to the NearByEvent set through setNearByEvent.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.dtos.NearByCarYouDto;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NearByCarYouAdapter extends BaseAdapter{
    private Context context;
	private List<NearByCarYouDto> list=new ArrayList<NearByCarYouDto>();
	/**
	 * Reference point for distances; when it is null, getView hides the distance text instead of
	 * computing it.
	 */
	private LatLng startLatlng;
	private NearByEvent nearByEvent;
	
	public void setNearByEvent(NearByEvent nearByEvent) {
		this.nearByEvent = nearByEvent;
	}

	public void setStartLatlng(LatLng startLatlng) {
		this.startLatlng = startLatlng;
	}

	public NearByCarYouAdapter(List<NearByCarYouDto> list, Context context,LatLng startLatlng) {
		this.startLatlng=startLatlng;
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.nearby_caryou_item, null);
			holder.nearby_head = (ImageView) convertView.findViewById(R.id.nearby_head);
			holder.tv_nearby_name = (TextView) convertView.findViewById(R.id.tv_nearby_name);
			holder.tv_nearby_distance= (TextView) convertView.findViewById(R.id.tv_nearby_distance);
			holder.tv_nearby_addfriends = (TextView) convertView.findViewById(R.id.tv_nearby_addfriends);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NearByCarYouDto item=list.get(position);
		// The avatar is requested at 40dp square, converted to pixels by ConverUtils.translateDP.
		FinalBitmap.create(context).display(holder.nearby_head,"http://server.host.example/"+item.getHeadData(),
				ConverUtils.translateDP(40),ConverUtils.translateDP(40));
		holder.tv_nearby_name.setText(item.getUserName());
		if (startLatlng!=null){
			holder.tv_nearby_distance.setVisibility(View.VISIBLE);
			// Coordinates arrive as strings and are parsed with Float.parseFloat, longitude before
			// latitude, so a non-numeric value throws NumberFormatException while the row is
			// bound.
			holder.tv_nearby_distance.setText("相距"+ConverUtils.calcuLineDistance(startLatlng,Float.parseFloat(item.getLongitude()),Float.parseFloat(item.getLatitude())));
		}else{
			holder.tv_nearby_distance.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind and captures this call's final position, so a
		// recycled row always reports the record it currently shows; when no NearByEvent is set,
		// the click is ignored.
		holder.tv_nearby_addfriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nearByEvent!=null){
					nearByEvent.onAddFriend(position);
				}
			}
		});
		return convertView;
	}
	private class ViewHolder {
		ImageView nearby_head;
		TextView tv_nearby_name;
		TextView tv_nearby_distance;
		TextView tv_nearby_addfriends;
	}
	public interface NearByEvent{
		public void onAddFriend(int position);
	}
}
