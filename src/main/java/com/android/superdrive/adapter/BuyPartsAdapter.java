/*
 * Shows a purchase order list where each row's labels, buttons and price line depend on the
 * order's state code and receipt type. Row clicks go either to activities or to a DelCallBack the
 * host registers. Views are recycled through a per-row ViewHolder that is also the click listener
 * for its row's buttons and reads the current order from list at click time. Orders awaiting
 * payment (state "0") can be ticked for combined settlement: the adapter's own onClick toggles
 * their GoodOrderId in mergeList, tells the callback and redraws. getMergeList and getMergePrice
 * expose that selection, and ticks are handled only once setDelCallBack has supplied a callback.
 */
package com.android.superdrive.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.dtos.LogisticsHeadInfoBean;
import com.android.superdrive.dtos.SettlementListDto;
import com.android.superdrive.ui.mall.ApplyReturnActivity;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.mall.LogisticsInfoActivity;
import com.android.superdrive.ui.mall.OrderDetailsActivity;
import com.android.superdrive.ui.mall.SettlementListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 采购页面订单列表Adapter
 */
public class BuyPartsAdapter extends BaseAdapter implements View.OnClickListener {

    // 合并订单的集合
    private List<String> mergeList = new ArrayList<String>();

    /**
     * Rows being shown; may be null, which getCount treats as empty, and is replaced as a whole by
     * setNewDates.
     */
    private List<SettlementListDto> list;
    private Context context;

