/*
 * Searches for users by keyword and shows the matches. Tapping a match loads that user's profile
 * into a popup, and its button sends a friend request. The search action sends searchCase, and its
 * reply fills list and rebinds the ListView. An item tap stores friendId, saves the user locally
 * and sends ownerCase. That reply builds or refreshes the popup in showCarYouInfo, whose add
 * button sends addCase for the same friendId. onSuccess routes the three replies by request id.
 */
package com.android.superdrive.ui.carsquare;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.CarYouSearchAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.AddCarYouUseCase;
import com.android.superdrive.common.usecase.CarYouSearchUseCase;
import com.android.superdrive.common.usecase.OwnerInfoUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.TextWatcherUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.db.DBHelperUtils;
import com.android.superdrive.dtos.CaryouSearchDto;
import com.android.superdrive.dtos.OwnerInfoDto;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSearchActivity extends BaseCarsquareActivity implements UseCaseListener {

	/**
	 * These ids route replies in onSuccess; they only need to be distinct within this activity.
	 */
	private static final int CARYOU_SEARCH_ID = 6;
	private static final int APPLY_ADD_CARYOU = 7;
	private static final int OWNERINFO_ID = 8;

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.et_search)
	private EditText search;
	@ViewInject(R.id.listview)
	private ListView mLv;
	@ViewInject(R.id.clear)
	private ImageView clear;
	@ViewInject(R.id.empty_text)
	private TextView empty;
	@ViewInject(R.id.view_main)
	private View main;
	@ViewInject(R.id.ll_view)
	private LinearLayout liner;

	private List<CaryouSearchDto> list = new ArrayList<CaryouSearchDto>();
	private CarYouSearchAdapter adapter;
	private CarYouSearchUseCase searchCase;
	private AddCarYouUseCase addCase;
	/**
	 * Stays null until a result row is tapped; the add button refuses to send while it is null.
	 */
	private String friendId = null ;

	private PopupWindow editPop;
	private View viewpop;
	private Button addFriend;

	private TextView name, sex, num, area, qm;
	private ImageView headImg, bg;
	private OwnerInfoUseCase ownerCase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		initcase();
		// The popup view is inflated here so addFriend exists from the start. The PopupWindow
		// around it is built only on the first profile reply.
		viewpop = LayoutInflater.from(this).inflate(R.layout.activity_caryou_info_search, null);
		addFriend = (Button) viewpop.findViewById(R.id.addfriend);
		setListener();
	}

	private void setListener() {
		back.setOnClickListener(new OnClick());
		clear.setOnClickListener(new OnClick());
		main.setOnClickListener(new OnClick());
		// The watcher links the clear icon to the text in the search field.
		search.addTextChangedListener(TextWatcherUtils.getImageTextWatcher(search, clear));
		// 输入搜索
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a query, using the trimmed text; other
				// actions return false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(AddSearchActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					searchCase.setParams(search.getText().toString().trim());
					searchCase.dpPost();
					return true;
				}
				return false;
			}
		});
		// item点击事件
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// friendId is set before the profile request so the add button later targets the
				// user just tapped. The user is also saved locally with flag true at tap time,
				// before any request is sent.
				friendId = list.get(position).getFriendId();
				ownerCase.setParams(friendId, null);
				ownerCase.dpPost();
				CaryouSearchDto dto = list.get(position);
				DBHelperUtils.saveOrDelteDB(dto.getFriendId(),dto.getHeadData(),dto.getUserName(),true);
			}
		});
	}

	/**
	 * On the first call this builds the popup and looks up its views, which later calls reuse. Sex
	 * "1" gets one label and any other value the other. Area and signature are set only when
	 * non-empty, so a profile without them keeps the previous user's text. A head image path
	 * containing "http" is used as is; otherwise it, like the background, is prefixed with a fixed
	 * image host.
	 */
	private void showCarYouInfo(OwnerInfoDto dto) {
		if (editPop == null) {
			// The popup fills the screen and takes focus, and touches outside it close it.
			editPop = new PopupWindow(viewpop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
			editPop.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.white_transpate)));
			editPop.setOutsideTouchable(true);
			editPop.setFocusable(true);
			editPop.setContentView(viewpop);
			name = (TextView) viewpop.findViewById(R.id.tv_username);
			num = (TextView) viewpop.findViewById(R.id.tv_usernum);
			sex = (TextView) viewpop.findViewById(R.id.tv_usersex);
			area = (TextView) viewpop.findViewById(R.id.tv_userzone);
			qm = (TextView) viewpop.findViewById(R.id.sign);
			headImg = (ImageView) viewpop.findViewById(R.id.iv_headimg);
			bg = (ImageView) viewpop.findViewById(R.id.iv_bg);
		}
		name.setText(dto.getUserName());
		num.setText(dto.getUserId());
		if(dto.getSex().equals("1")){
			sex.setText("女");
		}else{
			sex.setText("男");
		}
		if (!TextUtils.isEmpty(dto.getArea())) {
			area.setText(dto.getArea());
		}
		if (!TextUtils.isEmpty(dto.getAutograph())) {
			qm.setText(dto.getAutograph());
		}
		if (!TextUtils.isEmpty(dto.getHeadData())&&dto.getHeadData().contains("http")) {
			ImageLoader.getInstance().displayImage(dto.getHeadData(), headImg);
		}else {
			ImageLoader.getInstance().displayImage("http://images.example/" + dto.getHeadData(), headImg);
		}
		ImageLoader.getInstance().displayImage("http://images.example/" + dto.getBackgroundPic(), bg);
		// The add-friend listener is set again on every show.
		addFriend.setOnClickListener(new OnClick());
		editPop.showAsDropDown(back);
	}

	private void initcase() {
		// Each use case is created once and its request id and listener are fixed here.
		if (searchCase == null) {
			searchCase = new CarYouSearchUseCase();
			searchCase.setRequestId(CARYOU_SEARCH_ID);
			searchCase.setUseCaseListener(this);
		}
		if (addCase == null) {
			addCase = new AddCarYouUseCase();
			addCase.setUseCaseListener(this);
			addCase.setRequestId(APPLY_ADD_CARYOU);
		}
		if (ownerCase == null) {
			ownerCase = new OwnerInfoUseCase();
			ownerCase.setUseCaseListener(this);
			ownerCase.setRequestId(OWNERINFO_ID);
		}
	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				ActivityControllerUtils.getInstance().finish(AddSearchActivity.this);
				break;
			case R.id.addfriend:
				if (friendId != null) {
					addCase.setParams(friendId);
					addCase.doPost();
				} else {
					ToastUtils.showToast("好友id错误");
				}

				break;
			case R.id.view_main:
				// Tapping the main area hides the soft keyboard.
				InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(AddSearchActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.clear:
				search.setText("");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSuccess(int requestId, String response) {
		if (requestId == CARYOU_SEARCH_ID) {
			// Old results are dropped before parsing. An empty array hides the header area and
			// makes the empty text the list's empty view.
			list.clear();
			try {
				JSONArray array = new JSONArray(response);
				if (array.length() == 0) {
					liner.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
					mLv.setVisibility(View.VISIBLE);
					mLv.setEmptyView(empty);
				} else {
					for (int i = 0; i < array.length(); i++) {
						// Each element is turned back into text and bound to a CaryouSearchDto
						// with fastjson.
						CaryouSearchDto dto = com.alibaba.fastjson.JSONArray.parseObject(array.get(i).toString(), CaryouSearchDto.class);
						list.add(dto);
					}
					addDate();
				}
			} catch (JSONException e) {
				ToastUtils.showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
		} else if (requestId == APPLY_ADD_CARYOU) {
			// The popup is closed before the result is read, so it closes whatever the outcome. It
			// exists by now because the add button lives inside it.
			editPop.dismiss();
			LogUtils.ShowLogE("", response);
			try {
				String ret = new JSONObject(response).getString("result");
				// Result "1" means the request was sent, "2" that one is already pending, and "3"
				// that the users are already friends. Any other value shows the raw response in a
				// failure toast.
				if (ret.equals("1")) {
					ToastUtils.showToast("申请已发送");
				} else if (ret.equals("2")) {
					ToastUtils.showToast("申请已经发送!请等待对方的回复");
				} else if (ret.equals("3")) {
					ToastUtils.showToast("已经是好友了！");
				} else {
					ToastUtils.showToast("response:" + response + ",申请失败~等一下再试吧!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestId == OWNERINFO_ID) {
			LogUtils.ShowLogE("++++++++++++", response);
			try {
				JSONObject object = new JSONObject(response);
				// The parsed object is serialized again and bound to an OwnerInfoDto with
				// fastjson.
				OwnerInfoDto dto = com.alibaba.fastjson.JSONObject.parseObject(object.toString(), OwnerInfoDto.class);
				showCarYouInfo(dto);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void addDate() {
		// Each result set gets a new adapter, built with the current query text.
		mLv.setAdapter(adapter = new CarYouSearchAdapter(list, AddSearchActivity.this, search.getText().toString()));
		liner.setVisibility(View.GONE);
		mLv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Shows the failing request id in a network error toast; nothing else changes.
		ToastUtils.showToast(requestId + "：请求数据错误,请检查网络");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests under these tags are cancelled once the screen is destroyed, so no
		// response arrives for a destroyed screen.
		SuperdriveApplication.getRequestQueue().cancelAll("caryou_search_str");
		SuperdriveApplication.getRequestQueue().cancelAll("apply_add_caryou_str");
		SuperdriveApplication.getRequestQueue().cancelAll("owner_info_str");
	}

}
