/*
 * Binds group-buy items to list rows, each with a once-per-second countdown to the item's end
 * time, two images loaded through Universal Image Loader, and a join/cancel button. For every
 * bind, getView cancels the row's previous TimerTask, builds a new one and schedules it on the
 * shared mTimer. Each run reads the clock on the timer thread and posts the text update to the
 * row's view, where it is dropped if the holder has since moved on to another task. Button clicks
 * go through MClick, which opens login for a user who is not logged in and otherwise reports the
 * row position to OnGroupJoinEnent.
 */
package com.android.superdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DateUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.dtos.GroupShopDto;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GroupShopListAdapter extends BaseAdapter {

	private Context context;
	private List<GroupShopDto> groupShopList;
	private int width;
	/**
	 * Public, so code outside the adapter can reach it; getView schedules every row's countdown
	 * task on this one Timer thread.
	 */
	public Timer mTimer;

	/**
	 * May be null, in which case a logged-in user's click on the join button does nothing.
	 */
	private OnGroupJoinEnent onGroupJoinEnent;

	public void setOnGroupJoinEnent(OnGroupJoinEnent onGroupJoinEnent) {
		this.onGroupJoinEnent = onGroupJoinEnent;
	}

	public static interface OnGroupJoinEnent {

		/**
		 * 参团或者取消参团
		 */
		public void onJoinOrCancel(int position);
	}

	/**
	 * Creates the Timer up front because the first getView call already schedules a countdown on
	 * it.
	 */
	public GroupShopListAdapter(Context context, List<GroupShopDto> groupShopList) {
		this.context = context;
		this.groupShopList = groupShopList;
		width = ScreenUtils.getScreenWidth(context);
		mTimer = new Timer();
	}

	@Override
	public int getCount() {
		return groupShopList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupShopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		// The TimerTask built below captures this dto, so each task counts down to the end time of
		// the item bound at that moment.
		final GroupShopDto groupShopDto = groupShopList.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.group_shop_item, parent, false);

			viewHolder.tv_originalprice = (TextView) view.findViewById(R.id.tv_original_price);
			viewHolder.tv_group_price = (TextView) view.findViewById(R.id.tv_group_price);
			viewHolder.group_logo = (ImageView) view.findViewById(R.id.group_logo);
			viewHolder.iv_body = (ImageView) view.findViewById(R.id.iv_body);
			viewHolder.btn_join_groushop = (Button) view.findViewById(R.id.btn_join_groushop);
			viewHolder.group_name = (TextView) view.findViewById(R.id.group_name);
			viewHolder.publish_time = (TextView) view.findViewById(R.id.publish_time);
			viewHolder.tv_join = (TextView) view.findViewById(R.id.tv_join);
			viewHolder.tv_scan = (TextView) view.findViewById(R.id.tv_scan);
			viewHolder.tv_description = (TextView) view.findViewById(R.id.tv_description);
			// Built only for a newly inflated row; a recycled row gets its task replaced in the
			// else branch instead.
			viewHolder.timerTask = new TimerTask() {
				@Override
				public void run() {
					final long currentTimeMillis = System.currentTimeMillis();
					// getEndTime is a seconds timestamp string; multiplying by 1000 gives
					// milliseconds to compare with currentTimeMillis, e.g. "1700000000" becomes
					// 1700000000000.
					final long parseLong = Long.parseLong(groupShopDto.getEndTime()) * 1000;
					final TimerTask task = this;
					// Posting to the view moves the text change onto the UI thread, because run()
					// executes on the Timer thread.
					viewHolder.publish_time.post(new Runnable() {
						@Override
						public void run() {
							// A recycled row can still receive a post from its previous task;
							// comparing against the holder's current task drops such stale
							// updates, so an old item's countdown cannot overwrite the new one.
							if (viewHolder.timerTask != task) {
								return;
							}
							// With 90000 ms left, formatDuring receives 90000; once the end time
							// has passed, the row shows the ended text and the task is cancelled
							// so it stops firing.
							if (currentTimeMillis < parseLong) {
								StringBuilder formatedDateTime = DateUtils.formatDuring(parseLong - currentTimeMillis);
								viewHolder.publish_time.setText(formatedDateTime);
							} else {
								viewHolder.publish_time.setText("已结束");
								viewHolder.timerTask.cancel();
							}
						}
					});
				}
			};
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
			// Stops the countdown of the item this row showed before, so only one task per row
			// keeps updating publish_time.
			viewHolder.timerTask.cancel();
			viewHolder.timerTask = new TimerTask() {
				@Override
				public void run() {
					final long currentTimeMillis = System.currentTimeMillis();
					final long parseLong = Long.parseLong(groupShopDto.getEndTime()) * 1000;
					final TimerTask task = this;
					viewHolder.publish_time.post(new Runnable() {
						@Override
						public void run() {
							if (viewHolder.timerTask != task) {
								return;
							}
							if (currentTimeMillis < parseLong) {
								StringBuilder formatedDateTime = DateUtils.formatDuring(parseLong - currentTimeMillis);
								viewHolder.publish_time.setText(formatedDateTime);
							} else {
								viewHolder.publish_time.setText("已结束");
								viewHolder.timerTask.cancel();
							}
						}
					});
				}
			};
		}
		// Runs at once and then every 1000 ms; a TimerTask can be scheduled only once, which is
		// why every getView call builds a fresh task.
		mTimer.schedule(viewHolder.timerTask, 0, 1000);
		// A new listener on each bind, so a click carries this call's position rather than the one
		// the recycled row held before.
		MClick mClick = new MClick(position);

		viewHolder.btn_join_groushop.setOnClickListener(mClick);

		// A value containing "http" is used as a full URL; any other value, empty included, gets
		// the resource host prefix and the options_dis display options.
		if (!TextUtils.isEmpty(groupShopDto.getHeadData()) && groupShopDto.getHeadData().contains("http")) {
			ImageLoader.getInstance().displayImage(groupShopDto.getHeadData(), viewHolder.group_logo);
		} else {
			ImageLoader.getInstance().displayImage("http://resource.example/" + groupShopDto.getHeadData(), viewHolder.group_logo, DisplayImageOptionUtils.options_dis);
		}
		viewHolder.group_name.setText(groupShopDto.getUserName());
		viewHolder.tv_group_price.setText("￥" + groupShopDto.getPrice3());
		viewHolder.tv_originalprice.setText(groupShopDto.getPrice());
		viewHolder.tv_join.setText(groupShopDto.getNumber());
		viewHolder.tv_scan.setText(groupShopDto.getFollow());
		viewHolder.tv_description.setText(groupShopDto.getDes());

		// Replaces the plain price set above with the "￥"-prefixed text formatted by
		// SpannableUtils.
		SpannableUtils.spannable("￥" + groupShopDto.getPrice(), viewHolder.tv_originalprice);

		// Only the first comma-separated entry of getSource is shown; when loading completes, the
		// listener also sets the bitmap on iv_body.
		ImageLoader.getInstance().displayImage("http://resource.example/" + groupShopDto.getSource().split(",")[0], viewHolder.iv_body, DisplayImageOptionUtils.getDefaultOptions(R.drawable.loading), new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				viewHolder.iv_body.setImageBitmap(loadedImage);
			}

		});

		// "1" gives the selected button with white text and the cancel label; any other value
		// gives the unselected button with blue text and the join label.
		if (groupShopDto.getIsGroup().equals("1")) {
			viewHolder.btn_join_groushop.setSelected(true);
			viewHolder.btn_join_groushop.setTextColor(Color.WHITE);
			viewHolder.btn_join_groushop.setText("取消组团");
		} else {
			viewHolder.btn_join_groushop.setSelected(false);
			viewHolder.btn_join_groushop.setTextColor(context.getResources().getColor(R.color.blue));
			viewHolder.btn_join_groushop.setText("马上参团");
		}
		return view;
	}

	/**
	 * Holds the position of the row it was bound to, because the click callback itself receives
	 * only the view.
	 */
	private class MClick implements OnClickListener {

		private int position;

		public MClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_join_groushop:
				if (!SharedPreferencesUtils.isLogin()) {
					// Request code 88 goes back to the caller's onActivityResult; context must be
					// an Activity here, or the cast throws ClassCastException.
					NewLoginActivity.startThisActivityForResult((Activity) context, 88);
				} else {
					if (onGroupJoinEnent != null) {
						onGroupJoinEnent.onJoinOrCancel(position);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Kept in the row's tag, so the views and the TimerTask currently driving the countdown travel
	 * with the recycled row.
	 */
	private class ViewHolder {
		TextView tv_originalprice;
		TextView tv_group_price;
		ImageView group_logo;
		ImageView iv_body;
		Button btn_join_groushop;
		TextView group_name;
		TextView publish_time;
		TextView tv_join;
		TextView tv_scan;
		TextView tv_description;
		TimerTask timerTask;
	}
}
