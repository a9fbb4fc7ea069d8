/*
 * Binds news items to rows whose layout holds two alternative sections: type 0 shows the recommend
 * section and any other type shows the article section, with the other section hidden. Both
 * sections load their picture through FinalBitmap from the server prefix plus getPics, and format
 * the publish time after turning it into milliseconds. The last row shows a no-more marker when
 * the list size is not a multiple of 10. After each refresh, notifyDataSetChanged turns
 * pull-to-load off on the attached list view for such a size, and also for an empty list.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.dtos.InfoListDto;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class InfoNewsTypeAdapter extends BaseAdapter {

	private Context context;
	private List<InfoListDto> list;
	/**
	 * 0 selects the recommend section; a change affects only rows bound after it, so
	 * notifyDataSetChanged is needed to redraw visible rows.
	 */
	private int type = 0;
	private final String formatStr = "MM-dd HH:mm", oldformatStr = "yyyy-MM-dd HH:mm";
	/**
	 * Only notifyDataSetChanged uses this list view, to turn its pull-to-load on or off.
	 */
	private ShoppingMallXListView lv;

	public InfoNewsTypeAdapter(Context context, List<InfoListDto> list, ShoppingMallXListView lv) {
		super();
		this.context = context;
		this.list = list;
		this.lv = lv;
	}

	/**
	 * Swaps the list reference without redrawing; the rows and the pull-to-load flag update only
	 * on the next notifyDataSetChanged.
	 */
	public void setList(List<InfoListDto> list) {
		this.list = list;
	}

	public void setType(int type) {
		this.type = type;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cs_article, null);

			holder.layout_news = (LinearLayout) convertView.findViewById(R.id.layout_news);
			holder.iv_article_pic = (ImageView) convertView.findViewById(R.id.iv_article_pic);
			holder.tv_article_title = (TextView) convertView.findViewById(R.id.tv_article_title);
			holder.tv_article_publish_time = (TextView) convertView.findViewById(R.id.tv_article_publish_time);
			holder.tv_article_dec = (TextView) convertView.findViewById(R.id.tv_article_dec);

			holder.layout_recommend = (LinearLayout) convertView.findViewById(R.id.layout_recommend);
			holder.news_iv = (ImageView) convertView.findViewById(R.id.news_iv);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_style = (TextView) convertView.findViewById(R.id.tv_style);
			holder.tv_parise = (TextView) convertView.findViewById(R.id.tv_parise);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_publishTime = (TextView) convertView.findViewById(R.id.tv_publishTime);

			holder.tv_nomore = (TextView) convertView.findViewById(R.id.tv_nomore);
			holder.tv_nomore_recom = (TextView) convertView.findViewById(R.id.tv_nomore_recom);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InfoListDto item = list.get(position);
		// Both sections live in one inflated layout, so a recycled row only flips their visibility
		// instead of using separate view types.
		if (type == 0) {
			holder.layout_news.setVisibility(View.GONE);
			holder.layout_recommend.setVisibility(View.VISIBLE);
			FinalBitmap.create(context).display(holder.news_iv, "http://server.example/" + item.getPics());
			holder.tv_title.setText(item.getTitle());
			holder.tv_style.setText(item.getTalk());
			holder.tv_parise.setText(item.getPraise());
			holder.tv_comment.setText(item.getCommentCount());
			// Appending "000" turns a seconds timestamp string into milliseconds, e.g.
			// "1700000000" becomes "1700000000000".
			holder.tv_publishTime.setText(InternvalUtils.shopConverTime(item.getPublishTime() + "000", formatStr, oldformatStr));
			// Examples: with 7 items the last row shows the marker, with 23 items (23 % 10 = 3) it
			// shows too, and with 20 items it stays hidden.
			if (position == list.size() - 1 && list.size() < 10) {
				holder.tv_nomore_recom.setVisibility(View.VISIBLE);
			} else if (position == list.size() - 1 && (list.size() % 10 != 0) && (list.size() % 10 < 10)) {
				holder.tv_nomore_recom.setVisibility(View.VISIBLE);
			} else {
				holder.tv_nomore_recom.setVisibility(View.GONE);
			}
		} else {
			holder.layout_news.setVisibility(View.VISIBLE);
			holder.layout_recommend.setVisibility(View.GONE);
			// The article picture is requested at 100 by 75 dp converted through translateDP.
			FinalBitmap.create(context).display(holder.iv_article_pic, "http://server.example/" + item.getPics(), ConverUtils.translateDP(100),
					ConverUtils.translateDP(75));
			holder.tv_article_title.setText(item.getTitle());
			holder.tv_article_publish_time.setText(InternvalUtils.shopConverTime(item.getPublishTime() + "000", formatStr, oldformatStr));
			holder.tv_article_dec.setText(item.getMessage());
			// Uses the same size rules as the recommend section, but sets the article section's
			// own no-more view.
			if (position == list.size() - 1 && list.size() < 10) {
				holder.tv_nomore.setVisibility(View.VISIBLE);
			} else if (position == list.size() - 1 && (list.size() % 10 != 0) && (list.size() % 10 < 10)) {
				holder.tv_nomore.setVisibility(View.VISIBLE);
			} else {
				holder.tv_nomore.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Calls super first so the rows redraw, then sets pull-to-load: sizes 10 or 20 enable it,
		// while sizes 0 to 9 or 15 disable it.
		super.notifyDataSetChanged();
		if (list != null && list.size() < 10) {
			lv.setPullLoadEnable(false);
		} else if (list.size() % 10 != 0 && (list.size() % 10 < 10)) {
			lv.setPullLoadEnable(false);
		} else {
			lv.setPullLoadEnable(true);
		}
	}

	/**
	 * Holds the views of both sections and both no-more markers, because one layout carries them
	 * all.
	 */
	private class ViewHolder {
		// 文章
		LinearLayout layout_news;
		ImageView iv_article_pic;
		TextView tv_article_title;
		TextView tv_article_publish_time;
		TextView tv_article_dec;

		// 推荐
		LinearLayout layout_recommend;
		ImageView news_iv;
		TextView tv_title;
		TextView tv_style;
		TextView tv_parise;
		TextView tv_comment;
		TextView tv_publishTime;

		// 底部没有更多
		TextView tv_nomore;
		TextView tv_nomore_recom;
	}
}
