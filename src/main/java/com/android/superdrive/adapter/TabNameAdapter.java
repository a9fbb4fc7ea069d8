/*
 * Shows the type names of a TypeNameDto as tabs and tracks one selected index. Tapping a tab
 * stores its position in index and reports it through onItemSelect; each bind marks a tab selected
 * when its position equals index.
 */
package com.android.superdrive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.dtos.TypeNameDto;

public class TabNameAdapter extends BaseAdapter {
    /**
     * Starts at 0, so the first tab shows as selected before any tap.
     */
    private int index=0;
    private TypeNameDto tDto;
    private onItemSelect onItemSelect;
    public TypeNameDto gettDto() {
        return tDto;
    }
    public TabNameAdapter(TypeNameDto tDto) {
        this.tDto = tDto;
    }
    public void setOnItemSelect(com.android.superdrive.adapter.TabNameAdapter.onItemSelect onItemSelect) {
        this.onItemSelect = onItemSelect;
    }

    @Override
    public int getCount() {
        // tDto and its name array must be non-null; the tab count is the array length.
        return tDto.getTypenames().length;
    }

    @Override
    public Object getItem(int position) {
        return tDto.getTypenames()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView = LayoutInflater.from(SuperdriveApplication.getContext()).inflate(R.layout.item_tabname,parent,false);
            holder=new ViewHolder();
            holder.tabName=(TextView)convertView.findViewById(R.id.tabname);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        String tabName=tDto.getTypenames()[position];
        holder.tabName.setText(tabName);
        // A receiver must be set through setOnItemSelect before any tap; the adapter itself
        // doesn't refresh rows here, so highlights change on the next rebind.
        holder.tabName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index=position;
                onItemSelect.onNotify(index);
            }
        });
        // Sets the selected state on every bind, so a recycled view drops an earlier highlight.
        if (index==position){
            holder.tabName.setSelected(true);
        }else{
            holder.tabName.setSelected(false);
        }
        return convertView;
    }

    class ViewHolder{
        TextView tabName;
    }

    public interface onItemSelect{
        public void onNotify(int position);
    }


}
