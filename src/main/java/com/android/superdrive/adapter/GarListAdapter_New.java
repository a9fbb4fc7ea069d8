/*
 * Displays a two-level list. Each outer row holds a nested swipe-menu list of the inventory
 * entries of one GarListDto group, topped by a header with a checkbox and a car-model name. An
 * entry's goods name, image and car ids come from detailsList, matched by the first
 * comma-separated field of the entry's value. Row checks, the header checkbox and swipe-menu
 * clicks are not handled here. They are forwarded to the onSelect, onAllselect and MenuChecked
 * listeners with outer and inner positions, the group and the nested adapter, so the caller can
 * update the data and refresh. A listener that has not been set is skipped.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ColorStrUtils;
import com.android.superdrive.comutils.CreatorUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.dtos.GarListDto;
import com.android.superdrive.dtos.MallGoodsPropDto;
import com.android.superdrive.dtos.OutterInventoryDto;
import com.android.superdrive.ui.customview.MSwipeMenuListView;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.swipemenulistview.SwipeMenu;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GarListAdapter_New extends BaseAdapter {
    /**
     * Outer data source. Each group's getDate() list feeds the nested list of one outer row.
     */
    private List<GarListDto> dates;
    private onSelect oSelect;
    private onAllselect oAllselect;
    private MenuChecked menuChecked;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Catalogue searched by getDetails for both header names and nested rows.
     */
    private List<MallGoodsPropDto> detailsList;

    public GarListAdapter_New(Context con , List<GarListDto> dates ,CheckBox allRemove, CheckBox allSelect, TextView view, List<MallGoodsPropDto> detailsList){
        this.context = con;
        this.detailsList = detailsList;
        this.dates = dates;
        inflater = LayoutInflater.from(con);
    }
    public boolean hasStableIds() {
        return true;
    }
    /**
     * 单选监听
     */
    public void setoSelect(onSelect oSelect){
        this.oSelect = oSelect;
    }

    /**
     * 全选监听
     */
    public void setAllSelect(onAllselect oAllselect){
        this.oAllselect = oAllselect;
    }

    /**
     * 侧滑菜单点击监听
     */
    public void selectIndex(MenuChecked menuChecked){
        this.menuChecked = menuChecked;
    }


    /**
     * 重新为dates赋值并刷新
     * @param indates
     */
    public void setNewDate(List<GarListDto> indates){
        // The field takes the caller's list reference, so later edits the caller makes to indates
        // appear on the next refresh.
        this.dates =  indates;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return dates == null ? 0 : dates.size();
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
    public View getView( final int position, View con, ViewGroup parent) {
        final ViewHolder holder;
        // Fetched before building the view because a new nested adapter is constructed with this
        // group.
        final GarListDto garListDto = this.dates.get(position);

        // 新建视图时适配器已带数据，复用时才需要重新设置
        boolean recycled = true;
        if(con == null){
            holder = new ViewHolder();
            // A recycled view's nested adapter still holds the group and outer position of the row
            // it last showed, which is why recycled rows are rebound below.
            con = inflater.inflate(R.layout.text_list,null);


            //顶部条款
            holder.viewheader = inflater.inflate(R.layout.header_of_swilist,null);
            holder.nestList = (MSwipeMenuListView)con.findViewById(R.id.listview_nest);//获取nestList控件
            holder.viewheader = inflater.inflate(R.layout.header_of_swilist,null);
            // The header is added before setAdapter, since older platform ListViews accept headers
            // only before an adapter is set.
            holder.nestList.addHeaderView(holder.viewheader);//给nestList添加headerView
            holder.allSelect = holder.viewheader.findViewById(R.id.allSelect);
            holder.carIdName = holder.viewheader.findViewById(R.id.buying_type_name);

            // The nested adapter captures this outer position. Recycled rows update it through
            // Setdate.
            holder.nestListAdapter = new NestListAdapter(garListDto , holder.allSelect , position);
            holder.allSelect = holder.viewheader.findViewById(R.id.allSelect);
            holder.carIdName = holder.viewheader.findViewById(R.id.buying_type_name);
            holder.nestListAdapter = new NestListAdapter(garListDto , holder.allSelect , position);
            holder.view_line = con.findViewById(R.id.view_line);//分割线
            holder.nestList.setAdapter(holder.nestListAdapter);//给nestList绑定适配器

            // The holder rides in the view's tag so the nested list, header and adapter are reused
            // along with the view.
            con.setTag(holder);
            recycled = false;
        }else{
            holder = (ViewHolder) con.getTag();
        }

        // Only the last outer row hides its divider. For example, with 3 groups only position 2
        // drops it.
        if (position == dates.size()-1){

            Log.i("111","Gone Position:"+position);
            holder.view_line.setVisibility(View.GONE);
        }else {
            holder.view_line.setVisibility(View.VISIBLE);
        }



        // Groups with at least one entry get the header, car name and swipe menu. Empty groups
        // lose the header.
        if(garListDto != null && garListDto.getDate().size() != 0){
            //设置HeadView中的车型名称
            if (holder.nestList.getHeaderViewsCount() == 0) {
                holder.nestList.addHeaderView(holder.viewheader);
            }

            // The header name is taken from the group's first entry only.
            setHeadCarIdName(dates.get(position).getDate().get(0),holder.carIdName);
            if (recycled) {

                holder.nestListAdapter.Setdate(garListDto, position);
                holder.nestListAdapter.notifyDataSetChanged();
            }

            // The creator and listener are set on every bind so the listener captures the group
            // and position now shown. Otherwise a recycled view would report its earlier row.
            holder.nestList.setMenuCreator(CreatorUtils.createCreator(context));
            holder.nestList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int childPosition, SwipeMenu menu, int index) {
                    if(menuChecked != null){
                        menuChecked.whenChecked(garListDto ,position ,childPosition ,index);
                    }
                    return false;
                }
            });
        }else{
            holder.nestList.removeHeaderView(holder.viewheader);
            // Even for an empty group, a recycled nested adapter is rebound so it stops listing
            // the previous group's entries.
            if (recycled && garListDto != null) {
                holder.nestListAdapter.Setdate(garListDto, position);
                holder.nestListAdapter.notifyDataSetChanged();
            }
        }

        return con;
    }


    /**
     * 查找对应的商品Dto信息,没有就返回空
     *
     * @param str
     */
    public MallGoodsPropDto getDetails(String str) {
        // Linear search in which the first match wins. Both ids are trimmed, so " 12" matches
        // "12". The result is null when no parts id matches.
        MallGoodsPropDto dto = null;
        for (int i = 0; i < detailsList.size(); i++) {
            if (str.trim().equals(detailsList.get(i).getPartsid().trim())) {
                dto = detailsList.get(i);
                break;
            }
        }
        return dto;
    }



    //设置HeadView中的车型名称
    public void setHeadCarIdName(OutterInventoryDto dates,TextView carIdName){
        // Only the first comma-separated field of value is used as the parts id.
        String[] value = dates.getValue().split(",");
        MallGoodsPropDto details = getDetails(value[0]);

        String[] carid = details.getCarid().split(",");
        String[] carName = details.getCarname().split(",");

        // With a single id and name the name is shown directly. Otherwise carid and carname act as
        // parallel lists: with ids "3,7", names "A,B" and entry carid 7, B is shown. Without a
        // match the text is left as it was.
        if(carid.length == 1 && carName.length == 1){
            carIdName.setText(carName[0]);
        }else{
            for (int j = 0; j < carid.length; j++) {
                // The concatenation turns any carid value into a string before comparing. The loop
                // has no break, so the last matching index wins.
                if((""+dates.getCarid()).trim().equals(carid[j].trim())){
                    carIdName.setText(carName[j]);
                }
            }
        }
    }

    //记录嵌套ListView的ListViewHeader,并被嵌套的listView赋值对象
    class ViewHolder{
        View viewheader,view_line;//nestList的headerView和分割线
        CheckBox allSelect;//nestListHeader中的多选控件
        TextView carIdName;//nestListHeader中的车型名
        NestListAdapter nestListAdapter;//nestList的适配器
        MSwipeMenuListView nestList;//嵌套的ListView
    }



    /**
     * Adapter for one outer row's entries. It reaches the outer dates, listeners and getDetails
     * through the enclosing adapter instance.
     */
    public class NestListAdapter extends  BaseAdapter{
        private GarListDto garListDto;//嵌套的listView数据源
        private CheckBox allselect;//全选控件
        private int parpos;//外层listView选中项
        public NestListAdapter(GarListDto garListDto, CheckBox allselect,int parpos){
            super();
            this.garListDto = garListDto;
            this.allselect = allselect;
            this.parpos = parpos;
        }
        /**
         * Rebinds a recycled adapter to another group and outer position. The caller must still
         * call notifyDataSetChanged, as getView does.
         */
        public void  Setdate(GarListDto garListDto,int parpos){
            this.garListDto = garListDto;
            this.parpos = parpos;
        }
        @Override
        public int getCount() {
            // A group whose date list is null has no rows.
            return garListDto.getDate() == null ? 0 : garListDto.getDate().size();
        }
        @Override
        public Object getItem(int position) {
            return garListDto.getDate().get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View con, ViewGroup parent) {
            final MyHolder holder;
            if(con == null){
                holder = new MyHolder();
                con = inflater.inflate(R.layout.item_modify_list,null);
                holder.mCheck = con.findViewById(R.id.isSelect);
                holder.img =   con.findViewById(R.id.iv_goods);
                holder.tv_price =   con.findViewById(R.id.tv_price);
                holder.good_name =   con.findViewById(R.id.goods_name);
                holder.color =   con.findViewById(R.id.goods_color);
                holder.model =   con.findViewById(R.id.goods_model);
                holder.size =   con.findViewById(R.id.goods_size);
                holder.num =   con.findViewById(R.id.good_num);
                holder.isable =   con.findViewById(R.id.isvisibilityview);
                holder.spa =   con.findViewById(R.id.tv_spannable);
                con.setTag(holder);
            }else{
                holder = (MyHolder) con.getTag();
            }
            if (position==0){
                // The isable view is hidden only for the group's first entry.
                holder.isable.setVisibility(View.GONE);
            }else{
                holder.isable.setVisibility(View.VISIBLE);

            }
            final OutterInventoryDto date = garListDto.getDate().get(position);

            // Each row shows its own car name, prefixed by setCarIdName.
            setCarIdName(date, holder.model);

            // Field layout: parts id, optional colour value, optional size. Length 1 shows neither
            // colour nor size, 2 shows colour, 3 or more shows both. For example, "12,x,55" shows
            // the colour from forIndexColor("x") and size 55 inches.
            String[] values = date.getValue().split(",");

            //通过商品属性的Id在详细的商品集合中获取Id对应的Dto
            MallGoodsPropDto details = getDetails(values[0]);
            holder.num.setText("x" + date.getNum());

            SpannableUtils.spannable("￥6668", holder.spa);
            holder.good_name.setText(details.getGoodsname());

            if (values.length == 1) {

                /**
                 * 没有颜色和尺寸
                 * */
                holder.color.setVisibility(View.GONE);
                holder.size.setVisibility(View.GONE);
            } else if (values.length == 2) {
                /**
                 * 只有颜色
                 * */
                holder.color.setVisibility(View.VISIBLE);
                holder.size.setVisibility(View.GONE);
                holder.color.setText("颜色： " + ColorStrUtils.forIndexColor(values[1]));
            } else {
                /**
                 * 有尺寸和颜色
                 * */
                holder.color.setVisibility(View.VISIBLE);
                holder.size.setVisibility(View.VISIBLE);
                holder.color.setText("颜色：" +ColorStrUtils.forIndexColor(values[1]));
                holder.size.setText("尺寸：" + values[2] + " 英寸");
            }

            // The price label uses the entry's total money.
            holder.tv_price.setText("￥" + garListDto.getDate().get(position).getTotal_money());


            //设置选中与取消选中
            final MyHolder holder1 = holder;
            holder.mCheck.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                        // Scans every group for an entry equal to this row's date and passes that
                        // group's index i instead of parpos. The break leaves only the inner loop,
                        // so equal entries in several groups each produce a callback. By the time
                        // this runs the click has already toggled the checkbox, so isChecked gives
                        // the new state.
                        for(int i = 0 ; i < dates.size(); i++){
                            for(int j = 0 ; j < dates.get(i).getDate().size() ; j++){
                                if((dates.get(i).getDate().get(j)).equals(date)&& oSelect != null){

                                    oSelect.onSelected(i, position, holder1.mCheck.isChecked(), NestListAdapter.this, garListDto);//结果回调
                                    break;
                                }
                            }
                        }
                }
            });

            // The image loads asynchronously from a URL built from the detail's path followed by
            // its source.
            ImageLoader.getInstance().displayImage("http://images.example/"+ details.getPath() + details.getSource(),holder.img, DisplayImageOptionUtils.options_dis);

            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the goods details screen with no extras attached.
                    Intent intent = new Intent(context,GoodsDetailsActivity.class);
                    context.startActivity(intent);

                }
            });

            // The check state is reset from the data on each bind, since a recycled row keeps
            // whatever state it showed last.
            if(date.isIsSelect()){
                holder.mCheck.setChecked(true);
            }else{
                holder.mCheck.setChecked(false);
            }

            // The shared header checkbox follows the group's head flag and is reset by every row
            // bind.
            if(garListDto.isHeadSelect()){
                allselect.setChecked(true);
            }else{
                allselect.setChecked(false);
            }

            // Every row bind replaces the header listener, so the position sent is that of the row
            // bound most recently and parpos is the adapter's current outer index.
            allselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(oAllselect != null){
                        oAllselect.onAllClickListener(parpos,position,garListDto,NestListAdapter.this);
                    }

                }
            });
            return con;
        }
        /**
         * Views of one nested row, cached in the row's tag.
         */
        class MyHolder {
            CheckBox mCheck;
            ImageView img;
            TextView tv_price;
            TextView spa;
            TextView good_name;
            TextView color;
            TextView model;
            TextView size;
            TextView num;
            View isable;
        }
    }

    /**
     * 设置车型名称
     * @param date
     * @param carIdName
     */
    public void setCarIdName(OutterInventoryDto date, TextView carIdName) {
        // Same lookup and matching as setHeadCarIdName, but the name is prefixed with "车型：" and
        // shown on each row.
        String[] value = date.getValue().split(",");

        MallGoodsPropDto details = getDetails(value[0]);

        String[] carid = details.getCarid().split(",");
        String[] carName = details.getCarname().split(",");

        if (carid.length == 1 && carName.length == 1) {
            carIdName.setText("车型：" + carName[0]);

        } else {
            for (int j = 0; j < carid.length; j++) {
                if (("" + date.getCarid()).trim().equals(carid[j].trim())) {
                    carIdName.setText("车型：" + carName[j]);
                }
            }

        }
    }

    /**
     * 子条目选中回调
     */
    public interface onSelect{
        /**
         * parpos here is the group index found by scanning dates, and position is the row inside
         * that group.
         */
        public void onSelected(int parpos, int position ,boolean ischecked, GarListAdapter_New.NestListAdapter nestListAdapter ,GarListDto garListDto);
    }

    /**
     * 全选后的回调
     */
    public interface onAllselect{
        /**
         * The receiver gets the nested adapter so it can update the group's selection flags and
         * refresh the rows.
         */
        public void onAllClickListener(int parpos,int position ,GarListDto garListDto,GarListAdapter_New.NestListAdapter nestListAdapter);
    }


    /**
     * Implemented by the caller to act on swipe-menu clicks, such as a delete in the nested list.
     */
    public interface MenuChecked{
        /**
         *
         * @param garListDto
         * @param parposition 外层列表中的位置
         * @param position 嵌套列表中的条目位置
         * @param index 被点击的菜单项索引
         */
        public void whenChecked(GarListDto garListDto ,int parposition ,int position ,int index);
    }
}
