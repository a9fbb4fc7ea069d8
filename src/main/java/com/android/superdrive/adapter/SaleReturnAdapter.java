/*
 * Shows return-application orders, one row per SettlementListDto, in the item_apply_return layout.
 * getView keeps a ViewHolder in the row's tag, and that holder is also the click listener for the
 * row's buttons and detail area. The holder's position is reset on every bind, so a click acts on
 * the row currently shown. Tapping the detail area opens OrderDetailsActivity with the row's dto
 * as an extra. button2 reports the position through the optional CallBack registered with
 * setCallBack. Orders in state "4" show a logistics button in place of button2 and button3.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.android.superdrive.dtos.SettlementListDto;
import com.android.superdrive.ui.mall.OrderDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class SaleReturnAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports 0 rows.
     */
    private List<SettlementListDto> dates;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays null until setCallBack is called, and button2 taps are ignored until then.
     */
    private CallBack callBack;

    public SaleReturnAdapter(Context context, List<SettlementListDto> dates) {
        this.context = context;
        this.dates = dates;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View con, ViewGroup parent) {
        ViewHolder holder;
        if (con == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching gives the row the parent's layout
            // params.
            con = inflater.inflate(R.layout.item_apply_return, parent, false);
            holder.img = (ImageView) con.findViewById(R.id.img);
            holder.sLogistics = (Button) con.findViewById(R.id.showlogistics);
            holder.button2 = (Button) con.findViewById(R.id.button2);
            holder.button3 = (Button) con.findViewById(R.id.button3);
            holder.name = (TextView) con.findViewById(R.id.name);
            holder.des = (TextView) con.findViewById(R.id.des);
            holder.state = (TextView) con.findViewById(R.id.state);
            holder.price = (TextView) con.findViewById(R.id.price);
            holder.color = (TextView) con.findViewById(R.id.color);
            holder.totalNum = (TextView) con.findViewById(R.id.total_num);
            holder.totalPrice = (TextView) con.findViewById(R.id.total_price);
            holder.num = (TextView) con.findViewById(R.id.num);
            holder.wroking = (TextView) con.findViewById(R.id.workingprice);
            holder.orderDetails = (RelativeLayout) con
                    .findViewById(R.id.rl_details);
            holder.diverView = con.findViewById(R.id.layout_diverheight);
            // Listeners are attached once, when the holder is created; recycled rows reuse them.
            holder.sLogistics.setOnClickListener(holder);
            holder.orderDetails.setOnClickListener(holder);
            holder.button3.setOnClickListener(holder);
            holder.button2.setOnClickListener(holder);
            con.setTag(holder);
        } else {
            holder = (ViewHolder) con.getTag();
        }
        SettlementListDto dto = dates.get(position);
        // The image path is appended to the image host, with the loading drawable shown until it
        // arrives.
        ImageLoader.getInstance().displayImage("http://images.example/" + dto.getSource(), holder.img, DisplayImageOptionUtils.getDefaultOptions(R.drawable.loading));
        String atr = dto.getAttr();
        // Comma-separated attributes show one per line, e.g. "red,XL" becomes two lines.
        atr = atr.replace(",", "\n");
        holder.color.setText(atr);
        holder.name.setText(dto.getShopName());
        holder.des.setText(dto.getGoodName());
        if (dto.getState().equals("4")) {
            holder.sLogistics.setVisibility(View.VISIBLE);
            holder.button2.setVisibility(View.GONE);
            holder.button3.setVisibility(View.GONE);
        } else {
            holder.sLogistics.setVisibility(View.GONE);
            holder.button2.setVisibility(View.VISIBLE);
            holder.button3.setVisibility(View.VISIBLE);
        }
        // Must run on every bind, because a recycled holder still carries the position of the row
        // it showed before.
        holder.setPosition(position);

        holder.num.setText("x" + dto.getQuantity());
        holder.price.setText("￥" + dto.getPrice());
        holder.totalNum.setText("共" + dto.getQuantity() + "件配件");
        // Fees arrive as strings, and the exact string "0" means the fee is waived.
        String workPrice = dto.getWorkingPrice();
        String expPrice = dto.getExpressFee();
        if (workPrice.equals("0")) {
            workPrice = " 免工时费";
        } else {
            workPrice = " 工时费￥" + workPrice;
        }

        if (expPrice.equals("0")) {
            expPrice = "免运费";
        } else {
            expPrice = "含运费￥" + expPrice;
        }
        // The labour fee text is added only when receipt_type is "1"; for example, express "8" and
        // working "0" give "(含运费￥8 免工时费)".
        if (dto.getReceipt_type().equals("1")) {
            holder.wroking.setText("(" + expPrice + workPrice + ")");
        } else {
            holder.wroking.setText("(" + expPrice + ")");
        }
        holder.totalPrice.setText("￥" + dto.getTotal());

        // The divider is hidden on the last row and turned back on for the others, since a
        // recycled view may still have it GONE.
        if (position == dates.size() - 1) {
            holder.diverView.setVisibility(View.GONE);
        } else {
            if (!holder.diverView.isShown()) {
                holder.diverView.setVisibility(View.VISIBLE);
            }
        }
        return con;
    }

    /**
     * Caches the row's views and handles their clicks, using the position set on the latest bind.
     */
    class ViewHolder implements View.OnClickListener {
        ImageView img;
        Button sLogistics, button2, button3;
        TextView name, des, price, totalNum, totalPrice, num, state, wroking,
                color;
        private int position;
        RelativeLayout orderDetails;
        View diverView;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Only the detail area and button2 have actions here; any other id does nothing.
            switch (v.getId()) {
                case R.id.rl_details:
                    Intent intent = new Intent(context,
                            OrderDetailsActivity.class);
                    // The whole dto is passed as a Serializable extra under "GoodOrderId".
                    intent.putExtra("GoodOrderId", (Serializable) dates
                            .get(position));
                    context.startActivity(intent);
                    break;
                case R.id.button2:
                    if (callBack != null) {
                        callBack.setCallBack(position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Lets the screen that owns the list react to a button2 tap on a given row.
     */
    public interface CallBack {
        void setCallBack(int position);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

}
