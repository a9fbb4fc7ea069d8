/*
 * Binds a list of CaryouSearchDto search results to rows that show a user name and a head image. A
 * tap on a row's select area is passed, with that row's position, to the registered CallBack. The
 * head image loads through Universal Image Loader when the value contains "http". Any other
 * non-null value is loaded through FinalBitmap from a fixed base URL, and a null value shows a
 * placeholder drawable.
 */
package com.android.superdrive.adapter;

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
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.dtos.CaryouSearchDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 添加车友
 */
public class AddCarYouAdapter extends BaseAdapter {

    private Context context;
    private List<CaryouSearchDto> dates;
    /**
     * Optional listener; while it is unset, taps on the select area do nothing.
     */
    private CallBack callback;

    /**
     * 回调接口
     */
    public interface CallBack{
        /**
         * Receives the adapter position of the tapped row, which the caller resolves against its
         * own copy of the list.
         */
        void setCallBack(int position);
    }

    public void setCallBack(CallBack callBack){
        this.callback = callBack;
    }

    private Map<Integer, Boolean> map = new HashMap<>();

    public AddCarYouAdapter(Context context, List<CaryouSearchDto> dates) {
        this.context = context;
        for(int x = 0; x< 10;x++){
            map.put(x, false);
        }
        this.dates = dates;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list renders empty instead of throwing.
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than item identity.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CaryouSearchDto dto = dates.get(position);
        LogUtils.ShowLogE("1234", position + "");
        ViewHolder holder = null;
        // Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addcaryou, null);
            holder = new ViewHolder();
            holder.select = (LinearLayout) convertView.findViewById(R.id.ll_select);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.headImg = (ImageView) convertView.findViewById(R.id.iv_headimg);
            holder.rec = (TextView) convertView.findViewById(R.id.tv_rec);//是否推荐
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(dto.getUserName());
        // An empty non-null value fails the isEmpty check and falls to the FinalBitmap branch,
        // which appends it to the base URL and decodes it at 40dp square.
        if(dto.getHeadData() != null){
            if(!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http") ){
                ImageLoader.getInstance().displayImage(dto.getHeadData(), holder.headImg);
            }else{
                FinalBitmap.create(context).display(holder.headImg, "http://images.example/"+dto.getHeadData(), ConverUtils.translateDP(40), ConverUtils.translateDP(40));
            }
        }else{
            holder.headImg.setImageResource(R.drawable.null_logo);
        }
        // The listener is replaced on every bind so a recycled row reports its current position.
        // The callback field is read at click time, so a later setCallBack still takes effect.
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.setCallBack(position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        LinearLayout select;
        ImageView img;
        ImageView headImg;
        TextView rec;
        TextView name;
    }
}
