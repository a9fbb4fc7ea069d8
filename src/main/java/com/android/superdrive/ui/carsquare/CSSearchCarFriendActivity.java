/*
 * Searches for car friends by a typed query and lists the matches; tapping a match opens that
 * user's circle. onCreate injects views, builds the adapter, configures the search use case and
 * then attaches listeners, in that order because the listeners use both the list and the use case.
 * The keyboard's search action posts the trimmed query. The use case answers through onSuccess or
 * onError, and a success carrying this screen's request id replaces the list contents and redraws
 * it.
 */
package com.android.superdrive.ui.carsquare;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.CarYouSearchAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CarYouSearchUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CaryouSearchDto;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class CSSearchCarFriendActivity extends BaseCarsquareActivity implements
		UseCaseListener {
	/**
	 * Request id given to the search use case; onSuccess parses a reply only when it carries this
	 * id.
	 */
	private static final int CARYOU_SEARCH_ID = 6;
	CarYouSearchUseCase searchCase;
	@ViewInject(R.id.cs_search_lv)
	private ListView cs_search_lv;
	@ViewInject(R.id.et_cs_search)
	EditText et_cs_search;
	/**
	 * Cleared and refilled in place and never reassigned; the adapter receives it at creation, and
	 * item clicks index into it by list position.
	 */
	List<CaryouSearchDto> caryouSearchDtos = new ArrayList<CaryouSearchDto>();
	private CarYouSearchAdapter carYouSearchAdapter;

	private void fillData() {
		carYouSearchAdapter.notifyDataSetChanged();
	}

	/**
	 * Must run after view injection, since it reads the search field and the list view; the
	 * adapter is given the query text as it stands at creation.
	 */
	private void init() {
		carYouSearchAdapter = new CarYouSearchAdapter(caryouSearchDtos, this,
				et_cs_search.getText().toString().trim());
		cs_search_lv.setAdapter(carYouSearchAdapter);
	}

	private void initListener() {
		et_cs_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the search action is handled, and a blank or whitespace-only query
						// sends nothing. Both paths return false, so the editor's default handling
						// of the action still runs.
						switch (actionId) {
						case EditorInfo.IME_ACTION_SEARCH:
							if (!TextUtils.isEmpty(et_cs_search.getText()
									.toString().trim())) {
								searchCase.setParams(et_cs_search.getText()
										.toString().trim());
								searchCase.dpPost();
							}
							break;
						default:
							return false;
						}
						return false;
					}
				});
		cs_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's friend id is passed under the key userId, which
				// CSSearchCarFriendCircleActivity reads back from its intent.
				ActivityControllerUtils.getInstance().start_Activity(
						CSSearchCarFriendActivity.this,
						CSSearchCarFriendCircleActivity.class,
						new BasicNameValuePair("userId", caryouSearchDtos.get(
								position).getFriendId()));
			}
		});
	}

	private void initUseCase() {
		searchCase = new CarYouSearchUseCase();
		searchCase.setRequestId(CARYOU_SEARCH_ID);
		searchCase.setUseCaseListener(this);
	}

	/**
	 * Clears the old results first, so a parse failure leaves an empty list after a toast, and an
	 * empty array just shows nothing. Each array element is re-serialised and mapped to a
	 * CaryouSearchDto with fastjson; a reply with three elements, for example, yields three rows.
	 * The list is redrawn in every case.
	 */
	private void parseSearchData(String caryouresult) {
		caryouSearchDtos.clear();
		try {
			JSONArray jsonArray = new JSONArray(caryouresult);
			if (jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					CaryouSearchDto caryouSearchDto = com.alibaba.fastjson.JSONArray.parseObject(
							jsonArray.get(i).toString(),
							CaryouSearchDto.class);
					caryouSearchDtos.add(caryouSearchDto);
				}

			}
		} catch (JSONException e) {
			ToastUtils.showToast(R.string.data_parse_error);
			e.printStackTrace();
		}
		fillData();
	}

	/**
	 * Finishes the screen through the shared activity controller when the back view is clicked;
	 * any other view id is ignored.
	 */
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
		setContentView(R.layout.activity_cssearch_car_friend);
		ViewUtils.inject(this);
		init();
		initUseCase();
		initListener();
	}

	/**
	 * A failed request only shows a load-failure toast; the results already shown stay as they
	 * were.
	 */
	@Override
	public void onError(int requestId, VolleyError error) {
		ToastUtils.showToast(R.string.loadfail);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels queued requests tagged "caryou_search_str" so no response arrives after the
		// activity is destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll("caryou_search_str");
	}

	@Override
	public void onSuccess(int requestId, String result) {
		switch (requestId) {
		case CARYOU_SEARCH_ID:
			parseSearchData(result);
			break;

		default:
			break;
		}
	}
}
