/*
 * Shows evaluation labels as tags the user toggles on and off, with a collapsed mode that shows at
 * most six. The selection is kept as a list of label ids. onItemClick flips an id in or out and
 * refreshes, getView paints selected labels red with white text and the rest grey, and
 * getSelectedStr joins the ids with commas.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.dtos.EvaluateLabelDto;

import java.util.ArrayList;
import java.util.List;

public class EvaluateLabelAdapter extends BaseAdapter {
    Context mContext;
    List<EvaluateLabelDto> mDataList;
    boolean isExpand;
    List<String> mSelectList;
    boolean onlyShowRed;

    public EvaluateLabelAdapter(Context context, ArrayList<EvaluateLabelDto> dataList) {
        mContext = context;
        mDataList = dataList;
        mSelectList = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        // A collapsed list of 7 or more labels shows only the first 6, while lists of 6 or fewer
        // always show all. Example: 10 labels give 6 rows collapsed and 10 after changeExpand.
        return mDataList == null ? 0 : !isExpand && mDataList.size() >= 7 ? 6 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelHolder holder;
        if (convertView == null) {
            holder = new LabelHolder();
            convertView = View.inflate(mContext, R.layout.evaluate_label_item, null);
            // The inflated layout's root must itself be a TextView, since it is cast directly.
            holder.tv_label = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }
        EvaluateLabelDto bean = mDataList.get(position);
        holder.tv_label.setText(bean.name);
        // While onlyShowRed is set, every visible label is painted red regardless of selection.
        // Its setter does not refresh, so a change shows only on the next redraw.
        if (onlyShowRed || mSelectList.contains(bean.id)) {
            holder.tv_label.setBackgroundResource(R.drawable.round_circle_redf813_shape);
            holder.tv_label.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.tv_label.setBackgroundResource(R.drawable.round_circle_stroke_grey_shape);
            holder.tv_label.setTextColor(mContext.getResources().getColor(R.color.grey_99));
        }

        return convertView;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setOnlyShowRed(boolean onlyShowRed) {
        this.onlyShowRed = onlyShowRed;
    }

    public void changeExpand() {
        isExpand = !isExpand;
        notifyDataSetChanged();
    }

    public String getSelectedStr() {
        // ArrayList.toString gives "[3, 7]", which becomes "3,7", and an empty selection gives "".
        // Every space is removed, including any inside an id.
        return mSelectList.toString().replace("[", "").replace("]", "").replace(" ", "");
    }

    public void onItemClick(int position) {
        EvaluateLabelDto bean = mDataList.get(position);
        String labelId = bean.id;
        if (mSelectList.contains(labelId)) {
            mSelectList.remove(labelId);
        } else {
            mSelectList.add(labelId);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made by the caller alter the selection without a redraw.
     */
    public List<String> getSelectList() {
        return mSelectList;
    }

    static class LabelHolder {
        TextView tv_label;
    }
}
