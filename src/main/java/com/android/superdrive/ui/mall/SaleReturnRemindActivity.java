/*
 * Shows a paged list of orders with the "4,7" state filter and the extra argument 20002, with
 * pull-down to reload and pull-up to load the next page. Pull gestures set page and isLoad before
 * calling initCase, and the reply reaches onSuccess or onError. parseDate reads the response as a
 * bare JSON array and replaces or extends dates, which the adapter displays. After each reply,
 * dismiss ends the refresh and hides the dialog after a delay.
 */
package com.android.superdrive.ui.mall;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.SaleReturnRemindAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.common.usecase.BuyedSuiteUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.SettlementListDto;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 退货提醒
 * 
 * @ClassName: SaleReturnRemindActivity
 */
@ContentView(R.layout.activity_money_back_remind)
public class SaleReturnRemindActivity extends BaseMallActivity implements
		UseCaseListener {
	private BuyedSuiteUseCase buyedCase;
	private static final int BUY_ID = 6;
	private String nowRequest = "4,7";
	@ViewInject(R.id.listview)
	private PullToRefreshListView mListView;
	/**
	 * The adapter is built on this list at startup, so changes show after notifyDataSetChanged.
	 */
	private List<SettlementListDto> dates = new ArrayList<SettlementListDto>();
	private SaleReturnRemindAdapter adapter;
	private int page = 0;
	private ProgressDialog pDialog;
	private boolean isLoad = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The dialog needs no views, so it can be made before injection. setOnClick and setDate
		// use injected views and must come after it.
		initProgressDialog();
		ViewUtils.inject(this);
		setOnClick();
		setDate();
		initCase();
	}

	private void dismiss() {
		// Posts on the back button's view and waits 700 ms before ending the refresh and hiding
		// the dialog.
		back.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.onRefreshComplete();
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
		}, 700);
	}

	private void initProgressDialog() {
		pDialog = DialogUtils.getProGressDialog_transparent(this);
	}

	/**
	 * Attaches the adapter and the empty-state text at startup. The empty text is added to the
	 * list's parent so it can take the list's place.
	 */
	private void setDate() {
		mListView.setScrollingWhileRefreshingEnabled(false);
		mListView.setAdapter(adapter = new SaleReturnRemindAdapter(this, dates));
		TextView tv = new TextView(this);
		tv.setText("没有相关的订单信息~");
		tv.setTextColor(getResources().getColor(R.color.commom_gray));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		ViewGroup vp = (ViewGroup) mListView.getParent();
		vp.addView(tv);
		mListView.setEmptyView(tv);
		mListView.setEmptyView(tv);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setShowIndicator(false);
		mListView.setOnRefreshListener(new OnClick());
	}

	@ViewInject(R.id.back)
	private ImageView back;

	private void setOnClick() {
		OnClick onClick = new OnClick();
		back.setOnClickListener(onClick);
	}

	private void initCase() {
		if (buyedCase == null) {
			buyedCase = new BuyedSuiteUseCase();
			buyedCase.setRequestId(BUY_ID);
			buyedCase.setUseCaseListener(this);
		}
		// Each call sends the current page and filter. It relies on initCase being called only
		// after page and isLoad are set.
		buyedCase.setParams("12", String.valueOf(page), nowRequest,
				String.valueOf(20002), null);
		buyedCase.dpPost();
	}

	class OnClick implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			default:
				break;
			}
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Marks the load as a replace, so parseDate clears dates first.
			isLoad = false;
			page = 0;
			initCase();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isLoad = true;
			// Asks for the next page. parseDate or onError steps page back if the load comes back
			// empty or fails.
			page++;
			initCase();
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		if (requestId == BUY_ID) {
			// Only BUY_ID is parsed, but dismiss runs after any reply.
			parseDate(response);
		}
		dismiss();
	}

	private void parseDate(String date) {
		// Cleared before parsing, so a failed reload leaves the list empty.
		if (!isLoad) {
			dates.clear();
		}
		try {
			JSONArray array = new JSONArray(date);
			for (int i = 0; i < array.length(); i++) {
				SettlementListDto d = JSONObject
						.parseObject(array.get(i).toString(),
								SettlementListDto.class);
				dates.add(d);
			}
			adapter.notifyDataSetChanged();
			// An empty page during pull-up means there is nothing more to load. page steps back, so
			// the next pull-up asks for the same page again.
			if (array.length() == 0 && isLoad) {
				// The page > 0 check keeps page from going below zero. For example, an empty reply
				// to page 3 sets page back to 2.
				if (page > 0) {
					page--;
				}
				ToastUtils.showToast(R.string.no_more_data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (isLoad && page > 0) {
				page--;
			}
			adapter.notifyDataSetChanged();
			ToastUtils.showToast(R.string.data_request_error);
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// A failed pull-up steps page back, so the next pull-up asks for the same page again.
		if (isLoad && page > 0) {
			page--;
		}
		ToastUtils.showToast(R.string.data_request_error);
		dismiss();
	}

}
