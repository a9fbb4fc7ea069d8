/*
 * Lists evaluation entries, each with a user name, a star rating, the content, and a reply block
 * that is hidden when the reply text is empty. When there are many entries, the list can be
 * collapsed to its first three rows through the isExpand flag. setmDataList swaps in a new list
 * and addDataList appends to the current one, and both redraw.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.dtos.EvaluateItemDto;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListAdapter extends BaseAdapter {
    Context mContext;
    List<EvaluateItemDto> mDataList;
    boolean isExpand;

    public EvaluateListAdapter(Context context, ArrayList<EvaluateItemDto> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // Collapsing applies only to 7 or more entries, which then show 3. With 4 to 6 entries all
        // of them stay visible even when not expanded.
        return mDataList == null ? 0 : !isExpand && mDataList.size() >= 7 ? 3 : mDataList.size();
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
            convertView = View.inflate(mContext, R.layout.evaluate_list_item, null);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_evaluate_content = (TextView) convertView.findViewById(R.id.tv_evaluate_content);
            holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
            holder.rb_ratingbar = (RatingBar) convertView.findViewById(R.id.rb_ratingbar);
            holder.ll_reply = convertView.findViewById(R.id.ll_reply);
            convertView.setTag(holder);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }
        EvaluateItemDto bean = mDataList.get(position);
        holder.tv_user_name.setText(bean.UserName);
        // star must be a numeric string such as "4" or "3.5", since Float.valueOf throws on
        // anything else.
        holder.rb_ratingbar.setRating(Float.valueOf(bean.star));
        holder.tv_evaluate_content.setText(bean.content);
        // The reply block's visibility is set in both branches because a recycled row keeps the
        // previous row's state.
        if (TextUtils.isEmpty(bean.reply_content)) {
            holder.ll_reply.setVisibility(View.GONE);
        } else {
            holder.ll_reply.setVisibility(View.VISIBLE);
            holder.tv_reply_content.setText(bean.reply_content);
        }
        return convertView;
    }

    public void setmDataList(List<EvaluateItemDto> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    public void addDataList(List<EvaluateItemDto> list) {
        // Appends into the current list object, which may be the one passed to the constructor, so
        // that caller's list grows too.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    static class LabelHolder {
        TextView tv_user_name;
        TextView tv_evaluate_content;
        TextView tv_reply_content;
        RatingBar rb_ratingbar;
        View ll_reply;
    }


    /**
     * Neither expand setter calls notifyDataSetChanged, so the row count changes only when the
     * list next redraws.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void changeExpand() {
        isExpand = !isExpand;
    }
}
