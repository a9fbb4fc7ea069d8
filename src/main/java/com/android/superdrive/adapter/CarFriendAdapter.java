/*
 * Lists friends in car_friend_item rows with name, friend id, a count and an avatar, reusing views
 * through a tagged ViewHolder. One position stored in index is drawn as selected by setting the
 * selected state on the name, the id text and the row layout. Rows are inflated from the
 * application context rather than the parent's context.
 */
package com.android.superdrive.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.dtos.FriendDtos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarFriendAdapter extends BaseAdapter {

    private List<FriendDtos> friendDtos;
    /**
     * -1 matches no position, because positions start at 0, so no row is selected at first.
     */
    private int index = -1;

    public CarFriendAdapter(List<FriendDtos> friendDtos) {
        this.friendDtos = friendDtos;
    }

    /**
     * Only stores the value; rows show it the next time getView runs, e.g. after
     * notifyDataSetChanged.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return friendDtos.size();
    }

    @Override
    public Object getItem(int position) {
        return friendDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView qm;
        TextView mesNum;
        TextView name;
        ImageView img;
        LinearLayout item_layout;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(SuperdriveApplication.getContext()).inflate(R.layout.car_friend_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.qm = (TextView) convertView.findViewById(R.id.tv_qm);
            holder.mesNum = (TextView) convertView.findViewById(R.id.tv_mesnum);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FriendDtos dto = friendDtos.get(position);
        holder.name.setText(dto.getUserName());
        // The qm text shows the friend id.
        holder.qm.setText(dto.getFriendId());
        holder.mesNum.setText(dto.getSCount());
        // A value containing "http" is loaded as is. Anything else is appended to the base URL and
        // loaded with options_logo, even when empty or null. A null value becomes the text "null"
        // when joined to the URL.
        if (!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http")) {
            ImageLoader.getInstance().displayImage(dto.getHeadData(), holder.img);

        } else {
            ImageLoader.getInstance().displayImage("http://resource.example/" + dto.getHeadData(), holder.img, DisplayImageOptionUtils.options_logo);
        }
        // Both branches are needed so a recycled row loses the selection it had at its previous
        // position.
        if (index == position) {
            holder.name.setSelected(true);
            holder.qm.setSelected(true);
            holder.item_layout.setSelected(true);
        } else {
            holder.name.setSelected(false);
            holder.qm.setSelected(false);
            holder.item_layout.setSelected(false);
        }
        return convertView;
    }
}
