/*
 * Loads the user's car friends through CarYouListUseCase and shows them in an indexed ListView
 * with pull-to-refresh and a local search box. onCreateView builds the view once, resets a
 * preference flag and starts the first request; onSuccess parses the JSON array into dates, which
 * backs the adapter, and drops the commonDates snapshot. Typing filters dates against that
 * snapshot, and clearing the field restores it. A floating letter TextView is added to the window
 * for the side bar in init and removed in onDestroy.
 */
package com.android.superdrive.ui.carsquare;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.ContactsAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CarYouListUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.CommonDialog;
import com.android.superdrive.comutils.KeyBoardUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CaryouSearchDto;
import com.android.superdrive.ui.view.SideBar;
import com.android.superdrive.ui.views.ptr.AnimationHeader;
import com.android.superdrive.ui.views.ptr.PtrFrameLayout;
import com.android.superdrive.ui.views.ptr.PtrHandler;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * @Description:车友界面
 * @File:MyCarFriendFragment.java
 */
public class MyCarFriendFragment extends Fragment implements TextWatcher,
		UseCaseListener, PtrHandler {
	private RelativeLayout addCarYou;
	private SideBar indexBar;
	private ListView lvContact;
	@ViewInject(R.id.mainView)
	private RelativeLayout mainView;
	private TextView mDialogText;
	private View layout;
	private WindowManager mWindowManager;
	/**
	 * Request id set on the use case and checked in onSuccess so only friend-list responses are
	 * parsed.
	 */
	private static final int CARYOU_LIST_ID = 6;
	private CarYouListUseCase youCase;
	EditText search_Ed;
	private ImageView close;
	/**
	 * Null until the first search after each load. After that it holds a snapshot of the full list,
	 * used both to filter and to restore.
	 */
	private List<CaryouSearchDto> commonDates;
	/**
	 * Backing list of the adapter; search and reload change it in place rather than replacing it.
	 */
	List<CaryouSearchDto> dates=new ArrayList<CaryouSearchDto>();
	private ContactsAdapter adapter;
	/**
	 * Scratch buffer for one search's matches, copied into dates afterwards.
	 */
	private List<CaryouSearchDto> searchDates=new ArrayList<CaryouSearchDto>();
	private  TextView search_tv;
	@ViewInject(R.id.rotate_header_list_view_frame)
	PtrFrameLayout ptrFrame;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_my_car_friend,
					container, false);
			ViewUtils.inject(this, layout);
			
			 init(layout);
			 
			 // Resets the flag; onResume reloads the list only while it reads true.
			 SharedPreferencesUtils.saveSharedPreferences("20402", false);
			 initCase();
			
			setListener();
		
			
		} else {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {

				parent.removeView(layout);
			}
		
		}
		
		return layout;

	}

	private void init(View layout) {
		 mWindowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		 lvContact = (ListView) layout.findViewById(R.id.lv_carFrient);

			mDialogText = (TextView) LayoutInflater.from(getActivity()).inflate(
					R.layout.list_position, null);
			mDialogText.setVisibility(View.INVISIBLE);
			indexBar = (SideBar) layout.findViewById(R.id.sideBar);
			indexBar.setListView(lvContact);
			// The letter overlay is non-touchable and non-focusable, so it never takes input from
			// the list beneath it.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			// Attached straight to the window, outside the fragment's views, so it must be removed
			// explicitly in onDestroy.
			mWindowManager.addView(mDialogText, lp);
			indexBar.setTextView(mDialogText);
			View headView = getActivity().getLayoutInflater().inflate(R.layout.head_my_carfriend_fragment, null);
			addCarYou = (RelativeLayout) headView.findViewById(R.id.rl_addcaryou);
			search_Ed = (EditText) headView.findViewById(R.id.search_Ed);
			close = (ImageView) headView.findViewById(R.id.close);
			close.setOnClickListener(new MyCarFriendClickListener(this));
			search_Ed.addTextChangedListener(this);
			search_tv = (TextView) headView.findViewById(R.id.search_tv);
			View footerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_footer, null);
			lvContact.addHeaderView(headView);
			lvContact.addFooterView(footerView);
    // The adapter wraps dates once; later loads and searches only notify it.
    if (adapter==null) {
    	
    	adapter = new ContactsAdapter(getActivity(), dates);
	}
			
			lvContact.setAdapter(adapter);
			
			
			 AnimationHeader header = new AnimationHeader(getActivity());
		        // Header close animation length in milliseconds.
		        ptrFrame.setDurationToCloseHeader(700);
		        ptrFrame.setHeaderView(header);
		        ptrFrame.addPtrUIHandler(header);
		        ptrFrame.setPtrHandler(this);
	}
	private void initCase() {
		// Dismissed in onSuccess or onError.
		CommonDialog.getInstance().showDialog(getActivity());
		// The use case is built and configured only once; later calls from onResume or refresh
		// just post it again.
		if (youCase == null) {
			youCase = new CarYouListUseCase();
			youCase.setRequestId(CARYOU_LIST_ID);
			
			youCase.setUseCaseListener(this);
			// 设置请求的参数
			youCase.setParams();
		}
		
		youCase.dpPost();
	}
	private void setListener() {

		addCarYou.setOnClickListener(new MyCarFriendClickListener(this));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests with this tag so no response arrives after the fragment is destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll(
				"cayou_list_str");
		// Undoes the addView made in init.
		mWindowManager.removeView(mDialogText);
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		CommonDialog.getInstance().dissDialog();
		// Ends the refresh 1500 ms later so the header animation finishes before the error toast
		// appears.
		ptrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame.refreshComplete();
				ToastUtils.showToast(R.string.network_error);
			}
		}, 1500);
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {


	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// With no loaded data and no snapshot there is nothing to filter or restore.
		if (dates.size()==0&&(commonDates==null||commonDates.size()==0)) {
			return;
		}
		// Text that is only whitespace counts as empty and takes the restore branch.
		if (search_Ed.getText().toString().trim().length()!=0&&!search_Ed.getText().toString().equals("")) {
			close.setVisibility(View.VISIBLE);
			addCarYou.setVisibility(View.GONE);
			search_tv.setVisibility(View.GONE);
			searchMethod(search_Ed.getText().toString().trim());
		}else {
			addCarYou.setVisibility(View.VISIBLE);
			search_tv.setVisibility(View.VISIBLE);
			close.setVisibility(View.GONE);
			// before the first search, dates still holds the full list
			if (commonDates!=null) {
				dates.clear();
				dates.addAll(commonDates);
			}
			adapter.notifyDataSetChanged();
			
		}
	
		
	}
	private void searchMethod(String data) {
		searchDates.clear();
		// The snapshot is taken on the first search only, so each later search filters the full
		// list, not the previous result; typing "ab" and then deleting back to "a" still matches
		// against every friend.
		if (commonDates==null) {
			commonDates=new ArrayList<CaryouSearchDto>();
			commonDates.addAll(dates);
		}
	
		for (int i = 0; i < commonDates.size(); i++) {
			CaryouSearchDto tempDto=commonDates.get(i);
				// Case-sensitive substring match on either the friend id or the user name.
				if (tempDto.getFriendId().contains(data)||tempDto.getUserName().contains(data)) {
				
				searchDates.add(tempDto);
			}
		}
		dates.clear();
		dates.addAll(searchDates);
		// Makes the list show only the matches.
		adapter.notifyDataSetChanged();
	
	}
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		if (youCase!=null) {
			youCase.dpPost();
		}
	
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

		// Pull-to-refresh starts only when the list is scrolled to the top; otherwise the list
		// keeps the touch events.
		if (getScrollY() > 0) {
			lvContact.requestDisallowInterceptTouchEvent(true);
			return false;
		} else {
			lvContact.requestDisallowInterceptTouchEvent(false);
			return true;
		}
	}


	public int getScrollY() {
		View c = lvContact.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = lvContact.getFirstVisiblePosition();
		int top = c.getTop();
		// Estimates the scroll offset from the first visible row, treating rows as equal height;
		// first visible position 2, row height 100 and top -30 give 30 + 200 = 230.
		return -top + firstVisiblePosition * c.getHeight();
	}

	@Override
	public void onSuccess(int requestId, String response) {

		CommonDialog.getInstance().dissDialog();
		if (requestId==CARYOU_LIST_ID) {
			try {
				// Fresh data makes the old snapshot stale, so the next search snapshots the new
				// list.
				commonDates=null;
				dates.clear();
				JSONArray jsonArray=new JSONArray(response);
				if (jsonArray.length()>0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						CaryouSearchDto tempDto=JSONObject.parseObject(jsonArray.get(i).toString(), CaryouSearchDto.class);
						if (i==0) {
							tempDto.getFriendId();
						}
						dates.add(tempDto);
						
					}
					setDates();
				}else {
					// An empty array still refreshes the adapter so the cleared list is shown,
					// then ends the refresh.
					adapter.notifyDataSetChanged();
					ptrFrame.refreshComplete();
					ToastUtils.showToast("暂无好友数据");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On bad JSON the partly filled list is shown, the refresh ends and an error toast
				// appears.
				adapter.notifyDataSetChanged();
				ptrFrame.refreshComplete();
				ToastUtils.showToast(R.string.network_error);
			}
		
		}
		
	}

	private void setDates() {
		adapter.notifyDataSetChanged();
		// Delays ending the refresh by 1500 ms so the header animation can play out.
		ptrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame.refreshComplete();
			}
		}, 1500);
// Sets the item-click listener again after every successful load.
lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener(){



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			KeyBoardUtils.getInstance().hideKeyBoard(getActivity());
			// header and footer rows have a negative id
			if (id<0) {
				return;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (id>=0) {
				// Subtracts the header row to index dates and opens CarYouInfoActivity with the
				// friend's id.
				ActivityControllerUtils.getInstance().start_Activity(getActivity(), CarYouInfoActivity.class,new BasicNameValuePair("friendId", dates.get(position-1).getFriendId()));
			}
		
		}
	
		
	}});

	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on return only when the preference flag has been set.
		if (SharedPreferencesUtils.getSharedPreferencesBool("20402")) {
			initCase();
		}
		
	}
	
};
