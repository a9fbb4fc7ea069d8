/*
 * Feeds a contact list whose rows are CaryouSearchDto entries and groups them under letter
 * headers. The constructor sorts the caller's list in place with PinyinComparator, and getView
 * depends on that order. A row shows its initial as a header only when it is the first row or its
 * initial differs from the previous row's, so each run of equal initials gets one header.
 * getPositionForSection scans the same list to find where a given letter starts.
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
import com.android.superdrive.comutils.PingYinUtil;
import com.android.superdrive.comutils.ViewHolderUtils;
import com.android.superdrive.dtos.CaryouSearchDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    private List<CaryouSearchDto> redates = new ArrayList<CaryouSearchDto>();
    private Context mContext;
    /**
     * This is the caller's list itself, not a copy. The constructor reorders it, and later changes
     * made through the caller's reference show up here.
     */
    private List<CaryouSearchDto> dates;

    public ContactAdapter(Context context, List<CaryouSearchDto> src) {
        mContext = context;
        dates = src;
        // The list is sorted only once, here. Rows added or reordered later are not resorted, so
        // getView headers can repeat if the list falls out of initial order.
        Collections.sort(dates, new PinyinComparator());
    }

    /**
     * Orders rows by the first letter of converterToFirstSpell(userName) only, so names with the
     * same initial keep no fixed order among themselves. Null rows, null names and names of length
     * 0 compare as "", which sorts ahead of every non-empty initial.
     */
    public class PinyinComparator implements Comparator {

        public int compare(Object cs1, Object cs2) {
            CaryouSearchDto user1 = (CaryouSearchDto) cs1;
            CaryouSearchDto user2 = (CaryouSearchDto) cs2;
            String str1 = "";
            String str2 = "";
            if (user1 != null && user1.getUserName() != null && user1.getUserName().length() > 0) {
                str1 = PingYinUtil.converterToFirstSpell(user1.getUserName()).substring(0, 1);
            }
            if (user2 != null && user2.getUserName() != null && user2.getUserName().length() > 0) {
                str2 = PingYinUtil.converterToFirstSpell(user2.getUserName()).substring(0, 1);
            }
            return str1.compareTo(str2);

        }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        CaryouSearchDto dto = dates.get(position);

        // Rows are recycled, so a new contact_item view is inflated only when there is none to
        // reuse. ViewHolderUtils.get then fetches the child views by id.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.contact_item, null);
        }

        ImageView ivAvatar = ViewHolderUtils.get(convertView,
                R.id.contactitem_avatar_iv);
        TextView tvCatalog = ViewHolderUtils.get(convertView,
                R.id.contactitem_catalog);
        TextView tvNick = ViewHolderUtils.get(convertView,
                R.id.contactitem_nick);
        String catalog = "";
        // An empty or null name takes the "#" header. Any other name takes the first character of
        // converterToFirstSpell's result.
        if (TextUtils.isEmpty(dto.getUserName())){
            catalog="#";
        }else {
            catalog = PingYinUtil.converterToFirstSpell(dto.getUserName()).substring(0, 1);
        }
        // A recycled view keeps the visibility it had on its last use, so both branches set it.
        // Example: with initials A, A, B the header is shown at 0, hidden at 1 and shown at 2.
        if (position == 0) {
            tvCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(catalog);
        } else {
            CaryouSearchDto prevUser = dates.get(position - 1);
            String lastCatalog = "";
            if (TextUtils.isEmpty(prevUser.getUserName())){
                lastCatalog="#";
            }else {
                lastCatalog = PingYinUtil
                        .converterToFirstSpell(prevUser.getUserName())
                        .substring(0, 1);
            }
            if (catalog.equals(lastCatalog)) {
                tvCatalog.setVisibility(View.GONE);
            } else {
                tvCatalog.setVisibility(View.VISIBLE);
                tvCatalog.setText(catalog);
            }

        }
        // A head value that contains "http" anywhere is loaded as given. Any other value,
        // including an empty one, is appended to a fixed image host prefix.
        if (!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http")) {
            ImageLoader.getInstance().displayImage(dto.getHeadData(), ivAvatar);
        } else {
            ImageLoader.getInstance().displayImage("http://images.example/" + dto.getHeadData(), ivAvatar);
        }
        tvNick.setText(dto.getUserName());

        return convertView;
    }

    /**
     * Returns the index of the first row whose initial, upper-cased, equals the section char. For
     * example, section 'B' matches a row whose initial is "b" or "B". When no row matches it
     * returns 0, the top of the list.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < dates.size(); i++) {
            CaryouSearchDto cDto = dates.get(i);
            String catalog = "";
            if (TextUtils.isEmpty(cDto.getUserName())){
                catalog="#";
            }else {
                catalog = PingYinUtil.converterToFirstSpell(cDto.getUserName()).substring(0, 1);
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
