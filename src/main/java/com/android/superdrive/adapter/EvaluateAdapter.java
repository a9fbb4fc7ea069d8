/*
 * Shows user evaluations, one row per EvaluateDto, with avatar, name, comment, attribute text,
 * upload and buy times, and a star rating. getView inflates item_evaluate only when there is no
 * row to recycle, keeps the children in a ViewHolder tag, and then fills them. Number parsing is
 * guarded, so a malformed field blanks or defaults instead of breaking the row. Avatars come from
 * ImageLoader when the head value contains "http", and otherwise from FinalBitmap with a fixed
 * host prefix.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DateUtils;
import com.android.superdrive.dtos.EvaluateDto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class EvaluateAdapter extends BaseAdapter {
    class ViewHolder {
        ImageView headImg;
        TextView name;
        TextView time;
        TextView evMes;
        TextView carType;
        TextView dates;
        TextView color;
        TextView size;
        RatingBar starBar;
    }
    class MyHolder{
        ImageView img;
    }
    /**
     * This edge length is passed as both width and height to FinalBitmap. Prefixed avatars are
     * therefore requested as a square whose side is the value ConverUtils.translateDP returns for
     * 28.
     */
    private int HEAD_W = ConverUtils.translateDP(28);

    private LayoutInflater inflater;
    private Context context;
    private List<EvaluateDto> dates;
    /**
     * RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, halving decoded bitmap
     * memory.
     */
    private DisplayImageOptions option = new DisplayImageOptions.Builder()
            //设置图片的解码类型
            .bitmapConfig(Bitmap.Config.RGB_565)
                    //设置下载的图片是否缓存在内存中
            .cacheInMemory(true)
                    //设置下载的图片是否缓存在SD卡中
            .cacheOnDisk(true)
                    //设置图片加载失败时显示的图片
            .showImageOnFail(R.drawable.null_logo)
            .build();
    private LinearLayout.LayoutParams lp;
    public EvaluateAdapter(Context context, List<EvaluateDto> list) {
        this.context = context;
        inflater=LayoutInflater.from(context);
        dates = list;
    }

    @Override
    public int getCount() {
        return dates==null?0:dates.size();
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
        // The tag holds the ViewHolder, so a recycled row reuses the children found when it was
        // first inflated.
        if (convertView == null) {
            convertView=inflater.inflate(R.layout.item_evaluate, null);
            holder = new ViewHolder();
            holder.headImg=(ImageView)convertView.findViewById(R.id.iv_head);
            holder.name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.time=(TextView)convertView.findViewById(R.id.tv_time);
            holder.evMes=(TextView)convertView.findViewById(R.id.tv_evmes);
            holder.carType=(TextView)convertView.findViewById(R.id.tv_cartype);
            holder.dates=(TextView)convertView.findViewById(R.id.tv_date);
            holder.starBar=(RatingBar)convertView.findViewById(R.id.rb_ratingbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EvaluateDto dto=dates.get(position);

        // upTime and buyTime are taken as seconds and multiplied by 1000 to get milliseconds, for
        // example "1500000000" becomes 1500000000000L. A time that fails to parse leaves its field
        // empty, and a star value that fails to parse falls back to a 3-star rating.
        try {
            holder.time.setText(DateUtils.getFormatedDateTime(Long.parseLong(dto.getUpTime()) * 1000L));
        } catch (Exception e) {
            holder.time.setText("");
        }
        try {
            holder.dates.setText(DateUtils.getFormatedDateTime(Long.parseLong(dto.getBuyTime())*1000L));
        } catch (Exception e) {
            holder.dates.setText("");
        }
        try {
            // Integer.parseInt rejects decimals, so a star of "4.5" also falls back to 3.
            holder.starBar.setRating(Integer.parseInt(dto.getStar()));
        }catch (Exception e){
            holder.starBar.setRating(3);
        }
        holder.evMes.setText(dto.getComment());
        holder.carType.setText(dto.getAttr());
        holder.name.setText(dto.getUserName());
        // Every row loads an avatar through one of these two branches. A head value containing
        // "http" anywhere, not only at the start, is treated as a full URL.
        if (!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http")) {
            ImageLoader.getInstance().displayImage(dto.getHeadData(), holder.headImg);
        } else {
            FinalBitmap.create(context).display(holder.headImg,
                    "http://images.example/" + dto.getHeadData(), HEAD_W, HEAD_W);

        }

        return convertView;
    }

}
