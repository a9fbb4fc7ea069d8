package com.android.superdrive.ui.mall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.adapter.MyGroupShopRemindAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.common.usecase.MyGroupShopUseCase;
import com.android.superdrive.common.usecase.NowGroupShoppingUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.GroupShopDto;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_groupshop_remind)
public class GroupShopRemindActivity extends BaseMallActivity implements UseCaseListener {

	@ViewInject(R.id.listview)
	private PullToRefreshListView mListView;
	@ViewInject(R.id.back)
	private ImageView back;
	
	private final int MYGROUPSHOP_REQUESTID = 0;
	private final static int NOW_ID = 8;
	private MyGroupShopUseCase myGroupShopUseCase;
	private NowGroupShoppingUseCase nowUseCase;
	private ProgressDialog pDialog;
	private int  page = 0;
	private MyGroupShopRemindAdapter adapter;
	private List<GroupShopDto> groupShopList = new ArrayList<GroupShopDto>();
	private boolean isLoad = false;
	private int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is shown before the first request and is closed by disMiss once any response
		// or error arrives.
		initProgressDialog();
		ViewUtils.inject(this);
		setOnClick();
		setDate();
		initUseCase();
	}
	
	private void initNow(String Gid,String carid) {
		if (nowUseCase==null) {
			nowUseCase = new NowGroupShoppingUseCase();
			nowUseCase.setRequestId(NOW_ID);
			nowUseCase.setUseCaseListener(this);
		}
		nowUseCase.setParams(Gid,carid);
		nowUseCase.dpPost();
	}
	
	private void disMiss() {
		// Both the refresh indicator and the dialog are cleared 700 ms after the response.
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
	
	private void setDate() {
		mListView.setAdapter(adapter = new MyGroupShopRemindAdapter(this, groupShopList));
		mListView.setScrollingWhileRefreshingEnabled(false);
		TextView view = new TextView(this);
	    view.setText("您还没有参加任何团购~");
		view.setTextColor(getResources().getColor(R.color.commom_gray));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
	    view.setGravity(Gravity.CENTER);
	    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	    ViewGroup vp = (ViewGroup) mListView.getParent();
	    vp.addView(view);
	    mListView.setEmptyView(view);
		adapter.setBuyCallBack(new OnClick());
		mListView.setEmptyView(view);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setShowIndicator(false);
        mListView.setOnRefreshListener(new OnClick());
	}
	
	private void initProgressDialog() {
		pDialog = DialogUtils.getProGressDialog(this);
		pDialog.show();
	}
	
	private void initUseCase() {
		if (myGroupShopUseCase == null) {
			myGroupShopUseCase = new MyGroupShopUseCase();
			myGroupShopUseCase.setUseCaseListener(this);
			myGroupShopUseCase.setRequestId(MYGROUPSHOP_REQUESTID);
		}
		// Only the page changes between calls. The other two parameters stay fixed.
		this.myGroupShopUseCase.setParams(page,"20003",null);
		this.myGroupShopUseCase.dpPost();
	}
	private void setOnClick() {
		OnClick onClick = new OnClick();
		back.setOnClickListener(onClick);
	}
	
	
	class OnClick implements View.OnClickListener,MyGroupShopRemindAdapter.BuyCallBack,PullToRefreshBase.OnRefreshListener2<ListView> {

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
		public void setBuyCallBack(int postion) {
			// The tapped index is kept so that parseNow marks the correct row once the purchase
			// succeeds.
			position = postion;
			pDialog.show();
			GroupShopDto dto = groupShopList.get(postion);
			// The first comma-separated entry of carid is used, up to its first colon. For
			// example, "12:a,34:b" sends "12".
			initNow(dto.getGid(),dto.getCarid().split(",")[0].split(":")[0]);
		}
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isLoad = false;
			page = 0;
			initUseCase();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isLoad = true;
			page ++;
			initUseCase();
		}
	}
	@Override
	public void onSuccess(int requestId, String response) {
		if (requestId == MYGROUPSHOP_REQUESTID) {
			parseMyGroupData(response);
		}else if (requestId == NOW_ID) {
			parseNow(response);
		}
		disMiss();
	}
	private void parseMyGroupData(String response) {
		if (!isLoad) {
			groupShopList.clear();
		}
		List<GroupShopDto> tempList = JSONArray.parseArray(response, GroupShopDto.class);
		if (null!=tempList&&tempList.size()>0) {
			groupShopList.addAll(tempList);
		}
		// "No more data" appears only when a load-more page comes back empty. An empty first page
		// leaves the empty view showing instead.
		if ((null==tempList||tempList.size()==0)&&isLoad) {
			if (page > 0) {
				page--;
			}
			ToastUtils.showToast(R.string.no_more_data);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void parseNow(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String result = object.getString("result");
			// Result "1" marks the row with state "3", opens settlement with the returned order id
			// and sets the "number" flag. Result "5" means the group buy did not succeed.
			if (result.equals("1")) {
				Intent intent = new Intent(this,SettlementListActivity.class);
				intent.putExtra("GoodOrderIds", object.getString("GoodOrderId"));
				groupShopList.get(position).setState("3");
				adapter.notifyDataSetChanged();
				startActivity(intent);
				SharedPreferencesUtils.saveSharedPreferences("number", true);
			}else if (result.equals("5")) {
				ToastUtils.showToast("团购未成功");
			}else {
				ToastUtils.showToast("购买遇到问题");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onError(int requestId, VolleyError error) {
		 if (requestId == MYGROUPSHOP_REQUESTID && isLoad && page > 0) {
			 page--;
		 }
		 ToastUtils.showToast(R.string.data_request_error);
		 disMiss();
		 mListView.onRefreshComplete();
	}
	
	
}
