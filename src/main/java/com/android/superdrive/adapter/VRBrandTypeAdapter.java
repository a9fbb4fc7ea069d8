/*
 * Backs a brand grid for the VR page, one cell per VRBrandBean plus, for users who are not logged
 * in, a trailing "more" cell. The constructor computes a single cell width once, and getView
 * applies it to each newly inflated view through its MyHolder. Items marked as cars show their
 * name and load an image from one base address. Other items hide the name, show the top light
 * overlay and load from a second base address. setDataList swaps the backing list that getCount
 * and getView read.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.dtos.VRBrandBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * VR 页面对应的品牌 适配器
 */

public class VRBrandTypeAdapter extends BaseAdapter {
    /**
     * Kept for inflating each cell layout in getView.
     */
    private Context context;
    private List<VRBrandBean> brandDtolist;
    /**
     * Cell width in pixels shared by every cell and fixed at construction, so a later change of
     * screen width is not picked up.
     */
    private int width;
    public VRBrandTypeAdapter(Context context, List<VRBrandBean> datalist) {
        this.context = context;
        this.brandDtolist = datalist;
        // A quarter of the screen width minus translateDP(40), rounded. For example, if
        // getScreenWidth returns 1080 and translateDP(40) returns 120, the width is round(960 /
        // 4f) = 240.
        width = Math.round((ScreenUtils
                .getScreenWidth(context) - ConverUtils.translateDP(40)) / 4f);
    }

    @Override
    public int getCount() {
        // Logged-in users see exactly the list. Otherwise one extra position, equal to the list
        // size, is added for the "more" cell. A null list gives 0 in both cases.
        if(SharedPreferencesUtils.isLogin()){
            return brandDtolist == null ? 0 : brandDtolist.size();
        }
        return brandDtolist == null ? 0 : brandDtolist.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so the extra "more" position has no item here.
        return brandDtolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyHolder holder;
        // Sizing happens only when a view is first inflated. Recycled views keep the layout params
        // set here and only get their content rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_brandgridview_vr, null);
            holder = new MyHolder();
            holder.img = (ImageView) convertView
                    .findViewById(R.id.imageview_brand);
            holder.tv_name =  (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.tv_item_more = (TextView) convertView.findViewById(R.id.tv_item_more);
            holder.top_light = (ImageView) convertView.findViewById(R.id.iv_top_light);
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) holder.img.getLayoutParams();
            FrameLayout.LayoutParams fl_top = (FrameLayout.LayoutParams) holder.top_light.getLayoutParams();
            fl.width = width;
            fl_top.width = width;
            // The top light keeps a 1.47 width-to-height ratio, so with a width of 240 its height
            // is round(163.27) = 163.
            fl_top.height = Math.round(width/1.47f);
            holder.top_light.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.img.setLayoutParams(fl);
            holder.top_light.setLayoutParams(fl_top);
            // 设置view tag
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        // The position one past the last bean is the "more" cell added by getCount when not logged
        // in. It shows the more text and a transparent image in place of a brand.
        if(position == brandDtolist.size()){//加载更多
                holder.tv_name.setVisibility(View.GONE);
            holder.tv_item_more.setVisibility(View.VISIBLE);
            holder.img.setImageResource(R.drawable.transparent_rect_shape);
        }else{
            // Hidden on every brand cell because a recycled view may last have been the "more"
            // cell.
            holder.tv_item_more.setVisibility(View.GONE);
            VRBrandBean carBrandDto = brandDtolist.get(position);
            // Scale type, overlay visibility and name visibility are set in both branches so a
            // recycled cell does not keep the other kind's settings.
            if(carBrandDto.isCar){
                holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.top_light.setVisibility(View.INVISIBLE);
                // The image URL is the first base address followed by the bean's path. On failure
                // the listener swaps in the transparent drawable so a recycled cell does not keep
                // an old brand image.
                ImageLoader.getInstance().displayImage("http://superdrive.resource.example/" + carBrandDto.path, holder.img, DisplayImageOptionUtils.options_dis,new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((ImageView) view).setImageResource(R.drawable.transparent_rect_shape);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                holder.tv_name.setText(carBrandDto.name);
                holder.tv_name.setVisibility(View.VISIBLE);
            }else {//改装品牌
                holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.top_light.setVisibility(View.VISIBLE);
                // Same loading as for cars, but from the second base address.
                ImageLoader.getInstance().displayImage("http://superdrive.modifyresource.example/" + carBrandDto.path, holder.img, DisplayImageOptionUtils.options_dis,new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((ImageView) view).setImageResource(R.drawable.transparent_rect_shape);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                // Names are shown only for car items.
                holder.tv_name.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 接收触摸事件的回调类
     */
    public class MyOnTouchListener implements View.OnTouchListener {
        private int position;
        private MyHolder holder;
        /**
         * Holds the position and holder it was built with.
         */
        public MyOnTouchListener(final int position, final MyHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The switch has only a default case, so every action leads to the same result.
            switch (event.getAction()) {
                default:
                    break;
            }
            // Returning true for every event makes the view it is attached to consume all touches.
            return true;
        }
    }

    /**
     * Only replaces the reference that getCount and getView read; the grid redraws with it once
     * notifyDataSetChanged is called.
     */
    public void setDataList(List<VRBrandBean> datalist) {
        this.brandDtolist = datalist;
    }

    /**
     * Caches a cell's child views, stored as the view's tag so recycled cells skip the
     * findViewById lookups.
     */
    class MyHolder {
        ImageView img;// 主要图片
        TextView tv_name;
        ImageView light_bg;
        ImageView top_light;
        TextView tv_item_more;
    }
}
