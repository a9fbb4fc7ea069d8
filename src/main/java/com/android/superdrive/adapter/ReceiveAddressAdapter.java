/*
 * Lists the user's receiving addresses with a single selection. The selection is kept in a map
 * from position to Boolean, and the first address is selected at start. Each row's ViewHolder is
 * the click listener for the edit, check and delete views, and its position is updated on every
 * bind. Edit opens EditAddressActivity for the address. Check moves the selection, reports it
 * through DelCallBack and refreshes. Delete only reports the position, so removal is left to the
 * callback.
 */
package com.android.superdrive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.dtos.ReceiveAddressDto;
import com.android.superdrive.ui.mall.EditAddressActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收货地址适配器管理界面
 *
 */
public class ReceiveAddressAdapter extends BaseAdapter  {
	/** 收货地址列表 */
	private List<ReceiveAddressDto> addressList;

	private Context context;
	private LayoutInflater inflater;

	/**
	 * Keyed by list position. getView reads it, and the check click and createMap rewrite it.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	
	public ReceiveAddressAdapter(Context context,
			List<ReceiveAddressDto> addressList) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.addressList = addressList;
		// Runs createMap so the map matches the list from the first draw.
		createMap();
	}

	// the first address starts out selected
	public void createMap() {
		// Rebuild the map after the list changes, because getView unboxes map.get(position) and a
		// missing key would throw.
		map.clear();
		for (int i = 0; i < addressList.size(); i++) {
			if(i!=0)
			map.put(i, false);
			else map.put(i, true);
		}
	}
	@Override
	public int getCount() {
		return addressList == null ? 0 : addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * IDs are positions, so an ID stays the same only while the list order does.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View con, ViewGroup parent) {
		ReceiveAddressDto dto = addressList.get(position);
		ViewHolder holder = null;
		if (con == null) {
			con = inflater.inflate(R.layout.item_receive_address, parent,
					false);
			holder = new ViewHolder();
			holder.check = (ImageView) con.findViewById(R.id.iv_check);
			holder.editor = (TextView) con.findViewById(R.id.editor);
			holder.address = (TextView) con.findViewById(R.id.address);
			holder.recevier = (TextView) con.findViewById(R.id.receiver);
			holder.del = (TextView) con.findViewById(R.id.del);
			holder.phone = (TextView) con.findViewById(R.id.phone);
			holder.editor.setOnClickListener(holder);
			holder.check.setOnClickListener(holder);
			holder.del.setOnClickListener(holder);
			con.setTag(holder);

		} else {
			holder = (ViewHolder) con.getTag();
		}
		holder.phone.setText(dto.getPhone());
		holder.address.setText("收货地址:"
				+ dto.getProvince().replace(",", "")
				+ dto.getAddress());
		holder.recevier.setText("收货人:" + dto.getConsignee());
		// With an empty map the check icon is left as the recycled view had it.
		if (map.size() != 0) {
			if (map.get(position)) {
				holder.check.setImageResource(R.drawable.choose_on);
			} else {
				holder.check.setImageResource(R.drawable.choose);
			}
		}
		// Rebinding the position lets one holder, reused across rows, report the row it currently
		// shows.
		holder.setPosition(position);
		return con;
	}

	class ViewHolder implements View.OnClickListener {
		private int position;
		/** 选中，未选中 */
		ImageView check;
		/** 编辑地址 */
		TextView editor;
		/**收货人*/
		TextView recevier;
		/**收货地址 */
		TextView address;
		/**电话*/
		TextView phone;
		/**删除 */
		TextView del;

		
		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.editor:
				Intent intent = new Intent(context, EditAddressActivity.class);
				// The DTO is cast to Serializable and passed under "key", so ReceiveAddressDto
				// must implement Serializable.
				intent.putExtra("key", (Serializable)addressList.get(position));
				context.startActivity(intent);
				break;
			case R.id.iv_check:
				// Exactly one entry ends up true. setSelectPosition is called inside the loop,
				// once per address, with the same position each time.
				for (int i = 0; i < addressList.size(); i++) {
					if(i!=position)
					map.put(i, false);
					else map.put(i, true);
					if (callBack!= null) {
						callBack.setSelectPosition(position);
					}
				}
				notifyDataSetChanged();
				break;
			case R.id.del:
				if (callBack != null) {
					callBack.setDelCallBack(position);
				}
				break;
			}
		}
	}

	private DelCallBack callBack;

	/**
	 * A null argument leaves any earlier callback in place.
	 */
	public void setDelCallBack(DelCallBack callback) {
		if (callback != null) {
			callBack = callback;
		}

	}
	public interface DelCallBack {
		void setDelCallBack(int position);
		void setSelectPosition(int mSelectPositon);
	}

}
