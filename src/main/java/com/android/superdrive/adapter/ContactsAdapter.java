/*
 * Shows the same kind of lettered contact list, but caches each row's child views in a holder
 * stored in the view's tag. Initials are found leniently: a name that is empty, starts with a
 * digit, or whose converterToFirstSpell call throws is filed under "#". The list is sorted with
 * PinyinComparator at construction and again on every notifyDataSetChanged, so a list mutated by
 * callers or passed in through setNewDates is resorted before the view refreshes. getView draws a
 * header only where the initial changes from the previous row, and getPositionForSection finds the
 * first row of a letter.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.PingYinUtil;
import com.android.superdrive.dtos.CaryouSearchDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<CaryouSearchDto> dates;
    /**
     * It is tested against a one-character subsequence, so it matches only when the name starts
     * with an ASCII digit 0-9. For example, "8Car" gets "#".
     */
    private Pattern digitPattern = Pattern.compile("[0-9]*");

    public ContactsAdapter(Context context, List<CaryouSearchDto> src) {
        mContext = context;
        dates = src;
        Collections.sort(dates, new PinyinComparator());
    }

    /**
     * Sorting before super.notifyDataSetChanged keeps getView's header logic valid. That logic
     * compares each row only with its neighbour, so an unsorted list would show one letter's
     * header more than once.
     */
    @Override
    public void notifyDataSetChanged() {
        Collections.sort(dates, new PinyinComparator());
        super.notifyDataSetChanged();
    }

    /**
     * The new list is sorted in place through the overridden notifyDataSetChanged, so the caller's
     * own list changes order too.
     */
    public void setNewDates(List<CaryouSearchDto> dates) {
        this.dates = dates;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getItem(int arg0) {
        return dates.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressWarnings("null")
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup viewGroup) {

        CaryouSearchDto dto = dates.get(position);

        // The three child views are looked up once per inflated row and stored in the tag.
        // Recycled rows read them back instead of searching the view tree again.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.contact_item, null);
            holder.ivAvatar = (ImageView) convertView
                    .findViewById(R.id.contactitem_avatar_iv);
            holder.tvCatalog = (TextView) convertView
                    .findViewById(R.id.contactitem_catalog);
            holder.tvNick = (TextView) convertView
                    .findViewById(R.id.contactitem_nick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These catalog rules must stay identical to the previous-row block below and to
        // getPositionForSection. Otherwise headers and section jumps stop lining up.
        String catalog = "#";

        if (TextUtils.isEmpty(dto.getUserName())) {
            catalog = "#";
        } else if (digitPattern.matcher(dto.getUserName().subSequence(0, 1)).matches()) {
            catalog = "#";
        } else {
            // The catch also covers substring(0, 1) on an empty conversion result, which throws,
            // so such names map to "#".
            try {
                catalog = PingYinUtil.converterToFirstSpell(dto.getUserName())
                        .substring(0, 1);
            } catch (Exception e) {
                catalog = "#";
            }
        }

        // Headers are shown at row 0 and wherever the initial differs from the previous row. Both
        // branches set visibility because a recycled view keeps its old state.
        if (position == 0) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(catalog);
        } else {
            CaryouSearchDto prevUser = dates.get(position - 1);
            String lastCatalog = "#";
            if (TextUtils.isEmpty(prevUser.getUserName())) {
                lastCatalog = "#";
            } else if (digitPattern.matcher(prevUser.getUserName().subSequence(0, 1))
                    .matches()) {
                lastCatalog = "#";
            } else {
                try {
                    lastCatalog = PingYinUtil
                            .converterToFirstSpell(prevUser.getUserName())
                            .substring(0, 1);
                } catch (Exception e) {
                    lastCatalog = "#";
                }
            }
            if (catalog.equals(lastCatalog)) {
                holder.tvCatalog.setVisibility(View.GONE);
            } else {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(catalog);
            }

        }

        // Prefixed head paths are loaded with DisplayImageOptionUtils.options_logo. Full "http"
        // values use the loader's default options.
        if (!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http")) {
            ImageLoader.getInstance().displayImage(dto.getHeadData(), holder.ivAvatar);
        } else {
            ImageLoader.getInstance().displayImage("http://images.example/" + dto.getHeadData(),
                    holder.ivAvatar, DisplayImageOptionUtils.options_logo);
        }

        holder.tvNick.setText(dto.getUserName());

        return convertView;
    }

    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvCatalog;
        TextView tvNick;
    }

    /**
     * Null rows, null names and empty names compare as "". A failed conversion compares as
     * "#". Since '#' (35) is below the letters, those rows sort ahead of lettered ones.
     * Digit-first names are not mapped to "#" here, unlike in getView.
     */
    public class PinyinComparator implements Comparator {

        public int compare(Object cs1, Object cs2) {
            CaryouSearchDto user1 = (CaryouSearchDto) cs1;
            CaryouSearchDto user2 = (CaryouSearchDto) cs2;
            String str1 = "";
            String str2 = "";
            if (user1 != null && user1.getUserName() != null
                    && user1.getUserName().length() > 0) {
                try {
                    str1 = PingYinUtil
                            .converterToFirstSpell(user1.getUserName())
                            .substring(0, 1);
                } catch (Exception e) {
                    str1 = "#";
                }
            }
            if (user2 != null && user2.getUserName() != null
                    && user2.getUserName().length() > 0) {
                try {
                    str2 = PingYinUtil
                            .converterToFirstSpell(user2.getUserName())
                            .substring(0, 1);
                } catch (Exception e) {
                    str2 = "#";
                }
            }
            return str1.compareTo(str2);

        }

    }

    /**
     * This is a linear scan, so its cost grows with the list. The first row whose upper-cased
     * initial equals the section char wins. Section '#' (35) finds the first "#" row, and a
     * section with no match returns 0.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < dates.size(); i++) {
            CaryouSearchDto cDto = dates.get(i);
            String catalog = "#";
            if (TextUtils.isEmpty(cDto.getUserName())) {
                catalog = "#";
            } else if (digitPattern.matcher(cDto.getUserName().subSequence(0, 1))
                    .matches()) {
                catalog = "#";
            } else {
                try {
                    catalog = PingYinUtil
                            .converterToFirstSpell(cDto.getUserName())
                            .substring(0, 1);
                } catch (Exception e) {
                    catalog = "#";
                }
            }
            char firstChar = catalog.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

}
