/*
 * Lists incoming friend applications in a swipe-menu list and lets the user approve or delete each
 * one. A header row holds shortcuts to search, shake, QR scan, nearby users and QQ friends.
 * initCase shows a progress dialog, requests the application list and prepares the approve and
 * delete use cases. All three report to onSuccess or onError, which route by request id. Approve
 * comes from the adapter's setCallBack and delete from the swipe menu. Both store the row index in
 * position, which onSuccess then uses to update the local DB and drop that row.
 */
package com.android.superdrive.ui.carsquare;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.AddCarYouAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.ApplyListUseCase;
import com.android.superdrive.common.usecase.ApplyPassUseCase;
import com.android.superdrive.common.usecase.DelApplyUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.CreatorUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.db.DBHelperUtils;
import com.android.superdrive.dtos.CaryouSearchDto;
import com.android.superdrive.ui.swipemenulistview.SwipeMenu;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuListView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCarYouActivity extends BaseCarsquareActivity implements UseCaseListener,AddCarYouAdapter.CallBack {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.lv_listview)
	private SwipeMenuListView list;
	@ViewInject(R.id.empty)
	private TextView empty;
	private RelativeLayout search;
	private TextView shake;
	private TextView scan_car_friends ;

	private ApplyListUseCase applyCase;
	private ApplyPassUseCase passCase;
	private DelApplyUseCase delCase;

	/**
	 * Request ids tell onSuccess which use case a reply belongs to, so the three values must stay
	 * distinct.
	 */
	private static final int APPLIST_ID = 6;
	private static final int APPPASS_ID = 7;
	private static final int DELAPPLY_ID = 8;
	/**
	 * The adapter holds this same list instance, so clear, add and remove followed by
	 * notifyDataSetChanged update the rows on screen.
	 */
	private List<CaryouSearchDto> dates = new ArrayList<CaryouSearchDto>();
	private AddCarYouAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * Index of the row most recently approved or deleted; the pass and delete replies both read it
	 * in onSuccess.
	 */
	private int position;
	
	private LinearLayout ll_nearby_caryou;
	private LinearLayout ll_qqfriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcaryou);
		ViewUtils.inject(this);
		// init must run before initCase so the adapter exists before any list reply arrives.
		// setListener comes after init because search and shake belong to the header that init
		// inflates.
		init();
		initCase();
		setListener();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen fetches the application list again.
		initCase();
	}

	
	private void initCase(){
		// Each call builds a new dialog and shows it; onSuccess or onError dismisses it.
		progressDialog = DialogUtils.getProGressDialog(this);
		progressDialog.show();
		// Use cases are created once and reused on restart. Only the list request is sent here,
		// because pass and delete get their friend id per action.
		if (applyCase == null) {
			applyCase = new ApplyListUseCase();
			applyCase.setRequestId(APPLIST_ID);
			applyCase.setUseCaseListener(this);
			applyCase.setParams();
		}
		applyCase.dpPost();
		
		if (passCase == null) {
			passCase = new ApplyPassUseCase();
			passCase.setRequestId(APPPASS_ID);
			passCase.setUseCaseListener(this);
		}
		
		if (delCase == null) {
			delCase = new DelApplyUseCase();
			delCase.setRequestId(DELAPPLY_ID);
			delCase.setUseCaseListener(this);
		}
		
	
	}
	
	
	private void setListener() {
		back.setOnClickListener(new onClickView());
		search.setOnClickListener(new onClickView());
		shake.setOnClickListener(new onClickView());
	}
	private void init() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.head_square_addcaryou, null);
		search = (RelativeLayout) view.findViewById(R.id.layout_et);
		shake = (TextView) view.findViewById(R.id.tv_shake);
		ll_nearby_caryou = (LinearLayout) view.findViewById(R.id.ll_nearby_caryou);
		ll_qqfriend = (LinearLayout) view.findViewById(R.id.ll_qqfriend);
		scan_car_friends=(TextView) view.findViewById(R.id.scan_car_friend);
		scan_car_friends.setOnClickListener(new onClickView());
		// The header is added before setAdapter, which older ListView versions require.
		list.addHeaderView(view);
		if (adapter==null) {
			adapter = new AddCarYouAdapter(AddCarYouActivity.this, dates);
		}
		list.setAdapter(adapter);	
		
		ll_nearby_caryou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityControllerUtils.getInstance().start_Activity(AddCarYouActivity.this, NearByCaryouActivity.class);
			}
		});	
		
		ll_qqfriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityControllerUtils.getInstance().start_Activity(AddCarYouActivity.this, QQFriendActivity.class);
			}
		});	
	}

	/**
	 * One listener class serves every header and back click, dispatching by view id.
	 */
	class onClickView implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				ActivityControllerUtils.getInstance().finish(AddCarYouActivity.this);
				break;
			case R.id.layout_et:
				ActivityControllerUtils.getInstance().start_Activity(AddCarYouActivity.this,AddSearchActivity.class);
				break;
			case R.id.tv_shake:
				ActivityControllerUtils.getInstance().start_Activity(AddCarYouActivity.this,ShakeActivityNew.class);
				break;
			case R.id.scan_car_friend:
				ActivityControllerUtils.getInstance().start_Activity(AddCarYouActivity.this, CaptureActivity.class);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		if(requestId == APPLIST_ID){
			// The rows are cleared and refreshed before parsing, so an empty or unparsable reply
			// leaves the list empty.
			dates.clear();
			adapter.notifyDataSetChanged();
			try {
				JSONArray array = new JSONArray(response);
				// With an empty array addDates is not called, so the approve callback and the
				// swipe menu are wired only once a non-empty list arrives.
				if (array.length()==0) {
				}else {
					for (int i = 0; i < array.length(); i++) {
						// Each element is turned back into text and bound to a CaryouSearchDto
						// with fastjson.
						CaryouSearchDto dto = com.alibaba.fastjson.JSONArray.parseObject(array.get(i).toString(), CaryouSearchDto.class);
						dates.add(dto);
					}
					addDates();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestId == APPPASS_ID){
			try {
				// For result "1", the friend is saved locally with flag true, the row is removed
				// and a boolean preference flag is set. For "2" the friend is saved and the row
				// removed, with no flag. For "3" the row is only removed. Any other code only
				// shows a toast.
				String ret = new JSONObject(response).getString("result");
				if (!TextUtils.isEmpty(response)) {
					if (ret.trim().equals("1")) {
						ToastUtils.showToast("申请已通过,你们已经是好友了");
						CaryouSearchDto dto = dates.get(position);
						DBHelperUtils.saveOrDelteDB(dto.getFriendId(),dto.getHeadData(),dto.getUserName(),true);
						dates.remove(position);
						SharedPreferencesUtils.saveSharedPreferences("20402",true);
					}else if(ret.trim().equals("2")){
						ToastUtils.showToast("你们已经是好友，不需要添加了");
						CaryouSearchDto dto = dates.get(position);
						DBHelperUtils.saveOrDelteDB(dto.getFriendId(),dto.getHeadData(),dto.getUserName(),true);
						dates.remove(position);
					}else if(ret.trim().equals("3")){
						ToastUtils.showToast("车友不存在！");
						dates.remove(position);
					}else{
						ToastUtils.showToast("添加失败，系统繁忙！");
					}
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}else if(requestId == DELAPPLY_ID){
			try {
				JSONObject object = new JSONObject(response);
				// Result "1" calls the DB helper with flag false for this friend and removes the
				// row; any other result keeps the row.
				if (object.getString("result").equals("1")) {
					CaryouSearchDto dto = dates.get(position);
					DBHelperUtils.saveOrDelteDB(dto.getFriendId(),dto.getHeadData(),dto.getUserName(),false);
					ToastUtils.showToast("已删除！");
					dates.remove(position);
					adapter.notifyDataSetChanged();
				}else {
					ToastUtils.showToast("删除失败，系统繁忙！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		// Reached for every request id, including after a JSONException, because each catch only
		// logs.
		progressDialog.dismiss();
		
	}

	/**
	 * Runs on every non-empty list reply. It sets the adapter again, registers this activity as
	 * the approve callback, and installs the single-item swipe menu and its click handler.
	 */
	private void addDates() {
			if (adapter == null) {
				adapter = new AddCarYouAdapter(AddCarYouActivity.this, dates);
			}
			list.setAdapter(adapter);	
			adapter.setCallBack(this);
			list.setMenuCreator(CreatorUtils.singlereateCreator(getApplicationContext()));
			list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
					progressDialog.show();
					AddCarYouActivity.this.position = position;
						delCase.setParams(dates.get(position).getFriendId());
						delCase.dpPost();
					return false;
				}
			});
	}
	
	@Override
	public void onError(int requestId, VolleyError error) {
		// Any failed request shows a generic network toast and closes the dialog; the list is left
		// unchanged.
		ToastUtils.showToast(R.string.server_net_error);
		progressDialog.dismiss();
	}

	@Override
	public void setCallBack(int position) {
		progressDialog.show();
		AddCarYouActivity.this.position = position;
		passCase.setParams(dates.get(position).getFriendId());
		passCase.dpPost();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels queued requests under these tags once the screen is destroyed. While it is only
		// stopped their replies still arrive; onRestart also fetches the list again.
		SuperdriveApplication.getRequestQueue().cancelAll("apply_pass_str");
		SuperdriveApplication.getRequestQueue().cancelAll("apply_list_str");
		SuperdriveApplication.getRequestQueue().cancelAll("del_apply_str");
		super.onDestroy();
	}
}
