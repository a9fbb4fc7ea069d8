/*
 * Shows goods grouped by car, with one outer row per group and a nested swipe-menu list inside
 * each row. The nested list's header holds the car name and a check box that selects the whole
 * group. NestListAdapter draws each item's price, attributes, quantity and image. User actions go
 * out through four optional callbacks; if a callback is left null, its action does nothing. Every
 * outer ViewHolder built goes into mhHolders, so that opening a swipe menu in one nested list
 * closes the menus in all the others.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.CreatorUtils;
import com.android.superdrive.comutils.SpannableUtils;
import com.android.superdrive.dtos.GoodsListContainerDto;
import com.android.superdrive.dtos.GoodsListDto;
import com.android.superdrive.ui.customview.MSwipeMenuListView;
import com.android.superdrive.ui.mall.GoodsDetailsActivity;
import com.android.superdrive.ui.swipemenulistview.SwipeMenu;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GarListAdapter_New_1 extends BaseAdapter {

	/**
	 * The group list is read by both adapters; the nested click handler scans the whole list to
	 * find an item's group.
	 */
	private List<GoodsListContainerDto> dates;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Gains one entry each time a fresh outer row is inflated and never loses one; onMenuOpen
	 * walks every entry.
	 */
	private List<ViewHolder> mhHolders = new ArrayList<GarListAdapter_New_1.ViewHolder>();
	/**
	 * Shared by every item image; RGB_565 uses two bytes per pixel, and the same drawable shows
	 * while loading and after a failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.loading).showImageOnFail(R.drawable.loading)
			.cacheInMemory(true).cacheOnDisk(true).build();
	private onSelect oSelect;
	private onAllselect oAllselect;
	private MenuChecked menuChecked;
	private CarListAdapterListener mListener; 
	public GarListAdapter_New_1(Context context, List<GoodsListContainerDto> dates,CarListAdapterListener mListener) {
		this.context = context;
		this.dates = dates;
		inflater = LayoutInflater.from(context);
		this.mListener = mListener;
	}

	public void setoSelect(onSelect oSelect) {
		this.oSelect = oSelect;
	}

	public void setAllSelect(onAllselect oAllselect) {
		this.oAllselect = oAllselect;
	}
	
	public void selectIndex(MenuChecked menuChecked){
		this.menuChecked = menuChecked;
	}
	

	/**
	 * A null list is ignored, so the rows already shown stay; otherwise the reference is replaced
	 * and the list redraws.
	 */
	public void setNewDate(List<GoodsListContainerDto> indates) {
		if (indates != null) {
			this.dates = indates;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null group list shows zero rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final GoodsListContainerDto garListDto = dates.get(position);
		// Stays true only for a reused view; a freshly inflated row already has a NestListAdapter
		// built on this group, so the rebind below is skipped for it.
		boolean recycled = true;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.text_list, parent, false);
			holder = new ViewHolder();
			holder.nestList = (MSwipeMenuListView) convertView
					.findViewById(R.id.listview_nest);
		    holder.viewheader =inflater.inflate(R.layout.header_of_swilist, parent, false);
			// The header is added before setAdapter, which older ListView versions require.
			holder.nestList.addHeaderView(holder.viewheader);
			holder.allSelect = (CheckBox) holder.viewheader.findViewById(R.id.allSelect);
			holder.carIdName = (TextView) holder.viewheader.findViewById(R.id.buying_type_name);
			holder.nestListAdapter = new NestListAdapter(garListDto,holder.allSelect,position);
			holder.allSelect = (CheckBox) holder.viewheader.findViewById(R.id.allSelect);
			holder.carIdName = (TextView) holder.viewheader.findViewById(R.id.buying_type_name);
			holder.nestListAdapter = new NestListAdapter(garListDto,holder.allSelect,position);
			holder.view_line =  convertView.findViewById(R.id.view_line);
			holder.nestList.setAdapter(holder.nestListAdapter);
			recycled = false;
			// This tag is what onMenuOpen compares to tell the list that opened a menu from the
			// others.
			holder.nestList.setTag(position);
			mhHolders.add(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the last group hides its separator; with three groups, row 2 hides it and rows 0
		// and 1 show it.
		if (position == dates.size()-1) {
			holder.view_line.setVisibility(View.GONE);
		} else {
			holder.view_line.setVisibility(View.VISIBLE);
		}
		// A group with items shows the header, named after its first item's car; an empty group
		// removes the header.
		if (garListDto != null && garListDto.getList().size() != 0) {
			// A recycled view may have lost its header while it showed an empty group, so the
			// header is added again here.
			if (holder.nestList.getHeaderViewsCount() == 0) {
				holder.nestList.addHeaderView(holder.viewheader);
			}
			String carName = garListDto.getList().get(0).getCarName();
			// An empty car name falls back to a fixed label.
			if (carName.length() != 0) {
				holder.carIdName.setText(carName);
			} else {
				holder.carIdName.setText("不限");
			}
			if (recycled == true) {
				holder.nestListAdapter.Setdate(garListDto ,position);
				holder.nestListAdapter.notifyDataSetChanged();
			}
			final ViewHolder hr=holder;
			holder.nestList.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
				
				@Override
				public void onMenuOpen(int arg0) {
					// 打开一个菜单时关闭其他列表中已打开的菜单
					int opentag = (Integer) hr.nestList.getTag();
					// Each list whose tag differs from the opening list's tag is closed with an
					// animation.
					for(ViewHolder holder: mhHolders){
						int noopentag =(Integer)holder.nestList.getTag(); 
						if(noopentag==opentag){
							
						}else{
							holder.nestList.smoothCloseMenu();
						}
					}
				}
				
				@Override
				public void onMenuClose(int arg0) {
					
				}
			});
			holder.nestList.setMenuCreator(CreatorUtils.createCreator(context));
			// Passes the group, the outer position, the row inside the nested list and the menu
			// button index to MenuChecked.
			holder.nestList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
						
						@Override
						public boolean onMenuItemClick(int position2, SwipeMenu menu, int index) {
							if(menuChecked != null){
								menuChecked.whenChecked(garListDto, position,position2, index);
							}
							return false;
						}
					});
		} else {
			if (recycled == true) {
				holder.nestListAdapter.Setdate(garListDto ,position);
				holder.nestListAdapter.notifyDataSetChanged();
			}
			holder.nestList.removeHeaderView(holder.viewheader);
		}
		 
		// The group check box is set again on every bind, so a reused row never keeps another
		// group's state.
		if (garListDto.isSelect()) {
			holder.allSelect.setChecked(true);
		} else {
			holder.allSelect.setChecked(false);
		}
		return  convertView;
	}

	private void commitCount(int count, GoodsListDto dto) {
	}

	/**
	 * Each outer row keeps its NestListAdapter for its whole life; a reused row gets its data
	 * through Setdate, not through a new adapter.
	 */
	class ViewHolder {
		private MSwipeMenuListView nestList;
		private NestListAdapter nestListAdapter;
		private TextView carIdName;
		private CheckBox allSelect;
		private View view_line;
		private View viewheader;
	}

	/**
	 * Draws the items of one group; allselect is the header check box owned by the outer row, and
	 * parpos is the group's outer position, passed on to onAllselect.
	 */
	public  class NestListAdapter extends BaseAdapter {

		private GoodsListContainerDto garListDto;
		private int parpos;
		private CheckBox allselect;

		public NestListAdapter(GoodsListContainerDto garListDto,CheckBox allselect,int parpos) {
			this.garListDto = garListDto;
			this.allselect=allselect;
			this.parpos = parpos;
		}

		/**
		 * Swaps the data in place; the caller must then call notifyDataSetChanged, as getView
		 * does.
		 */
		public void Setdate(GoodsListContainerDto garListDto,int parpos) {
			this.garListDto = garListDto;
			this.parpos = parpos;
		}

		@Override
		public int getCount() {
			// A null item list gives zero rows.
			return garListDto.getList() == null ? 0 : garListDto.getList()
					.size();
		}

		@Override
		public Object getItem(int position) {
			return garListDto.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyHolder holder;

			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_modify_list,
						parent, false);
				holder.mCheck = (CheckBox) convertView.findViewById(R.id.isSelect);
				holder.img = (ImageView) convertView.findViewById(R.id.iv_goods);
				holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
				holder.iv_reduce = (ImageView) convertView
						.findViewById(R.id.iv_reduce);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.good_name = (TextView) convertView.findViewById(R.id.goods_name);
				holder.color = (TextView) convertView.findViewById(R.id.goods_color);
				holder.model = (TextView) convertView.findViewById(R.id.goods_model);
				holder.size = (TextView) convertView.findViewById(R.id.goods_size);
				holder.num = (TextView) convertView.findViewById(R.id.good_num);
				holder.isable =  convertView.findViewById(R.id.isvisibilityview);
				holder.spa =  (TextView) convertView.findViewById(R.id.tv_spannable);
				holder.activity =  (TextView) convertView.findViewById(R.id.tv_activity);
				
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// The view with id isvisibilityview is hidden on the first item only.
			if (position == 0) {
				holder.isable.setVisibility(View.GONE);
			}else{
				holder.isable.setVisibility(View.VISIBLE);
			}
			final GoodsListDto dto = garListDto.getList().get(position);
			holder.model.setText(new StringBuilder("车型:").append(
					dto.getCarName()));
			// Only publish "1" shows a price. There, price "0" shows a fixed text. Otherwise,
			// price2 "0" shows the single price. Any other price2 becomes the main price, with the
			// ordinary price drawn by SpannableUtils. For example, price "120" and price2 "99"
			// show "￥99" next to "￥120" and make the activity label visible.
			if (dto.getPublish().equals("1")) {
				if (dto.getPrice().equals("0")) {
					holder.tv_price.setText("暂无报价");
					holder.spa.setVisibility(View.GONE);
					holder.activity.setVisibility(View.GONE);
				} else {
					if (dto.getPrice2().equals("0")) {
						holder.tv_price.setText(new StringBuilder("￥")
								.append(dto.getPrice()));
						holder.spa.setVisibility(View.GONE);
						holder.activity.setVisibility(View.GONE);
					} else {
						holder.tv_price.setText(new StringBuilder("￥")
								.append(dto.getPrice2()));
						SpannableUtils.spannable(
								"￥".concat(dto.getPrice()), holder.spa);
						holder.spa.setVisibility(View.VISIBLE);
						holder.activity.setVisibility(View.VISIBLE);
					}
				}
			} else {
				holder.tv_price.setText("已下架");
				holder.spa.setVisibility(View.GONE);
				holder.activity.setVisibility(View.GONE);
			}
			// The colour line is set when both strings are non-null and at least one of them is
			// non-blank, and cleared otherwise, so a recycled row shows no other item's colour.
			if (dto.getAttr_1() != null && dto.getAttrValue_1() != null
					&& (dto.getAttr_1().trim().length() != 0
							|| dto.getAttrValue_1().trim().length() != 0)) {
				holder.color.setText(new StringBuilder(dto.getAttr_1())
						.append(":").append(dto.getAttrValue_1()));
			} else {
				holder.color.setText("");
			}
			// Unlike the colour line, the size line needs both strings to be non-blank; attr
			// "Size" with value " " hides the line.
			if (dto.getAttr_2() != null && dto.getAttrValue_2() != null) {
				if (dto.getAttr_2().trim().length() != 0
						&& dto.getAttrValue_2().trim().length() != 0) {
					if (!holder.size.isShown())
						holder.size.setVisibility(View.VISIBLE);
					holder.size.setText(new StringBuilder(dto.getAttr_2())
							.append(":").append(dto.getAttrValue_2()));
				} else {
					if (holder.size.getVisibility() != View.GONE) {
						holder.size.setVisibility(View.GONE);
					}
				}
			} else {
				if (holder.size.getVisibility() != View.GONE) {
					holder.size.setVisibility(View.GONE);
				}
			}

			holder.good_name.setText(dto.getGoodName());
			holder.num.setText(dto.getQuantity());
			ImageLoader.getInstance().displayImage(
					"http://resource.carshop.example/"
							+ dto.getSource(), holder.img, options);
			final MyHolder holder2 = holder;
			// One listener serves the check box and both quantity buttons and dispatches on the
			// view id.
			final android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.isSelect:
						// Looks for the group that holds an item equal to dto, then reports that
						// group's index, this row's position and the check box's new state.
						for (int i = 0; i < dates.size(); i++) {
							for (int j = 0; j < dates.get(i).getList().size(); j++) {
								if (dates.get(i).getList().get(j).equals(dto)) {
									if (oSelect != null) {
										oSelect.onSelected(i, position,
												holder2.mCheck.isChecked(),NestListAdapter.this ,garListDto);
										break;
									}
								
								}
							}
						}
						break;
					case R.id.iv_reduce:
						// Quantity is parsed after trimming; a non-numeric text throws
						// NumberFormatException.
						int countR = Integer.parseInt(dto.getQuantity().trim());
						// Keeps the quantity at one or more: "1" sends nothing, while "3" asks for
						// 2.
						if (countR >= 2) {
							if(mListener!=null){
								// Only asks for the new count; dto and the row stay unchanged
								// until new data arrives.
								mListener.modifyCarCount(countR-1, dto);
							}
						}
						break;
					case R.id.iv_add:
						int countA = Integer.parseInt(dto.getQuantity().trim());
						if(mListener!=null){
							mListener.modifyCarCount(countA+1, dto);
						}
						break;

					default:
						break;
					}
				}
			};

			holder.iv_reduce.setOnClickListener(listener);
			holder.iv_add.setOnClickListener(listener);
			holder.mCheck.setOnClickListener(listener);
			holder.img.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailsActivity.class);
					intent.putExtra("GoodOnlyId", dto.getGoodOnlyId());
					context.startActivity(intent);
				}
			});

			// Setting the state from code does not fire the OnClickListener, so these calls send
			// no callbacks.
			if (dto.isSelect()) {
				holder.mCheck.setChecked(true);
			} else {
				holder.mCheck.setChecked(false);
			}
			if (garListDto.isSelect()) {
				allselect.setChecked(true);
			} else {
				allselect.setChecked(false);
			}
			// The header check box gets a new listener on each item bind, so the position it
			// reports is the last item bound.
			allselect.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (oAllselect != null) {

						oAllselect.onAllClickListener(parpos, position,garListDto,NestListAdapter.this);
					}
				}
			});
			return convertView;
		}

		class MyHolder {
			CheckBox mCheck;
			ImageView img;
			ImageView iv_add;
			ImageView iv_reduce;
			TextView num;
			TextView color;
			TextView size;
			TextView model;
			TextView tv_price;
			TextView spa;
			TextView good_name;
			View isable;
			TextView activity;
		}
	}

	/**
	 * parSel is the group's index in the outer list; index is the item's row in that group.
	 */
	public interface onSelect {
		public void onSelected(int parSel,int index, boolean isSelect,NestListAdapter onestListAdapter, GoodsListContainerDto mgarListDto);
	}

	/**
	 * Receives the outer position, the last-bound item position, the group and its nested adapter.
	 */
	public interface onAllselect {
		public void onAllClickListener(int parpos, int position, GoodsListContainerDto garListDto, NestListAdapter nestListAdapter);
	}
	
	public  interface  MenuChecked{
		public void whenChecked(GoodsListContainerDto dto, int position, int position2, int index);
	}

	/**
	 * Gets the requested new quantity; changing and reloading the data is up to the implementer.
	 */
	public interface CarListAdapterListener {
		public void modifyCarCount(int count, GoodsListDto dto);
	}
}
