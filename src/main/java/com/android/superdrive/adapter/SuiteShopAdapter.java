/*
 * Lists car friends by the first pinyin letter of each username, with a letter header above the
 * first entry of each group. The constructor sorts the caller's list in place with
 * PinyinComparator, and getView relies on that order: a row shows its header only when its letter
 * differs from the previous row's. getPositionForSection scans the same list to find where a
 * letter starts. Avatars come from a separate bitmap list that is reused in a cycle.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.PingYinUtil;
import com.android.superdrive.comutils.ViewHolderUtils;
import com.android.superdrive.dtos.CarFriendDto;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SuiteShopAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<CarFriendDto> carFriendDtos;
	private List<Bitmap> list;

	public SuiteShopAdapter(Context context, List<CarFriendDto> carFriendDtos,
			List<Bitmap> list) {
		this.mContext = context;
		this.carFriendDtos = carFriendDtos;
		this.list = list;
		// Collections.sort reorders the passed list itself, so the caller and this adapter share
		// the sorted order.
		Collections.sort(carFriendDtos, new PinyinComparator());
	}

	@Override
	public int getCount() {
		return carFriendDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return carFriendDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarFriendDto carFriendDto = carFriendDtos.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contact_item, null);
		}
		ImageView ivAvatar = ViewHolderUtils.get(convertView,
				R.id.contactitem_avatar_iv);
		TextView tvCatalog = ViewHolderUtils.get(convertView,
				R.id.contactitem_catalog);

		TextView tvNick = ViewHolderUtils.get(convertView,
				R.id.contactitem_nick);

		// A row with an empty username shows "#" as its header letter.
		String catalog = TextUtils.isEmpty(carFriendDto.getUsername()) ? "#"
				: PingYinUtil.converterToFirstSpell(carFriendDto.getUsername())
						.substring(0, 1);
		// The first row always shows its header; later rows hide it when the previous row has the
		// same letter, so letters "a", "a", "b" show headers only on rows 0 and 2.
		if (position == 0) {
			tvCatalog.setVisibility(View.VISIBLE);
			tvCatalog.setText(catalog);
		} else {
			CarFriendDto prevUser = carFriendDtos.get(position - 1);
			String lastCatalog = TextUtils.isEmpty(prevUser.getUsername()) ? "#"
					: PingYinUtil.converterToFirstSpell(prevUser.getUsername())
							.substring(0, 1);
			if (catalog.equals(lastCatalog)) {
				tvCatalog.setVisibility(View.GONE);
			} else {
				tvCatalog.setVisibility(View.VISIBLE);
				tvCatalog.setText(catalog);
			}
		}
		// Bitmaps repeat by position modulo their count: with 3 bitmaps, row 4 gets index 1; an
		// empty bitmap list would throw ArithmeticException here.
		ivAvatar.setImageBitmap(list.get(position % list.size()));

		tvNick.setText(carFriendDto.getUsername());

		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < carFriendDtos.size(); i++) {
			CarFriendDto cDto = carFriendDtos.get(i);
			String catalog = TextUtils.isEmpty(cDto.getUsername()) ? "#"
					: PingYinUtil.converterToFirstSpell(cDto.getUsername())
							.substring(0, 1);
			char firstChar = catalog.toUpperCase().charAt(0);
			// section is compared as a character code after upper-casing, so section 'B' matches
			// the first row whose letter is "b" or "B"; when no row matches, 0 is returned.
			if (firstChar == section) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * 添单独的列表用拼音排序（升序）
	 */
	public class PinyinComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			CarFriendDto user0 = (CarFriendDto) arg0;
			CarFriendDto user1 = (CarFriendDto) arg1;
			String catalog0 = "";
			String catalog1 = "";
			// Null users and empty names compare as "", so they sort before
			// all lettered names.
			if (user0 != null && user0.getUsername() != null
					&& user0.getUsername().length() > 0) {
				catalog0 = PingYinUtil.converterToFirstSpell(
						user0.getUsername()).substring(0, 1);
			}
			if (user1 != null && user1.getUsername() != null
					&& user1.getUsername().length() > 0) {
				catalog1 = PingYinUtil.converterToFirstSpell(
						user1.getUsername()).substring(0, 1);
			}
			return catalog0.compareTo(catalog1);
		}
	}

}
