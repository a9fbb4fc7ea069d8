package com.android.superdrive.ui.mall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.adapter.GroupShopListAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.GroupShopUseCase;
import com.android.superdrive.common.usecase.JoinOrCancelGroupUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.GroupShopDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.interfaces.FragmentCallBack;
import com.android.superdrive.ui.customview.PullToRefreshViewTextUtils;
import com.android.superdrive.ui.garagesys.GarSysHomeActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.widget.NoImageViewFrameLayout;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: GroupShopFragment
 * Description: 团购页
 */
public class GroupShopFragment extends Fragment implements UseCaseListener,
		GroupShopListAdapter.OnGroupJoinEnent, PullToRefreshBase.OnRefreshListener2<ListView>,FragmentCallBack {

	@ViewInject(R.id.lv_group_shop)
    private PullToRefreshListView lv_group_shop;

    @ViewInject(R.id.error_network_view)
    private LinearLayout errorView;

    @ViewInject(R.id.reload)
    private TextView reLoad;
    @ViewInject(R.id.iv_garsy)
    private TextView iv_garsy;
    @ViewInject(R.id.my_groupshop)
    private TextView myGroupShop;
	@ViewInject(R.id.message_layout)
	private NoImageViewFrameLayout message_layout;
    private GroupShopListAdapter adapter;

    private final int GROUPSHOP_REQUESTID = 0;
    private final int JOIN_CANCEL_REQUESTID = 1;
    private GroupShopUseCase groupShopUseCase;
    private int page = 0;
    private boolean isLoadMore = false;
    private boolean isSetEmptyView = false;

    private ProgressDialog pDialog;
	private ShoppingMallActivity activity;
	private View v;

	private List<GroupShopDto> groupShopList = new ArrayList<GroupShopDto>();	//团购列表
	private int clickedPosition;	//用于记录点击团购列表项的position

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The root view is cached on the fragment, so inflation, injection, list setup and the
	    // first list request run only once per instance; later calls reuse the same view.
	    if(v == null){
		    v = inflater.inflate(R.layout.fragment_mall_groupshop,container, false);
		    ViewUtils.inject(this, v);
		    pDialog = DialogUtils.getProGressDialog(getActivity());
		    lv_group_shop.setScrollingWhileRefreshingEnabled(false);
		    initData();
		    initUseCase();
		    setListener();
		    setOnClick();
		    setMessageNotify();
	    }
	    //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
	    ViewGroup parent = (ViewGroup) v.getParent();
	    // A cached view can still be attached to the container from the previous call, and Android
	    // refuses to add a view that already has a parent, so it is detached first.
	    if (parent != null) {
		    parent.removeView(v);
	    }
        return v;
    }



	public void setMessageNotify() {
		// Posted to the view's queue so the badge is updated on the UI thread after the current
		// layout pass. Unread mall messages or unread conversations both show the badge.
		message_layout.post(new Runnable() {
			@Override
			public void run() {
				message_layout.showText();
				if(CommonUtils.isMallHasUnreadMessage()){
					message_layout.showNotify();
				}else if (HXUtils.hasUnreadConversion(1)) {
					message_layout.showNotify();
				}else {
					message_layout.hideNotify();
				}
			}
		});

	}

	/**
     * dismiss has show dialog
     */
    private void dismiss() {
    	// The progress dialog is closed one second later rather than at once. It is checked again
    	// at that moment, so a dialog that is already closed is left alone.
    	errorView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pDialog.isShowing()) {
		    		pDialog.dismiss();
		    	}
			}
		}, 1000);

    }

	@Override
		public void onResume() {
			super.onResume();
			// When the "20228" flag is set, the list is reloaded once and the flag is cleared, so
			// the next resume does not reload again.
			if(SharedPreferencesUtils.getSharedPreferencesBool("20228")){
				initUseCase();
				SharedPreferencesUtils.saveSharedPreferences("20228",false);
			}
			if(activity!=null){
				activity.setFragmentCallBack(this);
			}
		if (message_layout!=null&&SharedPreferencesUtils.isLogin()) {
				setMessageNotify();
			}
		}

	/**
     * 创建网络请求
     */
	private void initUseCase() {
		// Both use cases are created only once, but the list request is posted on every call,
		// from the first page. The join use case is only built here, so it must exist before
		// onJoinOrCancel can post.
		if (groupShopUseCase == null) {
			groupShopUseCase = new GroupShopUseCase();
			groupShopUseCase.setUseCaseListener(this);
			groupShopUseCase.setRequestId(GROUPSHOP_REQUESTID);
		}
		page = 0;
		isLoadMore = false;
		groupShopUseCase.setParams(page);
		groupShopUseCase.dpPost();

		if (joinOrCancelGroupUseCase == null) {
			joinOrCancelGroupUseCase = new JoinOrCancelGroupUseCase();
			joinOrCancelGroupUseCase.setUseCaseListener(this);
			joinOrCancelGroupUseCase.setRequestId(JOIN_CANCEL_REQUESTID);

		}

	}

	/**
	 * 设置监听
	 */
	private void setOnClick() {

		OnClick onClick = new OnClick();
		myGroupShop.setOnClickListener(onClick);
		reLoad.setOnClickListener(onClick);
		iv_garsy.setOnClickListener(onClick);
	}

	class OnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_garsy:
				startActivity(new Intent(getActivity(), GarSysHomeActivity.class));
      			getActivity().finish();
				break;
			case R.id.my_groupshop:
				if(!SharedPreferencesUtils.isLogin()){
					// Request code 88 is not handled in onActivityResult, so returning from login
					// leaves the list as it is.
					NewLoginActivity.startThisActivityForResult(GroupShopFragment.this,88);
				}else {
					startActivity(new Intent(getActivity(), MyGroupShopActivity.class));
				}
				break;
			case R.id.reload:
				pDialog.show();
                initUseCase();
				break;
			default:
				break;
			}
		}
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * 设置监听
     */
    private void setListener() {
    	lv_group_shop.setOnItemClickListener(new MyListViewListener());
        lv_group_shop.setMode(PullToRefreshBase.Mode.BOTH);
        PullToRefreshViewTextUtils.initIndicator(lv_group_shop);
		lv_group_shop.setShowIndicator(false);
		lv_group_shop.setShowViewWhileRefreshing(true);
        lv_group_shop.setOnRefreshListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
    	adapter = new GroupShopListAdapter(getActivity(), groupShopList);
		adapter.setOnGroupJoinEnent(this);
		lv_group_shop.setAdapter(adapter);
        TextView view = new TextView(getActivity());
	    view.setText("没有相关的团购信息~");
		view.setTextColor(getResources().getColor(R.color.commom_gray));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
	    view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The empty-state text is added to the list's parent so it can take the list's place. This
        // needs the parent to be a ViewGroup.
        ViewGroup vp = (ViewGroup) lv_group_shop.getParent();
        vp.addView(view);
        lv_group_shop.setEmptyView(view);
    }

    @Override
	public void onDestroy() {
    	super.onDestroy();
    	// These request tags are cancelled so that no response reaches this fragment after it
    	// is destroyed.
    	SuperdriveApplication.getRequestQueue().cancelAll("req_group_shop");
    	SuperdriveApplication.getRequestQueue().cancelAll("req_join_or_cancel_group");
    	// The countdown timer holds the rows, so it stops with the fragment.
    	adapter.mTimer.cancel();
    	// This clears the shared ImageLoader memory cache, which affects every screen using it,
    	// not just this list.
    	ImageLoader.getInstance().clearMemoryCache();
	}


	@Override
	public void onSuccess(int requestId, String response) {
		switch (requestId) {
		case GROUPSHOP_REQUESTID:	//团购列表
			parseGSData(response);
			break;
		case JOIN_CANCEL_REQUESTID:	//参团or取消参团
			parseJoinData(response);
			break;
		default:
			break;
		}
		stopRefresh();
		dismiss();
	}

	/**
	 * clickedPosition must still point at the row whose join or cancel was sent. Result "1" flips
	 * IsGroup between "0" and "1" and moves the count by one. Result "4" means the group buy has
	 * ended, and any other result changes nothing.
	 */
	private void parseJoinData(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String result = object.getString("result");
			if (result.equals("1")) {
				if (groupShopList.get(clickedPosition).getIsGroup().equals("0")) {
					groupShopList.get(clickedPosition).setIsGroup("1");
					ToastUtils.showToast("参团成功！");
					upDate(1);
				} else {
					groupShopList.get(clickedPosition).setIsGroup("0");
					ToastUtils.showToast("取消组团成功！");
					upDate(-1);
				}
			} else if (result.equals("4")) {
				ToastUtils.showToast("团购已结束。");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * A count that does not parse is treated as 1. For example, "abc" with +1 becomes "2", and "5"
	 * with -1 becomes "4".
	 */
	private void upDate(int count) {
		GroupShopDto dto = groupShopList.get(clickedPosition);
		int number = 1;
		try {
			number = Integer.parseInt(dto.getNumber());
		} catch (Exception e) {
		}
		dto.setNumber(String.valueOf(number + count));
	}

	private void parseGSData(String response) {
		// Page 0 replaces the list, while a load-more response appends to it. An empty load-more
		// response only shows a toast.
		if (!isLoadMore) {
            groupShopList.clear();
        }

		List<GroupShopDto> tempList = JSONArray.parseArray(response, GroupShopDto.class);
        if (null != tempList && tempList.size() > 0) {
            groupShopList.addAll(tempList);
            if (isLoadMore) {
                page++;
            }
        }else{
            // 没有更多了
            if (isLoadMore) {
            	ToastUtils.showToast(R.string.no_more_data);
            }
            if (!isLoadMore && !isSetEmptyView) {
                isSetEmptyView = !isSetEmptyView;
            }
        }
        if (errorView.getVisibility() != View.GONE) { // 隐藏错误的视图布局
            errorView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        stopRefresh();
	}

	 /**
     * 停止刷新
     */
    private void stopRefresh() {
		lv_group_shop.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_group_shop.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		ToastUtils.showToast(R.string.server_net_error);
		stopRefresh();
		 if (errorView.getVisibility() != View.VISIBLE) { // 显示错误的视图布局
	        	errorView.setVisibility(View.VISIBLE);
	        }
		 dismiss();
	}

	@Override
	public void onStop() {
		lv_group_shop.onRefreshComplete();
		super.onStop();
	}

	/**
	 * 团购列表事件监听
	 */
	class MyListViewListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(), GroupShopDetailsActivity.class);
			// The row id, not the position, is used as the index into groupShopList, so the
			// adapter's item ids must equal list indices.
			clickedPosition = (int)id;
			intent.putExtra("GroupShopDto", (Serializable) groupShopList.get((int)id));
			startActivityForResult(intent, 1);
		}
	}

	private JoinOrCancelGroupUseCase joinOrCancelGroupUseCase;	//参团or取消组团useCase

	@Override
	public void onJoinOrCancel(int position) {
		clickedPosition = position;
		String Quantity = null;
		// IsGroup "0" means the user has not joined, so Quantity "1" asks to join and "0" asks to
		// cancel.
		if (groupShopList.get(position).getIsGroup().equals("0")) {
			Quantity = "1";
		}else {
			Quantity = "0";
		}
		joinOrCancelGroupUseCase.setParams(groupShopList.get(position).getGid(),Quantity);
		joinOrCancelGroupUseCase.dpPost();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK && requestCode == 1) {
				// Only the row last opened through clickedPosition is updated, and the details screen
				// must return an "IsGroup" extra with RESULT_OK.
				groupShopList.get(clickedPosition).setIsGroup(data.getStringExtra("IsGroup"));
				adapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 0;
		isLoadMore = false;
		groupShopUseCase.setParams(page);
		groupShopUseCase.dpPost();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isLoadMore = true;
		groupShopUseCase.setParams(page + 1);
		groupShopUseCase.dpPost();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The callback is registered only when the host is ShoppingMallActivity, and onResume
		// registers it again.
		if (activity instanceof ShoppingMallActivity) {
			this.activity=(ShoppingMallActivity) activity;
			this.activity.setFragmentCallBack(this);
		}
	}
	@Override
	public void onCallBack(Bundle bundle) {
		if (bundle!=null&&!TextUtils.isEmpty(bundle.getString("refresh_msg_status"))) {
			setMessageNotify();
		}
	}
}
