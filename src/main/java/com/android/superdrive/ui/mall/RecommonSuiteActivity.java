/*
 * Shows a paged grid of goods suites with pull-down refresh and pull-up loading of more pages.
 * onCreate picks one of three request sources from the intent extras and records the choice in
 * isUse, so refresh() later repeats the same kind of request with the current page. All three use
 * cases share RECOMMON_ID, so every reply reaches parseRecommondate, which replaces or appends to
 * recommonDates depending on isLoadMore. page is raised before a load-more request and stepped
 * back when that page comes back empty or fails. Tapping a grid item opens the goods details for
 * that suite.
 */
package com.android.superdrive.ui.mall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.SuitetypeGridViewAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.MallChoiceUseCase;
import com.android.superdrive.common.usecase.MallOutInsiteParsUseCase;
import com.android.superdrive.common.usecase.RecommonGoodsUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.MallGoodsListDto;
import com.android.superdrive.ui.customview.NoScrollGridView;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
* @Description: TODO(功能说明:商品推荐套件的Activity)
 */
public class RecommonSuiteActivity extends BaseMallActivity implements
		UseCaseListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	@ViewInject(R.id.gridview)
	private NoScrollGridView mGridView;
	@ViewInject(R.id.back)
	private ImageView back;
	private SuitetypeGridViewAdapter adapter;
	private RecommonGoodsUseCase recomonCase;
	/**
	 * Shared by all three use cases so onSuccess handles their replies the same way.
	 */
	private static final int RECOMMON_ID = 9;
	@ViewInject(R.id.empty_view)
	private TextView emptyView;
	private boolean isSetEmptyView = false;
	@ViewInject(R.id.pull_to_scrollview)
	private PullToRefreshScrollView pull_to_scrollview;
	/**
	 * Page index sent with every request; 0 is the first page.
	 */
	private int page = 0;
	private List<MallGoodsListDto> recommonDates = new ArrayList<MallGoodsListDto>();
	private ProgressDialog pDialog;
	@ViewInject(R.id.headview)
	private LinearLayout headview;
	/**
	 * Set by the pull handlers: true appends the next page, false replaces the list.
	 */
	private boolean isLoadMore = false;
	private MallChoiceUseCase mallChoiceUseCase;
	private String typeId;
	private String GoodOnlyId;
	private MallOutInsiteParsUseCase mallOutsiteParsUseCase;
	/**
	 * -1 when the intent has no "trim" extra; otherwise the type sent by more().
	 */
	private int trim; //套件更多
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SuperdriveApplication.getRequestQueue().cancelAll("recommongoods_str");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommon_suite);
		ViewUtils.inject(this);
		initDialog();
		// 获取意图中的typeId和套装id
		Intent intent = getIntent();
		typeId = intent.getStringExtra("type");
		GoodOnlyId = intent.getStringExtra("goodOnlyId");
		trim = intent.getIntExtra("trim", -1);
		setDate();
		// 请求网络
		if (typeId != null && GoodOnlyId != null) {
			isUse =0;
			initCase(typeId, GoodOnlyId);
		} else if (typeId != null && GoodOnlyId == null) {
			isUse=1;
			initUseCase(typeId);
		}else if(trim != -1){
			isUse= 2;
			more(trim);
		}
		setOnClick();
	}

	/**
	 * 
	 * @Title: initDialog
	 * @Description: TODO(初始化进度条)
	 * @return void 返回类型
	 */
	private void initDialog() {
		pDialog = DialogUtils.normalDialog(this);
		pDialog.show();
	}

	/**
	 * 
	 * @Title: dismiss
	 * @Description: TODO(取消进度条)
	 * @return void 返回类型
	 */
	private void dismiss() {
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * 
	 * @Title: more
	 * @Description: TODO(套装更多)
	 * @param type 设定文件
	 * @return void 返回类型
	 */
	private void more(int type) {
		if(mallOutsiteParsUseCase == null ){
			mallOutsiteParsUseCase = new MallOutInsiteParsUseCase();
			mallOutsiteParsUseCase.setRequestId(RECOMMON_ID);
			mallOutsiteParsUseCase.setUseCaseListener(this);
		}
		// Sends the current page, a page size of 12 and the type.
		mallOutsiteParsUseCase.setParams(page, 12, type);
		mallOutsiteParsUseCase.dpPost();
	
	}

	/**
	 * 
	 * @Title: initUseCase
	 * @Description: TODO(套装选择)
	 * @param typeId 设定文件
	 * @return void 返回类型
	 */
	private void initUseCase(String typeId) {
		if (mallChoiceUseCase == null) {
			mallChoiceUseCase = new MallChoiceUseCase();
			mallChoiceUseCase.setUseCaseListener(this);
			mallChoiceUseCase.setRequestId(RECOMMON_ID);
		}
		// Only the type and the page, as a string, are sent here; no page size is passed.
		mallChoiceUseCase.setParams(typeId, String.valueOf(page));
		mallChoiceUseCase.doPost();
	}

	/**
	 * 
	 * @Title: setDate
	 * @Description: TODO(初始化绑定数据)
	 * @return void 返回类型
	 */
	private void setDate() {
		adapter = new SuitetypeGridViewAdapter(this, recommonDates);
		// BOTH lets the user pull down to reload and pull up to load the next page.
		pull_to_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		pull_to_scrollview.setOnRefreshListener(this);
		mGridView.setAdapter(adapter);
		// 10 dp between columns and 10 dp on the left and right edges.
		mGridView.setHorizontalSpacing(ConverUtils.translateDP(10));
		mGridView.setPadding(ConverUtils.translateDP(10), 0,
				ConverUtils.translateDP(10), 0);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				// 保存套装id
				map.put("GoodOnlyId", recommonDates.get(position)
						.getGoodOnlyId());
				ActivityControllerUtils.getInstance().start_Activity(
						RecommonSuiteActivity.this, GoodsDetailsActivity.class,
						map);
			}
		});
	}

	/**
	 * 
	 * @Title: initCase
	 * @Description: TODO(请求网络)
	 * @param type
	 * @param GoodOnlyId 设定文件
	 * @return void 返回类型
	 */
	private void initCase(String type, String GoodOnlyId) {
		if (recomonCase == null) {
			recomonCase = new RecommonGoodsUseCase();
			recomonCase.setRequestId(RECOMMON_ID);
			recomonCase.setUseCaseListener(this);
		}
		// Page size 12, the same as more().
		recomonCase.setParams(type, "" + page, "12", GoodOnlyId);
		recomonCase.dpPost();
	}

	private void setOnClick() {
		OnClick onClick = new OnClick();
		back.setOnClickListener(onClick);
	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back://返回
				finish();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 
	 * @Title: parseRecommondate
	 * @Description: TODO(联网结果处理)
	 * @param response 设定文件
	 * @return void 返回类型
	 */
	private void parseRecommondate(String response) {

		// A fresh load drops the old items; a load-more keeps them and appends.
		if (!isLoadMore) {
			recommonDates.clear();
		}
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				MallGoodsListDto dto = com.alibaba.fastjson.JSONArray.parseObject(jsonArray.get(i)
						.toString(), MallGoodsListDto.class);
				recommonDates.add(dto);
			}

			// An empty first page shows the empty view, and isSetEmptyView keeps it from being set
			// again; once any item exists, the head view is made visible.
			if (recommonDates.size() == 0 && isLoadMore == false) {
				if (isSetEmptyView == false) {
					isSetEmptyView = true;
					emptyView.setVisibility(View.VISIBLE);
				}
			} else if(headview.getVisibility() != View.VISIBLE && recommonDates.size() != 0){
				headview.setVisibility(View.VISIBLE);
			}
			//上拉加载时提示
			if(jsonArray.length()==0 && isLoadMore ){
				ToastUtils.showToast(R.string.no_more_data);
				if (page > 0) {
					page--;
				}
			}
		} catch (JSONException e) {
			ToastUtils.showToast(R.string.data_parse_error);
			e.printStackTrace();
			// The same rollback after a parse error, so a failed page is asked for again.
			if (isLoadMore && page > 0) {
				page--;
			}
		}

		// The grid is notified at once; the end of the refresh runs 1000 ms later, even after a
		// parse error.
		adapter.notifyDataSetChanged();
		pull_to_scrollview.postDelayed(new Runnable() {

			@Override
			public void run() {
				pull_to_scrollview.onRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onSuccess(int requestId, String response) {
		// Other ids are ignored, but the progress dialog is still hidden.
		if (requestId == RECOMMON_ID) {
			parseRecommondate(response);
		}
		dismiss();
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		ToastUtils.showToast(R.string.data_request_error);
		// Rolls back the page raised by onPullUpToRefresh; here the refresh ends at once instead
		// of after the 1000 ms delay used on success.
		if (isLoadMore && page > 0) {
			page--;
		}
		pull_to_scrollview.onRefreshComplete();
		dismiss();
	}

	/**
	 * -1 means no source; 0, 1 and 2 select the recommend, choice and "more" requests in
	 * refresh().
	 */
	private int isUse = -1;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down always restarts from the first page in replace mode.
		page = 0;
		isLoadMore = false;
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Raised before the request; parseRecommondate or onError lowers it again if this page
		// brings nothing.
		page++;
		isLoadMore = true;
		refresh();
	}

	/**
	 * 
	 * @Title: refresh
	 * @Description: TODO(加载更多)
	 * @return void 返回类型
	 */
	private void refresh() {
		if (isUse == 0) {
			initCase(typeId, GoodOnlyId);
		} else if (isUse == 1) {
			initUseCase(typeId);
		}else if(isUse == 2){
			more(trim);
		}
	}
}
