package com.android.superdrive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.dtos.ShakeHistoryDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists shaken-up users. Each row shows a greet action that is active only until the user has been
 * greeted.
 */
public class ShakeHadYouAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;

    /**
     * 朋友人
     */
    @SuppressLint("UseSparseArrays")
    private List<ShakeHistoryDto> sList;

    /**
     * 打招呼的回调
     */
    private OnSayHelloInterfase onSayHelloInterfase;

    public void setOnSayHelloInterfase(OnSayHelloInterfase onSayHelloInterfase) {
        this.onSayHelloInterfase = onSayHelloInterfase;
    }

    /**
     * Constructor.
     *
     * @param context 上下文
     * @param sList   摇到人
     */
    public ShakeHadYouAdapter(Context context, List<ShakeHistoryDto> sList) {
        super();
        this.context = context;
        this.sList = sList;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // The list must not be null.
        return sList.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return sList.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout constraints defined by the LayoutParams.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to convert
     *                    this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Because it is inflated without a parent, the layout_ attributes on the item's root
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shakehadyou, null);
            holder = new ViewHolder();
            holder.iv_userLogo = (ImageView) convertView.findViewById(R.id.iv_userLogo);
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.select = (LinearLayout) convertView.findViewById(R.id.ll_select);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.rec = (TextView) convertView.findViewById(R.id.tv_rec);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShakeHistoryDto shakeHistoryDto = sList.get(position);
        // Values that already contain "http" are used as full URLs. Anything else is treated as a
        // path under the base URL and loaded with the logo display options.
        if (!TextUtils.isEmpty(shakeHistoryDto.getFriendHeadData()) && shakeHistoryDto.getFriendHeadData().contains("http")) {
            ImageLoader.getInstance().displayImage(shakeHistoryDto.getFriendHeadData(), holder.iv_userLogo);
        } else {
            ImageLoader.getInstance().displayImage("http://resource.example/" + shakeHistoryDto.getFriendHeadData(), holder.iv_userLogo, DisplayImageOptionUtils.options_logo);
        }
        holder.tv_userName.setText(shakeHistoryDto.getFriendName());
        // isHello must be non-null. Only "0" leaves greeting possible. A new listener captures
        // this row's position on each bind.
        if (shakeHistoryDto.getIsHello().equals("0")) {
            holder.img.setImageResource(R.drawable.choosehi);
            holder.rec.setText("打招呼");
            holder.rec.setOnClickListener(new MyClickListener(position));
            holder.img.setOnClickListener(new MyClickListener(position));
        } else {
            holder.img.setImageResource(R.drawable.choosehi_on);
            holder.rec.setText("已打招呼");
            // Listeners are cleared explicitly, because a recycled view would otherwise keep the
            // click handler of the row it showed before.
            holder.rec.setOnClickListener(null);
            holder.img.setOnClickListener(null);
        }
        return convertView;
    }

    private class ViewHolder {
        /**
         * 头像和打招呼图片
         */
        ImageView iv_userLogo, img;

        /**
         * 姓名
         */
        TextView tv_userName;

        /**
         * 打招呼文字
         */
        TextView rec;

        /**
         * 选择布局
         */
        LinearLayout select;
    }

    /**
     * 打招呼点击监听
     */
    private class MyClickListener implements View.OnClickListener {
        /**
         * Fixed when the listener is made, so it always reports the row it was bound for.
         */
        private int position;

        /**
         * Constructor.
         *
         * @param position 位置
         */
        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_img:
                case R.id.tv_rec:
                    // Taps on the image and on the text trigger the same callback. With no
                    // callback set, the tap is ignored.
                    if (onSayHelloInterfase != null)
                        onSayHelloInterfase.onSayHello(this.position);
                    break;
            }
        }
    }

    /**
     * 回调函数
     */
    public interface OnSayHelloInterfase {
        /**
         * 回调函数
         *
         * @param position 位置
         */
        void onSayHello(int position);
    }
}
