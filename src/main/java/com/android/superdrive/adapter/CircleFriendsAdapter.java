/*
 * Binds a feed of posts into list rows: poster avatar and name, location, time, like and comment
 * counts, text, the latest comment and a photo grid. Two layouts are chosen by isSingle, set
 * through trSFCircle: in single mode the avatar and name are hidden and the content block sits
 * below the header; otherwise it sits to the right of the avatar. The two layout param objects are
 * built on the first inflation and reused by all rows. Avatars and photos go through the shared
 * ImageLoader, and each photo grid gets its own CircleFriendsPhotoAdapter.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.ui.customview.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleFriendsAdapter extends BaseAdapter {
	private Context context;
	private List<CarsquaredDto> dates;
	/**
	 * Content position for single mode: full width, below the header view, with a 10px top margin.
	 */
	RelativeLayout.LayoutParams singleLayoutParams;
	/**
	 * Content position for feed mode: right of the avatar, with 50dp top and 5dp left margins.
	 */
	RelativeLayout.LayoutParams multiLayoutParams;
	/**
	 * Read on each bind, so a change from trSFCircle affects only rows bound afterwards, for
	 * example after notifyDataSetChanged.
	 */
	private boolean isSingle = false;
	
	public CircleFriendsAdapter(List<CarsquaredDto> dates, Context context){
		this.context = context;
		this.dates = dates;
	}
	
	@Override
	public int getCount() {
		return dates.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_friends_item, null);
			holder.user_head = (ImageView) convertView.findViewById(R.id.iv_imgh);
			holder.imgf = (ImageView) convertView.findViewById(R.id.iv_imgfoot);
			holder.user_name = (TextView) convertView.findViewById(R.id.tv_nameh);
			holder.namef = (TextView) convertView.findViewById(R.id.tv_namef);
			holder.photo_gv = (NoScrollGridView) convertView.findViewById(R.id.photo_gv);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
			holder.tv_thumb = (TextView) convertView.findViewById(R.id.tv_thumb);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_talk = (TextView) convertView.findViewById(R.id.tv_talk);
			holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.user_comment = (TextView) convertView.findViewById(R.id.user_comment);
			holder.comLayout = (LinearLayout) convertView.findViewById(R.id.comLayout);
			holder.content_layout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			// Both params are created once and shared, so every row in the same mode holds the
			// same object.
			if (singleLayoutParams == null) {
				singleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				singleLayoutParams.topMargin = 10;
				singleLayoutParams.addRule(RelativeLayout.BELOW, R.id.linlayout);
			}
			if (multiLayoutParams == null) {
				multiLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				multiLayoutParams.topMargin = ConverUtils.translateDP(50);
				multiLayoutParams.leftMargin = ConverUtils.translateDP(5);
				multiLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_imgh);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CarsquaredDto squaredDto = dates.get(position);
		// Visibility is set in both branches because a recycled row may last have been bound in
		// the other mode.
		if (isSingle) {
			holder.user_head.setVisibility(View.GONE);
			holder.user_name.setVisibility(View.GONE);
			holder.content_layout.setLayoutParams(singleLayoutParams);
		}else{
			holder.user_head.setVisibility(View.VISIBLE);
			holder.user_name.setVisibility(View.VISIBLE);
			// A head value containing http is loaded as a full URL; anything else, including
			// empty, is appended to the image host base and loaded with the logo options.
			if (!TextUtils.isEmpty(squaredDto.getHeadData())&&squaredDto.getHeadData().contains("http")) {
				ImageLoader.getInstance().displayImage(squaredDto.getHeadData(), holder.user_head);
			}else{
				ImageLoader.getInstance().displayImage("http://images.example/" + squaredDto.getHeadData(), holder.user_head, DisplayImageOptionUtils.options_logo);
			}
			holder.user_name.setText(squaredDto.getUserName());
			holder.content_layout.setLayoutParams(multiLayoutParams);
		}
		holder.tv_location.setText(squaredDto.getPosition());
		// The location line is hidden when the text is empty, so posts without a place leave no
		// blank line.
		if (!TextUtils.isEmpty(squaredDto.getPosition())) {
			holder.tv_location.setVisibility(View.VISIBLE);
		}else {
			holder.tv_location.setVisibility(View.GONE);
		}
		holder.tv_publish_time.setText(InternvalUtils.getStandardDate(squaredDto.getUpTime()));
		holder.tv_thumb.setText(squaredDto.getPraise());
		holder.tv_comment.setText(squaredDto.getCommentCount());
		holder.tv_talk.setText(squaredDto.getMessage());
		// A non-null friend name marks that a latest comment exists; getComment() itself must not
		// be null here. Without one, the whole comment block is hidden.
		if (squaredDto.getComment().getCFriendName() != null) {
			holder.comLayout.setVisibility(View.VISIBLE);
			holder.namef.setText(squaredDto.getComment().getCUserName());
			// Same URL rule as the poster avatar: full URL if it contains http, otherwise a path
			// on the image host.
			if (!TextUtils.isEmpty(squaredDto.getComment().getCHeadData())&&squaredDto.getComment().getCHeadData().contains("http")) {
				ImageLoader.getInstance().displayImage(squaredDto.getComment().getCHeadData(), holder.imgf);
			}else{
				ImageLoader.getInstance().displayImage("http://images.example/" + squaredDto.getComment().getCHeadData(), holder.imgf, DisplayImageOptionUtils.options_logo);
			}
			// Comment time is in seconds; append "000" to get milliseconds
			holder.comment_time.setText(InternvalUtils.getCurrentTime(Long.parseLong(squaredDto.getComment().getCUpTime() + "000")));
			holder.user_comment.setText(squaredDto.getComment().getCComment());
		}else{
			holder.comLayout.setVisibility(View.GONE);
		}
		// Presence is judged by the getPics string, but the grid is fed the getPictures array; a
		// new photo adapter per bind makes a recycled row show this post's pictures.
		if (!TextUtils.isEmpty(squaredDto.getPics())) {
			holder.photo_gv.setVisibility(View.VISIBLE);
			CircleFriendsPhotoAdapter photoAdapter = new CircleFriendsPhotoAdapter(holder.photo_gv, squaredDto.getPictures());
			holder.photo_gv.setAdapter(photoAdapter);
		}else {
			holder.photo_gv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches every view of one feed row so rebinding a recycled row skips findViewById.
	 */
	private class ViewHolder{
		ImageView user_head;
		LinearLayout comLayout;
		LinearLayout content_layout;
		TextView user_name;
		NoScrollGridView photo_gv;
		TextView tv_location;
		TextView tv_publish_time;
		TextView tv_thumb;
		TextView tv_comment;
		TextView tv_talk;
		ImageView imgf;
		TextView namef;
		TextView comment_time;
		TextView user_comment;
	}
	
	/**
	 * True switches to single mode and false to feed mode for rows bound after the call.
	 */
	public void trSFCircle(boolean isSingle){
		this.isSingle = isSingle;
	}

}
