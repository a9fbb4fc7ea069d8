/*
 * Shows a list of point-of-interest items as rows with a title, an address and a phone number,
 * each with a label in front, plus a check image that works as a single choice. The selection is
 * kept in a position-to-boolean map. The first getView builds that map once, with the first row
 * chosen. Tapping a row's check image makes that row the only true entry. A full redraw then swaps
 * the images on every row.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.android.superdrive.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GarAddressListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<PoiItem> poiItems;
    private Context context;
    /**
     * Maps row position to selected state. It is built lazily by initMap and is never rebuilt once
     * it exists.
     */
    private Map<Integer, Boolean> map;

    public GarAddressListAdapter(Context con, ArrayList<PoiItem> poiItems) {
        this.context = con;
        this.inflater = LayoutInflater.from(con);
        this.poiItems = poiItems;
    }

    @Override
    public int getCount() {
        return poiItems == null ? 0 : poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Builds the map only while it is null, so it reflects the list size at the first getView
     * call. For example, three items give {0:true, 1:false, 2:false}, and an empty list gives an
     * empty map.
     */
    public void initMap(){
        if (map==null){
            map=new HashMap<Integer, Boolean>();
            for (int i=0;i<poiItems.size();i++){
                if (i!=0) {
                    map.put(i, false);
                }else{
                    map.put(i,true);
                }
            }
        }
    }
    @Override
    public View getView(final int position, View con, ViewGroup parent) {
        PoiItem item = poiItems.get(position);
        initMap();

        ViewHolder holder = null;
        if (con == null) {
            con = inflater.inflate(R.layout.item_gar_adress_list, parent, false);
            holder = new ViewHolder();
            holder.phone = (TextView) con.findViewById(R.id.tv_phone);
            holder.addtress = (TextView) con.findViewById(R.id.tv_address);
            holder.title = (TextView) con.findViewById(R.id.tv_title);
            holder.check = (ImageView) con.findViewById(R.id.iv_select);
            con.setTag(holder);
        } else {
            holder = (ViewHolder) con.getTag();
        }
        holder.phone.setText("电话：" + item.getTel());
        holder.addtress.setText("地址：" + item.getSnippet());
        holder.title.setText("改装点：" + item.getTitle());
        // Unboxes the stored flag, so it relies on an entry existing for every position that was
        // present when the map was built.
        if (map.get(position)){
            holder.check.setImageResource(R.drawable.choose_on);
        }else{
            holder.check.setImageResource(R.drawable.choose);
        }
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewrites every key from 0 to map.size()-1, so exactly the tapped position ends
                // up true. notifyDataSetChanged then redraws all rows, and the previously chosen
                // row falls back to the plain image.
                for (int i=0;i<map.size();i++){
                    if (i==position){
                        map.put(i,true);
                    }else{
                        map.put(i,false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        return con;
    }

    class ViewHolder {
        TextView title;
        TextView phone;
        TextView addtress;
        ImageView check;
    }
}
