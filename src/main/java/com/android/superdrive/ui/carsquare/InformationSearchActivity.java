/*
 * Searches news articles by keyword and shows the results in a pull-to-refresh list. The search
 * button or the keyboard's search action stores the trimmed text in search, and
 * InformationTypeListUseCase then posts it. onRefresh and onLoadMore send the same stored text
 * again, and load-more passes the last row's Nid as the point to continue from. onSuccess replaces
 * or extends lists depending on isLoadMore, then refreshComplete stops the list indicators and the
 * dialog two seconds later. Tapping a row opens ComWebActivity with that article's fields.
 */
package com.android.superdrive.ui.carsquare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.adapter.InfoNewsTypeAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.InformationTypeListUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.KeyBoardUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.InfoListDto;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: InformationSearchActivity
 * </p>
 * <p>
 * Description: 资讯搜索
 * </p>
 */
public class InformationSearchActivity extends BaseCarsquareActivity implements UseCaseListener, ShoppingMallXListView.IXListViewListener {

	/**
	 * The use case is tagged with this id so onSuccess can tell its replies apart; only this one
	 * id is handled.
	 */
	private final int INFO_TYPE_LIST_REQUESTID = 0;
	@ViewInject(R.id.et_article_search)
	private EditText et_article_search;
	@ViewInject(R.id.tv_search)
	private TextView tv_search;
    /** 列表的空视图 */
	@ViewInject(R.id.tv_emptyView)
	private TextView tv_emptyView;

	@ViewInject(R.id.lv_info)
	private ShoppingMallXListView lv_info;
	private InfoNewsTypeAdapter infoNewsTypeAdapter;
	private ProgressDialog progressDialog;
	private InformationTypeListUseCase informationTypeListUseCase;
	
