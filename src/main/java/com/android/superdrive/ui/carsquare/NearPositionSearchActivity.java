/*
 * Lets the user pick a nearby place and returns it to the caller as an "address" extra, keeping
 * the POI itself in a static field. A location fix from LocationPositionUtils arrives through the
 * handler, which builds a category query for the city and requests page 0 within 1000 metres. Each
 * result page is appended to the list, after a city row and any earlier pick on the first page.
 * Scrolling to the footer and stopping asks for the next page, while isSearching holds it to one
 * request at a time.
 */
package com.android.superdrive.ui.carsquare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.LocationPositionUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class NearPositionSearchActivity extends BaseCarsquareActivity implements PoiSearch.OnPoiSearchListener {

	@ViewInject(R.id.lv_location)
	private ListView lv_location;
	private NewNearLocationAdapter adapter;
	private LatLonPoint lp;
	private PoiSearch.Query query;
	private ProgressBar foot_pb;
	private TextView foot_tv;
	private List<PoiItem> list = new ArrayList<>();
	/**
	 * Set by onScroll when the last row, the footer, is visible; consumed once the scroll comes to
	 * rest.
	 */
	private boolean isLastRow = false;
	/**
	 * Next page number to request; it advances only after a page returns items, so an empty or
	 * failed page is asked for again on the next scroll.
	 */
	private int page = 0;
	/**
	 * Set while a page search is pending, so the same page is not requested twice.
	 */
	private boolean isSearching = false;
	/**
	 * Static, so the last choice outlives this activity and the next instance uses it to highlight
	 * and pin the earlier pick.
	 */
	public static PoiItem selectPoiItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearposition_search);
		ViewUtils.inject(this);
		initLocation();
		initView();
	}
	
	private void initView(){
		adapter = new NewNearLocationAdapter(this, list);
		lv_location.setAdapter(adapter);
		View footView = LayoutInflater.from(this).inflate(R.layout.xlistview_footer, null);
		foot_pb = (ProgressBar) footView.findViewById(R.id.xlistview_footer_progressbar);
		foot_tv = (TextView) footView.findViewById(R.id.xlistview_footer_hint_textview);
		footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConverUtils.translateDP(40)));
		lv_location.addFooterView(footView);
		lv_location.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reset before searching so one idle state triggers one request.
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isLastRow = false;
					doSearchQuery();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so this holds when the footer row is on
				// screen; an empty list with only the footer still gives a total of 1.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0) {
					isLastRow = true;
				} else {
					isLastRow = false;
				}
			}
		});
		lv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer's position equals list.size(), so taps on it are ignored.
				if(position >= list.size()){// 底部加载行
					return;
				}
				Intent intent = new Intent();
				// Row 0 is the city row, so only its title is returned; other rows get the city
				// name in front, e.g. "CityName · PlaceTitle".
				if(position == 0){
					intent.putExtra("address", list.get(position).getTitle());
				}else{
					intent.putExtra("address", list.get(position).getCityName() + " · " + list.get(position).getTitle());
				}
				selectPoiItem = list.get(position);
				setResult(Activity.RESULT_OK, intent);
				ActivityControllerUtils.getInstance().finish(NearPositionSearchActivity.this);
			}
		});
	}

	private void initLocation() {
		LocationPositionUtils.getInstance().initLocation(this, handler);
		LocationPositionUtils.getInstance().startLocation();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 carries an AMapLocation; handling it sets the search centre and city,
			// requests page 0 and stops further fixes.
			if (msg.what == 1) {
				AMapLocation amapLocation = (AMapLocation) msg.obj;
				lp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
				// An empty keyword with a list of categories joined by "|", limited to the fix's
				// city code.
				query = new PoiSearch.Query("", "餐饮服务|商务住宅|生活服务|风景名胜", amapLocation.getCityCode());
				doSearchQuery();
				LocationPositionUtils.getInstance().stopLocation();
			}
		}
	};
	
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// 定位尚未完成时没有查询条件
		if (query == null || isSearching) {
			return;
		}
		showFootProgress(true);
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(page);// 设置查询页码
		if (lp != null) {
			isSearching = true;
			PoiSearch poiSearch = new PoiSearch(this, query);
			// Bounds the search to a 1000-metre circle around the fix.
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000, true));
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}
	
	private void showFootProgress(boolean show) {
		if (show) {
			foot_pb.setVisibility(View.VISIBLE);
			foot_tv.setVisibility(View.GONE);
		} else {
			foot_pb.setVisibility(View.GONE);
			foot_tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Cleared before any checks so every callback, failed or not, allows the next page.
		isSearching = false;
		// 1000 is the success code checked here; any other code only restores the footer text.
		if (rCode == 1000 && result != null && result.getQuery() != null) {
			if (result.getPois() != null && result.getPois().size() > 0) {
				// On the first non-empty page, inserts a row at index 0 whose id is the current
				// time, whose point is the search centre, and whose title and snippet are the
				// first result's city name.
				if(list.size() == 0){
					list.add(new PoiItem("" + System.currentTimeMillis(), lp, result.getPois().get(0).getCityName(), result.getPois().get(0).getCityName()));
				}
				// With an earlier pick, a title equal to the city row highlights row 0; otherwise
				// the pick is pinned at index 1 (the list holds one row at that point on the first
				// page) and highlighted. This runs for every page, and contains stops a second
				// copy.
				if(selectPoiItem != null){
					if(selectPoiItem.getTitle().equals(list.get(0).getTitle())){
						adapter.setSelected(0);
					}else{
						adapter.setSelected(1);
						if(!list.contains(selectPoiItem)){
							list.add(selectPoiItem);
						}
					}
				}
				// With a pick, results sharing its title or already listed are skipped; without
				// one, every result is appended. For example, a first page of 20 with no pick
				// gives 21 rows and page becomes 1.
				for(PoiItem item: result.getPois()){
					if(selectPoiItem != null){
						if(!item.getTitle().equals(selectPoiItem.getTitle())){
							if(!list.contains(item)){
								list.add(item);
							}
						}
					}else{
						list.add(item);
					}
				}
				adapter.notifyDataSetChanged();
				page++;
			} else {
				ToastUtils.showToast(R.string.no_more_search_position);
			}
		}
		showFootProgress(false);
	}

	/**
	 * An inner class, so getView can use the activity's getResources for colours; it holds the
	 * list instance the activity fills.
	 */
	public class NewNearLocationAdapter extends BaseAdapter {

		private Context context;
		private List<PoiItem> mDatas;
		/**
		 * Position of the highlighted row; -1 highlights none.
		 */
		private int selected = -1;
		
		public void setSelected(int selected){
			this.selected = selected;
		}

		public NewNearLocationAdapter(Context context, List<PoiItem> mDatas) {
			this.context = context;
			this.mDatas = mDatas;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.near_location_item, null);
				holder.tv_poiName = (TextView) convertView.findViewById(R.id.tv_poiName);
				holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PoiItem item = mDatas.get(position);
			holder.tv_poiName.setText(item.getTitle());
			// Both branches set colour and visibility, so a recycled row never keeps an old
			// highlight.
			if(selected == position){
				holder.tv_poiName.setTextColor(getResources().getColor(R.color.common_cs_top_blue));
				holder.iv_selected.setVisibility(View.VISIBLE);
			}else{
				holder.tv_poiName.setTextColor(getResources().getColor(R.color.black));
				holder.iv_selected.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_poiName;
			ImageView iv_selected;
		}
	}

}
