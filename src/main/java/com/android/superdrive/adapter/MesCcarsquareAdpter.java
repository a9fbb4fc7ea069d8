/*
 * Renders a feed of posts: author avatar, name, area, publish time, collapsible message, praise
 * and comment counts, an optional location, a preview of one comment, and a lead picture with a
 * count of further pictures. getView reuses a ViewHolder and, for each row, builds an OnClick
 * bound to that row's position. That listener either forwards the more button to
 * OnMesCcarsquareEvent or opens an ImagePagerDialog over the post's pictures. Image paths that
 * already contain "http" go through ImageLoader; bare paths are prefixed with the resource host
 * and loaded through FinalBitmap.
 */
package com.android.superdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.ui.view.CollapsibleTextView;
import com.android.superdrive.ui.view.ImagePagerDialog;
import com.android.superdrive.ui.view.JustifyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MesCcarsquareAdpter extends BaseAdapter {
	private Context context;
	private List<CarsquaredDto> dates;
	/**
	 * Screen width in pixels, read once in the constructor and used as the width of every lead
	 * picture.
	 */
	private int ScreenW;
	private OnMesCcarsquareEvent onMesCcarsquareEvent;

	public void setOnMesCcarsquareEvent(
			OnMesCcarsquareEvent onMesCcarsquareEvent) {
		this.onMesCcarsquareEvent = onMesCcarsquareEvent;
	}

	public MesCcarsquareAdpter(Context context, List<CarsquaredDto> dates) {
		this.context = context;
		this.dates = dates;
		ScreenW = ScreenUtils.getScreenWidth(context);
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_carsquare, null);
			holder = new ViewHolder();
			holder.iv_headpic = (ImageView) convertView
					.findViewById(R.id.iv_headpic);
			holder.iv_imgf = (ImageView) convertView.findViewById(R.id.iv_imgf);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_namef = (TextView) convertView.findViewById(R.id.tv_namef);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			holder.rl_comment_first = (RelativeLayout) convertView
					.findViewById(R.id.rl_comment_first);
			holder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
			holder.tv_praise = (TextView) convertView
					.findViewById(R.id.tv_praise);
			holder.tv_usercomment = (JustifyTextView) convertView
					.findViewById(R.id.tv_usercomment);
			holder.usercomment_time = (TextView) convertView
					.findViewById(R.id.usercomment_time);
			holder.publishtime = (TextView) convertView
					.findViewById(R.id.publishtime);
			holder.parise_layout = (LinearLayout) convertView
					.findViewById(R.id.parise_layout);
			holder.comment_layout = (LinearLayout) convertView
					.findViewById(R.id.comment_layout);
			holder.tv_location = (TextView) convertView
					.findViewById(R.id.tv_location);
			holder.clip_layout = (LinearLayout) convertView
					.findViewById(R.id.clip_layout);
			holder.null_view = convertView.findViewById(R.id.null_view);
			holder.collaspLayout = (CollapsibleTextView) convertView
					.findViewById(R.id.collaspLayout);
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.picLayout = (FrameLayout) convertView
					.findViewById(R.id.picLayout);
			holder.tv_picNum = (TextView) convertView.findViewById(R.id.tv_picNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The spacer view is hidden only above the first row, so posts are separated by it but the
		// list does not start with a gap.
		if (position == 0) {
			holder.null_view.setVisibility(View.GONE);
		} else {
			holder.null_view.setVisibility(View.VISIBLE);
		}
		final CarsquaredDto carsquaredDto = dates.get(position);
		// A new listener per bind captures this row's position, so a recycled view never reports
		// the position it was first created for.
		OnClick onClick = new OnClick(position);

		// An avatar value containing "http" is loaded directly. A bare path is prefixed with the
		// resource host and shows null_logo while loading, and an empty value shows null_logo
		// outright.
		if (!TextUtils.isEmpty(carsquaredDto.getHeadData())) {
			if(carsquaredDto.getHeadData().contains("http")){
				ImageLoader.getInstance().displayImage(carsquaredDto.getHeadData(), holder.iv_headpic);
			}else {
				FinalBitmap.create(context).display(holder.iv_headpic,
						"http://resource.example/" + carsquaredDto.getHeadData(), null,
						ImageUtils.getInstance().readBitMap565(context, R.drawable.null_logo));
			}
		} else {
			holder.iv_headpic.setImageResource(R.drawable.null_logo);
		}
		// Empty values are set to "" explicitly so a recycled row does not keep the previous
		// post's area or name.
		if (!TextUtils.isEmpty(carsquaredDto.getArea())) {
			holder.tv_address.setText(carsquaredDto.getArea());
		} else {
			holder.tv_address.setText("");
		}
		if (!TextUtils.isEmpty(carsquaredDto.getUserName())) {
			holder.tv_name.setText(carsquaredDto.getUserName());
		} else {
			holder.tv_name.setText("");
		}
		holder.publishtime.setText(InternvalUtils
				.getStandardDate(carsquaredDto.getPublishTime()));
		holder.collaspLayout.setDesc(carsquaredDto.getMessage(),
				TextView.BufferType.NORMAL);
		holder.tv_praise.setText(carsquaredDto.getPraise());
		holder.tv_comment_num.setText(carsquaredDto.getCommentCount());
		if (!TextUtils.isEmpty(carsquaredDto.getPosition())) {
			holder.tv_location.setVisibility(View.VISIBLE);
			holder.tv_location.setText(carsquaredDto.getPosition());
		} else {
			holder.tv_location.setVisibility(View.GONE);
		}
		// The comment preview block appears only when the comment's user name is not null, and
		// getComment itself must not be null here; otherwise the whole block is hidden.
		if (carsquaredDto.getComment().getCUserName() != null) {
			holder.rl_comment_first.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(carsquaredDto.getComment().getCHeadData())) {
				FinalBitmap.create(context).display(holder.iv_imgf,
						"http://resource.example/"
								+ carsquaredDto.getComment().getCHeadData(),
						null,
						ImageUtils.getInstance().readBitMap565(context,
								R.drawable.null_logo));
			} else {
				holder.iv_imgf.setImageResource(R.drawable.null_logo);
			}
			if (!TextUtils.isEmpty(carsquaredDto.getComment().getCUserName())) {
				holder.tv_namef.setText(carsquaredDto.getComment()
						.getCUserName());
			} else {
				holder.tv_namef.setText("");
			}
			if (!TextUtils.isEmpty(carsquaredDto.getComment().getCComment())) {
				if (!TextUtils.isEmpty(carsquaredDto.getComment()
						.getCFriendName())) {
					SpannableUtils.colorText(carsquaredDto,
							holder.tv_usercomment);
					// With a friend name, the friend part is coloured in the common blue. Without
					// one, setColorText is cleared with 0 and empty strings before the plain text
					// is set, so a recycled row drops earlier colouring.
					holder.tv_usercomment.setColorText(context.getResources()
							.getColor(R.color.common_cs_top_blue),
							carsquaredDto.getComment().getCFriendName(),
							carsquaredDto.getComment().getCComment());
				} else {
					holder.tv_usercomment.setColorText(0, "", "");
					holder.tv_usercomment.setText(carsquaredDto.getComment()
							.getCComment());
				}

			} else {
				holder.tv_usercomment.setText("");
			}
			if (!TextUtils.isEmpty(carsquaredDto.getComment().getCUpTime())) {
				// The upload time is stored in seconds. Appending "000" turns it into milliseconds
				// before parsing, so "1500000000" becomes 1500000000000.
				holder.usercomment_time.setText(InternvalUtils
						.getCurrentTime(Long.parseLong(carsquaredDto
								.getComment().getCUpTime() + "000")));
			} else {
				holder.usercomment_time.setText("");
			}
		} else {
			holder.rl_comment_first.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
			holder.picLayout.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.iv_car.getLayoutParams();
			lp.width = ScreenW;
			// The lead picture spans the screen width and keeps the stored aspect ratio. For a
			// 1080-pixel screen and an 800x600 picture the rate is about 1.333 and the height 810.
			// With no stored size it falls back to 200dp.
			if (carsquaredDto.getPicSizeW() == 0
					&& carsquaredDto.getPicSizeH() == 0) {
				lp.height = ConverUtils.translateDP(200);
			} else {
				float rate = 1.0f * carsquaredDto.getPicSizeW()
						/ carsquaredDto.getPicSizeH();
				lp.height = (int) (ScreenW / rate);
			}
			holder.iv_car.setLayoutParams(lp);

			holder.iv_car.setOnClickListener(onClick);
			// Only the first picture is shown in the feed. A full URL goes through ImageLoader;
			// otherwise FinalBitmap loads the prefixed path at the laid-out width and height.
			if(!TextUtils.isEmpty(carsquaredDto.getPictures()[0])  && carsquaredDto.getPictures()[0].contains("http")){
				ImageLoader.getInstance().displayImage(carsquaredDto.getPictures()[0], holder.iv_car);
			}else {
				FinalBitmap
						.create(context)
						.display(holder.iv_car,
								"http://resource.example/"
										+ carsquaredDto.getPictures()[0],
								lp.width, lp.height);
			}

			// The count badge appears only when the post has more than one picture and shows the
			// total, for example 3.
			if(carsquaredDto.getPictures().length>1) {
				holder.tv_picNum.setVisibility(View.VISIBLE);
				holder.tv_picNum.setText("" + carsquaredDto.getPictures().length);
			} else{
				holder.tv_picNum.setVisibility(View.GONE);
			}
		} else {
			holder.picLayout.setVisibility(View.GONE);
		}


		holder.iv_more.setOnClickListener(onClick);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_headpic;
		ImageView iv_imgf;
		TextView tv_name;
		TextView tv_namef;
		TextView tv_address;
		TextView usercomment_time;
		TextView publishtime;
		TextView tv_comment_num;
		TextView tv_location;
		RelativeLayout rl_comment_first;
		ImageView iv_car;
		TextView tv_praise;
		JustifyTextView tv_usercomment;
		LinearLayout parise_layout;
		LinearLayout comment_layout;
		LinearLayout clip_layout;
		View null_view;
		CollapsibleTextView collaspLayout;
		ImageView iv_more;
		/**车的图片*/
		FrameLayout picLayout;
		/**计数*/
		TextView tv_picNum;
	}

	/**
	 * Click handler shared by the lead picture and the more button of one row, told apart by view
	 * id.
	 */
	private class OnClick implements android.view.View.OnClickListener {
		private int poi;

		public OnClick(int position) {
			this.poi = position;
		}

		@Override
		public void onClick(android.view.View v) {
			switch (v.getId()) {
			case R.id.iv_more:
				if (onMesCcarsquareEvent != null) {
					onMesCcarsquareEvent.onMore(poi);
				}
				break;
			case R.id.iv_car:
				// The pager receives the getOpictures paths, each prefixed with the resource host,
				// not the getPictures paths used for the feed picture. Context is cast to
				// Activity, so this adapter must be given an Activity context.
				List<String> url = new ArrayList<String>(
						dates.get(poi).getOpictures().length);
				for (int i = 0; i < dates.get(poi).getOpictures().length; i++) {
					url.add("http://resource.example/"
							+ dates.get(poi).getOpictures()[i]);
				}
				ImagePagerDialog imagePagerDialog = new ImagePagerDialog(
						context, 0, url);
				imagePagerDialog.setDialogWindow((Activity) context);
				imagePagerDialog.show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Lets the host react to the more button. It receives the row position, which indexes the list
	 * passed to the constructor.
	 */
	public interface OnMesCcarsquareEvent {
		public void onMore(int position);

	}

}
