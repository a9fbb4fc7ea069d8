/*
 * Loads the shake history once on creation into sList and lists it in a swipe list, with a centred
 * text shown when the list is empty. Greet and delete requests are built per call in postSayHello.
 * The listener of each request restores the type and row it was sent with, then forwards to
 * onSuccess. Replies are routed by request id, and the loading dialog shown in onCreate is
 * dismissed by the first reply or error.
 */
package com.android.superdrive.ui.carsquare;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.adapter.ShakeHadYouAdapter;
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
 * Shows past shake matches. Greeting (through the adapter callback) and deleting (through the
 * swipe menu) both use SayHelloUseCase and are told apart by sayHello.
 */
public class ShakeHadYouActivity extends BaseCarsquareActivity implements UseCaseListener,
		ShakeHadYouAdapter.OnSayHelloInterfase {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.listview)
	private SwipeMenuListView mLv;
	private ShakeHistoryUseCase shakeHistoryUseCase;
	private final int SHAKE_HISTORYID = 0;
	private final int SAY_HELLOID = 1;
	private ProgressDialog pDialog;
	private List<ShakeHistoryDto> sList = new ArrayList<ShakeHistoryDto>();
	private ShakeHadYouAdapter adapter;
	private SayHelloUseCase sayHelloUseCase;
	/**
	 * "0" marks a greet and "2" a delete; parseSayHello reads it to choose how to handle the
	 * reply.
	 */
	private String sayHello = "0";
	/**
	 * Row of the greet or delete being sent or answered. The reply updates or removes this position.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_hadyou);
		ViewUtils.inject(this);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在加载...");
		// Shown before the history request is posted, and dismissed in onSuccess or onError.
		pDialog.show();
		init();
		setListener();
		// Posts the history request at once, so the adapter must already exist from init.
		initUseCase();
	}

	private void initUseCase() {
		shakeHistoryUseCase = new ShakeHistoryUseCase();
		shakeHistoryUseCase.setParams("0");
		shakeHistoryUseCase.setUseCaseListener(this);
		shakeHistoryUseCase.setRequestId(SHAKE_HISTORYID);
		shakeHistoryUseCase.dpPost();
		sayHelloUseCase = new SayHelloUseCase();
		sayHelloUseCase.setRequestId(SAY_HELLOID);
		sayHelloUseCase.setUseCaseListener(this);
	}

	/**
	 * 点击事件
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				ActivityControllerUtils.getInstance().finish(ShakeHadYouActivity.this);
				break;
			default:
				break;
			}
		}

	}

	private void setListener() {
		back.setOnClickListener(new OnClick());
	}

	private void init() {
		adapter = new ShakeHadYouAdapter(this, sList);
		adapter.setOnSayHelloInterfase(this);
		mLv.setAdapter(adapter);
		TextView view = new TextView(this);
		view.setText("暂无数据~");
		view.setTextColor(getResources().getColor(R.color.commom_gray));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		view.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		// The empty-state text is added to the list's parent, because setEmptyView only toggles
		// visibility and the view must be in the layout to appear.
		ViewGroup vp = (ViewGroup) mLv.getParent();
		vp.addView(view);
		mLv.setEmptyView(view);
		mLv.setMenuCreator(CreatorUtils.singlereateCreator(this));
		mLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The menu index parameter shadows the field, so the row position is stored
				// through the qualified this; menu item 0 is delete.
				ShakeHadYouActivity.this.index = position;
				if (index == 0) {
					sayHello = "2";
					postSayHello(position, sayHello);
				}
				return false;
			}
		});
	}

	@Override
	public void onSuccess(int requestId, String response) {
		switch (requestId) {
		case SHAKE_HISTORYID:
			parseSHData(response);
			break;
		case SAY_HELLOID:
			parseSayHello(response);
			break;
		default:
			break;
		}
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	private void parseSayHello(String response) {
		if (!TextUtils.isEmpty(response)) {
			if (sayHello.equals("0")) {
				if (response.equals("1")) {
					ToastUtils.showToast("打招呼成功！");
					// A successful greet marks the row as greeted and redraws the list.
					sList.get(index).setIsHello("1");
					adapter.notifyDataSetChanged();
				} else if (response.equals("0")) {
					ToastUtils.showToast(R.string.system_busy);
				} else {
					ToastUtils.showToast("你已经打过招呼了！");
				}
			} else if (sayHello.equals("2")) {
				if (response.equals("1")) {
					ToastUtils.showToast("删除成功！");
					// Removing the row shifts every later position down by one.
					sList.remove(index);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToast(R.string.system_busy);
				}
			}
		}
	}

	private void parseSHData(String response) {
		// A null parse result leaves sList as it is; items are appended, and the history is loaded
		// only once in onCreate.
		List<ShakeHistoryDto> temp = JSONArray.parseArray(response, ShakeHistoryDto.class);
		if (temp != null) {
			sList.addAll(temp);
		}
		adapter.notifyDataSetChanged();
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
		SuperdriveApplication.getRequestQueue().cancelAll("req_shake_history");
		SuperdriveApplication.getRequestQueue().cancelAll("req_say_hellow");
		super.onDestroy();
	}

	@Override
	public void onSayHello(int position) {
		// Adapter callback from a row's greet action.
		index = position;
		// 打招呼请求，而非删除
		sayHello = "0";
		postSayHello(position, sayHello);
	}

	private void postSayHello(final int position, final String type) {
		SayHelloUseCase useCase = new SayHelloUseCase();
		useCase.setRequestId(SAY_HELLOID);
		useCase.setUseCaseListener(new UseCaseListener() {
			@Override
			public void onSuccess(int requestId, String response) {
				// Restores the type and row of this request, since another greet or delete may
				// have overwritten both fields before the reply arrived.
				sayHello = type;
				index = position;
				ShakeHadYouActivity.this.onSuccess(requestId, response);
			}

			@Override
			public void onError(int requestId, VolleyError error) {
				ShakeHadYouActivity.this.onError(requestId, error);
			}
		});
		// The friend id is read from the row when the request is sent.
		useCase.setParams(sList.get(position).getFriendId(), type);
		useCase.dpPost();
	}
}
