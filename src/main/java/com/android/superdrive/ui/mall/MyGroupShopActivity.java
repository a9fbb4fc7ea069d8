/*
 * Lists the user's group-buy entries in a pull-to-refresh list with paging, edit mode, join or
 * cancel, and buy actions. Three use cases report to this activity, and onSuccess tells them apart
 * by request ids 0, 1 and 8. groupShopList is shared with the adapter, and every parse step
 * changes it in place and then notifies. After a page loads, a Handler tick redraws the list every
 * second while any state "0" entry is still before its EndTime, and an expired one makes it
 * request the first page again. The adapter callbacks store the tapped row in clickedPosition or
 * buyPosition, and the later responses read those fields.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.adapter.GroupShopListAdapter;
import com.android.superdrive.adapter.MyGroupShopAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.JoinOrCancelGroupUseCase;
import com.android.superdrive.common.usecase.MyGroupShopUseCase;
import com.android.superdrive.common.usecase.NowGroupShoppingUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.GroupShopDto;
import com.android.superdrive.ui.customview.PullToRefreshViewTextUtils;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupShopActivity extends BaseMallActivity implements
		UseCaseListener, GroupShopListAdapter.OnGroupJoinEnent, MyGroupShopAdapter.CallBack ,PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.editor)
	private TextView editor;
	@ViewInject(R.id.listview)
	private PullToRefreshListView mLv;
	private MyGroupShopUseCase myGroupShopUseCase;
	private JoinOrCancelGroupUseCase joinOrCancelGroupUseCase;
	/**
	 * Zero-based page index; a pull-up increments it before the request is sent.
	 */
	private int page = 0;
	private boolean isLoadMore = false;
	private MyGroupShopAdapter adapter;
	private final int MYGROUPSHOP_REQUESTID = 0;
	private final int JOIN_CANCEL_REQUESTID = 1;
	/**
	 * Request id for the buy request sent by initNow.
	 */
	private final static int NOW_ID = 8;
	/**
	 * Row of the latest join or cancel tap. parseJoinData reads it when the response arrives, so a
	 * newer tap changes which row gets updated.
	 */
	private int clickedPosition;
	/**
	 * Set when a tick should follow; the handler reads it and clears it.
	 */
	private boolean isUpdate = false;
	/**
	 * True while a tick message is scheduled, so a page load does not start a second chain.
	 */
	private boolean isSending = false;
	/**
	 * While true, a tick only reschedules itself and does not redraw.
	 */
	private boolean isScrolling = false;
	private List<GroupShopDto> groupShopList = new ArrayList<GroupShopDto>();
	private ProgressDialog pDialog;
	private NowGroupShoppingUseCase nowUseCase;
	/**
	 * Row of the latest buy tap; parseNow marks this row when an order is created.
	 */
	private int buyPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygroupshop);
		// The dialog is created first because onError and parseNow dismiss it.
		initProgressDialog();
		ViewUtils.inject(this);
		initUseCase();
		init();
		setListener();
	}

	private void initUseCase() {
		myGroupShopUseCase = new MyGroupShopUseCase();
		myGroupShopUseCase.setUseCaseListener(this);
		myGroupShopUseCase.setRequestId(MYGROUPSHOP_REQUESTID);
		// Page only; the two other parameters are null.
		myGroupShopUseCase.setParams(page, null, null);
		myGroupShopUseCase.dpPost();
		joinOrCancelGroupUseCase = new JoinOrCancelGroupUseCase();
		joinOrCancelGroupUseCase.setUseCaseListener(this);
		joinOrCancelGroupUseCase.setRequestId(JOIN_CANCEL_REQUESTID);

	}

	private void init() {
		adapter = new MyGroupShopAdapter(this, groupShopList,
				R.layout.item_groushopsuccess);
		mLv.setAdapter(adapter);
		// 刷新时禁止listview滚动
		mLv.setScrollingWhileRefreshingEnabled(false);
		TextView view = new TextView(this);
		view.setText("您还没有参加任何团购~");
		view.setTextColor(getResources().getColor(R.color.commom_gray));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The empty-state text is added to the list's parent and registered as the empty view, so
		// it shows in the list's place when there are no rows.
		ViewGroup vp = (ViewGroup) mLv.getParent();
		vp.addView(view);
		mLv.setEmptyView(view);
		adapter.setCallback(this);
		adapter.setOnGroupJoinEnent(this);
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshViewTextUtils.initIndicator(mLv);
		mLv.setShowIndicator(false);
		mLv.setShowViewWhileRefreshing(true);
		mLv.setOnRefreshListener(this);
	}

	private void setListener() {
		OnClick onClick = new OnClick();
		back.setOnClickListener(onClick);
		editor.setOnClickListener(onClick);
		mLv.setOnScrollListener(onClick);
	}

	class OnClick implements View.OnClickListener, AbsListView.OnScrollListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.editor:
				// Toggles edit mode; the button then shows the label that ends the current mode.
				adapter.setEditEnable(!adapter.isEditEnable());
				if (adapter.isEditEnable()) {
					editor.setText("完成");
				} else {
					editor.setText("编辑");
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isScrolling = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScrolling = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				isScrolling = true;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	}

	/**
	 * Only items in state "0" are checked. EndTime is in seconds and is scaled to milliseconds,
	 * e.g. "60" becomes 60000. An unexpired item sets isUpdate, which keeps the tick running. Each
	 * expired item rebuilds the use cases and requests the first page again.
	 */
	private void upDate() {
		// Milliseconds, compared against EndTime scaled from seconds.
		long currentTime = System.currentTimeMillis();

		for (int i = 0; i < groupShopList.size(); i++) {
			GroupShopDto dto = groupShopList.get(i);
			if (dto.getState().equals("0")) {
				if (currentTime < Long.parseLong(dto.getEndTime()) * 1000) {
					isUpdate = true;
				} else {
					page = 0;
					isLoadMore = false;
					initUseCase();
				}
			}
		}
	}

	// 每秒刷新一次团购倒计时，列表滚动时推迟刷新
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Tick chain example: a page load schedules a tick. If upDate finds an unexpired state "0"
		// item, isUpdate is true and another tick follows in 1000 ms. Once none is found,
		// isSending is cleared and the chain ends until the next page load.
		@Override
		public void handleMessage(Message msg) {
			if (!isScrolling) {
				upDate();
				adapter.notifyDataSetChanged();
				if (isUpdate) {
					isUpdate = false;
					mHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					isSending = false;
				}
			} else {
				// While the list is moving, the redraw is postponed by one second instead of
				// dropped.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending list and join/cancel requests once the page is destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll(
				"req_mygroup_shop");
		SuperdriveApplication.getRequestQueue().cancelAll(
				"req_join_or_cancel_group");
		// Removes queued ticks so the handler no longer redraws the list after destroy.
		mHandler.removeCallbacksAndMessages(null);
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onSuccess(int requestId, String response) {
		switch (requestId) {
		case MYGROUPSHOP_REQUESTID:
			parseMyGroupData(response);
			break;
		case JOIN_CANCEL_REQUESTID:
			parseJoinData(response);
			break;
		case NOW_ID:
			parseNow(response);
			break;
		default:
			break;
		}
	}

	private void parseNow(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String str = object.getString("result");
			// On result "1", opens the settlement page with the returned GoodOrderId, marks the
			// bought row, and stores the order ids under that row's Gid. On "5" and any other
			// result, a message is shown instead.
			if (str.equals("1")) {
				String goodOrderIds = object.getString("GoodOrderId");
				Intent intent = new Intent(this, SettlementListActivity.class);
				intent.putExtra("GoodOrderIds", goodOrderIds);
				startActivity(intent);
				SharedPreferencesUtils.saveSharedPreferences("number", true);
				// State "3" sends a later tap on this row to the order-created dialog in
				// setCallBack.
				groupShopList.get(buyPosition).setState("3");
				SharedPreferencesUtils.saveSharedPreferences(groupShopList.get(buyPosition).getGid(),goodOrderIds);
			} else if (str.equals("5")) {
				ToastUtils.showToast("团购未成功");
			} else {
				ToastUtils.showToast("购买遇到问题");
			}
			disMiss();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void disMiss() {
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	private void parseJoinData(String response) {
		try {
			JSONObject object = new JSONObject(response);
			// A result other than "1" leaves the row as it is, but the list is still redrawn.
			if (object.getString("result").equals("1")) {
				// clickedPosition is the row set by onJoinOrCancel. The local flag is toggled from its
				// current value, and the server's returned number replaces the member count.
				if (groupShopList.get(clickedPosition).getIsGroup().equals("0")) {
					groupShopList.get(clickedPosition).setIsGroup("1");
					ToastUtils.showToast("参团成功！");
				} else {
					groupShopList.get(clickedPosition).setIsGroup("0");
					ToastUtils.showToast("取消组团成功！");
					SharedPreferencesUtils.saveSharedPreferences("20228", true);
				}
				GroupShopDto dto = groupShopList.get(clickedPosition);
				dto.setNumber(object.getString("number"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onError(int requestId, VolleyError error) {
		ToastUtils.showToast(R.string.server_net_error);
		disMiss();
		// Only list requests roll back page and close the refresh header. Join, cancel and buy
		// failures just show the message and dismiss the dialog.
		if (requestId == MYGROUPSHOP_REQUESTID) {
			if (isLoadMore) {
				// Undoes the increment made by the failed pull-up.
				page--;
			}
			stopRefresh();
		}
	}

	private void parseMyGroupData(String response) {
		// The clear happens before parsing, so a refresh with no rows leaves the list empty and
		// shows the empty view.
		if (!isLoadMore) {
			groupShopList.clear();
		}
		List<GroupShopDto> tempList = JSONArray.parseArray(response,
				GroupShopDto.class);
		if (tempList != null && tempList.size() > 0) {
			groupShopList.addAll(tempList);
		} else if (isLoadMore) {
			page--;
		}

		adapter.notifyDataSetChanged();
		stopRefresh();
		// The countdown starts only when there is at least one row.
		if (groupShopList.size() != 0) {
			isUpdate = true;
			// isSending is cleared when the tick chain stops, so at most one tick chain runs.
			// Page loads while it runs only set isUpdate.
			if (!isSending) {
				isSending = true;
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any open refresh header when the page stops.
		mLv.onRefreshComplete();
	}

	/**
	 * The refresh header closes 1000 ms after the call.
	 */
	private void stopRefresh() {
		mLv.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLv.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onJoinOrCancel(int position) {
		clickedPosition = position;
		String Quantity;
		// The sent Quantity is the opposite of the row's current IsGroup: "1" to join when it is
		// "0", and "0" to cancel otherwise.
		if (groupShopList.get(position).getIsGroup().equals("0")) {
			Quantity = "1";
		} else {
			Quantity = "0";
		}
		joinOrCancelGroupUseCase.setParams(groupShopList.get(position)
				.getGid(), Quantity);
		joinOrCancelGroupUseCase.dpPost();
	}

	@Override
	public void setCallBack(int position) {
		buyPosition = position;
		String state = groupShopList.get(position).getState();
		// State "1" sends a buy request with the row's Gid and the part of Carid before the first
		// "," and then before ":". For example, "12:a,13:b" gives "12".
		if (state.equals("1")) {
			pDialog.show();
			GroupShopDto dto = groupShopList.get(position);
			initNow(dto.getGid(), dto.getCarid().split(",")[0].split(":")[0]);
		} else if (state.equals("3")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage("订单已生成，是否立即查看？");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 跳转到查看页面
							startActivity(new Intent(MyGroupShopActivity.this,
									BuyingPartActivity.class));
						}
					}).setNeutralButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else if (state.equals("0")) {
			ToastUtils.showToast("团购未成功。");
		} else {
			ToastUtils.showToast("购买遇到问题");
		}
	}

	private void initProgressDialog() {
		pDialog = DialogUtils.getProGressDialog(this);
	}

	private void initNow(String Gid, String carid) {
		// The buy use case is created on first use and reused for later buys, with only its
		// parameters changing.
		if (nowUseCase == null) {
			nowUseCase = new NowGroupShoppingUseCase();
			nowUseCase.setRequestId(NOW_ID);
			nowUseCase.setUseCaseListener(this);
		}
		nowUseCase.setParams(Gid, carid);
		nowUseCase.dpPost();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down restarts from page 0 and makes the next response replace the list.
		page = 0;
		isLoadMore = false;
		myGroupShopUseCase.setParams(page, null, null);
		myGroupShopUseCase.dpPost();	
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up increments page first and marks the response to be appended; failures and
		// empty results undo the increment.
		page++;
		isLoadMore = true;
		myGroupShopUseCase.setParams(page, null, null);
		myGroupShopUseCase.dpPost();
	}

}
