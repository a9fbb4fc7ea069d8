/*
 * Lists car brands grouped under first-letter headers for an alphabet index. The constructor sorts
 * the caller's list in place with PinyinComparator, which keeps brands sharing a letter adjacent.
 * getView derives the letter of each brand and of the row above and shows the header only where
 * they differ. getPositionForSection scans the same letters to find where a section starts.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.PingYinUtil;
import com.android.superdrive.dtos.CarBrandYearDto;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 品牌
 */
public class CarBrandsAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	/**
	 * The caller's own list, sorted in place by the constructor; later changes to it are shown
	 * without being re-sorted.
	 */
	private List<CarBrandYearDto> mDatas;
	
	

    public CarBrandsAdapter(Context context, List<CarBrandYearDto> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        Collections.sort(mDatas, new PinyinComparator());

    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < mDatas.size(); i++) {
            CarBrandYearDto cDto = mDatas.get(i);
            String catalog;
            
            // Empty brands and those starting with a digit get "#"; otherwise the first character
            // of the pinyin first-spell string is used, with "#" kept if the conversion throws or
            // returns an empty string.
            if (TextUtils.isEmpty(cDto.getBrand())) {
                catalog = "#";
            } else if (digitPattern.matcher(cDto.getBrand().subSequence(0, 1)).matches()) {
                catalog = "#";
            } else {
                catalog = "#";
                try {
                	String firstSpell = PingYinUtil.converterToFirstSpell(cDto
                            .getBrand());
                    catalog = firstSpell.substring(0, 1);
                } catch (Exception e) {
                }
            }

            // Uppercasing lets a lowercase letter from the conversion still match an uppercase
            // section character.
            char firstChar = catalog.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Matches zero or more digits; applied to a one-character subsequence it is true only for a
     * digit.
     */
    private Pattern digitPattern = Pattern.compile("[0-9]*");

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cartype_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.tvCatalog = (TextView) convertView
                    .findViewById(R.id.contactitem_catalog);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CarBrandYearDto item = mDatas.get(position);
        holder.textView.setText(item.getBrand());

        String catalog;
        if (TextUtils.isEmpty(item.getBrand())) {
            catalog = "#";
        } else if (digitPattern.matcher(item.getBrand().subSequence(0, 1)).matches()) {
            catalog = "#";
        } else {
            catalog = "#";
            try {
                String firstSpell = PingYinUtil.converterToFirstSpell(item.getBrand());
                catalog = firstSpell.substring(0, 1);
            } catch (Exception e) {

            }
        }

        // The first row always shows its header, and later rows only when their letter differs
        // from the row above; e.g. letters A, B, B show headers on rows 0 and 1 only.
        if (position == 0) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(catalog);
        } else {
            CarBrandYearDto preContact = mDatas.get(position - 1);
            String lastCatalog;
            if (TextUtils.isEmpty(preContact.getBrand())) {
                lastCatalog = "#";
            } else if (digitPattern.matcher(preContact.getBrand().subSequence(0, 1))
                    .matches()) {
                lastCatalog = "#";
            } else {
                lastCatalog = "#";
                try {
                    String lastB = PingYinUtil.converterToFirstSpell(preContact
                            .getBrand());
                    lastCatalog = lastB.substring(0, 1);
                } catch (Exception e) {

                }
            }

            if (catalog.equals(lastCatalog)) {
                holder.tvCatalog.setVisibility(View.GONE);
            } else {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(catalog);
            }
        }

        return convertView;

    }

    private class ViewHolder {
    	TextView textView;
        TextView tvCatalog;
    }

    /**
     * Orders brands by first letter only. Collections.sort is stable, so brands under one letter
     * keep their incoming order. Null and empty brands get "" and sort
     * first, and "#" sorts before letters. Digit-leading brands are not mapped to "#" here, unlike
     * in getView.
     */
    public class PinyinComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {

            CarBrandYearDto brand1 = (CarBrandYearDto) o1;
            CarBrandYearDto brand2 = (CarBrandYearDto) o2;
            String str1 = "";
            String str2 = "";
            if (brand1 != null && brand1.getBrand() != null
                    && brand1.getBrand().length() > 0) {
                str1 = "#";
                try {
                    String firstSpell = PingYinUtil.converterToFirstSpell(brand1
                            .getBrand());
                    str1 = firstSpell.substring(0, 1);
                } catch (Exception e) {

                }
            }

            if (brand2 != null && brand2.getBrand() != null
                    && brand2.getBrand().length() > 0) {
                str2 = "#";
                try {
                    String firstSpell = PingYinUtil.converterToFirstSpell(brand2
                            .getBrand());
                    str2 = firstSpell.substring(0, 1);
                } catch (Exception e) {

                }
            }

            // Letters compare case-sensitively and getView does not uppercase them, so a lowercase
            // letter from the conversion would sort after every uppercase one and get its own
            // header.
            return str1.compareTo(str2);
        }

    }

}
