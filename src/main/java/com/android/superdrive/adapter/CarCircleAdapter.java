/*
 * Binds a caller-owned list of CarsquaredDto posts to item_carsquare rows, caching each row's
 * views in a ViewHolder stored as the row's tag. Each row shows the author's avatar, name, area,
 * time and text, an optional first comment, and an optional picture sized to the screen width.
 * Every bind creates an OnClick that holds the row position and is attached to six views. Avatar
 * taps start CarYouInfoActivity, a picture tap opens ImagePagerDialog, and comment, praise and
 * "more" taps go to the CarSquareItemEvent listener. The Context is cast to Activity on several of
 * these paths, so the adapter needs an Activity context.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.ui.carsquare.CarYouInfoActivity;
import com.android.superdrive.ui.view.CollapsibleTextView;
import com.android.superdrive.ui.view.ImagePagerDialog;
import com.android.superdrive.ui.view.JustifyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CarCircleAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied, so the caller owns all changes to it.
     */
    private List<CarsquaredDto> dates;
    private Context context;
    /**
     * Decoded once in the constructor and given to FinalBitmap.display as its last bitmap argument
     * when an avatar is a relative path.
     */
    private Bitmap null_Bitmap;//备用图片
    /**
     * Screen width in pixels, read once at construction; it sets the picture width and scales the
     * picture height.
     */
    private int ScreenW;
    /**
     * May stay null; comment, praise and "more" taps are then ignored.
     */
    private CarSquareItemEvent carSquareItemEvent;

    /**
     * OnClick reads the field when a tap happens, so a listener set after rows are bound still
     * gets their taps.
     */
    public void setCarSquareItemEvent(CarSquareItemEvent carSquareItemEvent) {
        this.carSquareItemEvent = carSquareItemEvent;
    }

    public CarCircleAdapter(Context context, List<CarsquaredDto> dates) {
        super();
        this.context = context;
        this.dates = dates;
        ScreenW = ScreenUtils.getScreenWidth(context);
        null_Bitmap = ImageUtils.getInstance().readBitMap565(context, R.drawable.null_logo);
    }

    @Override
    public int getCount() {
        // No null check, so dates must not be null.
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with a null parent means layout_* attributes on the item layout's root are not
        // applied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_carsquare, null);
            holder = new ViewHolder();
            holder.iv_headpic = (ImageView) convertView.findViewById(R.id.iv_headpic);
            holder.iv_imgf = (ImageView) convertView.findViewById(R.id.iv_imgf);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_namef = (TextView) convertView.findViewById(R.id.tv_namef);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.rl_comment_first = (RelativeLayout) convertView.findViewById(R.id.rl_comment_first);
            holder.iv_car = (ImageView) convertView.findViewById(R.id.iv_car);
            holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            holder.tv_usercomment = (JustifyTextView) convertView.findViewById(R.id.tv_usercomment);
            holder.usercomment_time = (TextView) convertView.findViewById(R.id.usercomment_time);
            holder.publishtime = (TextView) convertView.findViewById(R.id.publishtime);
            holder.parise_layout = (LinearLayout) convertView.findViewById(R.id.parise_layout);
            holder.comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.null_view = convertView.findViewById(R.id.null_view);
            holder.collaspLayout = (CollapsibleTextView) convertView.findViewById(R.id.collaspLayout);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.picLayout = (FrameLayout) convertView.findViewById(R.id.picLayout);
            holder.tv_picNum = (TextView) convertView.findViewById(R.id.tv_picNum);
            // The holder is stored as the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row but the first shows null_view. Rows are recycled, so both branches are needed
        // or a reused view keeps the visibility from its previous position.
        if (position == 0) {
            holder.null_view.setVisibility(View.GONE);
        } else {
            holder.null_view.setVisibility(View.VISIBLE);
        }
        CarsquaredDto carsquaredDto = dates.get(position);

        // A new listener on each bind keeps a recycled row's clicks pointing at the position it
        // now shows.
        OnClick onClick = new OnClick(position);

        // Avatar has three cases. An empty value shows null_logo. A value containing "http" is
        // loaded as is with ImageLoader. Anything else is treated as a relative path: "a/1.jpg"
        // becomes the base URL + "a/1.jpg" and is loaded by FinalBitmap with null_Bitmap.
        if (!TextUtils.isEmpty(carsquaredDto.getHeadData())) {


            if (!TextUtils.isEmpty(carsquaredDto.getHeadData()) && carsquaredDto.getHeadData().contains("http")) {
                ImageLoader.getInstance().displayImage(carsquaredDto.getHeadData(), holder.iv_headpic);

            } else {
                FinalBitmap.create(context).display(holder.iv_headpic, "http://resource.example/" + carsquaredDto.getHeadData(), null, null_Bitmap);
            }
        } else {
            holder.iv_headpic.setImageResource(R.drawable.null_logo);

        }

        // Empty strings are set on purpose so a recycled row doesn't show the previous post's
        // text.
        if (!TextUtils.isEmpty(carsquaredDto.getArea())) {

            holder.tv_address.setText(carsquaredDto.getArea());
        } else {
            holder.tv_address.setText("");
        }
        if (!TextUtils.isEmpty(carsquaredDto.getUserName())) {

            holder.tv_name.setText(carsquaredDto.getUserName());
        } else {
            holder.tv_name.setText("");
        }
        holder.publishtime.setText(InternvalUtils.getStandardDate(carsquaredDto.getPublishTime()));
        holder.collaspLayout.setDesc(carsquaredDto.getMessage(), TextView.BufferType.NORMAL);
        holder.tv_praise.setText(carsquaredDto.getPraise());

        holder.tv_comment_num.setText(carsquaredDto.getCommentCount());
        // Location is shown only when non-empty, and hidden otherwise so a reused row drops the
        // old value.
        if (!TextUtils.isEmpty(carsquaredDto.getPosition())) {
            holder.tv_location.setVisibility(View.VISIBLE);
            holder.tv_location.setText(carsquaredDto.getPosition());
        } else {
            holder.tv_location.setVisibility(View.GONE);

        }


        // The comment block depends only on CUserName being non-null. An empty but non-null name
        // still shows the block, with a blank name.
        if (carsquaredDto.getComment().getCUserName() != null) {

            holder.rl_comment_first.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(carsquaredDto.getComment().getCHeadData())) {

                if (carsquaredDto.getComment().getCHeadData().contains("http")) {
                    ImageLoader.getInstance().displayImage(carsquaredDto.getComment().getCHeadData(), holder.iv_imgf);

                } else {
                    FinalBitmap.create(context).display(holder.iv_imgf, "http://resource.example/" + carsquaredDto.getComment().getCHeadData(),null,null_Bitmap );
                }
            } else {
                holder.iv_imgf.setImageResource(R.drawable.null_logo);

            }
            if (!TextUtils.isEmpty(carsquaredDto.getComment().getCUserName())) {

                holder.tv_namef.setText(carsquaredDto.getComment().getCUserName());
            } else {
                holder.tv_namef.setText("");
            }
            // With a friend name, the text goes through SpannableUtils.colorText and then
            // setColorText with the common_cs_top_blue colour. Without one, setColorText(0, "",
            // "") is called first so a recycled row doesn't keep the previous row's colour
            // settings.
            if (!TextUtils.isEmpty(carsquaredDto.getComment().getCComment())) {
                holder.tv_usercomment.setText(carsquaredDto.getComment().getCComment());

                if (!TextUtils.isEmpty(carsquaredDto.getComment().getCFriendName())) {
                    SpannableUtils.colorText(carsquaredDto, holder.tv_usercomment);

                    holder.tv_usercomment.setColorText(context.getResources().getColor(R.color.common_cs_top_blue), carsquaredDto.getComment().getCFriendName(), carsquaredDto.getComment().getCComment());

                } else {
                    holder.tv_usercomment.setColorText(0, "", "");
                    holder.tv_usercomment.setText(carsquaredDto.getComment().getCComment());

                }

            } else {
                holder.tv_usercomment.setText("");
            }
            // CUpTime must be all digits, or parseLong throws. For example, "1500000000" becomes
            // 1500000000000.
            if (!TextUtils.isEmpty(carsquaredDto.getComment().getCUpTime())) {
                // 秒级时间戳补成毫秒
                holder.usercomment_time.setText(InternvalUtils.getCurrentTime(Long.parseLong(carsquaredDto.getComment().getCUpTime()
                        + "000")));
            } else {
                holder.usercomment_time.setText("");
            }

        } else {
            holder.rl_comment_first.setVisibility(View.GONE);
        }
        // The picture is screen-wide. When both stored sizes are 0, its height is 200dp. Otherwise
        // height = ScreenW / (W/H): with ScreenW 1080, W 800 and H 600, rate is 1.333 and height
        // is 810.
        if (!TextUtils.isEmpty(carsquaredDto.getPics())) {
            holder.picLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.iv_car
                    .getLayoutParams();
            lp.width = ScreenW;
            if (carsquaredDto.getPicSizeW() == 0 && carsquaredDto.getPicSizeH() == 0) {
                lp.height = ConverUtils.translateDP(200);
            } else {
                float rate = carsquaredDto.getPicSizeW() * 1f / carsquaredDto.getPicSizeH();
                lp.height = (int) (ScreenW / rate);
            }
            holder.iv_car.setLayoutParams(lp);
            holder.iv_car.setOnClickListener(onClick);
            // Only the first entry of getPictures() is loaded, at the computed size, so the array
            // needs at least one entry here.
            FinalBitmap.create(context).display(holder.iv_car, "http://resource.example/" + carsquaredDto.getPictures()[0], lp.width, lp.height);

            // The count badge appears only for two or more pictures. It shows the total, e.g. "3".
            if (carsquaredDto.getPictures().length > 1) {
                holder.tv_picNum.setVisibility(View.VISIBLE);
                holder.tv_picNum.setText(carsquaredDto.getPictures().length + "");
            } else {
                holder.tv_picNum.setVisibility(View.GONE);
            }

        } else {
            holder.picLayout.setVisibility(View.GONE);
        }

        // Listeners are re-set on every bind because the views are shared across positions.
        holder.iv_headpic.setOnClickListener(onClick);
        holder.iv_imgf.setOnClickListener(onClick);
        holder.comment_layout.setOnClickListener(onClick);
        holder.rl_comment_first.setOnClickListener(onClick);
        holder.iv_more.setOnClickListener(onClick);
        holder.parise_layout.setOnClickListener(onClick);
        return convertView;
    }

    /**
     * Routes taps by view id. poi indexes dates at tap time, so the list must not have shrunk or
     * reordered since the row was bound.
     */
    private class OnClick implements View.OnClickListener {
        private int poi;

        public OnClick(int position) {
            poi = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the post author's profile by passing the author's userId as "friendId".
                case R.id.iv_headpic:
                    // 查看好友信息
                    HashMap<String, String> mapPara = new HashMap<String, String>();
                    mapPara.put("friendId", dates.get(poi).getUserId());
                    ActivityControllerUtils.getInstance().start_Activity((Activity) context, CarYouInfoActivity.class, mapPara);
                    break;
                // Same screen, but for the user who wrote the first comment.
                case R.id.iv_imgf:
                    HashMap<String, String> map = new HashMap<>();
                    map.put("friendId", dates.get(poi).getComment().getCUserId());

                    ActivityControllerUtils.getInstance().start_Activity((Activity) context, CarYouInfoActivity.class, map);
                    break;
                // The comment button and the first-comment block both report onComment for this
                // row.
                case R.id.comment_layout:
                case R.id.rl_comment_first:
                    if (carSquareItemEvent != null) {
                        carSquareItemEvent.onComment(poi);
                    }
                    break;
                case R.id.parise_layout:
                    if (carSquareItemEvent != null) {
                        carSquareItemEvent.onParise(poi);
                    }
                    break;
                // Builds full URLs from getOpictures(), not getPictures() as the row uses, and
                // opens them in ImagePagerDialog with 0 and the list.
                case R.id.iv_car:
                    List<String> url = new ArrayList<>(dates.get(poi).getOpictures().length);
                    for (int i = 0; i < dates.get(poi).getOpictures().length; i++) {
                        url.add("http://resource.example/" + dates.get(poi).getOpictures()[i]);
                    }

                    ImagePagerDialog imagePagerDialog = new ImagePagerDialog(context, 0, url);
                    imagePagerDialog.setDialogWindow((Activity) context);
                    imagePagerDialog.show();
                    break;
                case R.id.iv_more:
                    if (carSquareItemEvent != null) {
                        carSquareItemEvent.onMore(poi);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Views looked up once per inflated row and reused on every later bind.
     */
    class ViewHolder {
        ImageView iv_headpic;
        ImageView iv_more;
        ImageView iv_imgf;
        TextView tv_name;
        TextView tv_namef;
        TextView tv_address;
        TextView tv_comment_num;
        RelativeLayout rl_comment_first;
        ImageView iv_car;
        TextView tv_praise;
        JustifyTextView tv_usercomment;
        TextView usercomment_time;
        TextView publishtime;
        LinearLayout parise_layout;
        LinearLayout comment_layout;
        TextView tv_location;
        View null_view;
        CollapsibleTextView collaspLayout;
        FrameLayout picLayout;
        TextView tv_picNum;
    }


    /**
     * Each callback gets the adapter position of the tapped row.
     */
    public interface CarSquareItemEvent {
        void onMore(int poi);

        void onComment(int poi);

        void onParise(int poi);
    }


}
