/*
 * Binds each settlement row to a recycled list item view. Each row shows its quantity, fee labels,
 * prices, attributes and image, plus either a delivery address or a collection point, both parsed
 * from a '#'-separated receipt string. Taps on the address, collection-point or empty-receipt
 * areas report the row position through the CallBack set by setCallBack. The remark, buyer name
 * and buyer phone fields write edits straight into the row's DTO through watchers that are removed
 * and re-added on every bind. Focus survives rebinding because touch-up sets both the DTO focus
 * flag (via check) and the adapter-wide focusedViewId, and getView reads them back.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.dtos.SettlementListDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 结算页面Adapter
 *
 */
public class SettlementAdapter extends BaseAdapter {
    // 数据list

    private List<SettlementListDto> goodsList = null;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    /**
     * Stays null until setCallBack is called; taps on the selection areas are ignored while it is
     * null.
     */
    private CallBack callback;
    // 当前获取焦点的输入框ID
    private int focusedViewId;

    /**
     * @param dates 数据集
     */
    public SettlementAdapter(List<SettlementListDto> dates, Context context) {
        // Only the list reference is stored, so the text watchers below edit the caller's DTO
        // objects directly.
        this.goodsList = dates;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows; getItem and getView do not guard against null themselves.
        return (goodsList == null) ? 0 : goodsList.size();

    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            // Passing the parent with attach=false lets the parent's layout params apply without
            // adding the view twice.
            convertView = inflater.inflate(R.layout.list_item, parent, false);

            holder = new ViewHolder();

            holder.totalnum = (TextView) convertView.findViewById(R.id.tv_totalnum);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.color = (TextView) convertView.findViewById(R.id.tv_color);
            holder.singleprice = (TextView) convertView.findViewById(R.id.tv_singleprice);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.emptyView = (TextView) convertView.findViewById(R.id.empty_view);
            holder.shop_activity = (TextView) convertView.findViewById(R.id.tv_shop_activity);
            holder.garName = (TextView) convertView.findViewById(R.id.gar_shopname);
            holder.garPhone = (TextView) convertView.findViewById(R.id.gar_phone);
            holder.garAddress = (TextView) convertView.findViewById(R.id.gar_address);
            holder.addAddress = (TextView) convertView.findViewById(R.id.add_address);
            holder.addName = (TextView) convertView.findViewById(R.id.add_name);
            holder.addPhone = (TextView) convertView.findViewById(R.id.add_phone);
            holder.faseSend = (TextView) convertView.findViewById(R.id.fast_send);
            holder.workingPrice = (TextView) convertView.findViewById(R.id.working_price);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.seletReceive = (RelativeLayout) convertView.findViewById(R.id.ll_select_recive);
            holder.addressView = (RelativeLayout) convertView.findViewById(R.id.address_view);
            holder.ed_settlement = (EditText) convertView.findViewById(R.id.ed_settlement);
            holder.input_layout = (LinearLayout) convertView.findViewById(R.id.input_layout);
            holder.et_name = (EditText) convertView.findViewById(R.id.et_name);
            holder.et_phone = (EditText) convertView.findViewById(R.id.et_phone);

            // The holder itself is the click listener, registered only when the view is created;
            // the row it reports is refreshed by setPosition on each bind.
            holder.seletReceive.setOnClickListener(holder);
            holder.emptyView.setOnClickListener(holder);
            holder.addressView.setOnClickListener(holder);
            // The row view's tag holds the holder, while each EditText's own tag holds its current
            // TextWatcher; the two tags are separate.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SettlementListDto dto = goodsList.get(position);
        holder.totalnum.setText("共" + dto.getQuantity() + "件配件");

        // 快递
        if (!dto.getExpressFee().equals("0")) {
            // Only the exact string "0" counts as free shipping; any other value, such as "12",
            // shows as 快递：￥12.
            holder.faseSend.setText("快递：￥" + dto.getExpressFee());
        } else {
            holder.faseSend.setText("免运费");
        }
        // 工时
        // 判断是否选择了回收车件
        if (TextUtils.isEmpty(dto.getReceipt())) {

            if (!dto.getWorkingPrice().equals("0")) {
                // With no receipt chosen yet, the label only says whether a labour fee exists and
                // does not show the amount.
                holder.workingPrice.setText("有工时费");
            } else {
                holder.workingPrice.setText("免工时费");
            }
        } else {// 选择了回收
            // 工时
            if (!dto.getWorkingPrice().equals("0") && !dto.getReceipt_type().equals("0") ) {
                // The amount appears only when the fee is not "0" and the receipt type is not "0";
                // type "0" always shows free labour.
                holder.workingPrice.setText("工时：￥" + dto.getWorkingPrice());
            } else {
                holder.workingPrice.setText("免工时费");
            }
        }

        // Must run on every bind so the recycled holder's click handler reports this row, not the
        // one it last showed.
        holder.setPosition(position);
        // Parsing normalises the number, so "12.50" displays as ￥12.5; a non-numeric price throws
        // NumberFormatException.
        double price = Double.parseDouble(dto.getPrice());

        holder.singleprice.setText("￥".concat(String.valueOf(price)));

        holder.des.setText(dto.getDes());

        // Each comma in the attribute string becomes a line break, so "red,XL" is shown on two
        // lines.
        String attr = dto.getAttr().replace(",", "\n");
        holder.color.setText(attr);
        holder.num.setText("x".concat(dto.getQuantity()));
        // The total is shown exactly as the string supplies it, without parsing.
        holder.price.setText("￥".concat(dto.getTotal()));
        // An empty receipt shows only the empty prompt view, and both address panels are hidden.
        if (dto.getReceipt().length() == 0) {
            if (holder.emptyView.getVisibility() != View.VISIBLE) {
                holder.emptyView.setVisibility(View.VISIBLE);
            }
            holder.addressView.setVisibility(View.GONE);
            holder.seletReceive.setVisibility(View.GONE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
            // 如果是配送的话就不显示选择回收点
            if (dto.getReceipt_type().equals("0")) {
                // Type "0" uses the name#phone#address layout and hides the collection-point
                // panel.
                if (holder.addressView.getVisibility() != View.VISIBLE) {
                    holder.addressView.setVisibility(View.VISIBLE);
                }
                holder.seletReceive.setVisibility(View.GONE);
                // The limit of -1 keeps trailing empty fields, so "a#b#" still yields three parts
                // and index 2 exists.
                String[] addressStr = dto.getReceipt().split("#", -1);
                holder.addName.setText(addressStr[0]);
                holder.addPhone.setText(addressStr[1]);
                holder.addAddress.setText(addressStr[2]);
            } else {// 到店
                holder.addressView.setVisibility(View.GONE);
                if (holder.seletReceive.getVisibility() != View.VISIBLE) {
                    holder.seletReceive.setVisibility(View.VISIBLE);
                }
                // Without a limit, trailing empty fields are dropped; the expected layout is
                // name#address#phone, optionally followed by #buyerName#buyerPhone.
                String[] pointStr = dto.getReceipt().split("#");
                holder.garName.setText(pointStr[0]);
                holder.garAddress.setText(pointStr[1]);
                holder.garPhone.setText(pointStr[2]);
                // Only a five-part receipt supplies buyer defaults, and they fill the DTO only
                // while its own value is empty, so text the buyer typed is not overwritten.
                if (pointStr.length > 3 && pointStr.length == 5) {
                    if (TextUtils.isEmpty(dto.getBuyerName())) {
                        dto.setBuyerName(pointStr[3]);
                    }
                    if (TextUtils.isEmpty(dto.getBuyerPhone())) {
                        dto.setBuyerPhone(pointStr[4]);
                    }
                }
            }
        }
        // The image path is built by appending the DTO's source to a fixed base address.
        ImageLoader.getInstance().displayImage("http://resource.example/" + dto.getSource(), holder.img);

        // 到店时显示买家姓名和电话输入框
        if (!TextUtils.isEmpty(dto.getReceipt_type()) && dto.getReceipt_type().equals("1")) {
            // The buyer inputs appear only for type "1", although the collection-point panel above
            // shows for any type other than "0".
            holder.input_layout.setVisibility(View.VISIBLE);
        } else {
            holder.input_layout.setVisibility(View.GONE);
        }
        // These run after the buyer defaults are filled in above, so the fields display those
        // defaults in the same bind.
        initHolderMessage(holder, position, dto);
        initHolderBuyerName(holder, position, dto);
        initHolderBuyerPhone(holder, position, dto);

        return convertView;
    }

    /*
         保持ID不变
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Caches the row's views and handles clicks on the three selection areas for whichever row it
     * is currently bound to.
     */
    class ViewHolder implements View.OnClickListener {
        RelativeLayout seletReceive, addressView;
        TextView totalnum;
        TextView price;
        TextView singleprice;
        TextView des;
        TextView color;
        TextView num;
        TextView garName, garPhone, garAddress;
        TextView addAddress, addName, addPhone;
        TextView faseSend;
        TextView workingPrice;

        TextView emptyView;
        ImageView img;
        TextView shop_activity;// 活动
        EditText ed_settlement;
        LinearLayout input_layout;
        // 买家姓名、电话
        EditText et_name, et_phone;
        /**
         * The row last bound to this holder, read at click time.
         */
        private int position;

        private void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens, so a recycled holder reports its latest
            // row.
            int p = this.position;
            switch (v.getId()) {
                case R.id.ll_select_recive:// 选择收回点
                case R.id.empty_view://终点选择
                case R.id.address_view:// 选择地址
                    if (callback != null) {
                        callback.setCallBack(p);
                    }
                    break;
            }
        }
    }

