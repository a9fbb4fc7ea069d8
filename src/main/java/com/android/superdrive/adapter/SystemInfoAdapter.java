/*
 * Binds a list of system-info items to rows of the sysinfo_del_square_item layout, each showing a
 * reason message, a send time, an optional picture, collapsible text and, when present, either an
 * accessory card or a forwarded-post card. The constructor reads the screen width once and builds
 * the image loader settings. getView reuses inflated rows through ViewHolder and sets every
 * visibility on each bind, because a recycled row still holds the previous item's state. A per-row
 * OnClick reads the payload from the tapped view's tag, set during binding, and opens either a
 * picture pager or a goods detail screen. setmDataList replaces the data and addDataList appends
 * to it.
 */
package com.android.superdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.dtos.SysinfoItemBean;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.view.CollapsibleTextView;
import com.android.superdrive.ui.view.ImagePagerDialog;
import com.android.superdrive.ui.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SystemInfoAdapter extends BaseAdapter {


    private Context context;
	/**
	 * May be null: getCount then reports zero rows, and addDataList creates a list on first use.
	 */
	private List<SysinfoItemBean> dates;
    private Bitmap null_Bitmap;

    /**
     * Screen width in pixels, read once in the constructor, used as the width of both picture
     * views.
     */
    private int ScreenW;
    private FinalBitmap finalBitmap;
    private CarSquareItemEvent carSquareItemEvent;

    public void setCarSquareItemEvent(CarSquareItemEvent carSquareItemEvent) {
        this.carSquareItemEvent = carSquareItemEvent;
    }

    public SystemInfoAdapter(Context context, List<SysinfoItemBean> dates) {
        this.context = context;
        this.dates = dates;
        this.ScreenW=ScreenUtils.getScreenWidth(context);
        String AFcacheDir= AppManagerUtils.getInstance().getDiskCacheDir(context, "afinalCache").getAbsolutePath()+ File.separator;
        // Three loader threads, a disk cache at the afinalCache directory path (ending in a
        // separator) and a cache size of 1024*5 as passed to FinalBitmap.
        finalBitmap=FinalBitmap.create(context).configBitmapLoadThreadSize(3).configDiskCachePath(AFcacheDir).configDiskCacheSize(1024*5).configRecycleImmediately(false);
        null_Bitmap=ImageUtils.getInstance().readBitMap565(context, R.drawable.null_logo);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached before any data arrives.
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getItem(int i) {
        // No bounds or null check: the position must be below getCount.
        return dates.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so every recycled row has the same layout and holder.
        return 0;
    }



    /**
     * Stores the caller's list reference itself, so later changes to it show up after the next
     * notify.
     */
    public void setmDataList(List<SysinfoItemBean> mDataList) {
        this.dates = mDataList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, mutating it in place; mDataList must be non-null or addAll
     * throws.
     */
    public void addDataList(List<SysinfoItemBean> mDataList) {
        if(dates==null){
            dates=new ArrayList<>();
        }
        dates.addAll(mDataList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

		// Inflate and look up child views only once per row view; the holder is kept as the row's
		// tag for reuse.
		if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.sysinfo_del_square_item, null);

			holder = new ViewHolder();
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.tv_reason = (TextView) convertView
                    .findViewById(R.id.tv_reason);
            holder.iv_car = (ImageView) convertView
                    .findViewById(R.id.iv_car);
            holder.publishtime = (TextView) convertView.findViewById(R.id.publishtime);
            holder.null_view=convertView.findViewById(R.id.null_view);

            holder.collaspLayout = (CollapsibleTextView) convertView
                    .findViewById(R.id.collaspLayout);
            holder.picLayout = (FrameLayout) convertView
                    .findViewById(R.id.picLayout);
            holder.tv_picNum = (TextView) convertView
                    .findViewById(R.id.tv_picNum);
            holder.iv_pic = (RoundedImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_share_name = (TextView) convertView.findViewById(R.id.tv_share_name);

            holder.transpond_layout = (LinearLayout) convertView.findViewById(R.id.transpond_layout);
            holder.tv_transpond_name = (TextView)convertView.findViewById(R.id.tv_transpond_name);

            holder.newtranspond_layout_container = (LinearLayout) convertView.findViewById(R.id.newtranspond_layout_container);

             convertView.setTag(holder);

		} else
            holder = (ViewHolder) convertView.getTag();
        // null_view is hidden on row 0 and shown on every other row, so it appears on all rows
        // except the first.
        if(i==0){
            holder.null_view.setVisibility(View.GONE);
        }else{
            holder.null_view.setVisibility(View.VISIBLE);
        }

		// data_config_detail is dereferenced below with no null check, so every item must carry
		// it.
		final SysinfoItemBean infoItem = dates.get(i);
        // A new listener per bind captures the current position and holder.
        OnClick onClick=new OnClick(i,holder);
        // An empty or null message hides the reason line so a recycled row doesn't keep old text.
        if(!TextUtils.isEmpty(infoItem.message)){
            holder.tv_reason.setText(infoItem.message);
            holder.tv_reason.setVisibility(View.VISIBLE);
        }else{
            holder.tv_reason.setVisibility(View.GONE);
        }
        holder.publishtime.setText(infoItem.send_data);

        holder.picLayout.setVisibility(View.VISIBLE);
        // Pics holds a path relative to the image host; storing it as the tag lets OnClick rebuild
        // the full URL for the pager.
        if(!TextUtils.isEmpty(infoItem.data_config_detail.Pics)){
            holder.iv_car.setTag(infoItem.data_config_detail.Pics);
            holder.picLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.iv_car
                    .getLayoutParams();
            // Width is the full screen width and height is 200dp converted to pixels by
            // ConverUtils.
            lp.width = ScreenW;
            lp.height = ConverUtils
                    .translateDP(200);
            holder.iv_car.setLayoutParams(lp);
            holder.iv_car.setOnClickListener(onClick);
            final ViewHolder holder1 = holder;
            // Only a failed load is handled, by putting the loading drawable in place; the other
            // callbacks do nothing.
            ImageLoader.getInstance().displayImage("http://img.example/"
                    + infoItem.data_config_detail.Pics, holder.iv_car, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder1.iv_car.setImageResource(R.drawable.loading);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // The picture-count label stays hidden, since only a single picture is shown.
            holder.tv_picNum.setVisibility(View.GONE);
        }else{

         // With no picture the whole frame, including iv_car, is hidden.
         holder.picLayout.setVisibility(View.GONE);

        }
        // setDesc runs only for non-empty text. An empty Message hides the collapsible text.
        if(!TextUtils.isEmpty(infoItem.data_config_detail.Message)){
            holder.collaspLayout.setVisibility(View.VISIBLE);
            holder.collaspLayout.setDesc(infoItem.data_config_detail.Message, TextView.BufferType.NORMAL);
        }else{
            holder.collaspLayout.setVisibility(View.GONE);
        }

        String forward_name="";
        // A missing original gives an empty name, so the later test treats "no original" like "no
        // forward name"; a null forward_name is also handled by TextUtils.isEmpty.
        if(infoItem.data_config_detail.original==null){
            forward_name="";
        }else{
            forward_name=infoItem.data_config_detail.original.forward_name;
        }

      //新的转发配件布局
        holder.newtranspond_layout_container.setTag(null);
        // An accessory row shows price and the fixed mall label instead of forwarded text, and
        // moves the picture from iv_car into iv_pic inside the card; the container's tag was
        // cleared just above so a recycled row carries no earlier goods id.
        if(infoItem.data_config_detail.extraBean!=null) { //为配件
            holder.newtranspond_layout_container.setVisibility(View.VISIBLE);
            holder.iv_pic.setVisibility(View.GONE);
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_content.setVisibility(View.GONE);

            String price = "";
            // Empty, null or "0" prices show the fixed no-quote text; otherwise the yen sign is
            // prefixed, e.g. "199" becomes "￥199".
            if (TextUtils.isEmpty(infoItem.data_config_detail.extraBean.price)) {
                price = "暂无报价";
            } else {
                if (infoItem.data_config_detail.extraBean.price.equals("0")) {
                    price = "暂无报价";
                } else {
                    price = "￥" + infoItem.data_config_detail.extraBean.price;
                }

            }
            holder.tv_price.setText(price);
            holder.tv_share_name.setText("配件商城");


            // The goods id is tagged only when non-empty; otherwise the tag stays null and OnClick
            // ignores the tap.
            if (!TextUtils.isEmpty(infoItem.data_config_detail.extraBean.goodOnlyId)) {
                holder.newtranspond_layout_container.setOnClickListener(onClick);
                holder.newtranspond_layout_container.setTag(infoItem.data_config_detail.extraBean.goodOnlyId);
            }

            holder.iv_car.setVisibility(View.GONE);
            holder.iv_pic.setVisibility(View.VISIBLE);

            if(!TextUtils.isEmpty(infoItem.data_config_detail.Pics)) {
                holder.iv_pic.setTag(infoItem.data_config_detail.Pics);
                holder.picLayout.setVisibility(View.VISIBLE);
                // The cast requires iv_pic's parent to be a LinearLayout; sizing matches iv_car's.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_pic
                        .getLayoutParams();
                lp.width = ScreenW;
                lp.height = ConverUtils
                        .translateDP(200);
                holder.iv_pic.setLayoutParams(lp);

                // iv_pic gets no click listener, so accessory pictures do not open the pager.
                final ViewHolder holder1 = holder;
                ImageLoader.getInstance().displayImage("http://img.example/"
                        + infoItem.data_config_detail.Pics, holder.iv_pic, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder1.iv_pic.setImageResource(R.drawable.loading);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
        else {
            // With neither a forward name nor a forward message there is nothing to show, so the
            // card is hidden; otherwise it shows the name and message with the price hidden.
            if (TextUtils.isEmpty(forward_name)&&TextUtils.isEmpty(infoItem.data_config_detail.forward_Message)) {
                holder.newtranspond_layout_container.setVisibility(View.GONE);
                holder.iv_pic.setVisibility(View.GONE);
                holder.iv_car.setVisibility(View.VISIBLE);
            } else {
                holder.newtranspond_layout_container.setVisibility(View.VISIBLE);
                holder.iv_pic.setVisibility(View.GONE);
                holder.iv_car.setVisibility(View.VISIBLE);

                holder.tv_price.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_share_name.setText(forward_name);
                holder.tv_content.setText(infoItem.data_config_detail.forward_Message);
            }
        }
        // iv_car receives the listener on every bind, whichever branch ran above.
        holder.iv_car.setOnClickListener(onClick);
        return convertView;
    }


    /**
     * Caches child view lookups for one row; stored as the row view's tag.
     */
    static class ViewHolder {
        TextView tv_praise, tv_name,tv_reason,tv_picNum,tv_content,tv_price,tv_share_name,
                publishtime,tv_transpond_name;
        ImageView iv_car;
        RoundedImageView iv_pic;
        CollapsibleTextView collaspLayout;
        FrameLayout picLayout;
        LinearLayout transpond_layout;
        LinearLayout newtranspond_layout_container;
        View null_view;
    }



    /**
     * Dispatches by the tapped view's id and takes its payload from that view's tag; poi and
     * holder are only stored.
     */
    class OnClick implements View.OnClickListener {
        private int poi;
        private ViewHolder holder;
        public OnClick(int position, ViewHolder holder) {
            this.poi = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.iv_car:
                    // Opens a one-picture pager at index 0 on the full URL; context must be an
                    // Activity or the cast throws ClassCastException.
                    String urlTab=(String)v.getTag();
                    if(!TextUtils.isEmpty(urlTab)){
                        List<String> url=new ArrayList<String>();
                        url.add("http://img.example/"+urlTab);
                        ImagePagerDialog imagePagerDialog=new ImagePagerDialog(context,0,url);
                        imagePagerDialog.setDialogWindow((Activity) context);
                        imagePagerDialog.show();
                    }
                   break;
                case R.id.newtranspond_layout_container:
                    // Starts GoodsDetailsActivity with the id passed under the key "GoodOnlyId".
                    String goodId=(String)v.getTag();
                    if(!TextUtils.isEmpty(goodId)){
                        HashMap<String, String> mapD = new HashMap<String, String>();
                        mapD.put("GoodOnlyId", goodId);
                        ActivityControllerUtils.getInstance().start_Activity((Activity) context, GoodsDetailsActivity.class, mapD);
                    }

                    break;
            }
        }
    }

    /**
     * Row callbacks keyed by position; the adapter keeps the receiver set through
     * setCarSquareItemEvent.
     */
    public interface CarSquareItemEvent{
         void onParise(int position);
         void onComment(int position);
         void onMore(int position);
    }
}