    public BuyPartsAdapter(Context context, List<SettlementListDto> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Swaps in a new list and redraws; mergeList is not cleared, so ids ticked earlier stay
     * selected and still count in getMergePrice for any new row with the same id.
     */
    public void setNewDates(List<SettlementListDto> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** 获取合并结算的集合*/
    public List<String> getMergeList() {
        return mergeList;
    }

    /** 获取合并结算的总价*/
    public float getMergePrice() {
        // Adds the parsed price of every row whose GoodOrderId is in mergeList; e.g. ticked ids
        // "A" and "B" with prices "12.5" and "7" give 19.5. Rows sharing an id are each added, and
        // a non-numeric price makes Float.parseFloat throw NumberFormatException.
        float price = 0;
        for (int i = 0; i < mergeList.size(); i++) {
            String mOrderId = mergeList.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (mOrderId.equals(list.get(j).getGoodOrderId())) {
                    price += Float.parseFloat(list.get(j).getPrice());
                }
            }
        }
        return price;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_buying_part, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.iv_merge_order = (ImageView) convertView.findViewById(R.id.iv_merge_order);
            holder.sLogistics = (Button) convertView.findViewById(R.id.showlogistics);
            holder.button2 = (Button) convertView.findViewById(R.id.button2);
            holder.button3 = (Button) convertView.findViewById(R.id.button3);
            // The default text colors and background of button3 are captured before any state
            // changes them, so states "3" and "0" can restore them after a recycled row was
            // painted red or gray for state "2".
            holder.button3TextColors = holder.button3.getTextColors();
            holder.button3Background = holder.button3.getBackground();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.apply_return = (TextView) convertView.findViewById(R.id.apply_return);
            holder.des = (TextView) convertView.findViewById(R.id.des);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.color = (TextView) convertView.findViewById(R.id.color);
            holder.totalNum = (TextView) convertView.findViewById(R.id.total_num);
            holder.totalPrice = (TextView) convertView.findViewById(R.id.total_price);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.wroking = (TextView) convertView.findViewById(R.id.workingprice);
            holder.orderDetails = (RelativeLayout) convertView.findViewById(R.id.rl_details);
            holder.diverView = convertView.findViewById(R.id.layout_diverheight);

            // The holder listens to its own row's buttons; which order it acts on comes from
            // setPosition at each bind.
            holder.apply_return.setOnClickListener(holder);
            holder.sLogistics.setOnClickListener(holder);
            holder.orderDetails.setOnClickListener(holder);
            holder.button3.setOnClickListener(holder);
            holder.button2.setOnClickListener(holder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SettlementListDto dto = list.get(position);

        //加载图片
        if (!TextUtils.isEmpty(dto.getSource()) && dto.getSource().contains("http")) {
            ImageLoader.getInstance().displayImage(dto.getSource(), holder.img);
        } else {
            ImageLoader.getInstance().displayImage("http://images.example/" + dto.getSource(), holder.img, DisplayImageOptionUtils.getDefaultOptions(R.drawable.loading));
        }
        //商品供应商或者店铺
        holder.name.setText(dto.getShopName());
        //商品名称
        holder.des.setText(dto.getGoodName());
        //订单状态
        String state = dto.getState();
        // The DTO's state must be non-null for these equals calls; unknown codes reach the final
        // branch, which blanks the label and hides every action.
        if (state.equals("1")) {
            holder.state.setText("待发货");
            //申请退款（退货）功能
            if (isVisiable(holder.apply_return)) {
                holder.apply_return.setVisibility(View.VISIBLE);
            }
            holder.sLogistics.setVisibility(View.GONE);
            holder.button2.setVisibility(View.GONE);
            holder.button3.setVisibility(View.GONE);

        } else if (state.equals("2")) {
            //根据订单的方式 展现不同的状态
            if (dto.getReceipt_type().equals("0")) {
                holder.state.setText("待收货");
                holder.button3.setText("确认收货");
                holder.sLogistics.setText("查看物流");
                holder.button3.setTextColor(context.getResources().getColor(
                        R.color.common_red));
                holder.button3.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.round_purple));
            } else {
                holder.state.setText("待安装");
                holder.button3.setText("安装完成");

                //没有安装时 状态
                if(dto.getIs_click().equals("0")){
                    holder.button3.setTextColor(context.getResources().getColor(R.color.common_red));
                    holder.button3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_purple));

                }else{//安装过后 的状态
                    holder.button3.setTextColor(context.getResources().getColor(R.color.commom_gray));
                    holder.button3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_gray));
                }

                holder.sLogistics.setText("施工验证码");
            }

            // INVISIBLE rather than GONE keeps the return link's space in the row layout.
            holder.apply_return.setVisibility(View.INVISIBLE);
            if (isVisiable(holder.sLogistics)) {
                holder.sLogistics.setVisibility(View.VISIBLE);
            }
            holder.button2.setVisibility(View.GONE);

            if (isVisiable(holder.button3)) {
                holder.button3.setVisibility(View.VISIBLE);
            }

        } else if (state.equals("3")) {
            holder.state.setText("待评价");
            holder.button2.setText("删除订单");
            holder.button3.setText("评价");
            holder.button3.setTextColor(holder.button3TextColors);
            holder.button3.setBackgroundDrawable(holder.button3Background);
            // The same button serves tracking or the construction code, depending on receipt type
            // as in state "2".
            holder.sLogistics.setText(dto.getReceipt_type().equals("0") ? "查看物流" : "施工验证码");
            //申请退款（退货）功能
            if (isVisiable(holder.apply_return)) {
                holder.apply_return.setVisibility(View.VISIBLE);
            }
            if (isVisiable(holder.sLogistics)) {
                holder.sLogistics.setVisibility(View.VISIBLE);
            }
            if (isVisiable(holder.button2)) {
                holder.button2.setVisibility(View.VISIBLE);
            }
            if (isVisiable(holder.button3)) {
                holder.button3.setVisibility(View.VISIBLE);
            }

        } else if (state.equals("0")) {
            // Awaiting payment is the only state with the merge tick; here button3 opens
            // settlement for this single order.
            holder.sLogistics.setVisibility(View.GONE);
            holder.button2.setText("删除订单");
            holder.button3.setText("付款");
            holder.button3.setTextColor(holder.button3TextColors);
            holder.button3.setBackgroundDrawable(holder.button3Background);
            holder.state.setText("待付款");
            holder.apply_return.setVisibility(View.INVISIBLE);
            if (isVisiable(holder.button2)) {
                holder.button2.setVisibility(View.VISIBLE);
            }
            if (isVisiable(holder.button3)) {
                holder.button3.setVisibility(View.VISIBLE);
            }
        } else if (state.equals("96")) {
            holder.state.setText("支付处理中");
            holder.apply_return.setVisibility(View.GONE);
            holder.sLogistics.setVisibility(View.GONE);
            holder.button2.setVisibility(View.GONE);
            holder.button3.setVisibility(View.GONE);
        } else if (state.equals("4")) {
            holder.sLogistics.setVisibility(View.GONE);
            if (isVisiable(holder.button2)) {
                holder.button2.setVisibility(View.VISIBLE);
            }
            // The button keeps its under-review label, and onClick ignores button2 clicks for
            // state "4".
            holder.button2.setText("审核中");
            holder.button3.setVisibility(View.GONE);
            holder.state.setText("退款审核中");
            holder.apply_return.setVisibility(View.INVISIBLE);
        } else if (state.equals("5")) {
            holder.sLogistics.setVisibility(View.GONE);
            if (isVisiable(holder.button2)) {
                holder.button2.setVisibility(View.VISIBLE);
            }
            holder.button2.setText("删除订单");
            holder.button3.setVisibility(View.GONE);
            holder.state.setText("交易已关闭");
            holder.apply_return.setVisibility(View.INVISIBLE);
        } else if (state.equals("6")) {
            holder.sLogistics.setVisibility(View.GONE);
            if (isVisiable(holder.button2)) {
                holder.button2.setVisibility(View.VISIBLE);
            }
            holder.button2.setText("删除订单");
            holder.button3.setVisibility(View.GONE);
            holder.state.setText("交易完成");
            holder.apply_return.setVisibility(View.INVISIBLE);

        } else if (state.equals("7")) {
            holder.state.setText("已退款");
            holder.button2.setText("删除订单");
            holder.button3.setText("已退款/退货");
            if (isVisiable(holder.button2)) {
                holder.button2.setVisibility(View.VISIBLE);
            }
            if (isVisiable(holder.button3)) {
                holder.button3.setVisibility(View.VISIBLE);
            }
            holder.apply_return.setVisibility(View.INVISIBLE);
            holder.sLogistics.setVisibility(View.GONE);
        } else if (state.equals("44")) {
            holder.sLogistics.setVisibility(View.GONE);
            holder.button2.setVisibility(View.GONE);
            holder.button3.setVisibility(View.GONE);
            holder.state.setText("正在退款中");
            holder.apply_return.setVisibility(View.INVISIBLE);
        } else if (state.equals("98")) {//异常订单
            holder.sLogistics.setVisibility(View.GONE);
            holder.button2.setVisibility(View.GONE);
            holder.button2.setText("删除订单");
            holder.button3.setVisibility(View.GONE);
            holder.state.setText("订单异常");
            holder.apply_return.setVisibility(View.INVISIBLE);
        } else {
            holder.state.setText("");
            holder.apply_return.setVisibility(View.GONE);
            holder.sLogistics.setVisibility(View.GONE);
            holder.button2.setVisibility(View.GONE);
            holder.button3.setVisibility(View.GONE);
        }
        // 合并订单的icon 显示 (只有待付款状态显示)
        if(state.equals("0")){//待付款，显示 合并订单的icon
            // The tick is redrawn from mergeList on every bind and its tag carries the row
            // position for the adapter's onClick; other states hide it, so a recycled row never
            // shows a stale tick.
            holder.iv_merge_order.setVisibility(View.VISIBLE);
            holder.iv_merge_order.setOnClickListener(this);
            holder.iv_merge_order.setTag(position);
            if(mergeList.contains(dto.getGoodOrderId())){
                holder.iv_merge_order.setImageResource(R.drawable.choose_on);
            }else {
                holder.iv_merge_order.setImageResource(R.drawable.choose);
            }
        } else {
            holder.iv_merge_order.setVisibility(View.GONE);
        }



        // 设置对应的position
        holder.setPosition(position);
        //数量
        holder.num.setText("x" + dto.getQuantity());
        //单价￥
        holder.price.setText("￥" + dto.getPrice());
        //共？件配件
        holder.totalNum.setText("共" + dto.getQuantity() + "件配件");
        //配件类型attr
        String type = dto.getAttr().replace(",", "\n");
        holder.color.setText(type);
        //总价 (订单方式）下的总价
        /*
        * 根据订单的方式不同，付款状态不同等进行不同的金额显示
        * */
        //工时费
        String isByInstall = dto.getWorkingPrice();
        //运费
        String isBySend = dto.getExpressFee();
        String searchStr1;
        String searchStr2;

        // Only the exact string "0" is shown as 0.00; any other value, e.g. "15" or "0.0", is
        // appended as given.
        if (isByInstall.equals("0")) {
            searchStr1 = "  工时费￥0.00";
        } else {
            searchStr1 = new String("  工时费￥").concat(isByInstall);
        }

        if (isBySend.equals("0")) {
            searchStr2 = "含运费￥0.00";
        } else {
            searchStr2 = new String("含运费￥").concat(isBySend);
        }

        // Four price layouts: install orders show freight and labor with the stored total; unpaid
        // delivery orders add labor and freight to the total here; paid delivery orders show
        // freight only with the stored total; any other type shows the total with no breakdown.
        String orderWay = dto.getReceipt_type();
        if (orderWay.equals("1")) {
            holder.wroking.setText(new StringBuilder("(").append(searchStr2).append(searchStr1).append(")"));
            holder.totalPrice.setText(new StringBuilder("￥").append(dto.getTotal()));
        } else if (orderWay.equals("0") && state.equals("0")) { // 表示配送的
            holder.wroking.setText(new StringBuilder("(").append(searchStr2).append(searchStr1).append(")"));
            // Example: total "100", labor "20" and freight "10" give 130.0, printed as "￥130.00";
            // Locale.US keeps a dot as the decimal separator. Each of the three strings must parse
            // as a number or parseDouble throws.
            double total = Double.parseDouble(dto.getTotal()) + Double.parseDouble(dto.getWorkingPrice()) + Double.parseDouble(dto.getExpressFee());
            holder.totalPrice.setText(new StringBuilder("￥").append(String.format(Locale.US, "%.2f", total)));
        } else if (orderWay.equals("0") && !state.equals("0")) {
            holder.wroking.setText(new StringBuilder("(").append(searchStr2).append(")"));
            holder.totalPrice.setText(new StringBuilder("￥").append(dto.getTotal()));
        } else {
            holder.wroking.setText("");
            holder.totalPrice.setText(new StringBuilder("￥").append(dto.getTotal()));

        }

        // The divider is hidden under the last row and restored on others, since a recycled former
        // last row would otherwise keep it hidden.
        if (position == list.size() - 1) { // 最后一项
            //布局高度隐藏
            holder.diverView.setVisibility(View.GONE);

        } else {

            if (!holder.diverView.isShown()) {
                holder.diverView.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    /**
     * Holds one row's views plus the position it is bound to; as an inner class it reads the
     * adapter's list, context and callBack when clicked, so each action uses the data current at
     * click time.
     */
    class ViewHolder implements View.OnClickListener {
        ImageView iv_merge_order, img;
        TextView name, des, price, num, totalNum, totalPrice, state, apply_return, color, wroking;
        Button sLogistics, button2, button3;
        ColorStateList button3TextColors;
        Drawable button3Background;
        private int position;
        private AlertDialog.Builder builder;
        RelativeLayout orderDetails;
        View diverView;

        public void setPosition(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            // The row is read again at click time, and its state decides where details and button3
            // lead.
            SettlementListDto dto = list.get(position);
            String state = dto.getState();
            switch (v.getId()) {
                case R.id.rl_details://进入订单详情
                    // Orders past payment open order details with the whole DTO as a Serializable
                    // extra; unpaid ones open the goods page by GoodOnlyId.
                    if (!state.equals("0")) {
                        Intent intent = new Intent(context, OrderDetailsActivity.class);
                        intent.putExtra("GoodOrderId", (Serializable) list.get(position));
                        context.startActivity(intent);
                    } else {// 待付款进入商品详情
                        Intent intent = new Intent(context, GoodsDetailsActivity.class);
                        intent.putExtra("GoodOnlyId", list.get(position).getGoodOnlyId());
                        context.startActivity(intent);
                    }
                    break;
                case R.id.apply_return://进入申请退款中
                    SettlementListDto listDto = list.get(position);
                    Intent applyReturn = new Intent(context, ApplyReturnActivity.class);
                    applyReturn.putExtra("value", listDto);
                    applyReturn.putExtra("isStart", 0);
                    context.startActivity(applyReturn);
                    break;
                case R.id.showlogistics: //查看物流
                    // Delivery orders open tracking built from the row's courier, address and
                    // image fields; install orders open order details with "show" set to true.
                    if (list.get(position).getReceipt_type().equals("0")) {
                        LogisticsHeadInfoBean headInfoBean = new LogisticsHeadInfoBean();
                        headInfoBean.orderId = list.get(position).getGoodOrderId();
                        headInfoBean.imgUrl = list.get(position).getSource();
                        headInfoBean.orderStatus = list.get(position).getState();
                        headInfoBean.receiveAddr = list.get(position).getAddress();
                        headInfoBean.logisticCompany = list.get(position).getCouriserName();
                        headInfoBean.logisticNo = list.get(position).getCourier();
                        LogisticsInfoActivity.startThisActivity(context, headInfoBean);
                    } else {
                        Intent intent = new Intent(context, OrderDetailsActivity.class);
                        intent.putExtra("GoodOrderId", (Serializable) list.get(position));
                        intent.putExtra("show", true);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.button2://删除订单 或者审核中
                    if (callBack != null) {
                        //当为审核中时不能删除
                        if (!list.get(position).getState().equals("4")) {
                            callBack.setDelCallBack(position);
                        }
                    }
                    break;
                case R.id.button3:
                    // In state "2", receipt is confirmed for delivery orders on every click and
                    // for install orders only while Is_click is "0", matching the gray style set
                    // in getView.
                    if (state.equals("2")) {
                        if (list.get(position).getReceipt_type().equals("0")){
                            callBack.setReceiveSure(position);
                            //需要安装的订单 只有在没有安装完成时才能点击
                        }else if (list.get(position).getReceipt_type().equals("1") && list.get(position).getIs_click().equals("0")){
                            callBack.setReceiveSure(position);
                        }
                    } else if (state.equals("3")) {
                        if (callBack != null) {
                            callBack.setEvaluate(position);
                        }
                    } else if (state.equals("0")) {
                        // Unpaid orders open settlement carrying only this row's order id.
                        Intent intent = new Intent(context, SettlementListActivity.class);
                        intent.putExtra("GoodOrderIds", list.get(position).getGoodOrderId());
                        context.startActivity(intent);

                    }
                    break;
                default:
                    break;
            }

        }


    }


    /**
     * True when v is GONE or INVISIBLE, i.e. when setting it VISIBLE would change something.
     */
    private boolean isVisiable(TextView v) {
        return v.getVisibility() == View.VISIBLE ? false : true;
    }


    /*
 * 当点击订单上的删除订单所添加的监听
 * */
    private DelCallBack callBack;

    /**
     * Registers the host's handler; until then delete, evaluate and merge clicks are ignored.
     */
    public void setDelCallBack(DelCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Host hooks, each given the row position: delete for button2, evaluate and receipt
     * confirmation for button3, and merge after mergeList has already been toggled.
     */
    public interface DelCallBack {
        public void setDelCallBack(int position);

        public void setEvaluate(int position);

        public void setReceiveSure(int position);

        void setMergeClick(int mergePosition);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_merge_order:
                if (callBack != null) {
                    int mergePosition = (Integer) view.getTag();

                    if (mergeList.contains(list.get(mergePosition).getGoodOrderId())) {
                        mergeList.remove(list.get(mergePosition).getGoodOrderId());
                    } else {
                        mergeList.add(list.get(mergePosition).getGoodOrderId());
                    }
                    callBack.setMergeClick(mergePosition);
                    notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
