/*
 * Shows a paged grid of mall goods for the section named by the "DoorId" intent extra. onCreate
 * builds the grid around the shared list and sends the request for page 0. Pull-down resets to
 * page 0 and replaces the rows, while pull-up asks for the next page and appends to them.
 * Responses arrive through onSuccess and onError, which fill the list, step page back when a
 * load-more brings nothing, and close the refresh header. Tapping a cell opens
 * GoodsDetailsActivity with that item's GoodOnlyId.
 */
package com.android.superdrive.ui.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.adapter.SuitetypeGridViewAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.MallChoiceUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 更多
 * 点击“更多”按钮跳到当前页面，对商城中某一个模块的商品进行详细地展示
 * 
 */
public class MoreChoicePartsActivity extends BaseMallActivity implements
		UseCaseListener, PullToRefreshBase.OnRefreshListener2<GridView>,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.pull_refresh_grid)
	private PullToRefreshGridView pull_refresh_grid;

	/**
	 * Wraps the same list instance that the parse step changes in place, so list must never be
	 * reassigned or the grid would stop seeing updates.
	 */
	private SuitetypeGridViewAdapter adapter;

	// grid中装载显示汽配精选商品对象的数组
	private List<MallGoodsListDto> list;

	private MallChoiceUseCase mallChoiceUseCase;

	/**
	 * Set on the use case and matched in onSuccess to route the response to the parser.
	 */
	private final int MORE_CHOICE_REQUESTID = 0;

	/**
	 * Zero-based page index sent as a string parameter.
	 */
	private int page;

	private String DoorId;

	/**
	 * True means the next response is appended to the list; false means it replaces it.
	 */
	private boolean isLoadMore;

	public MoreChoicePartsActivity() {
		isLoadMore = false;
		list = new ArrayList<MallGoodsListDto>();
		page = 0;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_more_choice_parts);
		ViewUtils.inject(this);
		// init runs first so the adapter and grid exist before any response reaches the parse step
		// that notifies them.
		init();
		initUseCase();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		adapter = new SuitetypeGridViewAdapter(this, list);
		pull_refresh_grid.setAdapter(adapter);
		pull_refresh_grid.setPadding(
				ConverUtils.translateDP(10), 0, ConverUtils.translateDP(10), 0);
		pull_refresh_grid.setOnItemClickListener(this);
		pull_refresh_grid.setMode(PullToRefreshBase.Mode.BOTH);
		pull_refresh_grid.setOnRefreshListener(this);
	}

	private void initUseCase() {
		// getStringExtra gives null when the extra is absent, and that value is passed on
		// unchanged.
		DoorId = getIntent().getStringExtra("DoorId");

		mallChoiceUseCase = new MallChoiceUseCase();
		mallChoiceUseCase.setUseCaseListener(this);
		mallChoiceUseCase.setRequestId(MORE_CHOICE_REQUESTID);
		mallChoiceUseCase.setParams(DoorId, String.valueOf(page));
		mallChoiceUseCase.doPost();
	}

	// 点击返回时关闭当前页面
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		switch (requestId) {
		case MORE_CHOICE_REQUESTID:
			parseMoreChoiceData(response);
			break;
		default:
			break;
		}

	}

	/**
	 * 数据解析
	 * 
	 * @param response
	 */
	private void parseMoreChoiceData(String response) {
		try {
			List<MallGoodsListDto> temp = JSONArray
					.parseArray(response, MallGoodsListDto.class);
			// The clear happens only after parsing succeeds, so a malformed refresh response keeps
			// the old rows on screen.
			if (!isLoadMore) {
				list.clear();
			}
			if (temp != null && temp.size() > 0) {
				list.addAll(temp);
			} else {
				ToastUtils.showToast(R.string.no_more_data);
				// Undoes the pull-up increment: if page 2 comes back empty, page returns to 1 and
				// the next pull-up asks for 2 again. The page > 0 check keeps the index from going
				// negative.
				if (isLoadMore && page > 0) {
					page--;
				}
			}
		} catch (Exception e) {
			ToastUtils.showToast(R.string.data_parse_error);
			if (isLoadMore && page > 0) {
				page--;
			}
		}

		// The header closes 1000 ms after the grid is notified.
		pull_refresh_grid.postDelayed(new Runnable() {

			@Override
			public void run() {
				pull_refresh_grid.onRefreshComplete();
			}
		}, 1000);

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		ToastUtils.showToast(R.string.server_net_error);
		// A network failure on load-more rolls page back the same way as an empty result.
		if (isLoadMore && page > 0) {
			page--;
		}
		pull_refresh_grid.onRefreshComplete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests tagged "req_mall_choice" are dropped once the page is
		// destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll(
				"req_mall_choice");
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<GridView> refreshView) {
		// A pull-down always restarts from page 0 and makes the next response replace the list.
		page = 0;
		isLoadMore = false;
		mallChoiceUseCase.setParams(DoorId, String.valueOf(page));
		mallChoiceUseCase.doPost();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<GridView> refreshView) {
		page++;
		isLoadMore = true;
		mallChoiceUseCase.setParams(DoorId, String.valueOf(page));
		mallChoiceUseCase.doPost();		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, String> map = new HashMap<String, String>();
		// position is used directly as an index into list.
		map.put("GoodOnlyId", list.get(position).getGoodOnlyId());
		ActivityControllerUtils.getInstance().start_Activity(
				MoreChoicePartsActivity.this,
				GoodsDetailsActivity.class, map);
	}
}