	/** 页面展示的资讯列表数据 */
	private List<InfoListDto> lists = new ArrayList<InfoListDto>();
	private MClickListener click;
	/** 是否是加载更多 */
	private boolean isLoadMore = false;
	/** 搜索的文本内容 */
	private String search = null;
	
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_search);
		ViewUtils.inject(this);
		init();
		initUseCase();
		initListener();
		
	}
	
	/**
	 * 初始化业务用例
	 */
	private void initUseCase() {
		
		// The dialog cannot be cancelled, so it stays up until refreshComplete, onError or
		// onDestroy dismisses it.
		progressDialog = DialogUtils.getProGressDialog(this);
		progressDialog.setCancelable(false);
		informationTypeListUseCase = new InformationTypeListUseCase();
		informationTypeListUseCase.setUseCaseListener(this);
		informationTypeListUseCase.setRequestId(INFO_TYPE_LIST_REQUESTID);
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		click = new MClickListener();
		tv_search.setOnClickListener(click);
		// Both pull gestures are on; through the listener set in initListener they reach onRefresh
		// and onLoadMore.
		lv_info.setPullRefreshEnable(true);
		lv_info.setPullLoadEnable(true);
		// The adapter gets this same lists instance, so lists must be changed in place (never
		// reassigned) and followed by notifyDataSetChanged.
		infoNewsTypeAdapter = new InfoNewsTypeAdapter(this, lists,lv_info);
		lv_info.setAdapter(infoNewsTypeAdapter);
		lv_info.setEmptyView(tv_emptyView);
	}

	private void initListener() {
		
		lv_info.setXListViewListener(this);
		
		et_article_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchArticle();
				}
				// Returning false leaves the editor's own handling of the action to run as well.
				return false;
			}
		});
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's row id is cast and used as the index into lists for every extra
				// below.
				int poi = (int) id;
				Intent intent = new Intent(InformationSearchActivity.this, ComWebActivity.class);
				intent.putExtra("path", lists.get(poi).getUrl());
				intent.putExtra("title", lists.get(poi).getTitle());
				intent.putExtra("Nid", lists.get(poi).getNid());
				intent.putExtra("CommentCount", lists.get(poi).getCommentCount());
				intent.putExtra("Praise", lists.get(poi).getPraise());
				intent.putExtra("Message", lists.get(poi).getMessage());
				intent.putExtra("Pics", lists.get(poi).getPics());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			}
		});
	}
	
	@Override
	public void onSuccess(int requestId, String response) {
		
		if (requestId == INFO_TYPE_LIST_REQUESTID) {
			// A new search or a refresh clears the old rows before parsing, while load-more keeps
			// them. The rows are cleared even if parsing then fails, which leaves the list empty.
			if (!isLoadMore) {
				lists.clear();
			}
			String result;
			try {
				JSONObject jsonObject = new JSONObject(response);
				result = jsonObject.getString("result");
				// A result of "1" means success. A null data shows the no-more-data toast, and an
				// empty array adds nothing without a toast.
				if (result.equals("1")) {
					if (jsonObject.isNull("data")) {
						ToastUtils.showToast(R.string.no_more_data);
					} else {
						List<InfoListDto> tempList = JSONArray.parseArray(jsonObject.getString("data"),
								InfoListDto.class);
						if (tempList != null && tempList.size() > 0) {
							lists.addAll(tempList);
						}
					}
				} else {
					ToastUtils.showToast(R.string.system_busy);
				}
			} catch (JSONException e) {
				ToastUtils.showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
			// Reached on every path, including a parse error, so the list is redrawn and the
			// indicators are stopped.
			infoNewsTypeAdapter.notifyDataSetChanged();
			refreshComplete();
		}
	}
	
	@Override
	public void onError(int requestId, VolleyError error) {
		
		// Unlike onSuccess, the indicators and dialog stop at once with no delay, and lists is
		// left as it was.
		ToastUtils.showToast(R.string.server_net_error);
		lv_info.stopLoadMore();
		lv_info.stopRefresh();
		progressDialog.dismiss();
	}
	

	@Override
	protected void onDestroy() {
		// Cancels queued requests with this tag when the screen is destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll("req_information_type_list");
		// Drops any pending refreshComplete runnable so it cannot touch the dialog after the
		// screen is gone.
		handler.removeCallbacksAndMessages(null);
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		
		progressDialog.show();
		isLoadMore = false;
		// "0","0" starts again from the first page with the last searched text, which is still
		// null if no search has run yet.
		informationTypeListUseCase.setParams("0", "0",search);
		informationTypeListUseCase.doPost();
	}

	@Override
	public void onLoadMore() {
		
		progressDialog.show();
		isLoadMore = true;
		// 列表为空时从头加载
		String lastNid = lists.isEmpty() ? "0" : lists.get(lists.size() - 1).getNid();
		informationTypeListUseCase.setParams("0", lastNid,search);
		informationTypeListUseCase.doPost();
	}

	private void refreshComplete() {
		// The 2000 ms delay keeps the dialog and indicators showing for at least two seconds after
		// the data arrives.
		handler.postDelayed(new Runnable() {
			public void run() {
				lv_info.stopLoadMore();
				lv_info.stopRefresh();
				progressDialog.dismiss();
			}
		}, 2000);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		case R.id.tv_search:
			searchArticle();
			break;
		default:
			break;
		}
	}
	
	
	private class MClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_search:
				searchArticle();
				break;
			default:
				break;
			}
		}
	}
	
	
	private void searchArticle(){
		KeyBoardUtils.getInstance().hideKeyBoard(InformationSearchActivity.this);

		search = et_article_search.getText().toString().trim();
		isLoadMore=false;
		// A blank entry clears the results instead of sending a request; search is left as "", so
		// a later refresh sends an empty keyword.
		if (!TextUtils.isEmpty(search)) {
                // The request is only sent once the list has stopped scrolling; otherwise the
                // search does nothing.
                if (lv_info.getScrollFinish()) {
                    lv_info.stopRefresh();
                    lv_info.stopLoadMore();
                    progressDialog.show();
                    informationTypeListUseCase.setParams("0", "0",search);
                    informationTypeListUseCase.doPost();
                    if(!lv_info.isStackFromBottom()){
                    	lv_info.setStackFromBottom(true);
                    }
                    lv_info.setStackFromBottom(false);
			}
		}else{
			lists.clear();
			infoNewsTypeAdapter.notifyDataSetChanged();
		}
	}

}
