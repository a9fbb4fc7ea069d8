/*
 * Drives a grouped selection list in which each outer row is a group (GarListDto) holding a nested
 * swipe-menu list of OutterInventoryDto items, bound by the inner NestListAdapter. Selection is
 * stored on the DTOs: a head flag per group and an isSelect flag per item. isMap mirrors each
 * group's header checkbox. Every outer bind resets totalRMB, recomputes the total of all selected
 * items into the external price view, and syncs the external delete and settle checkboxes. Item
 * checkbox taps go to the onSelect listener with their group index, and swipe-menu taps go to
 * MenuChecked. Goods details are looked up in detailsList by the parts id in each item's value
 * string.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ColorStrUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.CreatorUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.dtos.GarListDto;
import com.android.superdrive.dtos.MallGoodsPropDto;
import com.android.superdrive.dtos.OutterInventoryDto;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.swipemenulistview.SwipeMenu;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GarListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<GarListDto> listDates;
    /**
     * The delete and settle checkboxes and the price view belong to the hosting screen. This
     * adapter only sets their state.
     */
    private CheckBox delChecked;
    private CheckBox settleChecked;
    private TextView price;
    /**
     * Maps group position to the header checkbox state. The constructor fills it with true for
     * every group present at that time, and setNewDate does not rebuild it.
     */
    private HashMap<Integer, Boolean> isMap = new HashMap<Integer, Boolean>();
    private List<MallGoodsPropDto> detailsList;
    /**
     * Running price total. It is cleared at the start of each outer getView and accumulated by
     * showPrice.
     */
    private int totalRMB = 0;
    private MenuChecked menChecked;
    private onSelect oSelect;

    public GarListAdapter(Context con, List<GarListDto> listDates, CheckBox delChecked, CheckBox settleChecked, TextView price, List<MallGoodsPropDto> detailsList) {
        this.inflater = LayoutInflater.from(con);
        this.context = con;
        this.delChecked = delChecked;
        this.listDates = listDates;
        this.settleChecked = settleChecked;
        this.price = price;
        this.detailsList = detailsList;
        for (int i = 0; i < listDates.size(); i++) {
            isMap.put(i, true);
        }
    }

    /**
     * onMenuItemClick calls this directly, so it has to be registered through selectIndex before
     * the first swipe-menu tap.
     */
    public interface MenuChecked {
        void whenChecked(List<OutterInventoryDto> date, int poi, int childPosition, int index);
    }
    public void selectIndex(MenuChecked menChecked) {
        this.menChecked = menChecked;
    }

    public void setoSelect(onSelect oSelect) {
        this.oSelect = oSelect;
    }

    /**
     * Receives the group index, the item position within that group, the checkbox state after the
     * tap, and isMap.
     */
    public interface onSelect {
        public void onSelected(int parpoi, int position, boolean isCheck, HashMap<Integer, Boolean> map);
    }

    /**
     * Swaps in the new groups and redraws. isMap keeps its old keys.
     */
    public void setNewDate(List<GarListDto> indates) {
        this.listDates = indates;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listDates == null ? 0 : listDates.size();
    }

    @Override
    public Object getItem(int position) {
        return listDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View con, ViewGroup parent) {
        // showPrice adds onto totalRMB instead of starting from zero. Without this reset, each row
        // bind would add the whole total again.
        totalRMB = 0;
        MyViewholder holder;
        if (con == null) {
            holder = new MyViewholder();
            con = inflater.inflate(R.layout.modifylist_item, null);
            holder.nestList = (SwipeMenuListView) con.findViewById(R.id.listview_nest);
            holder.top_head = (LinearLayout) con.findViewById(R.id.top_head);
            holder.headChecked = (CheckBox) holder.top_head.findViewById(R.id.allSelect);
            holder.carIdName = (TextView) holder.top_head.findViewById(R.id.buying_type_name);
            con.setTag(holder);
        } else {
            holder = (MyViewholder) con.getTag();
        }
        // The header car name comes from the group's first item, and only when the group has at
        // least one item.
        final List<OutterInventoryDto> date = this.listDates.get(position).getDate();
        if (date.size() != 0) {
            setHeadCarIdName(this.listDates.get(position).getDate().get(0), holder.carIdName);

        }

        // A new nested adapter is made on every bind, because a recycled row may now show a
        // different group.
        NestListAdapter nestListAdapter = new NestListAdapter(context, date);
        holder.nestList.setAdapter(nestListAdapter);
        holder.nestList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int childPosition, SwipeMenu menu, int index) {
                menChecked.whenChecked(date, position, childPosition, index);
                return false;
            }
        });
        // This listener is attached before setChecked runs further down, so binding also syncs
        // isMap with the DTO's head flag. On a tap, CompoundButton toggles before calling its
        // click listener, so isMap already holds the new state when onClick reads it.
        holder.headChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isMap.put(position, true);
                } else {
                    isMap.put(position, false);
                }
            }
        });
        holder.headChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the header is now checked, the group's head flag and every item's isSelect
                // are set true; otherwise all of them are cleared. The redraw then recomputes the
                // price and the external checkboxes.
                if (isMap.get(position)) {
                    listDates.get(position).setHeadSelect(true);
                    List<OutterInventoryDto> date = listDates.get(position).getDate();
                    for (int i = 0; i < date.size(); i++) {
                        if (!date.get(i).isIsSelect()) {
                            date.get(i).setIsSelect(true);
                        }
                    }
                } else {
                    if (!isMap.get(position)) {
                        listDates.get(position).setHeadSelect(false);
                        List<OutterInventoryDto> date = listDates.get(position).getDate();
                        for (int i = 0; i < date.size(); i++) {
                            date.get(i).setIsSelect(false);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
        // The external boxes are checked only when every group's head is selected, and any
        // unselected group clears them. For example, with group A selected and B not, binding A
        // leaves them unchanged and binding B unchecks them.
        if (listDates.get(position).isHeadSelect()) {
            holder.headChecked.setChecked(true);
            if (isAllHeadSelected()) {
                delChecked.setChecked(true);
                settleChecked.setChecked(true);
            }
        } else {
            holder.headChecked.setChecked(false);
            delChecked.setChecked(false);
            settleChecked.setChecked(false);
        }

        // Recomputes the total across all groups on each row bind, so the last bound row leaves
        // the current total in the price view.
        showPrice();
        holder.nestList
                .setMenuCreator(CreatorUtils.createCreator(context));
        return con;
    }

    /**
     * Returns true for an empty group list, because the loop never finds an unselected head.
     */
    public boolean isAllHeadSelected() {
        boolean isAllSelet = true;
        for (int i = 0; i < listDates.size(); i++) {
            if (!listDates.get(i).isHeadSelect()) {
                isAllSelet = false;
                break;
            }

        }
        return isAllSelet;
    }

    /**
     * Looks up the goods by the first comma field of the item's value. A single car id with a
     * single name shows that name directly. Otherwise it shows the name whose index matches the
     * trimmed car id, e.g. carid "3,7" and carname "X,Y" with item car id 7 show "Y". With no
     * match, the text is left unchanged.
     */
    public void setHeadCarIdName(OutterInventoryDto dates, TextView carIdName) {
        String[] value = dates.getValue().split(",");
        MallGoodsPropDto details = getDetails(value[0]);

        String[] carid = details.getCarid().split(",");
        String[] carName = details.getCarname().split(",");
        if (carid.length == 1 && carName.length == 1) {
            carIdName.setText(carName[0]);
        } else {
            for (int j = 0; j < carid.length; j++) {
                if (("" + dates.getCarid()).trim().equals(carid[j].trim())) {
                    carIdName.setText(carName[j]);
                }
            }
        }

    }

    /**
     * Same lookup as setHeadCarIdName, but the text carries a model label prefix.
     */
    public void setCarIdName(OutterInventoryDto dates, TextView carIdName) {
        String[] value = dates.getValue().split(",");
        MallGoodsPropDto details = getDetails(value[0]);

        String[] carid = details.getCarid().split(",");
        String[] carName = details.getCarname().split(",");
        if (carid.length == 1 && carName.length == 1) {
            carIdName.setText("车型：" + carName[0]);
        } else {
            for (int j = 0; j < carid.length; j++) {
                if (("" + dates.getCarid()).trim().equals(carid[j].trim())) {
                    carIdName.setText("车型：" + carName[j]);
                }
            }
        }

    }

    //find goods properties by parts id
    public MallGoodsPropDto getDetails(String str) {
        // Returns the first entry whose trimmed parts id equals the trimmed key, or null when none
        // matches.
        for (int i = 0; i < detailsList.size(); i++) {
            if (str.trim().equals(detailsList.get(i).getPartsid().trim())) {
                return detailsList.get(i);
            }

        }
        return null;
    }

    /**
     * parpoi indexes the group and position indexes the item inside it.
     */
    public boolean isChecked(int parpoi, int position) {
        return listDates.get(parpoi).getDate().get(position).isIsSelect();
    }

    public int getProductsPrice(int parpoi, int position) {
        return listDates.get(parpoi).getDate().get(position).getTotal_money();
    }

    /**
     * Sums total_money of every selected item in every group. Callers must clear totalRMB first,
     * as getView does.
     */
    public void showPrice() {
        for (int i = 0; i < listDates.size(); i++) {
            for (int j = 0; j < listDates.get(i).getDate().size(); j++) {
                if (isChecked(i, j)) {
                    totalRMB += getProductsPrice(i, j);
                }
            }
        }
        price.setText("￥" + totalRMB);
    }

    /**
     * Binds the items of one group. It shares the outer adapter's listDates, isMap, oSelect and
     * lookup helpers.
     */
    public class NestListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<OutterInventoryDto> nestList;
        private List<CheckBox> checkList = new ArrayList<CheckBox>();

        public NestListAdapter(Context con, List<OutterInventoryDto> listDates) {
            this.inflater = LayoutInflater.from(con);
            this.context = con;
            this.nestList = listDates;
        }

        public List<CheckBox> reCheckList() {
            return checkList;
        }

        @Override
        public int getCount() {
            return nestList == null ? 0 : nestList.size();
        }

        @Override
        public Object getItem(int position) {
            return nestList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View con, ViewGroup parent) {
            MyHolder holder;
            if (con == null) {
                holder = new MyHolder();
                con = inflater.inflate(R.layout.item_modify_list, null);
                holder.mCheck = (CheckBox) con.findViewById(R.id.isSelect);
                holder.img = (ImageView) con.findViewById(R.id.iv_goods);
                holder.tv_price = (TextView) con.findViewById(R.id.tv_price);
                holder.good_name = (TextView) con.findViewById(R.id.goods_name);
                holder.color = (TextView) con.findViewById(R.id.goods_color);
                holder.model = (TextView) con.findViewById(R.id.goods_model);
                holder.size = (TextView) con.findViewById(R.id.goods_size);
                holder.num = (TextView) con.findViewById(R.id.good_num);
                holder.isable = con.findViewById(R.id.isvisibilityview);
                holder.spa = (TextView) con.findViewById(R.id.tv_spannable);
                con.setTag(holder);
            } else {
                holder = (MyHolder) con.getTag();
            }
            // The divider view is hidden on the first item of a group and shown on the rest.
            if (position == 0) {
                holder.isable.setVisibility(View.GONE);
            } else {
                holder.isable.setVisibility(View.VISIBLE);
            }
            final OutterInventoryDto dates = nestList.get(position);
            setCarIdName(dates, holder.model);
            // The comma field count decides which lines appear. Field 0 is the parts id used for
            // lookup. One field hides color and size, two fields show color from field 1, and
            // three or more also show field 2 as a size. For example, "p1,2" shows color only.
            String[] values = dates.getValue().split(",");
            MallGoodsPropDto details = getDetails(values[0]);
            holder.num.setText("x" + dates.getNum());
            SpannableUtils.spannable("￥6668", holder.spa);
            holder.good_name.setText(details.getGoodsname());
            if (values.length == 1) {
                holder.color.setVisibility(View.GONE);
                holder.size.setVisibility(View.GONE);
            } else if (values.length == 2) {
                holder.color.setVisibility(View.VISIBLE);
                holder.size.setVisibility(View.GONE);
                holder.color.setText("颜色： " + (ColorStrUtils.forIndexColor(values[1])));
            } else {
                holder.color.setVisibility(View.VISIBLE);
                holder.size.setVisibility(View.VISIBLE);
                holder.color.setText("颜色：" + ColorStrUtils.forIndexColor(values[1]));
                holder.size.setText("尺寸：" + values[2] + " 英寸");
            }
            holder.tv_price.setText("￥" + nestList.get(position).getTotal_money());
            // A final copy of the holder so the anonymous listeners below can reach its views.
            final MyHolder holder1 = holder;
            holder.mCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // report the click with the index of the group that contains this item
                    for (int i = 0; i < listDates.size(); i++) {
                        // break leaves only the inner loop, so the scan still runs through later
                        // groups, and every group holding a matching item is reported.
                        for (int j = 0; j < listDates.get(i).getDate().size(); j++) {
                            if (listDates.get(i).getDate().get(j).equals(dates)) {
                                oSelect.onSelected(i, position, holder1.mCheck.isChecked(), isMap);
                                break;
                            }
                        }
                    }
                }
            });
            // The URL joins a fixed base with the goods path and source. When loading completes,
            // the width is set from ConverUtils.translateDP(120) and the height is derived from
            // the bitmap's aspect ratio, e.g. a 400x200 bitmap gives rate 2 and a height of half
            // the width.
            ImageLoader.getInstance().displayImage("http://images.example/" + details.getPath() + details.getSource(), holder.img, DisplayImageOptionUtils.options_dis, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String uri, View view) {

                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                    LogUtils.ShowLogE("path", uri);
                    float rate = bitmap.getWidth() * 1.0F / bitmap.getHeight();
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder1.img.getLayoutParams();
                    rl.width = ConverUtils.translateDP(120) ;
                    rl.height = (int) (rl.width / rate);
                    holder1.img.setLayoutParams(rl);
                }

                @Override
                public void onLoadingCancelled(String uri, View view) {

                }
            });
            // Opens GoodsDetailsActivity without any extras.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    context.startActivity(intent);
                }
            });

            // The item checkbox reports taps through a click listener rather than a checked-change
            // listener, so this setChecked on bind triggers no onSelect call.
            if (dates.isIsSelect()) {
                holder.mCheck.setChecked(true);
            } else {
                holder.mCheck.setChecked(false);

            }
            return con;

        }

        class MyHolder {
            TextView num;
            TextView good_name;
            ImageView img;
            TextView color;
            TextView model;
            TextView size;
            TextView tv_price;
            CheckBox mCheck;
            View isable;
            TextView spa;
        }

        /**
         * Stores a holder and a position, but onCheckedChanged has no body, so attaching it would
         * react to nothing.
         */
        public class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
            int position;
            MyHolder holder;

            public MyOnCheckedChangeListener(MyHolder holder, int position) {
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }

        }

    }


    /**
     * Holds the views of one group row and is cached in the row's tag for reuse.
     */
    private class MyViewholder {
        SwipeMenuListView nestList;
        LinearLayout top_head;
        TextView carIdName;
        CheckBox headChecked;

    }
}
