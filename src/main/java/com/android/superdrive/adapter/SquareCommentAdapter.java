/*
 * Binds comments from the car-friends circle into list rows showing the commenter's avatar, name,
 * text and time. getView reuses the ViewHolder from a recycled row's tag, then fills each field
 * from the CommentDto at that position. Any field whose value is empty is cleared, so text from
 * the row's previous comment does not remain. Avatars come either from a full address through
 * ImageLoader or from a relative path through FinalBitmap. Tapping the avatar opens
 * CarYouInfoActivity for the commenter through ActivityControllerUtils.
 */
package com.android.superdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.dtos.CommentDto;
import com.android.superdrive.ui.carsquare.CarYouInfoActivity;
import com.android.superdrive.ui.view.JustifyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 车友圈评论
 */
public class SquareCommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommentDto> comList;

	public SquareCommentAdapter(Context context, List<CommentDto> comList) {
		this.context = context;
		this.comList = comList;
	}

	@Override
	public int getCount() {
		return comList.size();
	}

	@Override
	public Object getItem(int position) {
		return comList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View con, ViewGroup parent) {
		final ViewHolder holder;
		if (con == null) {
			holder = new ViewHolder();
			con = LayoutInflater.from(context).inflate(
					R.layout.item_carsquare_comment, null);
			holder.cuser_logo = (ImageView) con.findViewById(R.id.cuser_logo);
			holder.cuser_name = (TextView) con.findViewById(R.id.cuser_name);
			holder.cuser_comment = (JustifyTextView) con
					.findViewById(R.id.cuser_comment);
			holder.ccomment_time = (TextView) con
					.findViewById(R.id.ccomment_time);
			con.setTag(holder);
		} else {
			holder = (ViewHolder) con.getTag();
		}

		final CommentDto cDto = comList.get(position);
		if (!TextUtils.isEmpty(cDto.getCHeadData())) {
			// A value containing "http" is used as a complete address; anything else is a relative
			// path appended to the resource base, and the null_logo drawable, read as a 565
			// bitmap, is passed along to FinalBitmap.
			if (!TextUtils.isEmpty(cDto.getCHeadData())
					&& cDto.getCHeadData().contains("http")) {
				ImageLoader.getInstance().displayImage(cDto.getCHeadData(),
						holder.cuser_logo);
			} else {
				FinalBitmap
						.create(context)
						.display(
								holder.cuser_logo,
								"http://resources.example/"
										+ cDto.getCHeadData(),
								null,
								ImageUtils
										.getInstance()
										.readBitMap565(context,
												R.drawable.null_logo));
			}

		} else {
			holder.cuser_logo.setImageResource(R.drawable.null_logo);
		}
		// A new listener is set on each bind so it captures this position's cDto; the cast
		// requires the adapter to be built with an Activity context.
		holder.cuser_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("friendId", cDto.getCUserId());
				ActivityControllerUtils.getInstance().start_Activity(
						(Activity) context, CarYouInfoActivity.class, map);
			}

		});

		if (!TextUtils.isEmpty(cDto.getCUserName())) {
			holder.cuser_name.setText(cDto.getCUserName());
		} else {
			holder.cuser_name.setText("");
		}
		if (!TextUtils.isEmpty(cDto.getCComment())) {
			// With a friend name the comment is shown as a reply coloured common_cs_top_blue;
			// without one, setColorText gets zero and empty strings so values set while this
			// recycled view showed a reply are replaced.
			if (!TextUtils.isEmpty(cDto.getCFriendName())) {
				SpannableUtils.colorText(cDto, holder.cuser_comment);
				holder.cuser_comment.setColorText(
						context.getResources().getColor(
								R.color.common_cs_top_blue), cDto
								.getCFriendName(), cDto.getCComment());
			} else {
				holder.cuser_comment.setColorText(0, "", "");
				holder.cuser_comment.setText(cDto.getCComment());
			}

		} else {
			holder.cuser_comment.setText("");
		}
		if (!TextUtils.isEmpty(cDto.getCUpTime())) {
			holder.ccomment_time.setText(InternvalUtils.shopConverTime(
					cDto.getCUpTime() + "000", "MM-dd HH:mm",
					"yyyy-MM-dd HH:mm"));
		} else {
			holder.ccomment_time.setText("");
		}
		return con;
	}

	private class ViewHolder {
		ImageView cuser_logo;
		TextView cuser_name;
		JustifyTextView cuser_comment;
		TextView ccomment_time;
	}
}
