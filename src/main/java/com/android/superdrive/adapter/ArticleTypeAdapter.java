/*
 * Renders article categories as a horizontal strip of tab cells, each showing a category's talk
 * text. The cell at SelPosition is drawn blue with its underline shown, and every other cell is
 * gray with the underline hidden. Tapping a cell's text only passes its position to the
 * TypeSelectedEvent listener. The highlight moves only after setSelPosition is called and the rows
 * are bound again.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.dtos.ArticleTypeDto;

import java.util.List;

public class ArticleTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Overwritten on every getView call, so it only holds the most recently computed cell width.
     */
    private int width;
    private List<ArticleTypeDto> list;
    /**
     * Defaults to 0, so the first cell is highlighted until the caller chooses another; it is not
     * range-checked.
     */
    private int SelPosition = 0;
    private TypeSelectedEvent typeSelectedEvent;

    public ArticleTypeAdapter(Context context, List<ArticleTypeDto> list){
        this.context = context;
        this.list = list;
    }

    public void setTypeSelectedEvent(TypeSelectedEvent typeSelectedEvent){
        this.typeSelectedEvent = typeSelectedEvent;
    }

    public void setSelPosition(int selPosition){
        SelPosition = selPosition;
    }

    public int getSelPosition(){
        return SelPosition;
    }

    @Override
    public int getCount() {
        // Assumes a non-null list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_article_type, null);
            holder = new Holder();
            holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_line = convertView.findViewById(R.id.tv_line);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        //设置单元格宽度
        if(list.size()>0){
            if(list.size() <= 4){
                width = ScreenUtils.getScreenWidth(context)/list.size();
            }else{
                width = (ScreenUtils.getScreenWidth(context)/4 - ConverUtils.translateDP(15));
            }
            // The cast relies on item_layout's inflated parent being a RelativeLayout; the height
            // is forced to fill the strip.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.item_layout.getLayoutParams();
            rl.width = width;
            rl.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            holder.item_layout.setLayoutParams(rl);
        }
        //设置选中颜色
        if(SelPosition==position){
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.common_cs_top_blue));
            holder.tv_line.setVisibility(View.VISIBLE);
        }else{
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.commom_gray));
            holder.tv_line.setVisibility(View.GONE);
        }
        holder.tv_type.setText(list.get(position).getTalk());
        holder.tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(typeSelectedEvent != null){
                    typeSelectedEvent.onSelected(position);
                }
            }
        });
        return convertView;
    }

    public interface TypeSelectedEvent{
        /**
         * Gets the tapped position; SelPosition is left unchanged.
         */
        void onSelected(int selPosition);
    }

    private class Holder {
        private TextView tv_type;
        private View tv_line;
        private RelativeLayout item_layout;
    }
}
