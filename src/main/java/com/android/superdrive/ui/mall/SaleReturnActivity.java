/*
 * Shows a paged list of orders under three tabs, each sending a different state filter ("4,7", "4"
 * or "7") to BuyedSuiteUseCase, and lets a row be deleted through DelOrderUseCase. Tab clicks and
 * pull gestures update page, isLoad and nowRequest, then call initCase. Both use cases report back
 * to this activity, and onSuccess and onError route each response by its request id. parseApply
 * either replaces or extends the shared list, rolls page back when a load fails or returns
 * nothing, and hides the refresh and progress indicators after a delay. The adapter's delete
 * callback records the row position in delIndex, which the confirm dialog and parseDel read later.
 */
package com.android.superdrive.ui.mall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.SaleReturnAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.BuyedSuiteUseCase;
import com.android.superdrive.common.usecase.DelOrderUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.SettlementListDto;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//销售
@ContentView(R.layout.activity_salereturn)
public class SaleReturnActivity extends BaseMallActivity implements
		UseCaseListener, SaleReturnAdapter.CallBack {

	// all applying returned
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.all)
	private TextView all;
	@ViewInject(R.id.applying)
	private TextView applying;
	@ViewInject(R.id.returned)
	private TextView returned;
	@ViewInject(R.id.all_line)
	private View all_line;
	@ViewInject(R.id.applying_line)
	private View applying_line;
	@ViewInject(R.id.returned_line)
	private View returned_line;

	@ViewInject(R.id.listview)
	private PullToRefreshListView mList;
	/**
	 * Zero-based page number sent with each list request. Pull-up increments it before sending,
	 * and failures or empty pages step it back.
	 */
	private int page = 0;
	private static final int BUY_ID = 6;
	private static final int DEL_ID = 7;
	/**
	 * The adapter is built on this same list, so any change here shows on screen after
	 * notifyDataSetChanged.
	 */
	private List<SettlementListDto> list = new ArrayList<SettlementListDto>();
	private SaleReturnAdapter adapter;
	private BuyedSuiteUseCase buyedCase;
	/**
	 * True while the pending list request is a pull-up. It decides whether parseApply clears the
	 * list and whether a failure steps page back.
	 */
	private boolean isLoad = false;
	private boolean isSetEmptyView = false;
	private ProgressDialog pDialog;
	/**
	 * State filter of the selected tab. Pull-down and pull-up reuse it so paging stays within that
	 * tab.
	 */
	private String nowRequest = "4,7";
	private int index = 0;
	/**
	 * Starts at -1, so the first viewCh call has no previous tab to deselect.
	 */
	private int oldIndex = -1;

	private DelOrderUseCase delCase;
	private AlertDialog.Builder builder;

	/**
	 * Position of the row chosen for deletion. It is read again when the dialog is confirmed and
	 * after the delete succeeds.
	 */
	private int delIndex = -1;

	/**
	 * Ends any running refresh animation once the screen stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mList.onRefreshComplete();
	}

	/**
	 * Cancels the shared-queue requests tagged "buyed_suite_str" once the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SuperdriveApplication.getRequestQueue().cancelAll("buyed_suite_str");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run first, because initProgressDialog and all the later steps use the
		// injected views.
		ViewUtils.inject(this);
		initProgressDialog();
		all.setSelected(true);
		viewCh();
		// Loads page 0 with the "4,7" filter. The adapter is created only when this request
		// succeeds.
		initCase(String.valueOf(page), nowRequest);
		setOnClick();
	}

	private void initProgressDialog() {
		// 创建Progress
		pDialog = DialogUtils.normalDialog(this);
		// Blocks list scrolling while a refresh runs, so the rows cannot be touched while
		// parseApply may be replacing them.
		mList.setScrollingWhileRefreshingEnabled(false);
	}

	/**
	 * Shows the progress dialog and reuses one DelOrderUseCase, giving it the order id each time.
	 * The reply arrives in onSuccess or onError under DEL_ID.
	 */
	private void initDelCase(String id) {
		pDialog.show();
		if (delCase == null) {
			delCase = new DelOrderUseCase();
			delCase.setRequestId(DEL_ID);
			delCase.setUseCaseListener(this);
		}
		delCase.setParams(id);
		delCase.dpPost();
	}

	/**
	 * Creates the list use case once and reuses it. Each call overwrites its parameters, and the
	 * result returns under BUY_ID.
	 */
	private void initCase(String page, String state) {
		if (buyedCase == null) {
			buyedCase = new BuyedSuiteUseCase();
			buyedCase.setRequestId(BUY_ID);
			buyedCase.setUseCaseListener(this);
		}
		buyedCase.setParams(String.valueOf(12), page, state, null, null);
		buyedCase.dpPost();
	}

	private void setOnClick() {
		OnClick onClick = new OnClick();
		back.setOnClickListener(onClick);
		all.setOnClickListener(onClick);
		applying.setOnClickListener(onClick);
		returned.setOnClickListener(onClick);
		mList.setOnRefreshListener(onClick);
	}

	/**
	 * Selects the tab at index, then clears the one at oldIndex. For example, going from 0 to 2
	 * selects returned, deselects all and sets oldIndex to 2. If index equals oldIndex, the tab is
	 * selected and then cleared again.
	 */
	private void viewCh() {
		if (index == 0) {
			all.setSelected(true);
			all_line.setVisibility(View.VISIBLE);
		} else if (index == 1) {
			applying.setSelected(true);
			applying_line.setVisibility(View.VISIBLE);
		} else if (index == 2) {
			returned.setSelected(true);
			returned_line.setVisibility(View.VISIBLE);
		}
		if (oldIndex == 0) {
			all.setSelected(false);
			all_line.setVisibility(View.GONE);
		} else if (oldIndex == 1) {
			applying.setSelected(false);
			applying_line.setVisibility(View.GONE);
		} else if (oldIndex == 2) {
			returned.setSelected(false);
			returned_line.setVisibility(View.GONE);
		}
		oldIndex = index;
	}

	/**
	 * One instance serves the back button, the three tabs and the refresh listener.
	 */
	class OnClick implements View.OnClickListener,
			PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.all:
				// Skipping the selected tab avoids a repeat request. It also keeps viewCh from
				// clearing the tab it has just selected.
				if (!all.isSelected()) {
					pDialog.show();
					nowRequest = "4,7";
					page = 0;
					isLoad = false;
					initCase(page + "", nowRequest);
					index = 0;
					viewCh();
				}
				break;
			case R.id.applying:
				if (!applying.isSelected()) {
					pDialog.show();
					nowRequest = "4";
					page = 0;
					isLoad = false;
					initCase(String.valueOf(page), nowRequest);
					index = 1;
					viewCh();
				}
				break;
			case R.id.returned:
				if (!returned.isSelected()) {
					pDialog.show();
					nowRequest = "7";
					page = 0;
					isLoad = false;
					initCase(String.valueOf(page), nowRequest);
					index = 2;
					viewCh();
				}
				break;
			}
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resets to page 0 as a replace load, so parseApply clears the list before adding
			// rows.
			page = 0;
			isLoad = false;
			initCase(String.valueOf(page), nowRequest);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Asks for the next page as an append. parseApply steps page back if nothing arrives.
			page++;
			isLoad = true;
			initCase(String.valueOf(page), nowRequest);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Returns early while the list is empty. Otherwise the position indexes list directly.
			if (list.size() == 0) {
				return;
			} else {
				Intent intent = new Intent(SaleReturnActivity.this,
						OrderDetailsActivity.class);
				intent.putExtra("GoodOrderId",
						list.get(position).getGoodOrderId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		// Both use cases share this listener, so the request id picks the parser. The progress
		// dialog is dismissed after either one.
		if (requestId == BUY_ID) {
			parseApply(response);
		}else if(requestId == DEL_ID){
			parseDel(response);
		}
		disMiss();
	}
	
	private void parseDel(String response)
	{
		try {
			JSONObject json = new JSONObject(response);
			// A result of "1" removes the row at delIndex and saves the "number" preference. Any
			// other result only shows a toast.
			if(json.getString("result").equals("1")){
				ToastUtils.showToast("删除成功。");
				SharedPreferencesUtils.saveSharedPreferences("number",true);
				list.remove(delIndex);
				adapter.notifyDataSetChanged();
			}else{
				ToastUtils.showToast("系统繁忙");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the pull animation 2000 ms later rather than at once.
	 */
	private void stopFresh() {
		mList.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.onRefreshComplete();
			}
		}, 2000);
	}

	private void parseApply(String response) {
		LogUtils.ShowLogE("", response);
		try {
			if (!isLoad) {
				// The list is cleared before the response is parsed. A failed refresh therefore
				// leaves an empty list, and that is shown by the notify at the end.
				list.clear();
			}
			JSONObject json = new JSONObject(response);
			if (json.getString("result").equals("1")) {
				String date = json.getString("data");
				JSONArray array = new JSONArray(date);
				for (int i = 0; i < array.length(); i++) {
					// Each array element is turned back into a string and mapped to a
					// SettlementListDto with fastjson.
					SettlementListDto d = com.alibaba.fastjson.JSONObject
							.parseObject(array.get(i).toString(),
									SettlementListDto.class);
					list.add(d);
				}
				// The first successful response creates the adapter and turns on pulling from both
				// ends with the custom labels. Later responses only refresh it.
				if (adapter == null) {
					mList.setAdapter(adapter = new SaleReturnAdapter(
							SaleReturnActivity.this, list));
					adapter.setCallBack(this);
					mList.setMode(PullToRefreshBase.Mode.BOTH);
					initIndicator();
					mList.setShowIndicator(false);
				} else {
					adapter.notifyDataSetChanged();
				}
				// An empty page after pull-up means the end of the data. page is rolled back, so
				// the next pull-up asks for the same page again.
				if (isLoad) {
					if (array.length() == 0) {
						page--;
						ToastUtils.showToast(R.string.no_more_data);
					}
				}
				// the empty view is added only once
				if (list.size() == 0 && !isLoad && !isSetEmptyView) {
					isSetEmptyView = true;
					TextView tv = new TextView(SaleReturnActivity.this);
					tv.setText("暂无相关的信息~");
					tv.setTextColor(getResources().getColor(
							R.color.commom_gray));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					tv.setGravity(Gravity.CENTER);
					tv.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					ViewGroup vp = (ViewGroup) mList.getParent();
					vp.addView(tv);
					mList.setEmptyView(tv);
				}
			} else {
				// A result other than "1" undoes the page step of a pull-up, so a retry asks for
				// the same page.
				if (isLoad) {
					page--;
				}
				ToastUtils.showToast(R.string.data_request_error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (isLoad) {
				page--;
			}
		}
		// Runs on every path, including a JSON failure, so a cleared list is also shown.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		stopFresh();
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		ToastUtils.showToast(R.string.data_request_error);
		if (requestId == BUY_ID && isLoad) {
			page--;
		}
		stopFresh();
		disMiss();
	}

	/**
	 * Proxy (true, false) sets the header labels, and (false, true) sets the footer labels.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = mList.getLoadingLayoutProxy(true, false);
		// 默认提示文本----下拉刷新
		startLabels.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_header_normal));
		// 在刷新中提示文本
		startLabels.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_header_loading));
		// 在下拉到可以进行刷新的距离时提示文本
		startLabels.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_header_ready));

		ILoadingLayout endLabels = mList.getLoadingLayoutProxy(false, true);
		// 默认提示文本----加载更多
		endLabels.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_footer_normal));
		// 在加载中提示文本
		endLabels.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_footer_loading));
		// 在下拉到可以进行加载的距离时提示文本
		endLabels.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_footer_ready));
	}

	@Override
	public void setCallBack(int position) {
		delIndex = position;
		if(builder == null){
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage("是否删除该订单");
			builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					initDelCase(list.get(delIndex).getGoodOrderId());
				}
			}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.create().show();
	}
	
	/**
	 * Hides the progress dialog 800 ms later, and only if it is still showing.
	 */
	private void disMiss(){
		mList.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
			}
		}, 800);
	}

}
