/*
 * Lists the people who greeted the user and lets the user delete or accept each greeting. onCreate
 * shows a loading dialog, binds an adapter to sList and sends the shake-history request. That
 * request and the reused say-hello request both report back to this activity, which tells them
 * apart by request id. The fields index and helloAction carry the row and the action from the
 * swipe menu or the adapter's accept callback to parseSayHello, which uses them to remove the row
 * or mark it accepted.
 */
package com.android.superdrive.ui.carsquare;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.adapter.SayHiAdapter;
import com.android.superdrive.adapter.SayHiAdapter.OnReceptListener;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.SayHelloUseCase;
import com.android.superdrive.common.usecase.ShakeHistoryUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.CreatorUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.ShakeHistoryDto;
import com.android.superdrive.ui.swipemenulistview.SwipeMenu;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuListView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 打招呼
 * 
 */
public class SayHiActivity extends BaseCarsquareActivity implements UseCaseListener,OnReceptListener {
	@ViewInject(R.id.listview)
	private SwipeMenuListView mLv;
	@ViewInject(R.id.back)
	private ImageView back;
	private ProgressDialog pDialog;
	private SayHiAdapter sayHiAdapter;
	/**
	 * The two request ids must differ, because onSuccess routes each reply by this value.
	 */
	private final int SHAKE_HISTORYID = 0;
	private final int SAY_HELLOID = 1;
	private ShakeHistoryUseCase shakeHistoryUseCase;
	private SayHelloUseCase sayHelloUseCase;
	private List<ShakeHistoryDto> sList = new ArrayList<ShakeHistoryDto>();
	private String helloAction = "1";
	/**
	 * List position of the row that the latest say-hello request targets; parseSayHello reads it
	 * when the reply arrives.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sayhi);
		ViewUtils.inject(this);
		// The dialog is shown before any request is sent and is closed by the first reply or
		// error.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在加载...");
		pDialog.show();
		// init runs first so the adapter exists before the history request goes out, and
		// initUseCase creates the say-hello use case before any swipe or accept can use it.
		init();
		initUseCase();
		setListener();
	}

	private void initUseCase() {
		shakeHistoryUseCase = new ShakeHistoryUseCase();
		shakeHistoryUseCase.setParams("1");
		shakeHistoryUseCase.setUseCaseListener(this);
		shakeHistoryUseCase.setRequestId(SHAKE_HISTORYID);
		shakeHistoryUseCase.dpPost();
		// No params are set here; each caller sets the friend id and action just before dpPost.
		sayHelloUseCase = new SayHelloUseCase();
		sayHelloUseCase.setRequestId(SAY_HELLOID);
		sayHelloUseCase.setUseCaseListener(this);
	}

	private void setListener() {
		back.setOnClickListener(new OnClick());
	}

	private void init() {
		sayHiAdapter = new SayHiAdapter(this, sList);
		sayHiAdapter.setOnReceptListener(this);
		mLv.setAdapter(sayHiAdapter);
		TextView view = new TextView(this);
		view.setText("暂时没人向你打招呼~");
		view.setTextColor(getResources().getColor(R.color.commom_gray));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The label is added to the list's parent so it sits beside the list, and setEmptyView
		// shows it whenever the adapter has no rows, for example before the history reply or when
		// the reply is empty.
		ViewGroup vp = (ViewGroup) mLv.getParent();
		vp.addView(view);
		mLv.setEmptyView(view);
		//创建
		mLv.setMenuCreator(CreatorUtils.singlereateCreator(this));

		// 设置左右侧的监听
		mLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The parameter index is the menu button and hides the field, so the row position
				// is stored through SayHiActivity.this.
				SayHiActivity.this.index = position;
				// Only button 0 sends a request; any other button index does nothing.
				switch (index) {
				case 0:
					// helloAction is the action code for the shared say-hello request. "1"
					// removes an entry, and "3" (from onRecept) accepts one. parseSayHello reads
					// it to decide what the reply means.
					helloAction = "1";
					sayHelloUseCase.setParams(sList.get(position)
							.getFriendId(), helloAction);
					sayHelloUseCase.dpPost();
					break;
				}
				return false;
			}
		});
	}
	@Override
	public void onSuccess(int requestId, String response) {
		// A reply with an unknown id is not parsed, but it still closes the dialog below.
		switch (requestId) {
		case SHAKE_HISTORYID:
			parseSHData(response);
			break;
		case SAY_HELLOID:
			parseSayHello(response);
			break;
		}
		// A successful reply of either kind closes the loading dialog; onError closes it as
		// well.
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	private void parseSayHello(String response) {
		// An empty reply shows the parse-error toast whichever action was sent.
		if (!TextUtils.isEmpty(response)) {
			// For a delete, a reply of "1" removes the row at index and redraws the list; any
			// other reply shows the busy toast and keeps the row.
			if(helloAction.equals("1")){
				if (response.equals("1")) {
					ToastUtils.showToast("删除成功！");
					sList.remove(index);
					sayHiAdapter.notifyDataSetChanged();
				}else {
					ToastUtils.showToast(R.string.system_busy);
				}
			}else{
				// For an accept, only a reply of "1" changes anything; other replies show no
				// message.
				if (response.equals("1")) {
					ToastUtils.showToast("接受成功！");
					// Sets the row's hello flag to "1" and redraws the list, so the adapter can
					// show the row as accepted.
					sList.get(index).setIsHello("1");
					sayHiAdapter.notifyDataSetChanged();
				}
			}
		} else {
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}

	private void parseSHData(String response) {
		Log.i("111", "response:" + response);
		// Rows are appended to sList rather than replacing it, and a null result adds nothing.
		List<ShakeHistoryDto> temp = JSONArray.parseArray(response,
				ShakeHistoryDto.class);
		if (temp != null) {
			sList.addAll(temp);
		}
		// The list is redrawn even when nothing was added.
		sayHiAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		ToastUtils.showToast(R.string.server_net_error);
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// This cancels queued requests under these two tags when the screen is destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll(
				"req_shake_history");
		SuperdriveApplication.getRequestQueue().cancelAll(
				"req_say_hellow");
		super.onDestroy();
	}

	class OnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				ActivityControllerUtils.getInstance().finish(
						SayHiActivity.this);
				break;
			}
		}

	}

	@Override
	public void onRecept(int position) {
		// Stores the row and sets the action to "3" before posting, so that parseSayHello takes
		// the accept branch when the reply arrives.
		index = position;
		helloAction = "3";
		sayHelloUseCase.setParams(sList.get(position)
				.getFriendId(), helloAction);
		sayHelloUseCase.dpPost();
	}

}
