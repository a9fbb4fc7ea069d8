/*
 * Shows the posts of the user whose id arrives in the userId intent extra, in a list that supports
 * both pull-to-refresh and loading more. onCreate wires the list and adapter and then immediately
 * requests the first page. Refresh and load-more reuse one use case and differ only in the cursor
 * they send and in the isLoadMore flag. parseCircleData reads that flag to decide whether to
 * replace or append. Both the success path and the error path end by stopping the list's loading
 * indicators.
 */
package com.android.superdrive.ui.carsquare;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.MesCcarsquareAdpter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GetMyCircleDataUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.translate.dto.CSquareTranslateUtils;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView.IXListViewListener;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CSSearchCarFriendCircleActivity extends BaseCarsquareActivity
		implements UseCaseListener, IXListViewListener {
	/**
	 * Request id that the use case reports back; onSuccess parses a reply only when it carries
	 * this id.
	 */
	private final int MYCARCIRCLE_ID = 0;
	@ViewInject(R.id.search_circle_lv)
	private ShoppingMallXListView search_circle_lv;
	private MesCcarsquareAdpter carsquareAdpter;
	private List<CarsquaredDto> carsquaredDtos = new ArrayList<CarsquaredDto>();
	/**
	 * Paging cursor sent with every request: "0" on the first load and on refresh, otherwise the
	 * squareId of the last post shown.
	 */
	private String cSquareId = "0";
	/**
	 * Sent unchanged with every request.
	 */
	private String cAround = "0";
	/**
	 * Page size, sent as the string "10" with every request.
	 */
	private int cLimit = 10;
	/**
	 * Set before each request and read when its reply is parsed: false makes the reply replace the
	 * list, true appends to it.
	 */
	private boolean isLoadMore = false;
	private GetMyCircleDataUseCase getMyCircleDataUseCase;

	private void init() {
		// Both gestures reach onRefresh and onLoadMore through the listener registered below.
		search_circle_lv.setPullLoadEnable(true);
		search_circle_lv.setPullRefreshEnable(true);
		search_circle_lv.setXListViewListener(this);
		carsquareAdpter = new MesCcarsquareAdpter(this, carsquaredDtos);
		search_circle_lv.setAdapter(carsquareAdpter);
	}

	private void initUseCase() {
		getMyCircleDataUseCase = new GetMyCircleDataUseCase();
		getMyCircleDataUseCase.setUseCaseListener(this);
		getMyCircleDataUseCase.setRequestId(MYCARCIRCLE_ID);
		// The first request uses cursor "0", as a refresh does, and isLoadMore is still false, so
		// the reply replaces the empty list.
		getMyCircleDataUseCase.setParams(getIntent().getStringExtra("userId"),
				String.valueOf(cLimit), cSquareId, cAround);
		getMyCircleDataUseCase.doPost();
	}

	/**
	 * On a refresh the list is emptied and redrawn before parsing, so an unreadable reply leaves
	 * it blank. Each element is parsed with fastjson and passed through
	 * CSquareTranslateUtils.translate, and the batch is appended only after every element has
	 * parsed. For example, a load-more reply of 10 posts grows a list of 10 to 20, and the next
	 * cursor becomes the squareId of the 20th post.
	 */
	private void parseCircleData(String mycirclestr) {
		if (!isLoadMore) {
			carsquaredDtos.clear();
			carsquareAdpter.notifyDataSetChanged();
		}
		List<CarsquaredDto> carsquaredDtolist = new ArrayList<CarsquaredDto>();
		try {
			JSONArray jsonArray = new JSONArray(mycirclestr);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					CarsquaredDto carsquaredDto = JSONObject.parseObject(
							jsonArray.getString(i), CarsquaredDto.class);
					CSquareTranslateUtils.translate(carsquaredDto);
					carsquaredDtolist.add(carsquaredDto);
				}
				carsquaredDtos.addAll(carsquaredDtolist);
				carsquareAdpter.notifyDataSetChanged();
			} else {
				// An empty page only shows a toast; a refresh has already redrawn the emptied list.
				ToastUtils.showToast(R.string.nocirclemsg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.loadfail);
		}
		// Runs after every parse outcome, including an empty page or a parse error, so the pull
		// indicators stop after each reply.
		stopRefresh();
	}

	/**
	 * Stops both indicators, because nothing records which gesture started the request.
	 */
	private void stopRefresh() {
		search_circle_lv.stopLoadMore();
		search_circle_lv.stopRefresh();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cssearch_car_friend_circle);
		ViewUtils.inject(this);
		init();
		initUseCase();
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// The indicators are stopped and the posts already shown are kept; isLoadMore keeps the
		// value set by the failed request.
		stopRefresh();
		ToastUtils.showToast(R.string.loadfail);
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// The last loaded post's squareId becomes the cursor; an empty list starts from "0".
		cSquareId = carsquaredDtos.isEmpty() ? "0" : carsquaredDtos.get(carsquaredDtos.size() - 1).getSquareId();
		getMyCircleDataUseCase.setParams(getIntent().getStringExtra("userId"),
				String.valueOf(cLimit), cSquareId, cAround);
		getMyCircleDataUseCase.doPost();
	}

	@Override
	public void onRefresh() {
		// Resetting the cursor to "0" and clearing isLoadMore makes the reply replace the whole
		// list.
		isLoadMore = false;
		cSquareId = "0";
		getMyCircleDataUseCase.setParams(getIntent().getStringExtra("userId"),
				String.valueOf(cLimit), cSquareId, cAround);
		getMyCircleDataUseCase.doPost();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged req_mycar_square so that no reply arrives after the
		// screen is destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll("req_mycar_square");
	}
	@Override
	public void onSuccess(int requestId, String result) {
		switch (requestId) {
		case MYCARCIRCLE_ID:
			parseCircleData(result);
			break;

		default:
			break;
		}
	}
}
