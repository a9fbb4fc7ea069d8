/*
 * Binds a list of CarsquaredDto posts to rows of a single inflated layout for a scrolling feed,
 * and reuses row views through a ViewHolder stored as each view's tag. getItemViewType sorts posts
 * into plain posts (type 0) and forwarded or goods-sharing posts (type 1). Plain posts show a
 * full-width picture; type 1 posts show a nested container with an inset picture, price and
 * forwarder name. Avatars load through ImageLoader when the stored path contains "http", and
 * otherwise through the FinalBitmap built in the constructor with a fixed resource host prefix.
 * Each bind creates a new OnClick for its position, which opens detail, profile, login or image
 * viewer screens itself and passes like, more and comment taps to the CarSquareItemEvent set by
 * the owner.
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
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.ui.carsquare.CarYouInfoActivity;
import com.android.superdrive.ui.carsquare.NewSquareCommentActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.view.CollapsibleTextView;
import com.android.superdrive.ui.view.ImagePagerDialog;
import com.android.superdrive.ui.view.JustifyTextView;
import com.android.superdrive.ui.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewCarSquareAdapter extends BaseAdapter {


	private Context context;
	/**
	 * Backing list, read by position on every call; the reference passed in is kept, so the
	 * owner's later changes appear after notifyDataSetChanged.
	 */
	private List<CarsquaredDto> dates;
	/**
	 * Placeholder decoded once in the constructor and passed to FinalBitmap.display for avatars
	 * that have a relative path.
	 */
	private Bitmap null_Bitmap;

	/**
	 * Screen width in pixels, read once; plain-post pictures span all of it, and type 1 pictures
	 * span it minus two translateDP(10) insets.
	 */
	private int ScreenW;
	/**
	 * Loader for relative avatar paths and for all post pictures, configured with three load
	 * threads and a disk cache under the app's afinalCache directory.
	 */
	private FinalBitmap finalBitmap;

	/**
	 * Optional; while it is null, taps on like, more and comment do nothing.
	 */
	private CarSquareItemEvent carSquareItemEvent;

	/**
	 * OnClick reads this field at tap time, so setting or replacing it affects rows that are
	 * already bound.
	 */
	public void setCarSquareItemEvent(CarSquareItemEvent carSquareItemEvent) {
		this.carSquareItemEvent = carSquareItemEvent;
	}

	/**
	 * The context must be an Activity, because click handling casts it to Activity to start
	 * screens and apply transitions.
	 */
	public NewCarSquareAdapter(Context context,
							   List<CarsquaredDto> dates) {
		this.context = context;
		this.dates = dates;
		ScreenW = ScreenUtils.getScreenWidth(context);
		null_Bitmap = ImageUtils.getInstance().readBitMap565(context,
				R.drawable.null_logo);
		//缓存路径
		String cachePath=AppManagerUtils.getInstance().getDiskCacheDir(context, "afinalCache").getAbsolutePath()+File.separator;
		finalBitmap = FinalBitmap
				.create(context)
				.configBitmapLoadThreadSize(3)// 线程数量
				.configDiskCachePath(cachePath)// 缓存路径
				.configDiskCacheSize(5120)// 缓存大小
				.configRecycleImmediately(false);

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
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns 1 when the post has an Original (forward) block, or an Extra block with a non-empty
	 * GoodOnlyId; otherwise returns 0. Example: Original null with GoodOnlyId "12" gives 1, and
	 * Original null with Extra null gives 0. getView uses this value to choose which part of the
	 * shared layout to show.
	 */
	@Override
	public int getItemViewType(int position) {
		return dates.get(position).getOriginal() != null ? 1 :
				dates.get(position).getExtra() != null && !TextUtils.isEmpty(dates.get(position).getExtra().getGoodOnlyId()) ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// On first use of a row view it is inflated and every child is looked up once; the holder
		// is cached in the tag so rebinding skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.new_item_carsquare, null);
			holder = new ViewHolder();
			holder.iv_headpic = (ImageView) convertView.findViewById(R.id.iv_headpic);
			holder.iv_imgf = (ImageView) convertView.findViewById(R.id.iv_imgf);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 发表人姓名
			holder.tv_namef = (TextView) convertView.findViewById(R.id.tv_namef);// 最新一条的评论人姓名
			holder.tv_address =
					(TextView) convertView.findViewById(R.id.tv_address);// 地址
			holder.tv_comment_num =
					(TextView) convertView.findViewById(R.id.tv_comment_num);// 评论数量


			holder.rl_comment_first =
					(RelativeLayout) convertView.findViewById(R.id.rl_comment_first);
			holder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);

			holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);// 点赞计数
			holder.tv_usercomment =
					(JustifyTextView) convertView.findViewById(R.id.tv_usercomment);// 最新一条的评论内容
			holder.usercomment_time =
					(TextView) convertView.findViewById(R.id.usercomment_time);// 最新一条的评论时间
			holder.publishtime =
					(TextView) convertView.findViewById(R.id.publishtime);// 发表时间

			holder.parise_layout =
					(LinearLayout) convertView.findViewById(R.id.parise_layout);// 点赞层
			holder.comment_layout =
					(LinearLayout) convertView.findViewById(R.id.comment_layout);// 评论层
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);// 所在地图标题

			holder.clip_layout =
					(LinearLayout) convertView.findViewById(R.id.clip_layout);

			holder.null_view = convertView.findViewById(R.id.null_view);//最顶端的阴影

			holder.collaspLayout = (CollapsibleTextView) convertView.findViewById(R.id.collaspLayout);
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.picLayout = (FrameLayout) convertView.findViewById(R.id.picLayout);
			holder.tv_picNum = (TextView) convertView.findViewById(R.id.tv_picNum);

			holder.iv_pic = (RoundedImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_share_name = (TextView) convertView.findViewById(R.id.tv_share_name);

			holder.transpond_layout = (LinearLayout) convertView.findViewById(R.id.transpond_layout);
			holder.tv_transpond_name = (TextView) convertView.findViewById(R.id.tv_transpond_name);
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);

			holder.newtranspond_layout_container = (LinearLayout) convertView.findViewById(R.id.newtranspond_layout_container);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The top shadow is hidden only for the first row; both branches set visibility because a
		// recycled view may come from any position.
		if (position == 0) {
			holder.null_view.setVisibility(View.GONE);
		} else {
			holder.null_view.setVisibility(View.VISIBLE);
		}
		final CarsquaredDto carsquaredDto = dates.get(position);

		// A new listener per bind ties taps to this position and replaces the one a recycled view
		// held.
		OnClick onClick = new OnClick(position, holder);
		// An empty head path falls back to the bundled logo. A path containing "http" is a full
		// URL for ImageLoader; any other path is relative and gets the host prefix for
		// FinalBitmap.
		if (!TextUtils.isEmpty(carsquaredDto.getHeadData())) {

			if (carsquaredDto.getHeadData().contains("http")) {
				ImageLoader.getInstance().displayImage(carsquaredDto.getHeadData(), holder.iv_headpic);
			} else {
				finalBitmap.display(
						holder.iv_headpic,
						"http://resource.example/" + carsquaredDto.getHeadData(), null,
						null_Bitmap);
			}


		} else {
			holder.iv_headpic.setImageResource(R.drawable.null_logo);
		}

		//地址、名字
		if (!TextUtils.isEmpty(carsquaredDto.getArea())) {
			// Text is set even when empty, because otherwise a recycled row would keep the
			// previous post's area and name.
			holder.tv_address.setText(carsquaredDto.getArea());
		} else {
			holder.tv_address.setText("");
		}

		if (!TextUtils.isEmpty(carsquaredDto.getUserName())) {
			holder.tv_name.setText(carsquaredDto.getUserName());
		} else {
			holder.tv_name.setText("");
		}

		//发表时间
		holder.publishtime.setText(InternvalUtils.shopConverTime(carsquaredDto.getPublishTime() + "000",
				"MM-dd HH:mm",
				"yyyy-MM-dd HH:mm"));

		/**文本内容**/
		holder.collaspLayout.setDesc(carsquaredDto.getMessage(), TextView.BufferType.NORMAL);
		/**
		 * 点赞数量
		 */
		holder.tv_praise.setText(carsquaredDto.getPraise());

		/**
		 * 评论数量
		 */
		holder.tv_comment_num.setText(carsquaredDto.getCommentCount());

		/**位置**/
		if (!TextUtils.isEmpty(carsquaredDto.getPosition())) {
			// The location line takes space only when a position string exists.
			holder.tv_location.setVisibility(View.VISIBLE);
			holder.tv_location.setText(carsquaredDto.getPosition());
		} else {
			holder.tv_location.setVisibility(View.GONE);
		}

		// The latest-comment block shows only when its user name is non-null; getComment() is
		// dereferenced directly, so every post must carry a Comment object.
		if (carsquaredDto.getComment().getCUserName() != null) {
			/**一条评论**/
			holder.rl_comment_first.setVisibility(View.VISIBLE);
			// Same rule as the poster avatar: "http" paths go to ImageLoader and relative paths go
			// through FinalBitmap with the host prefix.
			if (!TextUtils.isEmpty(carsquaredDto.getComment().getCHeadData())) {
				if (carsquaredDto.getComment().getCHeadData().contains("http")) {
					ImageLoader.getInstance().displayImage(
							carsquaredDto.getComment().getCHeadData(), holder.iv_imgf);
				} else {
					finalBitmap.display(holder.iv_imgf,
							"http://resource.example/" + carsquaredDto.getComment().getCHeadData(),
							null, null_Bitmap);
				}
			} else {
				holder.iv_imgf.setImageResource(R.drawable.null_logo);
			}
			if (!TextUtils.isEmpty(carsquaredDto.getComment().getCUserName())) {
				holder.tv_namef.setText(carsquaredDto.getComment().getCUserName());
			} else {
				holder.tv_namef.setText("");
			}

			/**评论文本内容**/
			if (!TextUtils.isEmpty(carsquaredDto.getComment().getCComment())) {
				// When a friend name is present, the comment is a reply: SpannableUtils colours it
				// and setColorText highlights the friend name in the blue theme colour. Without a
				// friend name, setColorText(0, "", "") clears any highlight left on a recycled
				// view before the plain text is set.
				if (!TextUtils.isEmpty(carsquaredDto.getComment().getCFriendName())) {
					SpannableUtils.colorText(carsquaredDto, holder.tv_usercomment);
					holder.tv_usercomment.setColorText(context
									.getResources().getColor(R.color.common_cs_top_blue),
							carsquaredDto.getComment().getCFriendName(),
							carsquaredDto.getComment().getCComment());
				} else {
					holder.tv_usercomment.setColorText(0, "", "");
					holder.tv_usercomment.setText(carsquaredDto.getComment().getCComment());
				}
			} else {
				holder.tv_usercomment.setText("");
			}


			/**评论时间**/
			if (!TextUtils.isEmpty(carsquaredDto.getComment().getCUpTime())) {
				// Times arrive as seconds; appending "000" makes a millisecond string, so
				// "1500000000" becomes "1500000000000". The publish time above is built the same
				// way. Both are formatted with a short pattern and a full date-time pattern.
				holder.usercomment_time.setText(InternvalUtils
						.shopConverTime(carsquaredDto.getComment().getCUpTime()
										+ "000",
								"MM-dd HH:mm",
								"yyyy-MM-dd HH:mm")
				);
			} else {
				holder.usercomment_time.setText("");
			}
		} else {
			holder.rl_comment_first.setVisibility(View.GONE);
		}


		// Type 0 is a plain post with its own picture area, and the forward/goods container is
		// hidden.
		if (getItemViewType(position) == 0) {
			holder.newtranspond_layout_container.setVisibility(View.GONE);
			holder.picLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
				/**汽车图片**/
				holder.picLayout.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.iv_car.getLayoutParams();
				// Width fills the screen and height keeps the picture's aspect ratio. Example: on
				// a 1080 px screen, an 800x600 picture gives rate 1.333 and a height of 810. When
				// both stored sizes are 0, a fixed 200dp height is used.
				lp.width = ScreenW;
				if (carsquaredDto.getPicSizeW() == 0 && carsquaredDto.getPicSizeH() == 0) {
					lp.height = ConverUtils.translateDP(200);
				} else {
					float rate = carsquaredDto.getPicSizeW() * 1.0f / carsquaredDto.getPicSizeH();//宽高比
					lp.height = (int) (((float) (ScreenW) / rate));
				}
				holder.iv_car.setLayoutParams(lp);
				holder.iv_car.setOnClickListener(onClick);

				// Only the first picture is loaded, decoded at the computed view size, and the
				// badge below shows how many pictures the post has.
				finalBitmap.display(holder.iv_car,
						"http://resource.example/" + carsquaredDto.getPictures()[0],
						lp.width,
						lp.height);
				//多张图片角标提示
				if (carsquaredDto.getPictures().length > 1) {
					holder.tv_picNum.setVisibility(View.VISIBLE);
					holder.tv_picNum.setText("" + carsquaredDto.getPictures().length);
				} else {
					holder.tv_picNum.setVisibility(View.GONE);
				}

			} else {
				holder.picLayout.setVisibility(View.GONE);
			}

		} else {
			// Type 1: the inner picture is inset on both sides. If translateDP(10) were 30 px on a
			// 1080 px screen, the width would be 1020, and an 800x600 picture would get a height
			// of 765.
			holder.newtranspond_layout_container.setVisibility(View.VISIBLE);
			holder.picLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
				holder.iv_pic.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_pic.getLayoutParams();
				lp.width = ScreenW - ConverUtils.translateDP(10) * 2;
				if (carsquaredDto.getPicSizeW() == 0 && carsquaredDto.getPicSizeH() == 0) {
					lp.height = ConverUtils.translateDP(200);
				} else {
					float rate = carsquaredDto.getPicSizeW() * 1.0f / carsquaredDto.getPicSizeH();//宽高比
					lp.height = (int) (((float) (lp.width) / rate));
				}
				holder.iv_pic.setLayoutParams(lp);
				finalBitmap.display(holder.iv_pic,
						"http://resource.example/" + carsquaredDto.getPictures()[0],
						lp.width,
						lp.height);
			} else {
				holder.iv_pic.setVisibility(View.GONE);
			}

			/**内容**/
			if (!TextUtils.isEmpty(carsquaredDto.getMessage())) {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(carsquaredDto.getMessage());
			} else {
				holder.tv_content.setVisibility(View.GONE);
			}

			// For an Extra with a type, GoodOnlyId decides between a goods share (price, fixed
			// mall label, forwarder name when present) and a plain forward (original author as
			// share name).
			if (carsquaredDto.getExtra() != null && !TextUtils.isEmpty(carsquaredDto.getExtra().getType())) {
				//商品信息
				if (!TextUtils.isEmpty(carsquaredDto.getExtra().getGoodOnlyId())) {
					holder.tv_price.setVisibility(View.VISIBLE);
					// A price of exactly "0" shows placeholder text instead of a yuan amount.
					holder.tv_price.setText(carsquaredDto.getExtra().getPrice().equals("0") ? "暂无报价" : "￥" + carsquaredDto.getExtra().getPrice());
					holder.tv_share_name.setText("配件商城");
					if (carsquaredDto.getOriginal() != null && !TextUtils.isEmpty(carsquaredDto.getOriginal().getForward_name())) {
						holder.transpond_layout.setVisibility(View.VISIBLE);
						holder.tv_transpond_name.setText(carsquaredDto.getOriginal().getForward_name());
					} else {
						holder.transpond_layout.setVisibility(View.GONE);
					}
				} else {
					holder.tv_price.setVisibility(View.GONE);

					// The forwarder row appears only when the forwarder id differs from the
					// original author id, so a self-forward shows no extra name.
					if (carsquaredDto.getOriginal() != null && !TextUtils.isEmpty(carsquaredDto.getOriginal().getForward_id())
							&& !carsquaredDto.getOriginal().getOriginal_UserId().equals(carsquaredDto.getOriginal().getForward_id())) {
						holder.transpond_layout.setVisibility(View.VISIBLE);
						holder.tv_transpond_name.setText(carsquaredDto.getOriginal().getForward_name());
					} else {
						holder.transpond_layout.setVisibility(View.GONE);
					}
					holder.tv_share_name.setText(!TextUtils.isEmpty(carsquaredDto.getOriginal().getOriginal_UserName()) ? carsquaredDto.getOriginal().getOriginal_UserName() : "");
				}

			} else {
				// Without a typed Extra the same forwarder rule applies, here with Original
				// allowed to be null.
				holder.tv_price.setVisibility(View.GONE);
				if (carsquaredDto.getOriginal() != null && !carsquaredDto.getOriginal().getOriginal_UserId().equals(carsquaredDto.getOriginal().getForward_id())) {
					holder.transpond_layout.setVisibility(View.VISIBLE);
					holder.tv_transpond_name.setText(carsquaredDto.getOriginal().getForward_name());
				} else {
					holder.transpond_layout.setVisibility(View.GONE);
				}
				holder.tv_share_name.setText(carsquaredDto.getOriginal() != null && !TextUtils.isEmpty(carsquaredDto.getOriginal().getOriginal_UserName()) ? carsquaredDto.getOriginal().getOriginal_UserName() : "");
			}

			// In type 1 rows the collapsible text holds the original post's message and replaces
			// the message set earlier; this post's own text goes to tv_content instead.
			if (carsquaredDto.getOriginal() != null && !TextUtils.isEmpty(carsquaredDto.getOriginal().getOriginal_Message())) {
				holder.collaspLayout.setDesc(carsquaredDto.getOriginal().getOriginal_Message(), TextView.BufferType.NORMAL);
			} else {
				holder.collaspLayout.setDesc("", TextView.BufferType.NORMAL);
			}
		}


		// Listeners are attached on every bind so that recycled views report the current position.
		holder.iv_headpic.setOnClickListener(onClick);
		holder.iv_imgf.setOnClickListener(onClick);
		holder.comment_layout.setOnClickListener(onClick);
		holder.rl_comment_first.setOnClickListener(onClick);

		holder.iv_more.setOnClickListener(onClick);
		holder.parise_layout.setOnClickListener(onClick);

		holder.iv_pic.setOnClickListener(onClick);

		//转发处理
		holder.tv_content.setOnClickListener(onClick);
		holder.tv_price.setOnClickListener(onClick);

		return convertView;
	}

	/**
	 * Keeps the position captured at bind time; onClick looks the post up in dates again at that
	 * index when tapped and branches on the clicked view's id.
	 */
	private class OnClick implements View.OnClickListener {
		private int poi;
		private ViewHolder holder;

		public OnClick(int position, ViewHolder holder) {
			this.poi = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Taps on price, content or inset picture open GoodsDetailsActivity keyed by
				// GoodOnlyId for goods. Otherwise, a forward with an original square id opens its
				// comment screen with a slide-in animation; any other case does nothing.
				case R.id.tv_price:
				case R.id.tv_content:
				case R.id.iv_pic:
					if (dates.get(poi).getExtra() != null && !TextUtils.isEmpty(dates.get(poi).getExtra().getGoodOnlyId())) {
						HashMap<String, String> mapD = new HashMap<String, String>();
						mapD.put("GoodOnlyId", dates.get(poi).getExtra().getGoodOnlyId());
						ActivityControllerUtils.getInstance().start_Activity((Activity) context, GoodsDetailsActivity.class, mapD);
					} else {
						if (dates.get(poi).getOriginal() != null && !TextUtils.isEmpty(dates.get(poi).getOriginal().getOriginal_SquareId())) {
							Intent intent = new Intent(context, NewSquareCommentActivity.class);
							intent.putExtra("SquareId", dates.get(poi).getOriginal().getOriginal_SquareId());
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}
					break;
				// Poster avatar taps first require login, and logged-out users get the login
				// screen with request code 88. When logged in, a user id that is empty or "0"
				// opens nothing.
				case R.id.iv_headpic:


					// 点击用户头像
					if (!SharedPreferencesUtils.isLogin()) {
						// 启动登陆页面
						NewLoginActivity.startThisActivityForResult((Activity) context, 88);
					} else {
						if (!TextUtils.isEmpty(dates.get(poi).getUserId())
								&& !dates.get(poi).getUserId().equals("0")) {


							// 启动用户信息页面
							HashMap<String, String> mapP = new HashMap<String, String>();
							mapP.put("friendId", dates.get(poi).getUserId());
							ActivityControllerUtils.getInstance().start_Activity(
									(Activity) context,
									CarYouInfoActivity.class, mapP);
						}

					}
					break;
				// Likes also require login, after which only the position is passed to the owner,
				// who performs the like.
				case R.id.parise_layout:


					// 点赞
					if (!SharedPreferencesUtils.isLogin()) {
						NewLoginActivity.startThisActivityForResult((Activity) context, 88);
					} else {
						if (carSquareItemEvent != null) {
							carSquareItemEvent.onParise(poi);
						}
					}


					break;
				case R.id.iv_more:


					//更多
					if (carSquareItemEvent != null) {
						carSquareItemEvent.onMore(poi);
					}

					break;
				// The full-size viewer builds its URL list from getOpictures with the host prefix
				// and opens at index 0.
				case R.id.iv_car:


					// 查看大图
					List<String> url = new ArrayList<>(dates.get(poi).getOpictures().length);
					for (int i = 0; i < dates.get(poi).getOpictures().length; i++) {
						url.add("http://resource.example/" + dates.get(poi).getOpictures()[i]);
					}
					ImagePagerDialog imagePagerDialog = new ImagePagerDialog(context, 0, url);
					imagePagerDialog.setDialogWindow((Activity) context);
					imagePagerDialog.show();
					break;
				// The comment button and the latest-comment block both route to onComment with
				// this position.
				case R.id.comment_layout:
				case R.id.rl_comment_first:
					if (carSquareItemEvent != null) {
						carSquareItemEvent.onComment(poi);
					}
					break;
				// Opens the latest commenter's profile by CUserId after the same login check.
				case R.id.iv_imgf:

					// 最新一条评论用户头像
					if (!SharedPreferencesUtils.isLogin()) {
						NewLoginActivity.startThisActivityForResult(
								(Activity) context, 88);
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("friendId", dates.get(poi).getComment().getCUserId());
						ActivityControllerUtils.getInstance().start_Activity(
								(Activity) context, CarYouInfoActivity.class, map);
					}

					break;
				default:


					break;
			}
		}

	}

	/**
	 * Each callback receives the row position, which the owner uses to index its own copy of the
	 * posts list.
	 */
	public interface CarSquareItemEvent {
		public void onMore(int poi);

		public void onParise(int poi);

		public void onComment(int poi);
	}

	/**
	 * Child views of one row, covering both the plain and the forward/goods parts of the shared
	 * layout; getView switches their visibility on every bind.
	 */
	static class ViewHolder {
		public ImageView iv_more;
		public TextView tv_share_name;
		public RoundedImageView iv_pic;
		public RelativeLayout rl_comment_first;
		public ImageView iv_headpic;// 用户头像
		public TextView tv_address;// 地址

		public ImageView iv_imgf;// 评论头像
		public TextView tv_name;// 用户名
		public TextView tv_namef;// 评论人名字
		public TextView tv_more_details;// 全文
		public LinearLayout clip_layout, parise_layout, comment_layout;

		public JustifyTextView tv_usercomment;// 评论内容
		public TextView tv_comment_num, tv_praise,
				tv_location, tv_content, usercomment_time;// 评论计数，点赞计数,所在位置
		public ImageView iv_car;// 车况图片
		public TextView publishtime;

		public TextView tv_price;

		public TextView tv_picNum;
		public CollapsibleTextView collaspLayout;
		public LinearLayout transpond_layout, newtranspond_layout_container;
		public TextView tv_transpond_name;

		public View null_view;

		public FrameLayout picLayout;
	}

}