    public void setCallBack(CallBack callback) {
        this.callback = callback;
    }

    /**
     * Acitvity中实现该接口，由适配器告知点击了哪个item中的控件
     *
     * @param position item位置
     */
    public interface CallBack {
        /**
         * Receives the adapter position of the row whose selection area was tapped.
         */
        void setCallBack(int position);
    }

    /**
     * Only one item is marked focused at a time. On the next bind, the marked row's touched field
     * takes focus and the other fields lose it. Position must be within the list.
     */
    private void check(int position) {
        // Each of the three field touch listeners calls this with the row's bound position; the
        // flag lives on the DTOs, so it survives view recycling.
        for (SettlementListDto dto : goodsList) {
            dto.setFocus(false);
        }
        goodsList.get(position).setFocus(true);
    }

    /*
        初始化Holder 备注 message 数据动态填充，Holder中View复用，此处需要解绑以前的TextChangeListener
     */
    private void initHolderMessage(final ViewHolder holder, final int position, final SettlementListDto dto) {
        //1、解绑旧的TextChangeListener

        if (holder.ed_settlement.getTag() instanceof TextWatcher) {
            // The watcher from the previous bind must be removed before the text is set; otherwise
            // that watcher would fire and write this row's text into the previously bound row's
            // DTO.
            holder.ed_settlement.removeTextChangedListener((TextWatcher) holder.ed_settlement.getTag());
        }
        //2、 初始化ed_settlement 获取焦点
        if (TextUtils.isEmpty(dto.getMessage())) {
            // setTextKeepState replaces the text while keeping cursor state where it can; a null
            // or empty message shows as blank.
            holder.ed_settlement.setTextKeepState("");
        } else {
            holder.ed_settlement.setTextKeepState(dto.getMessage());
        }
        // Focus is restored only when this row is flagged and the remembered field is the remark
        // field; otherwise focus is cleared so a recycled view does not keep it for another row.
        if (dto.isFocus() && focusedViewId == R.id.ed_settlement) {
            if (!holder.ed_settlement.isFocused()) {
                holder.ed_settlement.requestFocus();
            }
            final CharSequence text = dto.getMessage();
            // Puts the caret at the end, for example at 3 for the message "abc".
            holder.ed_settlement.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
        } else {
            if (holder.ed_settlement.isFocused()) {
                holder.ed_settlement.clearFocus();
            }
        }
        //3、添加获取焦点TouchListener
        holder.ed_settlement.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Records both the field and the row on touch-up, before any rebind reads them
                    // back.
                    focusedViewId = R.id.ed_settlement;
                    check(position);
                    if (!holder.ed_settlement.isFocused()) {
                        holder.ed_settlement.requestFocus();
                        holder.ed_settlement.onWindowFocusChanged(true);
                    }
                }
                // Returning false lets the EditText still handle the touch normally, placing the
                // cursor and opening the keyboard.
                return false;
            }
        });
        /**
         * 4、新增TextChangeListener
         * 注意这里的变量，如果动态改变内部的变量，可能会出现赋值错误问题。
         */
        final TextWatcher messageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    // Empty text is stored as null, which the TextUtils.isEmpty checks on the next
                    // bind treat the same as an empty string.
                    dto.setMessage(null);
                } else {
                    dto.setMessage(String.valueOf(editable));
                }
            }
        };
        // Added only after the text is set, so the initial setTextKeepState call does not trigger
        // it.
        holder.ed_settlement.addTextChangedListener(messageWatcher);
        // The tag keeps this watcher so the next bind of this view can remove it.
        holder.ed_settlement.setTag(messageWatcher);
    }

    /*
         初始化Holder 买家姓名 buyerName 数据动态填充，Holder中View复用，此处需要解绑以前的TextChangeListener
     */
    private void initHolderBuyerName(final ViewHolder holder, final int position, final SettlementListDto dto) {
        //1、解绑旧的TextChangeListener

        if (holder.et_name.getTag() instanceof TextWatcher) {
            // This follows the same remove, set, restore-focus, re-add sequence as the remark
            // field, here for the buyer name.
            holder.et_name.removeTextChangedListener((TextWatcher) holder.et_name.getTag());
        }
        //2、 初始化et_name 获取焦点
        if (TextUtils.isEmpty(dto.getBuyerName())) {
            // Shows either a value the buyer typed earlier or the default copied from a five-part
            // receipt during this bind.
            holder.et_name.setTextKeepState("");
        } else {
            holder.et_name.setTextKeepState(dto.getBuyerName());
        }
        // Focus returns here only when this row is flagged and the name field was the last one
        // touched.
        if (dto.isFocus() && focusedViewId == R.id.et_name) {
            if (!holder.et_name.isFocused()) {
                holder.et_name.requestFocus();
            }
            final CharSequence text = dto.getBuyerName();
            holder.et_name.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
        } else {
            if (holder.et_name.isFocused()) {
                holder.et_name.clearFocus();
            }
        }
        //3、添加获取焦点TouchListener
        holder.et_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Touching the name field makes it the remembered field and moves the focus
                    // flag to this row.
                    focusedViewId = R.id.et_name;
                    check(position);
                    if (!holder.et_name.isFocused()) {
                        holder.et_name.requestFocus();
                        holder.et_name.onWindowFocusChanged(true);
                    }
                }
                return false;
            }
        });
        /**
         * 4、新增TextChangeListener
         * 注意这里的变量，如果动态改变内部的变量，可能会出现赋值错误问题。
         */
        final TextWatcher buyerNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    // Clearing the field stores null, which lets the next bind refill the name
                    // from a five-part receipt.
                    dto.setBuyerName(null);
                } else {
                    dto.setBuyerName(String.valueOf(editable));
                }
            }
        };
        // The new watcher captures this bind's dto, so edits go only to the row now shown.
        holder.et_name.addTextChangedListener(buyerNameWatcher);
        holder.et_name.setTag(buyerNameWatcher);
    }
    /*
         初始化Holder 买家电话 buyerPhone 数据动态填充，Holder中View复用，此处需要解绑以前的TextChangeListener
     */
    private void initHolderBuyerPhone(final ViewHolder holder, final int position, final SettlementListDto dto) {
        //1、解绑旧的TextChangeListener

        if (holder.et_phone.getTag() instanceof TextWatcher) {
            // This follows the same sequence again, here for the buyer phone field.
            holder.et_phone.removeTextChangedListener((TextWatcher) holder.et_phone.getTag());
        }
        //2、 初始化et_phone 获取焦点
        if (TextUtils.isEmpty(dto.getBuyerPhone())) {
            holder.et_phone.setTextKeepState("");
        } else {
            holder.et_phone.setTextKeepState(dto.getBuyerPhone());
        }
        // Focus returns here only when this row is flagged and the phone field was the last one
        // touched.
        if (dto.isFocus() && focusedViewId == R.id.et_phone) {
            if (!holder.et_phone.isFocused()) {
                holder.et_phone.requestFocus();
            }
            final CharSequence text = dto.getBuyerPhone();
            holder.et_phone.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
        } else {
            if (holder.et_phone.isFocused()) {
                holder.et_phone.clearFocus();
            }
        }
        //3、添加获取焦点TouchListener
        holder.et_phone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Touching the phone field makes it the remembered field and moves the focus
                    // flag to this row.
                    focusedViewId = R.id.et_phone;
                    check(position);
                    if (!holder.et_phone.isFocused()) {
                        holder.et_phone.requestFocus();
                        holder.et_phone.onWindowFocusChanged(true);
                    }
                }
                return false;
            }
        });
        /**
         * 4、新增TextChangeListener
         * 注意这里的变量，如果动态改变内部的变量，可能会出现赋值错误问题。
         */
        final TextWatcher buyerPhoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    // Clearing the field stores null, which lets the next bind refill the phone
                    // from a five-part receipt.
                    dto.setBuyerPhone(null);
                } else {
                    dto.setBuyerPhone(String.valueOf(editable));
                }
            }
        };
        // Attached after the text and focus are set up, so setting the text does not write back
        // into the DTO.
        holder.et_phone.addTextChangedListener(buyerPhoneWatcher);
        // Stored in the tag so the next bind of this recycled view can remove the watcher before
        // changing the text.
        holder.et_phone.setTag(buyerPhoneWatcher);
    }
}
