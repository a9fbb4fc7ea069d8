/*
 * Feeds a grid of car brand logos, sizing every cell so four fit across the screen. The
 * constructor computes one cell width from the screen width, and getView applies it, with a fixed
 * aspect ratio, to both image views when a cell is first inflated. Recycled cells keep those sizes
 * and reach their views through the MyHolder tag. Each bind loads the brand logo by appending its
 * path to a base address and handing it to the shared ImageLoader.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.dtos.CarBrandDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/***
 * 选择或显示品牌的adapter
 * 
 * */
public class ShowBrandAdapter extends BaseAdapter {
    private Context context;
    private List<CarBrandDto> brandDtolist;
    private int width;

    public ShowBrandAdapter(Context context, List<CarBrandDto> brandDtolist) {
        this.context = context;
        this.brandDtolist = brandDtolist;
        // Width of one of four columns after subtracting a 40 margin: if the screen is 1080 wide
        // and translateDP(40) returns 120, width is round(960 / 4f) = 240.
        width = Math.round((ScreenUtils.getScreenWidth(context) - ConverUtils
                .translateDP(40)) / 4f);
    }

    @Override
    public int getCount() {
        return brandDtolist.size();
    }

    @Override
    public Object getItem(int position) {
        return brandDtolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MyHolder {
        ImageView img;
        ImageView top_light;
        ImageView light_bg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_brandgridview, null);
            holder = new MyHolder();
            holder.img = (ImageView) convertView
                    .findViewById(R.id.imageview_brand);
            holder.top_light = (ImageView) convertView
                    .findViewById(R.id.iv_top_light);
            // The casts assume both image views sit directly in a FrameLayout in
            // item_brandgridview; any other parent type would throw ClassCastException here.
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) holder.img
                    .getLayoutParams();
            FrameLayout.LayoutParams fl_top = (FrameLayout.LayoutParams) holder.top_light
                    .getLayoutParams();
            fl.width = width;
            fl_top.width = width;
            // Height keeps a 1.47 width-to-height ratio, so a 240 width gives round(163.27) = 163.
            fl_top.height = Math.round(width / 1.47f);
            fl.height = Math.round(width / 1.47f);
            holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.top_light.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.img.setLayoutParams(fl);
            holder.top_light.setLayoutParams(fl_top);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        CarBrandDto carBrandDto = brandDtolist.get(position);
        // Runs on every bind, new or recycled, so a reused cell is redrawn with the logo for the
        // current position.
        ImageLoader.getInstance().displayImage(
                "http://brand-images.example/"
                        + carBrandDto.getPath(), holder.img,
                DisplayImageOptionUtils.options_dis);
        return convertView;
    }

    public class MyOnTouchListener implements View.OnTouchListener {
        private int position;
        private MyHolder holder;

        public MyOnTouchListener(int position, MyHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
            }
            return true;
        }

    }

}
