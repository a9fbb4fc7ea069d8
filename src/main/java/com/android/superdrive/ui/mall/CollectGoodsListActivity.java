/*
 * Shows the user's saved goods in a pull-to-refresh list, 12 per page and sorted up or down, and
 * lets them tick items and delete the ticked ones in one request. Both requests run through
 * use-case objects that report back to onSuccess or onError, which tell them apart by request id.
 * The nested OnClick acts as button listener, adapter callback, refresh listener and last-item
 * listener, so page, sort and isLoadMore are state shared between those paths and the parse
 * methods. The list dates is both the adapter's data and the store of each item's selection.
 */
package com.android.superdrive.ui.mall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.CollectListAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CollectGoodsListUseCase;
import com.android.superdrive.common.usecase.DelCollectGoodsUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.GoodsListDto;
import com.android.superdrive.ui.customview.PullToRefreshViewTextUtils;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CollectGoodsListActivity extends BaseMallActivity implements
		UseCaseListener {

	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.search)
	private ImageView search;

	@ViewInject(R.id.sort_up)
	private TextView upSort;

	@ViewInject(R.id.sort_up_line)
	private View upSort_line;

	@ViewInject(R.id.sort_down)
	private TextView downSort;

	@ViewInject(R.id.sort_down_line)
	private View downSort_line;

	@ViewInject(R.id.all_select)
	private TextView allSelect;

	@ViewInject(R.id.tv_del)
	private TextView del;

	@ViewInject(R.id.del_layout)
	private RelativeLayout delLayout;

	@ViewInject(R.id.listview)
	private PullToRefreshListView mList;
	/**
	 * Created on the first list response that reaches setDate.
	 */
	private CollectListAdapter adapter;

	/**
	 * Unchecked and checked box images handed to the adapter; recycled in onDestroy.
	 */
	private Bitmap choose;

	private Bitmap choose_on;

	/**
	 * Zero-based page index, sent with every list request; raised on reaching the last item and
	 * lowered again when that page is empty or fails, so an empty page 2 drops back to 1 and the
	 * next scroll retries 2.
	 */
	private int page = 0;

	private ProgressDialog pDialog;

	private List<GoodsListDto> dates = new ArrayList<GoodsListDto>();

	private CollectGoodsListUseCase collectCase;

	private DelCollectGoodsUseCase delCase;

	private final static int COLLECT_ID = 6;

	private final static int DEL_ID = 7;

	private OnClick onClick;

	/**
	 * 0 for the sort_up tab, selected by default in Re2Bitmap, and 1 for sort_down; sent as the
	 * third list parameter.
	 */
	private int sort = 0;

	/**
	 * True while the newest list request is for a following page, telling parseCollect to append
	 * rather than replace.
	 */
	private boolean isLoadMore = false;

	/**
	 * Keeps the empty-state text view from being added to the list's parent more than once.
	 */
	private boolean isSetEmptyView = false;

	private boolean isSetLoadmore = false;

	private int cancelCollectIndex = -1;// 记录取消收藏的商品下标值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_list);
		ViewUtils.inject(this);
		// setOnClick must run before init, because init hands the onClick field to the last-item
		// listener; initCase posts the first request here.
		Re2Bitmap();
		setOnClick();
		initCase();
		init();
	}

	private void init() {
		// Only pull-down is on; further pages come from onLastItemVisible, and onPullUpToRefresh
		// does nothing.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mList.setScrollingWhileRefreshingEnabled(false);
		PullToRefreshViewTextUtils.initIndicator(mList);
		mList.setShowIndicator(false);
		mList.setOnRefreshListener(new OnClick());
		pDialog = DialogUtils.normalDialog(this);
		mList.setOnLastItemVisibleListener(onClick);

		// Closed again in onSuccess or onError.
		pDialog.show();
	}

	private void Re2Bitmap() {
		upSort.setSelected(true);
		choose = ImageUtils.getInstance()
				.readBitMap565(this, R.drawable.choose);
		choose_on = ImageUtils.getInstance().readBitMap565(this,
				R.drawable.choose_on);
	}

	/**
	 * Does nothing if descending is already selected; otherwise resets to page 0, hides the delete
	 * bar and reloads with the dialog showing.
	 */
	private void setDownSelect() {
		if (!downSort.isSelected()) {
			downSort.setSelected(true);
			downSort_line.setVisibility(View.VISIBLE);
			upSort.setSelected(false);
			upSort_line.setVisibility(View.INVISIBLE);
			sort = 1;
			page = 0;
			isLoadMore = false;
			if (delLayout.isShown()) {
				delLayout.setVisibility(View.GONE);
			}
			pDialog.show();
			initCase();
		}
	}

	private void setUpSelect() {
		if (!upSort.isSelected()) {
			downSort.setSelected(false);
			downSort_line.setVisibility(View.INVISIBLE);
			upSort.setSelected(true);
			upSort_line.setVisibility(View.VISIBLE);
			sort = 0;
			page = 0;
			isLoadMore = false;
			if (delLayout.isShown()) {
				delLayout.setVisibility(View.GONE);
			}
			pDialog.show();
			initCase();
		}
	}

	/**
	 * Builds each use case only once, but posts a new list request on every call with the current
	 * page, page size 12 and sort. The delete use case is only prepared here and is posted by
	 * delSelect.
	 */
	private void initCase() {

		if (collectCase == null) {
			collectCase = new CollectGoodsListUseCase();
			collectCase.setRequestId(COLLECT_ID);
			collectCase.setUseCaseListener(this);
		}

		collectCase.setParams(String.valueOf(page), String.valueOf(12),
				String.valueOf(sort));
		collectCase.dpPost();

		if (delCase == null) {
			delCase = new DelCollectGoodsUseCase();
			delCase.setUseCaseListener(this);
			delCase.setRequestId(DEL_ID);
		}

	}

	private void setOnClick() {
		onClick = new OnClick();

		back.setOnClickListener(onClick);
		allSelect.setOnClickListener(onClick);
		search.setOnClickListener(onClick);
		upSort.setOnClickListener(onClick);
		downSort.setOnClickListener(onClick);
		del.setOnClickListener(onClick);

	}

	/**
	 * Also true for an empty list, since no item fails the check.
	 */
	private boolean isAllselect() {
		boolean flag = true;

		for (int i = 0; i < dates.size(); i++) {
			if (!dates.get(i).isSelect()) {
				flag = false;
				break;
			}
		}

		return flag;
	}

	/**
	 * Joins the ids of the selected items with commas, so ids A, B and C give "A,B,C"; with
	 * nothing selected the id string stays empty and is still posted.
	 */
	private void delSelect() {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < dates.size(); i++) {
			if (dates.get(i).isSelect()) {
				ids.add(dates.get(i).getGoodOnlyId());

			}
		}

		String id = "";
		for (int i = 0; i < ids.size(); i++) {
			if (i != ids.size() - 1) {
				id += ids.get(i).concat(",");
			} else {
				id += ids.get(i);
			}
		}

		pDialog.show();
		delCase.setParams(id);
		delCase.dpPost();

	}

	private void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Copies the header checkbox's state onto every item; callers flip the checkbox first.
	 */
	private void allSelect() {
		boolean flag = allSelect.isSelected();
		for (int i = 0; i < dates.size(); i++) {
			dates.get(i).setSelect(flag);
		}
	}

	private boolean isHadSelect() {
		boolean flag = false;
		for (int i = 0; i < dates.size(); i++) {
			if (dates.get(i).isSelect()) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * One class fills four listener roles, all acting on the activity's fields.
	 */
	class OnClick implements View.OnClickListener, CollectListAdapter.CheckCallBack,
			PullToRefreshBase.OnRefreshListener2<ListView>,
			PullToRefreshBase.OnLastItemVisibleListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.back:
				finish();

				break;
			case R.id.search:
				startActivity(new Intent(CollectGoodsListActivity.this,
						SearchGoodsActivity.class));

				break;
			case R.id.sort_up:
				setUpSelect();

				break;
			case R.id.sort_down:
				setDownSelect();

				break;

			case R.id.all_select:
				// The header checkbox toggles, and the delete bar follows it only when the list
				// has items.
				if (allSelect.isSelected()) {
					allSelect.setSelected(false);
					allSelect();
					if (dates.size() != 0) {
						delLayout.setVisibility(View.GONE);
					}

				} else {
					allSelect.setSelected(true);
					allSelect();
					if (dates.size() != 0) {
						delLayout.setVisibility(View.VISIBLE);
					}
				}

				notifyDataSetChanged();

				break;

			case R.id.tv_del:
				delSelect();
				break;

			default:
				break;
			}

		}

		@Override
		public void setCheckCallBack(boolean isSelect) {

			if (delLayout.getVisibility() != View.VISIBLE) {
				if (isHadSelect()) {
					delLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (!isHadSelect()) {
					delLayout.setVisibility(View.GONE);
				}

			}

			if (isSelect) {
				if (isAllselect()) {
					allSelect.setSelected(isSelect);
				}

			} else {
				if (allSelect.isSelected()) {
					allSelect.setSelected(isSelect);
				}
			}

			notifyDataSetChanged();

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Restarts from the first page so the response replaces the list.
			page = 0;
			isLoadMore = false;
			initCase();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

		@Override
		public void onLastItemVisible() {
			// The page is raised before the request; parseCollect or onError lower it if nothing
			// arrives.
			page++;
			isLoadMore = true;
			initCase();
		}

		@Override
		public void setCollectCancelListener(int index) {
			cancelCollectIndex = index;
		}

	}

	private void parseCollect(String value) {
		LogUtils.ShowLogE("dates", value);
		// A first-page response replaces the list; a following page is appended.
		if (!isLoadMore) {
			dates.clear();
		}

		try {
			JSONArray array = new JSONArray(value);

			for (int i = 0; i < array.length(); i++) {
				GoodsListDto dto = JSONObject.parseObject(
						array.get(i).toString(), GoodsListDto.class);
				dates.add(dto);
			}

			// An empty following page shows a toast and rolls the page back.
			if (array.length() == 0 && isLoadMore) {
				ToastUtils.showToast(R.string.no_more_data);
				page--;
			}

			if (!isLoadMore && array.length() == 0 && !isSetEmptyView) {
				isSetEmptyView = !isSetEmptyView;
				TextView tv = new TextView(CollectGoodsListActivity.this);
				tv.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				tv.setText("暂无相关信息~");
				tv.setTextColor(getResources().getColor(R.color.commom_gray));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv.setGravity(Gravity.CENTER);

				// The text view sits in the list's parent so the list can show it while the
				// adapter is empty.
				ViewGroup parent = (ViewGroup) mList.getParent();
				parent.addView(tv);
				mList.setEmptyView(tv);
			}

			if (!isSetLoadmore && dates.size() != 0) {
				isSetLoadmore = isSetLoadmore ? false : true;
			}

			setDate();

		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error a following-page request rolls back, and the current list is still
			// redrawn.
			if (isLoadMore) {
				page--;
			}
			setDate();
		}

	}

	/**
	 * The first call only creates the adapter; later calls refresh it and end the pull animation.
	 */
	private void setDate() {
		if (adapter == null) {
			adapter = new CollectListAdapter(this, dates, choose, choose_on);
			mList.setAdapter(adapter);
			adapter.setCheckCallBack(onClick);
		} else {
			adapter.notifyDataSetChanged();
			stopRefresh();
		}
	}

	@Override
	public void onSuccess(int requestId, String value) {
		// The dialog closes for both request kinds before the response is handled by id.
		pDialog.dismiss();
		if (requestId == COLLECT_ID) {
			parseCollect(value);
		} else if (requestId == DEL_ID) {
			parseDel(value);
		}
	}

	/**
	 * Expects an object whose "result" of "1" means success, then removes the selected items in
	 * place. After each removal the index steps back so the element shifted into slot i is checked
	 * too: [a*, b*, c] removes a at 0, then b at 0, leaving [c] with a count of 2.
	 */
	private void parseDel(String value) {
		try {
			org.json.JSONObject json = new org.json.JSONObject(value);
			if (json.getString("result").equals("1")) {
				int size = dates.size();
				int count = 0;
				for (int i = 0; i < size; i++) {
					if (dates.get(i).isSelect()) {
						dates.remove(i);
						size--;
						i--;
						count++;
					}
					delLayout.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}

				ToastUtils.showToast("删除成功");
				// Lowers the integer stored under this key by the number removed, floored at 0: 1
				// stored and 3 removed saves 0.
				int collectCount = SharedPreferencesUtils
						.getSharedPreferencesInt("20223");
				SharedPreferencesUtils.saveSharedPreferences(
						"20223", collectCount
								- count <= 0 ? 0 : collectCount - count);
			} else {
				ToastUtils.showToast("删除失败");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int requestId, VolleyError value) {
		ToastUtils.showToast(R.string.data_request_error);
		// A failed list request rolls back a following page and ends the refresh; a failed delete
		// only shows the toast.
		if (requestId == COLLECT_ID) {
			if (isLoadMore) {
				page--;
			}
			stopRefresh();
		}
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued list or delete requests under these tags once the screen is destroyed.
		SuperdriveApplication.getRequestQueue()
				.cancelAll("collect_goods_list_str");
		SuperdriveApplication.getRequestQueue()
				.cancelAll("del_collect_goods_str");
		// Frees the checkbox bitmaps shared with the adapter.
		ImageUtils.getInstance().recycleBitmap(choose);
		ImageUtils.getInstance().recycleBitmap(choose_on);
	}

	private void stopRefresh() {
		// Ends the refresh animation after one second rather than at once.
		mList.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When returning from another screen with the flag set and an index recorded, that item is
		// removed locally without a reload; the flag and the index are then cleared.
		if (SharedPreferencesUtils.getSharedPreferencesBool("collect_goods_str")) {
			if (cancelCollectIndex != -1) {
				if (adapter != null) {
					dates.remove(cancelCollectIndex);
					adapter.notifyDataSetChanged();
				}
			}
			SharedPreferencesUtils.saveSharedPreferences("collect_goods_str", false);
		}
		cancelCollectIndex = -1;
	}

}
