/*
 * Binds a list of car-square posts to list rows in one of two layouts: a plain post row, or a
 * shared row used when the post carries an original or an extra with a goods id. getItemViewType
 * picks the layout. getView inflates that layout on first use, caches its child views in a
 * ViewHolder stored as the row tag, then fills the header, first-comment block, picture and text
 * from the post. Each bind attaches a position-bound OnClick that either starts activities itself
 * or hands praise, comment and more actions to the CarSquareItemEvent listener set by the host.
 * The Context is cast to Activity on clicks, so it needs to be an Activity for those clicks to
 * run.
 */
package com.android.superdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.ui.carsquare.CarYouInfoActivity;
import com.android.superdrive.ui.carsquare.NewSquareCommentActivity;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.view.CollapsibleTextView;
import com.android.superdrive.ui.view.ImagePagerDialog;
import com.android.superdrive.ui.view.JustifyTextView;
import com.android.superdrive.ui.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CarSquareAdapter extends BaseAdapter {
	/**
	 * Stored by reference with no copy; getCount, getView and click handling all read it live, so
	 * a caller that changes the list needs to call notifyDataSetChanged before rows and clicks
	 * agree again.
	 */
	private List<CarsquaredDto> dates;
	private Context context;
	/**
	 * May stay null; every forwarding branch in OnClick checks for null first, so praise, comment
	 * and more clicks do nothing until a listener is set.
	 */
	private CarSquareItemEvent carSquareItemEvent;

	/**
	 * OnClick reads this field at click time, so a listener set after rows were bound still
	 * receives their clicks.
	 */
	public void setCarSquareItemEvent(CarSquareItemEvent carSquareItemEvent) {
		this.carSquareItemEvent = carSquareItemEvent;
	}

	public CarSquareAdapter(Context context, List<CarsquaredDto> dates) {
		this.context = context;
		this.dates = dates;

		// Read once here; the plain layout uses it as the picture width and the shared layout uses
		// it as the base for its narrower picture.
		ScreenW = ScreenUtils.getScreenWidth(context);

		// Decoded once and reused as the bitmap argument of the avatar FinalBitmap.display calls,
		// so rows do not decode the drawable again on each bind.
		null_Bitmap = ImageUtils.getInstance().readBitMap565(context,
				R.drawable.null_logo);

	}
	
	@Override
	public boolean hasStableIds() {
		return true;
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
	public int getItemViewType(int position) {
		// Returns 1 (shared layout) when the post has an original, or when it has an extra with a
		// non-empty goods id; otherwise 0. Example: original null and extra with goods id "" gives
		// 0. Values must stay below getViewTypeCount.
		if (dates.get(position).getOriginal() != null) {
			return 1;
		} else {
			if(dates.get(position).getExtra() != null){
				if(!TextUtils.isEmpty(dates.get(position).getExtra().getGoodOnlyId())){
					return 1;
				}else{
					return 0;
				}
			}else
				return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the distinct values getItemViewType can return; ListView uses it to keep one
		// recycle pool per layout.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Because the two layouts sit in separate recycle pools, a non-null convertView always
		// carries a holder built for the same layout as this position, so the binding branch below
		// can use that layout's fields.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The plain layout fills its own picture views (picLayout, iv_car, tv_picNum); the
			// fields only found in the shared layout stay null in this holder.
			if (getItemViewType(position) == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_carsquare, null);
				holder.iv_headpic = (ImageView) convertView
						.findViewById(R.id.iv_headpic);
				holder.iv_imgf = (ImageView) convertView
						.findViewById(R.id.iv_imgf);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_namef = (TextView) convertView
						.findViewById(R.id.tv_namef);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_comment_num = (TextView) convertView
						.findViewById(R.id.tv_comment_num);
				holder.rl_comment_first = (RelativeLayout) convertView
						.findViewById(R.id.rl_comment_first);
				holder.iv_car = (ImageView) convertView
						.findViewById(R.id.iv_car);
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
				holder.iv_more = (ImageView) convertView
						.findViewById(R.id.iv_more);

				holder.picLayout = (FrameLayout) convertView
						.findViewById(R.id.picLayout);
				holder.tv_picNum = (TextView) convertView
						.findViewById(R.id.tv_picNum);

			} else if (getItemViewType(position) == 1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_carsquare_transpond, null);

				// The shared layout looks up the same header, praise, comment and first-comment
				// ids as the plain one, so the header and comment binding code matches in both
				// branches.
				holder.null_view = convertView.findViewById(R.id.null_view);
				holder.iv_headpic = (ImageView) convertView
						.findViewById(R.id.iv_headpic);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.publishtime = (TextView) convertView
						.findViewById(R.id.publishtime);
				holder.iv_pic = (RoundedImageView) convertView
						.findViewById(R.id.iv_pic);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_share_name = (TextView) convertView
						.findViewById(R.id.tv_share_name);
				holder.transpond_layout = (LinearLayout) convertView
						.findViewById(R.id.transpond_layout);
				holder.tv_transpond_name = (TextView) convertView
						.findViewById(R.id.tv_transpond_name);
				holder.collaspLayout = (CollapsibleTextView) convertView
						.findViewById(R.id.collaspLayout);
				holder.parise_layout = (LinearLayout) convertView
						.findViewById(R.id.parise_layout);
				holder.tv_praise = (TextView) convertView
						.findViewById(R.id.tv_praise);
				holder.comment_layout = (LinearLayout) convertView
						.findViewById(R.id.comment_layout);
				holder.tv_location = (TextView) convertView
						.findViewById(R.id.tv_location);
				holder.tv_comment_num = (TextView) convertView
						.findViewById(R.id.tv_comment_num);
				holder.iv_more = (ImageView) convertView
						.findViewById(R.id.iv_more);

				holder.rl_comment_first = (RelativeLayout) convertView
						.findViewById(R.id.rl_comment_first);
				holder.iv_imgf = (ImageView) convertView
						.findViewById(R.id.iv_imgf);
				holder.tv_namef = (TextView) convertView
						.findViewById(R.id.tv_namef);
				holder.usercomment_time = (TextView) convertView
						.findViewById(R.id.usercomment_time);
				holder.tv_usercomment = (JustifyTextView) convertView
						.findViewById(R.id.tv_usercomment);
			}

			// Caching the holder means findViewById runs only when a row is first inflated, not on
			// every scroll.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// null_view is hidden only for the first row and shown for every later row; it must be
		// reset each bind because a recycled view may come from either case.
		if (position == 0) {
			holder.null_view.setVisibility(View.GONE);
		} else {
			holder.null_view.setVisibility(View.VISIBLE);
		}
		CarsquaredDto dto = dates.get(position);
		// A new listener per bind captures the current position, replacing the one a recycled view
		// held for a different post.
		OnClick onClick = new OnClick(position, holder);

		if (getItemViewType(position) == 0) {
			// Avatars that contain "http" are loaded as full URLs through ImageLoader; other
			// values are treated as names under the image host and loaded by FinalBitmap. An empty
			// value sets the local placeholder, which also clears a recycled image.
			if(! TextUtils.isEmpty(dto.getHeadData())){
				if(!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http")){
					ImageLoader.getInstance().displayImage(dto.getHeadData(), holder.iv_headpic);
				}else{
					FinalBitmap.create(context).display(holder.iv_headpic,
							"http://images.example/" + dto.getHeadData(), null,
							null_Bitmap);
				}
			}else{
				holder.iv_headpic.setImageResource(R.drawable.null_logo);
			}

			// Empty fields are set to "" instead of skipped so a recycled row never keeps the
			// previous post's area or name.
			if(!TextUtils.isEmpty(dto.getArea())){
				holder.tv_address.setText(dto.getArea());
			}else{
				holder.tv_address.setText("");
			}

			if(!TextUtils.isEmpty(dto.getUserName())){
				holder.tv_name.setText(dto.getUserName());
			}else{
				holder.tv_name.setText("");
			}

			// The collapsible view holds the post's own message in the plain layout; the shared
			// layout uses it for the original's message instead.
			holder.publishtime.setText(InternvalUtils.getStandardDate(dto
					.getPublishTime()));
			holder.collaspLayout
					.setDesc(dto.getMessage(), TextView.BufferType.NORMAL);
			holder.tv_praise.setText(dto.getPraise());

			holder.tv_comment_num.setText(dto.getCommentCount());

			if (!TextUtils.isEmpty(dto.getPosition())) {
				holder.tv_location.setVisibility(View.VISIBLE);
				holder.tv_location.setText(dto.getPosition());
			} else {
				holder.tv_location.setVisibility(View.GONE);
			}

			// The first-comment block appears when the comment's user name is non-null, even if it
			// is empty; getComment() itself has to be non-null for this check to run.
			if (dto.getComment().getCUserName() != null) {
				holder.rl_comment_first.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(dto.getComment().getCHeadData())){
					FinalBitmap.create(context).display(holder.iv_imgf,
							"http://images.example/" + dto.getComment().getCHeadData(), null,
							null_Bitmap);
				}else{
					holder.iv_imgf.setImageResource(R.drawable.null_logo);
				}

				if(!TextUtils.isEmpty(dto.getComment().getCUserName())){
					holder.tv_namef.setText(dto.getComment().getCUserName());
				}else{
					holder.tv_namef.setText("");
				}

				if(!TextUtils.isEmpty(dto.getComment().getCComment())){
					// With a friend name the comment is drawn as a reply with that name coloured;
					// otherwise setColorText(0, "", "") clears coloured state left from an earlier
					// bind before the plain text is set.
					if (!TextUtils.isEmpty(dto.getComment().getCFriendName())) {
						SpannableUtils.colorText(dto, holder.tv_usercomment);
						holder.tv_usercomment.setColorText(context
										.getResources().getColor(
												R.color.common_cs_top_blue),
										dto.getComment().getCFriendName(),
										dto.getComment().getCComment());

					} else {
						holder.tv_usercomment.setColorText(0, "", "");
						holder.tv_usercomment.setText(dto.getComment()
								.getCComment());
					}
				}else{
					holder.tv_usercomment.setText("");
				}


				// CUpTime is a seconds value held as text; appending "000" turns it into
				// milliseconds, e.g. "1500000000" becomes 1500000000000. Text that is not a number
				// makes parseLong throw NumberFormatException.
				if(!TextUtils.isEmpty(dto.getComment().getCUpTime())){
					holder.usercomment_time.setText(InternvalUtils
							.getCurrentTime(Long.parseLong(dto.getComment()
									.getCUpTime()
									+ "000")));
				}else{
					holder.usercomment_time.setText("");
				}
			} else {
				holder.rl_comment_first.setVisibility(View.GONE);
			}

			// Visibility depends on the pics string being non-empty, while the picture URL comes
			// from the first element of the pictures array.
			if (!TextUtils.isEmpty(dto.getPics())) {
				holder.picLayout.setVisibility(View.VISIBLE);

				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.iv_car
						.getLayoutParams();
				// The picture spans the screen and its height follows the picture's ratio: on a
				// 1080 px screen a 800x600 picture gives rate 1.333 and height 810. Both sizes
				// zero gives a fixed 200 dp height.
				lp.width = ScreenW;
				if (dto.getPicSizeW() == 0 && dto.getPicSizeH() == 0) {// 如果新数据没有返回照片信息
					lp.height = ConverUtils.translateDP(200);
				} else {
					float rate = dto.getPicSizeW() * 1.0F / dto
							.getPicSizeH();
					lp.height = (int) (ScreenW / rate);
				}
				holder.iv_car.setLayoutParams(lp);

				holder.iv_car.setOnClickListener(onClick);
				// Passing the computed width and height lets FinalBitmap size the loaded bitmap to
				// the box the view was just given.
				FinalBitmap.create(context).display(holder.iv_car,
						"http://images.example/" + dto.getPictures()[0], lp.width,
						lp.height);
				// The count badge appears only with two or more pictures and shows the total, e.g.
				// 3 pictures show "3".
				if (dto.getPictures().length > 1) {
					holder.tv_picNum.setVisibility(View.VISIBLE);
					holder.tv_picNum.setText("" + dto.getPictures().length);
				} else {
					holder.tv_picNum.setVisibility(View.GONE);
				}

			} else {
				holder.picLayout.setVisibility(View.GONE);
			}

			// Listeners are set on every bind so each view points at the OnClick for the current
			// position.
			holder.iv_headpic.setOnClickListener(onClick);
			holder.iv_imgf.setOnClickListener(onClick);

			holder.comment_layout.setOnClickListener(onClick);
			holder.rl_comment_first.setOnClickListener(onClick);
			holder.iv_more.setOnClickListener(onClick);
			holder.parise_layout.setOnClickListener(onClick);

		} else if (getItemViewType(position) == 1) {
			// Header, praise, count, location and first-comment binding mirror the plain branch so
			// both layouts show these fields the same way.
			if(!TextUtils.isEmpty(dto.getHeadData())){
				if(!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http")){
					ImageLoader.getInstance().displayImage(dto.getHeadData(), holder.iv_headpic);
				}else{
					FinalBitmap.create(context).display(holder.iv_headpic,
							"http://images.example/" + dto.getHeadData(), null,
							null_Bitmap);
				}
			}else{
				holder.iv_headpic.setImageResource(R.drawable.null_logo);
			}

			if(!TextUtils.isEmpty(dto.getArea())){
				holder.tv_address.setText(dto.getArea());
			}else{
				holder.tv_address.setText("");
			}

			if(!TextUtils.isEmpty(dto.getUserName())){
				holder.tv_name.setText(dto.getUserName());
			}else{
				holder.tv_name.setText("");
			}


			holder.publishtime.setText(InternvalUtils.getStandardDate(dto
					.getPublishTime()));

			if (!TextUtils.isEmpty(dto.getPosition())) {
				holder.tv_location.setVisibility(View.VISIBLE);
				holder.tv_location.setText(dto.getPosition());
			} else {
				holder.tv_location.setVisibility(View.GONE);
			}

			holder.tv_praise.setText(dto.getPraise());
			holder.tv_comment_num.setText(dto.getCommentCount());

			holder.tv_praise.setText(dto.getPraise());
			holder.tv_comment_num.setText(dto.getCommentCount());

			if (dto.getComment().getCUserName() != null) {
				holder.rl_comment_first.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(dto.getComment().getCHeadData())){
					FinalBitmap.create(context).display(holder.iv_imgf,
							"http://images.example/" + dto.getComment().getCHeadData(), null,
							null_Bitmap);
				}else{
					holder.iv_imgf.setImageResource(R.drawable.null_logo);
				}

				if(!TextUtils.isEmpty(dto.getComment().getCUserName())){
					holder.tv_namef.setText(dto.getComment().getCUserName());
				}else{
					holder.tv_namef.setText("");
				}

				if(!TextUtils.isEmpty(dto.getComment().getCComment())){
					if (!TextUtils.isEmpty(dto.getComment().getCFriendName())) {
						SpannableUtils.colorText(dto, holder.tv_usercomment);
						holder.tv_usercomment.setColorText(context
										.getResources().getColor(
												R.color.common_cs_top_blue),
										dto.getComment().getCFriendName(),
										dto.getComment().getCComment());

					} else {
						holder.tv_usercomment.setColorText(0, "", "");
						holder.tv_usercomment.setText(dto.getComment()
								.getCComment());
					}
				}else{
					holder.tv_usercomment.setText("");
				}


				if(!TextUtils.isEmpty(dto.getComment().getCUpTime())){
					holder.usercomment_time.setText(InternvalUtils.getCurrentTime(
							Long.parseLong(dto.getComment().getCUpTime() + "000")));
				}else{
					holder.usercomment_time.setText("");
				}
			} else {
				holder.rl_comment_first.setVisibility(View.GONE);
			}

			// The shared picture is narrower than the screen by twice translateDP(10). If that
			// margin were 30 px on a 1080 px screen, width is 1020 and a 4:3 picture gets height
			// 765.
			if (!TextUtils.isEmpty(dto.getPics())) {
				holder.iv_pic.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_pic
						.getLayoutParams();
				lp.width = ScreenW - ConverUtils.translateDP(10) * 2;
				if (dto.getPicSizeW() == 0 && dto.getPicSizeH() == 0) {// 如果新数据没有返回照片信息
					lp.height = ConverUtils.translateDP(200);
				} else {
					float rate = dto.getPicSizeW() * 1.0F / dto
							.getPicSizeH();
					lp.height = (int) (lp.width / rate);
				}
				holder.iv_pic.setLayoutParams(lp);

				// FIT_CENTER keeps the whole picture visible inside the box computed above.
				holder.iv_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
				FinalBitmap.create(context).display(holder.iv_pic,
						"http://images.example/" + dto.getPictures()[0], lp.width,
						lp.height);
			} else {
				holder.iv_pic.setVisibility(View.GONE);
			}
			
			// The forwarding text sits in tv_content and is hidden when empty, so a recycled row
			// never shows an earlier post's message.
			if (!TextUtils.isEmpty(dto.getMessage())) {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(dto.getMessage());
			} else {
				holder.tv_content.setVisibility(View.GONE);
			}
			
			// No extra, or an extra with an empty type, is treated as a plain forward: no price,
			// and the forwarder row shows only when an original exists and its user id differs
			// from its forward id. The share name shows the original author or stays blank.
			if (dto.getExtra() == null || TextUtils.isEmpty(dto.getExtra().getType())) {
				holder.tv_price.setVisibility(View.GONE);
				if (dto.getOriginal() != null && !dto.getOriginal().getOriginal_UserId().equals(dto.getOriginal().getForward_id())) {
					holder.transpond_layout.setVisibility(View.VISIBLE);
					holder.tv_transpond_name.setText(dto.getOriginal().getForward_name());
				} else {
					holder.transpond_layout.setVisibility(View.GONE);
				}
				holder.tv_share_name.setText(dto.getOriginal() != null && !TextUtils.isEmpty(dto.getOriginal().getOriginal_UserName()) ? dto.getOriginal().getOriginal_UserName() : "");
			} else {
				// A goods extra shows the price after the currency sign and a fixed label as the
				// share name; the forwarder row then needs only a non-empty forward name.
				if (!TextUtils.isEmpty(dto.getExtra().getGoodOnlyId())) {
					holder.tv_price.setVisibility(View.VISIBLE);
					holder.tv_price.setText("￥" + dto.getExtra().getPrice());
					holder.tv_share_name.setText("配件商城");
					if (dto.getOriginal() != null && !TextUtils.isEmpty(dto.getOriginal().getForward_name())) {
						holder.transpond_layout.setVisibility(View.VISIBLE);
						holder.tv_transpond_name.setText(dto.getOriginal().getForward_name());
					} else {
						holder.transpond_layout.setVisibility(View.GONE);
					}
				} else {
					// An extra with a type but no goods id shows the forwarder row only when the
					// forward id is non-empty and differs from the original user id.
					holder.tv_price.setVisibility(View.GONE);
					if (dto.getOriginal() != null && !TextUtils.isEmpty(dto.getOriginal().getForward_id()) && !dto.getOriginal().getOriginal_UserId().equals(dto.getOriginal().getForward_id())) {
						holder.transpond_layout.setVisibility(View.VISIBLE);
						holder.tv_transpond_name.setText(dto.getOriginal().getForward_name());
					} else {
						holder.transpond_layout.setVisibility(View.GONE);
					}
					holder.tv_share_name.setText(!TextUtils.isEmpty(dto.getOriginal().getOriginal_UserName()) ? dto.getOriginal().getOriginal_UserName() : "");
				}
			}
			
			// Cleared to "" when there is no original message so the collapsible text of a
			// recycled row does not carry over.
			if (dto.getOriginal() != null && !TextUtils.isEmpty(dto.getOriginal().getOriginal_Message())) {
				holder.collaspLayout.setDesc(dto.getOriginal().getOriginal_Message(), TextView.BufferType.NORMAL);
			} else {
				holder.collaspLayout.setDesc("", TextView.BufferType.NORMAL);
			}


			// The picture, text and price all open the same target in OnClick, so goods or the
			// original post open from any of them.
			holder.iv_pic.setOnClickListener(onClick);
			holder.tv_content.setOnClickListener(onClick);
			holder.tv_price.setOnClickListener(onClick);
			holder.parise_layout.setOnClickListener(onClick);
			holder.comment_layout.setOnClickListener(onClick);
			holder.rl_comment_first.setOnClickListener(onClick);
			holder.iv_more.setOnClickListener(onClick);
			holder.iv_headpic.setOnClickListener(onClick);
		}

		return convertView;
	}

	/**
	 * One holder per inflated row; each layout fills only the fields it has, leaving the other
	 * layout's fields null.
	 */
	class ViewHolder {

		ImageView iv_imgf;
		TextView tv_namef;
		TextView usercomment_time;
		JustifyTextView tv_usercomment;
		ImageView news_iv;
		RelativeLayout rl_comment_first;
		TextView tv_style;
		TextView tv_address;
		TextView tv_name;
		TextView publishtime;
		TextView tv_more_details;
		RoundedImageView iv_pic;
		CollapsibleTextView collaspLayout;
		ImageView iv_headpic;
		TextView tv_content;
		TextView tv_price;
		LinearLayout parise_layout;
		LinearLayout transpond_layout;
		TextView tv_share_name;
		TextView tv_transpond_name;
		TextView tv_comment_num;
		LinearLayout comment_layout;
		ImageView iv_car;
		View null_view;
		LinearLayout clip_layout;
		TextView tv_praise;
		TextView tv_location;
		ImageView iv_more;
		TextView tv_title;

		FrameLayout picLayout;
		TextView tv_picNum;

	}

	/**
	 * Set once in the constructor.
	 */
	private Bitmap null_Bitmap;

	/**
	 * Screen width in pixels as returned by ScreenUtils.
	 */
	private int ScreenW;

	/**
	 * One instance is attached to many views of a row; poi is the position at bind time and dates
	 * is read again at click time, so the list has to match the bound rows when the click happens.
	 */
	private class OnClick implements View.OnClickListener {
		private int poi;
		private ViewHolder holder;

		public OnClick(int i, ViewHolder holder) {
			poi = i;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			
			// The clicked view's id selects the action, since the same listener serves every
			// clickable view in the row.
			switch (v.getId()) {
			case R.id.tv_price:
			case R.id.tv_content:
			case R.id.iv_pic:
				// Goods take priority: a goods id opens GoodsDetailsActivity with GoodOnlyId;
				// otherwise an original square id opens NewSquareCommentActivity with a slide-in
				// transition; with neither, nothing opens.
				if (dates.get(poi).getExtra() != null && !TextUtils.isEmpty(dates.get(poi).getExtra().getGoodOnlyId())) {
					HashMap<String, String> mapP = new HashMap<String, String>();
					mapP.put("GoodOnlyId", dates.get(poi).getExtra().getGoodOnlyId());
					ActivityControllerUtils.getInstance().start_Activity((Activity) context, GoodsDetailsActivity.class, mapP);
				} else if(dates.get(poi).getOriginal() != null && !TextUtils.isEmpty(dates.get(poi).getOriginal().getOriginal_SquareId())) {
					Intent intent = new Intent(context, NewSquareCommentActivity.class);
					intent.putExtra("SquareId", dates.get(poi).getOriginal().getOriginal_SquareId());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				break;
			case R.id.iv_headpic:
				// An empty user id or "0" opens no profile; any other id is passed as friendId to
				// CarYouInfoActivity.
				if(!TextUtils.isEmpty(dates.get(poi).getUserId()) && !dates.get(poi).getUserId().equals("0")){
					HashMap<String, String> mapD = new HashMap<String, String>();
					mapD.put("friendId", dates.get(poi).getUserId());
					ActivityControllerUtils.getInstance()
							.start_Activity((Activity) context, CarYouInfoActivity.class, mapD);
				}
				break;
			// Praise, more and comment actions only forward the position; the host decides what
			// they do.
			case R.id.parise_layout:
				if (carSquareItemEvent != null)
					carSquareItemEvent.onParise(poi);
				break;
			case R.id.iv_more:
				if (carSquareItemEvent != null)
					carSquareItemEvent.onMore(poi);
				break;

			
			
			case R.id.iv_car:
				// Each picture name from getOpictures is prefixed with the image host and the
				// pager opens at index 0, the same picture shown in the row.
				List<String> url = new ArrayList<String>(dates.get(poi).getOpictures().length);
				
				for(int i=0;i<dates.get(poi).getOpictures().length;i++){
					url.add("http://images.example/"+dates.get(poi).getOpictures()[i]);
				}
				
				ImagePagerDialog imagePagerDialog = new ImagePagerDialog(context,0,url);
				imagePagerDialog.setDialogWindow((Activity) context);
				imagePagerDialog.show();
				break;
				
			case R.id.comment_layout:
			case R.id.rl_comment_first:
				if (carSquareItemEvent != null)
					carSquareItemEvent.onComment(poi);
				break;
			
				
			case R.id.iv_imgf:
				HashMap<String, String> map = new HashMap<String, String>();
				// The first comment's author avatar opens that commenter's profile, using the
				// comment's user id as friendId.
				map.put("friendId", dates.get(poi).getComment().getCUserId());
				ActivityControllerUtils.getInstance()
						.start_Activity((Activity) context,
								CarYouInfoActivity.class, map);
				break;
			
			default:
				break;
			}
		}

	}

	/**
	 * Callbacks receive the row position, so the host resolves the post from the same list it
	 * passed to the adapter.
	 */
	public interface CarSquareItemEvent {
		void onParise(int poi);

		void onComment(int poi);

		void onMore(int poi);
	}
}
