/*
 * Shows a paged list of system messages with pull-to-refresh. onCreate builds the views first,
 * because initCase needs the dialog and shows it before posting page 1. Pulling down resets to
 * page 1 and replaces the list; pulling up asks for the next page and appends it. The fields page
 * and isLoadMore are shared between the request and its reply, and a failed or empty load-more
 * rolls page back so the next pull retries the same page.
 */
package com.android.superdrive.ui.carsquare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.superdrive.R;
import com.android.superdrive.adapter.SystemInfoAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.common.usecase.SystemInfoLIstUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.dtos.SysinfoItemBean;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 系统消息列表
 */
public class SystemInfoListActivity extends BaseMallActivity implements
		UseCaseListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mListView;
	private List<CarsquaredDto> dataList = new ArrayList<CarsquaredDto>();
	private SystemInfoAdapter mAdapter;
	private SystemInfoLIstUseCase systemUC;
	private ProgressDialog pDialog;
	private final int REQ_SYSTEM = 0;
	/**
	 * One-based page number, sent as a string parameter.
	 */
	private int page = 1;
	/**
	 * Set by the last pull gesture. It tells the reply parser whether to replace or append, and
	 * whether to roll page back.
	 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info_list);
		initView();
		initCase();

	}

	/**
	 * 初始化usecase
	 */
	private void initCase() {
		pDialog.show();
		systemUC = new SystemInfoLIstUseCase();
		systemUC.setRequestId(REQ_SYSTEM);
		systemUC.setUseCaseListener(this);
		systemUC.setParams(String.valueOf(page));
		systemUC.doPost();

	}

	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		pDialog = DialogUtils.getProGressDialog(this);

		// The adapter starts with no data; replies fill it through setmDataList or addDataList.
		mAdapter = new SystemInfoAdapter(this, null);
		mListView.setAdapter(mAdapter);
	}

	public static void startThisActivity(Activity context) {
		Intent intent = new Intent(context, SystemInfoListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		isLoadMore = false;
		systemUC.setParams(String.valueOf(page));
		systemUC.doPost();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, page 2 becomes 3 before the request and goes back to 2 if that page fails
		// or comes back empty.
		page++;
		isLoadMore = true;
		systemUC.setParams(String.valueOf(page));
		systemUC.doPost();

	}

	@Override
	public void onSuccess(int requestId, String response) {
		disMiss();
		switch (requestId) {
		case REQ_SYSTEM:
			parseSystemInfoData(response);
			break;

		default:
			break;
		}
	}

	private void parseSystemInfoData(String response) {
		// Ended before parsing, so the refresh indicator stops even when parsing throws.
		mListView.onRefreshComplete();
		try {
			JSONObject object = new JSONObject(response);
			String result = object.getString("result");
			// Both keys are read before result is checked, so a missing "list" throws into the
			// outer catch whatever the result is.
			String listStr = object.getString("list");
			if (result.equals("1")) {
				ArrayList<SysinfoItemBean> resp = JSON.parseObject(listStr,
						new TypeReference<ArrayList<SysinfoItemBean>>() {
						});
				// 解析extra
				Gson gson = new Gson();
				// Each bean with a non-empty extra string that is not parsed yet gets it parsed
				// into an Extra. A bad extra is printed and leaves extraBean null for that bean
				// only; the loop goes on.
				for (SysinfoItemBean bean : resp) {
					if (bean.data_config_detail != null
							&& !TextUtils
									.isEmpty(bean.data_config_detail.extra)
							&& bean.data_config_detail.extraBean == null) {
						try {
							bean.data_config_detail.extraBean = gson
									.fromJson(
											bean.data_config_detail.extra,
											SysinfoItemBean.Extra.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// A pull-down replaces the list even when the new page is empty.
				if (!isLoadMore) {
					mAdapter.setmDataList(resp);
				} else {
					// An empty load-more page shows the no-more-data toast and undoes the page
					// increment.
					if (resp == null || resp == null || resp.size() < 1) {
						ToastUtils.showToast(R.string.no_more_data);
						page--;
					} else {
						mAdapter.addDataList(resp);
					}
				}
			} else if (isLoadMore) {
				// A non-"1" result on load-more also undoes the increment, so the page is
				// requested again next time.
				page--;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (isLoadMore) {
				page--;
			}
		}
	}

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
	public void onError(int requestId, VolleyError error) {
		// Like success, this dismisses the dialog and ends the refresh, and a failed load-more
		// undoes its page increment.
		ToastUtils.showToast(R.string.no_more_data);
		disMiss();
		mListView.onRefreshComplete();
		if (isLoadMore) {
			page--;
		}
	}

	private void disMiss() {
		// Checked first, so dismiss is called only on a dialog that is showing.
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops a pending refresh animation when the screen leaves view.
		mListView.onRefreshComplete();
	}

}
