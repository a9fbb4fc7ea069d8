/*
 * Lists plain strings, one per row, in a given layout that defaults to inner_style_item and must
 * contain tv_style and divider_style views. Each row shows its string and hides the divider only
 * on the last row.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.superdrive.R;

import java.util.List;

public class InnerStyleAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDataList;
    private int mItemResId;

    public InnerStyleAdapter(Context context, List<String> dataList) {
        this(context, dataList, R.layout.inner_style_item);
    }

    /**
     * itemResId lets callers use another row layout, as long as it has the same two view ids.
     */
    public InnerStyleAdapter(Context context, List<String> dataList, int itemResId) {
        mContext = context;
        mDataList = dataList;
        mItemResId = itemResId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(mContext, mItemResId, null);
            vh = new ViewHolder();
            vh.tv_style = (TextView) convertView.findViewById(R.id.tv_style);
            vh.divider_style = convertView.findViewById(R.id.divider_style);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_style.setText(mDataList.get(i));
        // With 3 items, rows 0 and 1 show the divider and row 2 hides it; visibility is set both
        // ways because a recycled row may still carry the last row's state.
        if (i + 1 >= mDataList.size()) {
            vh.divider_style.setVisibility(View.GONE);
        } else {
            vh.divider_style.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        TextView tv_style;
        View divider_style;
    }
}
