/*
 * Lists car friends sorted by the first pinyin letter of their username. A letter header appears
 * above the first row of each letter group, and each row has a checkbox-style image whose on/off
 * state is kept in a map keyed by row position. The constructor sorts the caller's list in place
 * and marks every row present at that moment as unchecked. getPositionForSection scans the sorted
 * list for the first row whose upper-cased letter equals the requested section character, which
 * lets a letter index jump to that group.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindSomeoneAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<CarFriendDto> carFriendDtos;
	private List<Bitmap> list;
	/**
	 * Selection state per row position; getView unboxes these values, so every displayed position
	 * needs an entry.
	 */
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	public RemindSomeoneAdapter(Context mContext,
			List<CarFriendDto> carFriendDtos, List<Bitmap> list) {
		this.mContext = mContext;
		this.carFriendDtos = carFriendDtos;
		this.list = list;
		// Sorting here puts equal letters next to each other, which the header logic in getView
		// depends on; Collections.sort is stable, so names with the same letter keep their
		// incoming order.
		Collections.sort(carFriendDtos, new PinyinComparator());

		// One false entry per row that exists now; rows added to the list later get no entry.
		for (int i = 0; i < carFriendDtos.size(); i++) {
			map.put(i, false);
		}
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final CarFriendDto carFriendDto = carFriendDtos.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_remind_someone, null);
		}
		ImageView ivAvatar = ViewHolderUtils.get(convertView,
				R.id.contactitem_avatar_iv);
		final ImageView img = ViewHolderUtils.get(convertView, R.id.iv_choose);
		TextView tvCatalog = ViewHolderUtils.get(convertView,
				R.id.contactitem_catalog);
		TextView tvNick = ViewHolderUtils.get(convertView,
				R.id.contactitem_nick);
		String catalog;
		// Null or empty names fall into the "#" group.
		if (TextUtils.isEmpty(carFriendDto.getUsername())) {
			catalog = "#";
		} else {
			catalog = PingYinUtil.converterToFirstSpell(
					carFriendDto.getUsername()).substring(0, 1);
		}

		// show the catalog header only where the first letter changes
		if (position == 0) {
			tvCatalog.setVisibility(View.VISIBLE);
			tvCatalog.setText(catalog);

		} else {
			// Rows whose letters run L, L, W show a header on the first and third rows only.
			CarFriendDto prevUser = carFriendDtos.get(position - 1);
			String lastCatalog;

			if (TextUtils.isEmpty(prevUser.getUsername())) {
				lastCatalog = "#";
			} else {
				lastCatalog = PingYinUtil.converterToFirstSpell(
						prevUser.getUsername()).substring(0, 1);
			}
			if (catalog.equals(lastCatalog)) {
				tvCatalog.setVisibility(View.GONE);
			} else {
				tvCatalog.setVisibility(View.VISIBLE);
				tvCatalog.setText(catalog);
			}
		}
		// The icon is set from the map on every bind because convertView may be a recycled row
		// that showed another position's state.
		if (map.get(position)) {
			img.setImageResource(R.drawable.choose_on_square);
		} else {
			img.setImageResource(R.drawable.choose_off_square);
		}
		// The listener captures this bind's position, flips that map entry and updates the icon
		// directly, so no notifyDataSetChanged is needed.
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (map.get(position)) {
					img.setImageResource(R.drawable.choose_off_square);
					map.put(position, false);
				} else {
					map.put(position, true);
					img.setImageResource(R.drawable.choose_on_square);

				}
			}
		});

		// Avatars cycle through the bitmap list, e.g. with 3 bitmaps row 4 gets bitmap 1.
		ivAvatar.setImageBitmap(list.get(position % list.size()));
		tvNick.setText(carFriendDto.getUsername());

		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < carFriendDtos.size(); i++) {
			CarFriendDto cDto = carFriendDtos.get(i);
			String catalog;
			if (TextUtils.isEmpty(cDto.getUsername())) {
				catalog = "#";
			} else {
				catalog = PingYinUtil.converterToFirstSpell(
						cDto.getUsername()).substring(0, 1);
			}
			char firstChar = catalog.toUpperCase().charAt(0);
			// The section arrives as a character code, so 'W' matches a catalog of "w" after
			// upper-casing.
			if (firstChar == section) {
				return i;
			}
		}
		// When no row matches, the index falls back to the top of the list.
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Compares only the first spelled letter of each name, so names in the same letter group
	 * compare as equal.
	 */
	public class PinyinComparator implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			CarFriendDto user0 = (CarFriendDto) arg0;
			CarFriendDto user1 = (CarFriendDto) arg1;
			String catalog0 = "";
			String catalog1 = "";

			// Null and empty names compare as "" and sort ahead of
			// every lettered name.
			if (user0 != null && user0.getUsername() != null
					&& user0.getUsername().length() > 0)
				catalog0 = PingYinUtil
						.converterToFirstSpell(user0.getUsername()).substring(
								0, 1);
			if (user1 != null && user1.getUsername() != null
					&& user1.getUsername().length() > 0)
				catalog1 = PingYinUtil
						.converterToFirstSpell(user1.getUsername()).substring(
								0, 1);

			// String.compareTo orders by char code, so the result is case-sensitive.
			return catalog0.compareTo(catalog1);
		}
	}
}
