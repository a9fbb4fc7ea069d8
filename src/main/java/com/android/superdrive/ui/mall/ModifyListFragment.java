/*
 * Shows the shopping cart grouped by car name, on three tabs: all items, items whose trim is not
 * "1", and items whose trim is "1". A list request is answered in parseListDates, which groups
 * items into dates through carSort; getOut2In then splits the same item objects into datesOut and
 * datesIn, and the adapter is bound to the list of the current tab (suite). Every network answer
 * comes back through onSuccess and is routed by request id. Delete and edit menu taps first store
 * the group and child positions in parpos and pos, and the later response handlers rely on them.
 * The edit dialog follows a fixed sequence: initDialog requests parameters, initPopView shows the
 * dialog, variant taps reload through selectParams, and sureEdit sends the change that parseEdit
 * handles.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.GarListAdapter_New_1;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.ChangeParamsUseCase;
import com.android.superdrive.common.usecase.CommitOrderUseCase;
import com.android.superdrive.common.usecase.DelShoppingCarUseCase;
import com.android.superdrive.common.usecase.GoodsParamsUseCase;
import com.android.superdrive.common.usecase.ModifyListCountUseCase;
import com.android.superdrive.common.usecase.ShoppingCarUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.GoodsListContainerDto;
import com.android.superdrive.dtos.GoodsListDto;
import com.android.superdrive.dtos.GoodsParamsDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.interfaces.FragmentCallBack;
import com.android.superdrive.ui.customview.CustomTextView;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.XCFlowLayout;
import com.android.superdrive.ui.widget.NoImageViewFrameLayout;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter calls back into onSelected for item checkboxes, onAllClickListener for group headers
 * and whenChecked for the per-item edit or delete menu. The host activity calls onCallBack.
 */
public class ModifyListFragment extends Fragment implements UseCaseListener,
		GarListAdapter_New_1.onSelect, GarListAdapter_New_1.onAllselect,
		GarListAdapter_New_1.MenuChecked, FragmentCallBack {

	@ViewInject(R.id.listview)
	private PullToRefreshListView mList;
	@ViewInject(R.id.empty_tips)
	private TextView emptyTips;
	@ViewInject(R.id.error_network_view)
	private LinearLayout errorView;
	@ViewInject(R.id.message_layout)
	private NoImageViewFrameLayout message_layout; 

	/**
	 * Created once, in setDate, after the first non-empty list arrives. It is null before that, so
	 * the methods that notify it check for null first.
	 */
	private GarListAdapter_New_1 adapter;
	/**
	 * The all tab: one container per trimmed car name, in order of first appearance in the
	 * response.
	 */
	private List<GoodsListContainerDto> dates = new ArrayList<GoodsListContainerDto>();
	/**
	 * Rebuilt in place by getOut2In from dates. Its containers are new objects, but their
	 * GoodsListDto items are the same objects as in dates, so item selection and quantity are
	 * shared while group flags are not.
	 */
	private List<GoodsListContainerDto> datesIn = new ArrayList<GoodsListContainerDto>();
	/**
	 * Built the same way as datesIn, from items whose trim is anything other than "1".
	 */
	private List<GoodsListContainerDto> datesOut = new ArrayList<GoodsListContainerDto>();

	private ShoppingCarUseCase listCase;
	private DelShoppingCarUseCase delCase, delMore;
	private GoodsParamsUseCase paramsCase;
	private ChangeParamsUseCase changeCase;
	private CommitOrderUseCase commitCase;
	private ModifyListCountUseCase modifyCarCount;
	/**
	 * pDialog is shown by the reload button, loadDialog while goods parameters load and
	 * settleDialog while an order is committed. dismiss closes the first two, and settleDialog is
	 * closed by parseCommit and onError.
	 */
	private ProgressDialog pDialog, loadDialog, settleDialog;
	/**
	 * Request ids that onSuccess uses to route responses. The literal 10 is used for the parameter
	 * reload after a variant tap.
	 */
	private static final int MALL_LISTMES_ID = 6;
	private static final int DELGOODS_ID = 7;
	private static final int PARAMS_ID = 8;
	private static final int CHANGE_ID = 9;
	private static final int DELMORE_ID = 11;
	private static final int COMMIT_ID = 13;
	/**
	 * Request code for the car type picker started from the dialog.
	 */
	private static final int REQUESTCODE = 12;
	private static final int MODIFY_CAR_COUNT = 14;

	/**
	 * Scratch list that getGoodsOnlyIds clears and refills on every call.
	 */
	private List<String> strList = new ArrayList<String>();
	@SuppressLint("UseSparseArrays")
	private Map<String, Integer> map = new HashMap<String, Integer>();
	/**
	 * True while the settle bar is shown. editored flips it each time it swaps the bars.
	 */
	private boolean isEditorState = true;

	/**
	 * Group and child position inside the list of the current tab, not necessarily inside dates.
	 * whenChecked sets them, and the delete and edit handlers read them later.
	 */
	private int parpos = 0;
	private int pos = 0;
	@ViewInject(R.id.tv_all)
	private TextView all_suite;
	@ViewInject(R.id.tv_outter)
	private TextView out_suite;
	@ViewInject(R.id.tv_inner)
	private TextView inner_suite;
	/**
	 * 0 is the all tab, 1 the out tab backed by datesOut, 2 the in tab backed by datesIn.
	 */
	int suite = 0;

	/**
	 * Root view, inflated once and reused on every onCreateView.
	 */
	private View v;

	@ViewInject(R.id.del_allselect)
	private CheckBox del_allSelect;
	@ViewInject(R.id.settle_allselect)
	private CheckBox settle_allSelect;
	@ViewInject(R.id.settlement)
	private TextView settlement;
	@ViewInject(R.id.ll_delete_editor)
	private LinearLayout del_editor;
	@ViewInject(R.id.rl_settlement_editor)
	private LinearLayout settle_editor;
	@ViewInject(R.id.delete)
	private TextView delete;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.reload)
	private TextView reLoad;
	@ViewInject(R.id.editor)
	private TextView editor;
	@ViewInject(R.id.price)
	private TextView price;

	private View viewDialog;
	private MyDialog myDialog;
	private List<TextView> colorViewList;
	private String[] colorType = null;// 颜色类型
	private String[] colorTypeId = null;
	private String[] carType = null;// 车型类型
	private String[] carTypeId = null;
	private XCFlowLayout colorfView;
	private String goodOnlyId;
	private ImageView close;
	private TextView attr1;
	private TextView attr2;
	private TextView priceDialog;
	private TextView numDialog;
	private ImageView goodsSmall;
	private TextView serialNum;

	private LinearLayout down;
	private LinearLayout up;
	private Button sure;
	private List<TextView> sizeViewList;
	private XCFlowLayout sizeFview;
	private String[] sizeType = null;// 尺寸类型
	private String[] sizeTypeId = null;
	/**
	 * Quantity shown in the dialog. The minus and plus buttons keep it between 1 and stock.
	 */
	int numNow = 1;// 选择数字
	/**
	 * Index of the highlighted color option; sizeOldIndex does the same for sizes. Click handlers
	 * compare against these to ignore taps on the current option.
	 */
	private int oldIndex = -1;
	private int sizeOldIndex = -1;

	private LinearLayout carTypeLayout;
	private TextView nowSelectCar;
	/**
	 * Index into both carType and carTypeId, which are split from the same response so that
	 * positions line up.
	 */
	private int indexCartype = 0;
	private int stock;// 库存
	private String oldGoodOnlyId;// 旧商品id
	private String oldCarid;// 旧车型ID
	private int oldNum;// 旧数量
	private GoodsListDto editDto;// 正在修改的商品

	/**
	 * Set in onAttach only when the host is a ShoppingMallActivity.
	 */
	private ShoppingMallActivity	activity;
	
	@Override
	public void onStop() {
		super.onStop();
		// Ends any running pull-to-refresh so the header does not stay in the loading state when
		// the fragment comes back.
		mList.onRefreshComplete();
	}

	/**
	 * Cancels pending requests by tag so their responses do not reach this fragment after it
	 * is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		SuperdriveApplication.getRequestQueue().cancelAll("goodSlist_str");
		SuperdriveApplication.getRequestQueue().cancelAll("delshoppingcar_str");
		SuperdriveApplication.getRequestQueue().cancelAll("goodsparams_str");
		SuperdriveApplication.getRequestQueue().cancelAll(
				"changegoodsparams_str");
		SuperdriveApplication.getRequestQueue().cancelAll(
				"commit_order_str");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its setup run only the first time. Later calls reuse the cached view.
		if(v == null) {
			v = inflater.inflate(R.layout.fragment_mall_garlist_cart_new,
					container, false);
			ViewUtils.inject(this, v);
			mList.setScrollingWhileRefreshingEnabled(false);
			init();
			initCase();
			// "malllist_ch" is a cross-screen flag that asks for a reload. It is reset here
			// because initCase has just started a load.
			SharedPreferencesUtils.saveSharedPreferences("malllist_ch", false);
			setOnListener();

			setMessageNotify();
		}

		// A cached view that is still inside its old container must be detached, because Android
		// refuses to add a view that already has a parent.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
			// Reloads only when the flag was set while this view was away, then clears it so the
			// next pass does not reload again.
			if(SharedPreferencesUtils.getSharedPreferencesBool("malllist_ch")){
				initCase();
				SharedPreferencesUtils.saveSharedPreferences("malllist_ch", false);
			}
			// Re-syncs the group flag and the select-all boxes for the reused view.
			isReAll();
		}
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (activity != null) {
			// Registers this fragment again as the host's callback target every time it resumes.
			activity.setFragmentCallBack(this);
		}

		if (message_layout != null) {
			setMessageNotify();
		}
		
		// Same reload flag as in onCreateView, checked here for resumes that do not recreate the
		// view.
		if(SharedPreferencesUtils.getSharedPreferencesBool("malllist_ch")){
			initCase();
			SharedPreferencesUtils.saveSharedPreferences("malllist_ch", false);
		}
	}

	/**
	 * 设置消息提示状态
	 */
	public synchronized void setMessageNotify() {

		// The check runs through post so that it is applied to the view from the UI message queue.
		// A system unread message takes precedence, and conversation unread state is checked only
		// when there is none.
		message_layout.post(new Runnable() {
			@Override
			public void run() {
				message_layout.showText();

				if (CommonUtils.isMallHasUnreadMessage() == true) { // 有系统未读消息
					message_layout.showNotify();

				} else { // 没有系统未读消息 再判断是否有会话信息
					if (HXUtils.hasUnreadConversion(1) == true) {
						message_layout.showNotify();
					} else {
						message_layout.hideNotify();
					}
				}
			}
		});
	}

	/**
	 * 重新验证状态
	 */
	private void isReAll() {
		// Only the group at parpos is recomputed, because the callers change just that group. The
		// select-all boxes then mirror whether every group of the current tab is selected, and an
		// empty dates list clears both boxes.
		if (dates.size() != 0) {

			if (suite == 0) {
				if (isAllItemSelect(parpos, dates)) {
					dates.get(parpos).setSelect(true);
				} else {
					dates.get(parpos).setSelect(false);
				}
				boolean isall = isAllHeadSelected(dates);
				del_allSelect.setChecked(isall);
				settle_allSelect.setChecked(isall);

			} else if (suite == 1) {
				// A filtered tab can be empty while dates is not, so its size is checked before
				// get(parpos).
				if (datesOut.size() != 0) {
					if (isAllItemSelect(parpos, datesOut)) {
						datesOut.get(parpos).setSelect(true);
					} else {
						datesOut.get(parpos).setSelect(false);
					}
				}
				boolean isall = isAllHeadSelected(datesOut);
				del_allSelect.setChecked(isall);
				settle_allSelect.setChecked(isall);

			} else {
				if (datesIn.size() != 0) {

					if (isAllItemSelect(parpos, datesIn)) {
						datesIn.get(parpos).setSelect(true);
					} else {
						datesIn.get(parpos).setSelect(false);
					}
				}
				boolean isall = isAllHeadSelected(datesIn);
				del_allSelect.setChecked(isall);
				settle_allSelect.setChecked(isall);

			}

		} else {
			del_allSelect.setChecked(false);
			settle_allSelect.setChecked(false);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void init() {
		// Only pulling from the top is enabled, so onPullUpToRefresh is never reached.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initIndicator();
		mList.setShowIndicator(false);
		// OnClick serves as both the click listener and the refresh listener.
		mList.setOnRefreshListener(new OnClick());
		pDialog = DialogUtils.getProGressDialog(getActivity());
		settleDialog = DialogUtils.getProGressDialog(getActivity());
		settleDialog.setMessage("正在提交订单...");
		loadDialog = DialogUtils.getProGressDialog_transparent(getActivity());
	}

	private void setOnListener() {
		// The all tab starts highlighted, which matches the initial suite of 0. One OnClick
		// instance handles every button by view id.
		all_suite.setSelected(true);
		OnClick onClick = new OnClick();
		inner_suite.setOnClickListener(onClick);
		out_suite.setOnClickListener(onClick);
		all_suite.setOnClickListener(onClick);
		back.setOnClickListener(onClick);
		editor.setOnClickListener(onClick);
		delete.setOnClickListener(onClick);
		settle_allSelect.setOnClickListener(onClick);
		del_allSelect.setOnClickListener(onClick);
		settlement.setOnClickListener(onClick);
		reLoad.setOnClickListener(onClick);

	}

	/**
	 * Every call sends a new cart list request. The other use cases are created lazily and keep
	 * this fragment as their listener, except modifyCarCount, which is replaced with a new
	 * instance on each call.
	 */
	private void initCase() {
		if (listCase == null) {
			listCase = new ShoppingCarUseCase();
			listCase.setRequestId(MALL_LISTMES_ID);
			listCase.setUseCaseListener(this);
		}
		listCase.dpPost();

		if (delCase == null) {
			delCase = new DelShoppingCarUseCase();
			delCase.setUseCaseListener(this);
			delCase.setRequestId(DELGOODS_ID);
		}
		if (changeCase == null) {
			changeCase = new ChangeParamsUseCase();
			changeCase.setUseCaseListener(this);
			changeCase.setRequestId(CHANGE_ID);
		}

		if (delMore == null) {
			delMore = new DelShoppingCarUseCase();
			delMore.setUseCaseListener(this);
			delMore.setRequestId(DELMORE_ID);
		}

		if (commitCase == null) {
			commitCase = new CommitOrderUseCase();
			commitCase.setRequestId(COMMIT_ID);
			commitCase.setUseCaseListener(this);
		}

		modifyCarCount = new ModifyListCountUseCase();
		modifyCarCount.setRequestId(MODIFY_CAR_COUNT);
		modifyCarCount.setUseCaseListener(this);
	}

	/**
	 * One use case serves both PARAMS_ID and request id 10. The id is set again before each post,
	 * so the answer is routed to parseParams or selectParams according to the latest call.
	 */
	private void initParams(String goodOnlyId, int requestId) {
		if (paramsCase == null) {
			paramsCase = new GoodsParamsUseCase();
			paramsCase.setUseCaseListener(this);

		}
		paramsCase.setRequestId(requestId);
		paramsCase.setParams(goodOnlyId);
		paramsCase.dpPost();
	}

	/**
	 * 删除单个子项数据
	 * 
	 * @param dates
	 */
	public void delLocalSingleDate(List<GoodsListContainerDto> dates) {

		// Removes the child at pos from group parpos. A group that would become empty is dropped
		// instead, and parpos steps back so it still points at a valid group. For example, with 3
		// groups, removing the only item of group 2 leaves 2 groups and parpos 1.
		if (dates.get(parpos).getList().size() == 1) {
			dates.remove(parpos);
			if (parpos != 0) {
				parpos = parpos - 1;
			}
		} else {
			dates.get(parpos).getList().remove(pos);

		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新主数据
	 * 
	 * @param commondate
	 */
	public boolean updateMainDates(List<GoodsListContainerDto> commondate) {
		// Finds the same object, compared by reference, inside dates and removes it there, or
		// removes its group if that is the group's last item. It returns false when the item was
		// found and true when it was not.
		GoodsListDto item = commondate.get(parpos).getList().get(pos);

		for (int i = 0; i < dates.size(); i++) {
			List<GoodsListDto> list = dates.get(i).getList();
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j) == item) {
					if (dates.get(i).getList().size() == 1) {
						dates.remove(i);
					} else {
						dates.get(i).getList().remove(j);
					}
					return false;
				}
			}
		}
		return true;

	}

	@Override
	public void onSuccess(int requestId, String response) {
		// Routes the answer by request id. Unknown ids skip parsing but still hide the error view
		// and the dialogs.
		if (requestId == MALL_LISTMES_ID) {
			parseListDates(response);
		} else if (requestId == DELGOODS_ID) {
			parseDelGoods(response);
		} else if (requestId == PARAMS_ID) {
			parseParams(response);
		} else if (requestId == 10) {
			selectParams(response);
		} else if (requestId == CHANGE_ID) {
			parseEdit(response);
		} else if (requestId == DELMORE_ID) {
			parseDelMore(response);
		} else if (requestId == COMMIT_ID) {
			parseCommit(response);
		} else if (requestId == MODIFY_CAR_COUNT) {
			parseModifyCount(response);
		}

		// Any successful response hides the network error view, whichever request it belongs to.
		if (errorView.getVisibility() != ViewGroup.GONE) {
			errorView.setVisibility(ViewGroup.GONE);
		}
		dismiss();
	}

	/**
	 * The server echoes only BillId; the new quantity is the count saved for that BillId when the
	 * request was sent. Result codes other than "1" only raise a toast and leave local data
	 * untouched.
	 */
	private void parseModifyCount(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String result = object.getString("result");
			if (result.equals("1")) {
				String billId = object.getString("BillId");
				// When the BillId has no saved entry, mModifyCount still holds the last count that
				// was sent, and that value is used.
				Integer sentCount = modifyCounts.get(billId);
				if (sentCount != null) {
					mModifyCount = sentCount;
				}
				String trim = "";
				// The break only leaves the inner loop, so the first match in each group is
				// updated and all groups are still scanned.
				for (int i = 0; i < dates.size(); i++) {
					List<GoodsListDto> typeList = dates.get(i).getList();
					for (int j = 0; j < typeList.size(); j++) {
						if (billId != null
								&& billId.equals(typeList.get(j).getBillId())) {
							typeList.get(j).setQuantity(
									String.valueOf(mModifyCount));
							trim = typeList.get(j).getTrim();
							break;
						}
					}
				}

				// On the all tab, the trim of the item found in dates picks the filtered list to
				// update. If nothing matched, trim stays "" and the out list is searched.
				if (suite == 0 && "1".equals(trim)) {
					for (int i = 0; i < datesIn.size(); i++) {
						List<GoodsListDto> typeList = datesIn.get(i).getList();
						for (int j = 0; j < typeList.size(); j++) {

							if (billId != null
									&& billId.equals(typeList.get(j).getBillId())) {
								typeList.get(j).setQuantity(
										String.valueOf(mModifyCount));
								break;
							}
						}
					}
				} else if (suite == 0) {
					for (int i = 0; i < datesOut.size(); i++) {
						List<GoodsListDto> typeList = datesOut.get(i).getList();
						for (int j = 0; j < typeList.size(); j++) {
							if (billId != null
									&& billId.equals(typeList.get(j).getBillId())) {
								typeList.get(j).setQuantity(
										String.valueOf(mModifyCount));
								break;
							}
						}
					}
				} else if (suite == 1) {
					for (int i = 0; i < datesOut.size(); i++) {
						List<GoodsListDto> typeList = datesOut.get(i).getList();
						for (int j = 0; j < typeList.size(); j++) {
							if (billId != null
									&& billId.equals(typeList.get(j).getBillId())) {
								typeList.get(j).setQuantity(
										String.valueOf(mModifyCount));
								break;
							}
						}
					}
				} else {
					for (int i = 0; i < datesIn.size(); i++) {
						List<GoodsListDto> typeList = datesIn.get(i).getList();
						for (int j = 0; j < typeList.size(); j++) {
							if (billId != null
									&& billId.equals(typeList.get(j).getBillId())) {
								typeList.get(j).setQuantity(
										String.valueOf(mModifyCount));
								break;
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
				// The total is recomputed from dates, so the new quantity counts toward it when
				// the item is selected.
				showPrice();
			} else if (result.equals("-1")) {
				ToastUtils.showToast(R.string.param_wrong);
			} else if (result.equals("3")) {
				ToastUtils.showToast(R.string.product_no_has);
			} else if (result.equals("4")) {
				ToastUtils.showToast(R.string.product_overtime);
			} else if (result.equals("5")) {
				ToastUtils.showToast(R.string.product_stock_no_enough);
			} else if (result.equals("6")) {
				ToastUtils.showToast(R.string.no_avaliable);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void dismiss() {
		// Closes pDialog and loadDialog after 1000 ms. settleDialog is not handled here.
		errorView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		}, 1000);
	}

	/**
	 * Result "1" opens SettlementListActivity with the returned order id, removes the selected
	 * items locally and refreshes the badge and total. The other codes only show a toast.
	 * settleDialog is closed in every path, including a JSON error.
	 */
	private void parseCommit(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String result = object.getString("result");
			if (result.equals("1")) {
				String goodOrderId = object.getString("GoodOrderId");
				Intent intent = new Intent(getActivity(),
						SettlementListActivity.class);
				intent.putExtra("GoodOrderIds", goodOrderId);
				// Each list has its own containers, so the selected items are removed from all
				// three separately.
				delSelect(dates);
				delSelect(datesOut);
				delSelect(datesIn);
				startActivity(intent);
				adapter.notifyDataSetChanged();
				refreshModifiedBadge();
				showPrice();
				// Sets the "number" preference flag to true after a successful commit.
				SharedPreferencesUtils.saveSharedPreferences("number", true);
			} else if (result.equals("10003")) {
				ToastUtils.showToast("部分商品已经下架");
			} else if (result.equals("10000")) {
				ToastUtils.showToast("操作非法！");
			} else {
				ToastUtils.showToast("结算遇到问题");
			}
			if (settleDialog.isShowing()) {
				settleDialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (settleDialog.isShowing()) {
				settleDialog.dismiss();
			}
		}
	}
	
	/**
	 * 刷新待修改Badge的显示
	 */
	private void refreshModifiedBadge() {
		// Counts the items across all groups of dates and shows that number on the host's badge,
		// showing 0 when dates is empty. Hosts other than ShoppingMallActivity are skipped.
		Activity parentA = getActivity();
		if (parentA != null && parentA instanceof ShoppingMallActivity) {
			int number = 0;
			if(dates != null && dates.size() >= 1){
				for(int i=0; i<dates.size(); i++) {
					if(dates.get(i).getList() != null){
						number = number + dates.get(i).getList().size();
					}
				}
				((ShoppingMallActivity) parentA).showModifiedBadge(number);
			} else {
				((ShoppingMallActivity) parentA).showModifiedBadge(number);
			}
		}
	}

	/**
	 * This response is a bare status string, not JSON: "1" means deleted and "2" means a bad id.
	 * In suite 0 the item leaves dates and the filtered lists are rebuilt. On a filtered tab the
	 * same item is first removed from dates, then from the filtered list.
	 */
	private void parseDelGoods(String response) {

		if (response.equals("1")) {
			ToastUtils.showToast("删除成功!");

			if (suite == 0) {
				// On the all tab only dates is edited, and getOut2In then rebuilds both filtered
				// lists from it.
				delLocalSingleDate(dates);
				getOut2In();

			} else if (suite == 1) {

				// Must come before delLocalSingleDate, because it reads the item at parpos and pos
				// in the filtered list, which delLocalSingleDate then removes.
				updateMainDates(datesOut);
				delLocalSingleDate(datesOut);
			} else {
				updateMainDates(datesIn);
				delLocalSingleDate(datesIn);
			}
			// Recomputes the flag of the affected group and the select-all boxes after the
			// removal.
			isReAll();
			refreshModifiedBadge();
		} else if (response.equals("2")) {
			ToastUtils.showToast("商品id错误!");
		} else {
			ToastUtils.showToast("删除失败!");
		}

		showPrice();
	}

	/**
	 * Same bare status codes as parseDelGoods. The all tab removes the selected items from every
	 * list, and a filtered tab removes them from its own list and from dates.
	 */
	private void parseDelMore(String response) {

		if (response.equals("1")) {
			ToastUtils.showToast("删除成功!");
			if (suite == 0) {
				delMedthod();
			} else {
				delShownSelect(suite == 1 ? datesOut : datesIn);
			}

			adapter.notifyDataSetChanged();
			refreshModifiedBadge();
		} else if (response.equals("2")) {
			ToastUtils.showToast("商品id错误!");
		} else {
			ToastUtils.showToast("删除失败!");
		}
	}

	/**
	 * parseDelMore calls it only when suite is 0, so the first branch is the one reached from
	 * there.
	 */
	private void delMedthod() {
		if (suite == 0) {
			delSelect(dates);
			delSelect(datesOut);
			delSelect(datesIn);

		} else if (suite == 1) {

			delSelect(dates);
			delSelect(datesOut);

		} else {
			delSelect(dates);
			delSelect(datesIn);

		}
	}

	/**
	 * Collects the selected items of the shown tab, then removes them from every group of dates
	 * with removeAll, which compares by equals. It walks dates backwards so that removing an
	 * emptied group does not shift groups it has not visited yet. Finally it removes the same
	 * items from the shown list.
	 */
	private void delShownSelect(List<GoodsListContainerDto> shown) {
		List<GoodsListDto> sel = new ArrayList<GoodsListDto>();
		for (int i = 0; i < shown.size(); i++) {
			for (GoodsListDto dto : shown.get(i).getList()) {
				if (dto.isSelect()) {
					sel.add(dto);
				}
			}
		}
		for (int i = dates.size() - 1; i >= 0; i--) {
			dates.get(i).getList().removeAll(sel);
			if (dates.get(i).getList().isEmpty()) {
				dates.remove(i);
			}
		}
		delSelect(shown);
	}

	/**
	 * A changed variant or car can move the item to another car group, so the whole list is
	 * fetched again. A quantity-only change was already applied locally by sureEdit, so a redraw
	 * and a new total are enough.
	 */
	private void parseEdit(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String result = object.getString("result");
			if (result.equals("1")) {
				// Compares the variant chosen in the dialog with the one it was opened for.
				if (!goodOnlyId.equals(oldGoodOnlyId)) {
					listCase.dpPost();
				} else {
					if (!oldCarid.trim().equals(carTypeId[indexCartype].trim())) {
						listCase.dpPost();
					} else {
						adapter.notifyDataSetChanged();
						showPrice();
					}
				}

				ToastUtils.showToast("修改成功");
			} else {
				ToastUtils.showToast("修改失败");
				// A failed change reloads the list, discarding any quantity that sureEdit already
				// set locally.
				listCase.dpPost();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles request id 10, sent after a size or color tap. The arrays are replaced only when
	 * both the value string and the id string are non-empty, otherwise the previous arrays stay.
	 * The existing option views are then restyled by index: the option whose id equals goodOnlyId
	 * turns red and selected, ids of "0" are gray, and the rest are black.
	 */
	public void selectParams(String response) {
		try {
			JSONObject object = new JSONObject(response);
			GoodsParamsDto goodsParamsDto = com.alibaba.fastjson.JSONObject
					.parseObject(object.toString(), GoodsParamsDto.class);
			if (goodsParamsDto != null) {
				try {
					if (goodsParamsDto.getAttrValue_1().length() != 0
							&& goodsParamsDto.getAttrId_1().length() != 0) {
						sizeType = null;
						sizeTypeId = null;
						sizeType = goodsParamsDto.getAttrValue_1().split("##");
						sizeTypeId = goodsParamsDto.getAttrId_1().split("##");
					}
					if (goodsParamsDto.getAttrValue_2().length() != 0
							&& goodsParamsDto.getAttrId_2().length() != 0) {
						colorType = null;
						colorTypeId = null;
						colorType = goodsParamsDto.getAttrValue_2()
								.split("##");
						colorTypeId = goodsParamsDto.getAttrId_2()
								.split("##");
					}

					// A price2 of "0" means the plain price is shown, otherwise price2 is shown,
					// the same rule getProductsPrice uses.
					if (goodsParamsDto.getPrice2().equals("0")) {
						priceDialog.setText("￥" + goodsParamsDto.getPrice());
					} else {
						priceDialog.setText("￥" + goodsParamsDto.getPrice2());
					}
					serialNum.setText("商品编号:" + goodOnlyId);
					ImageLoader.getInstance().displayImage(
							"http://img.resource.example/" + goodsParamsDto.getSource(),
							goodsSmall, DisplayImageOptionUtils.options);

					if (colorType != null && colorTypeId != null
							&& colorType.length != 0 && colorTypeId.length != 0
							&& colorViewList != null) {

						oldIndex = forGoodonlyidToIndex(colorTypeId);
						for (int j = 0; j < colorTypeId.length; j++) {
							TextView textView = colorViewList.get(j);
							if (j != oldIndex) {
								if (!colorTypeId[j].equals("0")) {
									textView.setTextColor(getResources()
											.getColor(R.color.black));
									textView.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.shape_for_textview));
									textView.setSelected(false);
								} else {
									textView.setTextColor(getResources()
											.getColor(R.color.commom_gray));
									textView.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.shape_for_textview_gray));
									textView.setSelected(false);
								}
							} else {
								textView.setTextColor(getResources().getColor(
										R.color.common_red));
								textView.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.shape_for_textview));
								textView.setSelected(true);
							}
						}
					}

					if (sizeType != null && sizeTypeId != null
							&& sizeType.length != 0 && sizeTypeId.length != 0
							&& sizeViewList != null) {
						sizeOldIndex = forGoodonlyidToIndex(sizeTypeId);
						for (int j = 0; j < sizeTypeId.length; j++) {
							TextView sizeView = sizeViewList.get(j);
							if (j != sizeOldIndex) {
								if (!sizeTypeId[j].equals("0")) {
									sizeView.setTextColor(getResources()
											.getColor(R.color.black));
									sizeView.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.shape_for_textview));
									sizeView.setSelected(false);
								} else {
									sizeView.setTextColor(getResources()
											.getColor(R.color.commom_gray));
									sizeView.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.shape_for_textview_gray));
									sizeView.setSelected(false);
								}
							} else {
								sizeView.setTextColor(getResources().getColor(
										R.color.common_red));
								sizeView.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.shape_for_textview));
								sizeView.setSelected(true);
							}
						}
					}
					if (goodsParamsDto.getCarName().length() != 0
							&& goodsParamsDto.getCarid().length() != 0) {
						carType = goodsParamsDto.getCarName().split(",");
						carTypeId = goodsParamsDto.getCarid().split(",");
						// Keeps the car shown in the dialog when the id it was opened with is
						// still offered, otherwise falls back to the first car.
						if (isIncludeNowSelectCar()) {
							indexCartype = getIndexCartype(nowSelectCar
									.getText().toString());
						} else {
							indexCartype = 0;
						}

						nowSelectCar.setText(carType[indexCartype]);
					} else {
						ToastUtils.showToast("车型数据获取错误");
					}
					// Stock is parsed last. If any earlier step throws, the toast is shown and
					// stock keeps its previous value.
					stock = Integer.parseInt(goodsParamsDto.getStock());
				} catch (Exception e) {
					ToastUtils.showToast("参数数据设置错误");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Matches trimmed ids against oldCarid, the car id recorded when the dialog was built, not the
	 * car currently picked.
	 */
	public boolean isIncludeNowSelectCar() {
		for (int i = 0; i < carTypeId.length; i++) {
			if (carTypeId[i].trim().equals(oldCarid.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles PARAMS_ID. Any exception raised while building the dialog ends in a toast, and then
	 * the dialog is not shown.
	 */
	private void parseParams(String response) {

		try {
			JSONObject object = new JSONObject(response);
			GoodsParamsDto goodsParamsDto = com.alibaba.fastjson.JSONObject
					.parseObject(object.toString(), GoodsParamsDto.class);
			if (goodsParamsDto != null) {
				try {

					initPopView(goodsParamsDto);
				} catch (Exception e) {
					ToastUtils.showToast("参数数据设置错误");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * 参数
	 * 
	 * @param goodsParamsDto
	 */
	private void initPopView(GoodsParamsDto goodsParamsDto) {

		if (goodsParamsDto.getAttrValue_1().length() != 0
				&& goodsParamsDto.getAttrId_1().length() != 0) {
			sizeType = goodsParamsDto.getAttrValue_1().split("##");
			sizeTypeId = goodsParamsDto.getAttrId_1().split("##");
		}
		stock = Integer.parseInt(goodsParamsDto.getStock());

		if (goodsParamsDto.getAttrValue_2().length() != 0
				&& goodsParamsDto.getAttrId_2().length() != 0) {
			colorType = goodsParamsDto.getAttrValue_2().split("##");
			colorTypeId = goodsParamsDto.getAttrId_2().split("##");
		}
		if (colorType != null && colorType.length != 0 && colorTypeId != null
				&& colorTypeId.length != 0) {
			initColorChildView(colorfView);
		} else {
			attr1.setVisibility(View.GONE);
			colorfView.setVisibility(View.GONE);
		}

		if (sizeType != null && sizeType.length != 0 && sizeTypeId != null
				&& sizeTypeId.length != 0) {
			initSizeChildView(sizeFview);
		} else {
			attr2.setVisibility(View.GONE);
			sizeFview.setVisibility(View.GONE);
		}

		if (goodsParamsDto.getCarName() != null
				&& goodsParamsDto.getCarName().length() != 0) {
			carType = goodsParamsDto.getCarName().split(",");
		}
		if (goodsParamsDto.getCarid() != null
				&& goodsParamsDto.getCarid().length() != 0) {
			carTypeId = goodsParamsDto.getCarid().split(",");
		}

		// oldCarid records the starting car for sureEdit. With one id it is that id, otherwise it
		// is the id at the position of the displayed car name, or at position 0 when the name does
		// not match.
		if (carTypeId.length == 1) {
			oldCarid = carTypeId[0];
		} else {
			indexCartype = getIndexCartype(nowSelectCar.getText().toString());
			oldCarid = carTypeId[indexCartype];
		}

		myDialog.setContentView(viewDialog);
		myDialog.show();
	}

	/**
	 * 配置类型ID数组
	 * 
	 * @param range
	 * @return
	 */
	public int forGoodonlyidToIndex(String[] range) {
		int indexTypeId = 0;
		for (int i = 0; i < range.length; i++) {
			if (goodOnlyId.equals(range[i])) {
				indexTypeId = i;
				break;
			}
		}
		return indexTypeId;
	}

	/**
	 * Margin params shared by every option view, 5dp on each side, created on first use.
	 */
	private ViewGroup.MarginLayoutParams lp;

	private ViewGroup.MarginLayoutParams initMarginLayoutParams() {
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = ConverUtils.translateDP(5);
		layoutParams.rightMargin = ConverUtils.translateDP(5);
		layoutParams.topMargin = ConverUtils.translateDP(5);
		layoutParams.bottomMargin = ConverUtils.translateDP(5);
		return layoutParams;
	}

	/**
	 * 删除选中的
	 * 
	 * @param dates
	 */
	public void delSelect(List<GoodsListContainerDto> dates) {
		int length = dates.size();
		for (int i = 0; i < length; i++) {
			int length1 = dates.get(i).getList().size();
			for (int j = 0; j < length1; j++) {
				GoodsListDto goodsListDto = dates.get(i).getList().get(j);
				if (goodsListDto.isSelect()) {
					if (length1 == 1) {
						dates.remove(i);
						length--;
						i--;
					} else {
						dates.get(i).getList().remove(j);
						length1--;
						j--;
					}
				}
			}
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param response
	 */
	private void parseListDates(String response) {
		try {
			dates.clear();
			map.clear();

			JSONArray array = new JSONArray(response);
			if (array != null && array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					GoodsListDto goodsListDto = com.alibaba.fastjson.JSONObject
							.parseObject(array.get(i).toString(),
									GoodsListDto.class);
					carSort(goodsListDto);
				}
				if (dates.size() != 0) {
					setDate();
				}
			} else {
				// An empty array shows the empty tip and empties both filtered lists.
				emptyTips.setVisibility(View.VISIBLE);
				getOut2In();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			
			// After every load both select-all boxes start unchecked.
			del_allSelect.setChecked(false);
			settle_allSelect.setChecked(false);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast("清单数据解析错误");
		}
		// Runs after parse errors too, so the pull header always finishes.
		stopRefresh();
	}

	private void stopRefresh() {
		// Ends the pull-to-refresh 1000 ms later.
		mList.postDelayed(new Runnable() {

			@Override
			public void run() {
				mList.onRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 设置数据
	 */
	private void setDate() {
		if (emptyTips.getVisibility() == View.VISIBLE) {
			emptyTips.setVisibility(View.GONE);
		}
		getOut2In();

		if (adapter == null) {
			adapter = new GarListAdapter_New_1(getActivity(), dates,
					new GarListAdapter_New_1.CarListAdapterListener() {

						@Override
						public void modifyCarCount(int count, GoodsListDto bean) {
							// Quantity changes from the adapter's own controls arrive here with
							// the item itself, not with positions.
							modifyCarCountImp(count, bean);

						}
					});
			mList.setAdapter(adapter);
			adapter.setoSelect(this);
			adapter.setAllSelect(this);
			adapter.selectIndex(this);
		} else {
			adapter.notifyDataSetChanged();
			stopRefresh();
		}

	}

	/**
	 * mModifyCount holds the last count sent. modifyCounts keeps the count per BillId, and a newer
	 * request for the same BillId overwrites its entry.
	 */
	private int mModifyCount;
	private Map<String, Integer> modifyCounts = new HashMap<String, Integer>();
	/**
	 * Keeps the requested count, per BillId, for parseModifyCount, because the success response
	 * does not carry it.
	 */
	private void modifyCarCountImp(int count, GoodsListDto bean) {
		mModifyCount = count;
		modifyCounts.put(bean.getBillId(), count);
		modifyCarCount.setParams(bean.getCarid(), bean.getGoodOnlyId(),
				String.valueOf(count));
		modifyCarCount.dpPost();
	}

	/**
	 * Records the count and position, then sends the same change request as the overload above for
	 * the item picked by parpos and the given position.
	 */
	private void modifyCarCountImp(int count, int pos) {
		mModifyCount = count;
		mModifyPos = pos;
		GoodsListDto bean;
		if (this.suite == 0){
			bean = dates.get(parpos).getList()
					.get(pos);
		}else if (this.suite == 1) {
			bean = datesOut.get(parpos).getList()
					.get(pos);
		}else {
			bean = datesOut.get(parpos).getList()
					.get(pos);
		}
		modifyCarCount.setParams(bean.getCarid(), bean.getGoodOnlyId(), String.valueOf(count));
		modifyCarCount.dpPost();
	}

	private int mModifyPos;
	/**
	 * 获得内外贸
	 */
	private void getOut2In() {
		map.clear();
		datesIn.clear();
		datesOut.clear();
		for (int i = 0; i < dates.size(); i++) {
			for (int j = 0; j < dates.get(i).getList().size(); j++) {
				GoodsListDto goodsListDto = dates.get(i).getList().get(j);
				if (goodsListDto.getTrim().equals("1")) {
					if (map.get(goodsListDto.getCarName().trim() + "in") == null) {
						List<GoodsListDto> list = new ArrayList<GoodsListDto>();
						list.add(goodsListDto);
						datesIn.add(new GoodsListContainerDto(list));
						map.put(goodsListDto.getCarName().trim() + "in",
								datesIn.size() - 1);
					} else {
						datesIn.get(
								map.get(goodsListDto.getCarName().trim() + "in"))
								.getList().add(goodsListDto);
					}
				} else {
					if (map.get(goodsListDto.getCarName().trim() + "out") == null) {
						List<GoodsListDto> list = new ArrayList<GoodsListDto>();
						list.add(goodsListDto);
						datesOut.add(new GoodsListContainerDto(list));
						map.put(goodsListDto.getCarName().trim() + "out",
								datesOut.size() - 1);
					} else {
						datesOut.get(
								map.get(goodsListDto.getCarName().trim() + "out"))
								.getList().add(goodsListDto);
					}
				}
			}
		}

	}

	/**
	 * 分类
	 * 
	 * @param
	 */
	public void carSort(GoodsListDto goodsListDto) {
		if (map.get(goodsListDto.getCarName().trim()) == null) {
			List<GoodsListDto> list = new ArrayList<GoodsListDto>();
			list.add(goodsListDto);
			dates.add(new GoodsListContainerDto(list));
			map.put(goodsListDto.getCarName().trim(), dates.size() - 1);
		} else {
			dates.get(map.get(goodsListDto.getCarName().trim())).getList()
					.add(goodsListDto);
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {

		// Any failing request stops the refresh and shows the error view, whose reload button
		// calls initCase again.
		stopRefresh();
		if (errorView.getVisibility() != View.VISIBLE) {
			errorView.setVisibility(View.VISIBLE);
		}
		if (settleDialog.isShowing()) {
			settleDialog.dismiss();
		}
		dismiss();
	}

	/**
	 * 循环查找每个子项所有的状态
	 * 
	 * @param parpos
	 *            第几个
	 * @return true全选，false未选
	 */
	public boolean isAllItemSelect(int parpos,
			List<GoodsListContainerDto> commonDates) {
		if (commonDates.size() != 0) {
			List<GoodsListDto> date = commonDates.get(parpos).getList();
			for (int i = 0; i < date.size(); i++) {
				if (!date.get(i).isSelect()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns true for an empty list, which is why isReAll handles the empty case itself.
	 */
	public boolean isAllHeadSelected(List<GoodsListContainerDto> commonDates) {
		for (int i = 0; i < commonDates.size(); i++) {
			if (!commonDates.get(i).isSelect()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 重新绑定数据
	 */
	private void setNewDate() {

		if (adapter != null) {
			if (suite == 0) {
				adapter.setNewDate(dates);

			} else if (suite == 1) {
				adapter.setNewDate(datesOut);

			} else {
				adapter.setNewDate(datesIn);
			}

		}

	}

	/**
	 * 计算子项商品金额
	 * 
	 * @param parpos
	 * @param pos
	 * @return
	 */
	public double getProductsPrice(int parpos, int pos) {
		double price_current;
		GoodsListDto dto = dates.get(parpos).getList().get(pos);
		if (dto.getPrice2().equals("0")) {
			price_current = Double.parseDouble(dto.getPrice().trim())
					* Integer.parseInt(dto.getQuantity().trim());
		} else {
			price_current = Double.parseDouble(dto.getPrice2().trim())
					* Integer.parseInt(dto.getQuantity().trim());
		}
		return price_current;
	}

	/**
	 * Sums the selected items of dates. The tabs share item objects, so items selected on any tab
	 * are counted.
	 */
	public void showPrice() {
		double total_price = 0;
		for (int n = 0; n < dates.size(); n++) {
			for (int m = 0; m < dates.get(n).getList().size(); m++) {
				if (isChecked(n, m)) {
					total_price += getProductsPrice(n, m);

				}
			}
		}
		price.setText(getString(R.string.price_x, total_price));
	}

	public boolean isChecked(int parpos, int pos) {
		return dates.get(parpos).getList().get(pos).isSelect();
	}

	/**
	 * 改变所有的状态
	 * 
	 * @param is
	 *            状态
	 */
	public void changeAllCheckedState(boolean is,
			List<GoodsListContainerDto> dates) {
		if (adapter != null) {
			if (is) {
				for (int i = 0; i < dates.size(); i++) {
					if (!dates.get(i).isSelect()) {
						dates.get(i).setSelect(is);
					}
					List<GoodsListDto> date = dates.get(i).getList();
					for (int j = 0; j < date.size(); j++) {
						if (!date.get(j).isSelect()) {
							date.get(j).setSelect(is);
						}
					}
				}
			} else {
				for (int i = 0; i < dates.size(); i++) {
					List<GoodsListDto> date = dates.get(i).getList();
					if (date.size() != 0) {
						dates.get(i).setSelect(is);
					} else {
						dates.get(i).setSelect(!is);
					}

					for (int j = 0; j < date.size(); j++) {

						date.get(j).setSelect(is);
					}
				}
				del_allSelect.setChecked(is);
				settle_allSelect.setChecked(is);
			}

			showPrice();
			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * 界面覆盖
	 */
	public void editored() {

		if (suite == 0) {
			changeAllCheckedState(false, dates);

		} else if (suite == 1) {
			changeAllCheckedState(false, datesOut);

		} else {
			changeAllCheckedState(false, datesIn);

		}

		if (isEditorState) {
			del_editor.setVisibility(View.VISIBLE);
			settle_editor.setVisibility(View.GONE);
			editor.setText(R.string.over);
			isEditorState = false;
		} else {
			del_editor.setVisibility(View.GONE);
			settle_editor.setVisibility(View.VISIBLE);
			editor.setText(R.string.editor);
			isEditorState = true;
		}

	}

	/**
	 * Joins the BillIds of the selected items with commas, for example "b1,b2". It returns "" when
	 * nothing is selected, and the delete handler treats that as no selection.
	 */
	private String getGoodsOnlyIds(List<GoodsListContainerDto> commonDates) {
		String goodsOnltIds = "";
		strList.clear();
		for (int i = 0; i < commonDates.size(); i++) {
			for (int j = 0; j < commonDates.get(i).getList().size(); j++) {
				GoodsListDto dto = commonDates.get(i).getList().get(j);
				if (dto.isSelect()) {
					strList.add(dto.getBillId());
				}
			}
		}
		for (int i = 0; i < strList.size(); i++) {
			if (i != strList.size() - 1) {
				goodsOnltIds = goodsOnltIds + strList.get(i) + ",";
			} else {
				goodsOnltIds = goodsOnltIds + strList.get(i);
			}
		}
		LogUtils.ShowLogE("goodsOnltIds", goodsOnltIds);
		return goodsOnltIds;
	}

	/**
	 * 确定修改
	 */
	private void sureEdit() {
		if (goodOnlyId.equals(oldGoodOnlyId)) {
			if (oldCarid.trim().equals(carTypeId[indexCartype].trim())) {
				if (oldNum == Integer.parseInt(numDialog.getText().toString())) {
					myDialog.dismiss();
				} else {
					if (suite == 0) {
						dates.get(parpos).getList().get(pos)
								.setQuantity(numDialog.getText().toString());
						// On the all tab the filtered lists are rebuilt from dates after the local
						// change.
						getOut2In();
					} else if (suite == 1) {
						datesOut.get(parpos).getList().get(pos)
								.setQuantity(numDialog.getText().toString());
						// Copies the new quantity onto the edited item in dates.
						setQuNum(dates);
					} else {
						datesIn.get(parpos).getList().get(pos)
								.setQuantity(numDialog.getText().toString());
						setQuNum(dates);
					}
					changeCase.setParam(oldGoodOnlyId, goodOnlyId, numDialog
							.getText().toString(), oldCarid, oldCarid);
					changeCase.dpPost();
				}
			} else {
				changeCase.setParam(oldGoodOnlyId, goodOnlyId, numDialog
						.getText().toString(), oldCarid, carTypeId[indexCartype]);
				changeCase.dpPost();
			}
		} else {

			changeCase.setParam(oldGoodOnlyId, goodOnlyId, numDialog.getText()
					.toString(), oldCarid, carTypeId[indexCartype]);
			changeCase.dpPost();
		}

		// The dialog is closed after every path.
		if (myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}

	/**
	 * Finds editDto by reference and sets the dialog's quantity on it.
	 */
	public void setQuNum(List<GoodsListContainerDto> dates) {
		for (int i = 0; i < dates.size(); i++) {
			for (int j = 0; j < dates.get(i).getList().size(); j++) {
				if (dates.get(i).getList().get(j) == editDto) {
					dates.get(i).getList().get(j)
							.setQuantity(numDialog.getText().toString());
				}
			}
		}
	}

	/**
	 * Recomputes every group flag from its items. Filtered containers keep their own flags, so
	 * these are refreshed on each tab switch.
	 */
	public void isAllitemSelct(List<GoodsListContainerDto> list) {
		for (int i = 0; i < list.size(); i++) {
			if (isAllItemSelect(i, list)) {
				list.get(i).setSelect(true);
			} else {
				list.get(i).setSelect(false);
			}
		}
	}

	@Override
	public void onSelected(int groupPosition, int childPosition,
			boolean isChecked,
			GarListAdapter_New_1.NestListAdapter nestListAdapter,
			GoodsListContainerDto goodsListContainerDto) {
		// The selection goes to the list of the current tab and to the container the adapter
		// passed, then the total is updated.
		if (suite == 0) {
			itemCheckClick(dates, goodsListContainerDto,
					isChecked, groupPosition, childPosition);

		} else if (suite == 1) {

			itemCheckClick(datesOut, goodsListContainerDto,
					isChecked, groupPosition, childPosition);

		} else {
			itemCheckClick(datesIn, goodsListContainerDto,
					isChecked, groupPosition, childPosition);

		}
		showPrice();
		nestListAdapter.notifyDataSetChanged();

	}

	/**
	 * Unchecking clears the group flag and both select-all boxes. Checking sets the group flag
	 * only once every child is selected, and sets the select-all boxes only once every group is.
	 */
	public void itemCheckClick(List<GoodsListContainerDto> comdates,
			GoodsListContainerDto goodsListContainerDto, boolean isChecked,
			int groupPosition, int childPosition) {
		comdates.get(groupPosition).getList().get(childPosition)
				.setSelect(isChecked);
		goodsListContainerDto.getList().get(childPosition).setSelect(isChecked);

		if (!isChecked) {
			comdates.get(groupPosition).setSelect(isChecked);
			comdates.get(groupPosition).setSelect(isChecked);

			del_allSelect.setChecked(isChecked);
			settle_allSelect.setChecked(isChecked);
		} else {
			if (isAllItemSelect(groupPosition, comdates)) {
				comdates.get(groupPosition).setSelect(isChecked);
				goodsListContainerDto.setSelect(true);
				if (isAllHeadSelected(comdates)) {
					del_allSelect.setChecked(true);
					settle_allSelect.setChecked(true);
				}
			}
		}
	}

	public boolean isAllItemSelect(int parpos) {
		List<GoodsListDto> date = dates.get(parpos).getList();
		for (int i = 0; i < date.size(); i++) {
			if (!date.get(i).isSelect()) {
				return false;
			}
		}

		return true;
	}

	public boolean isAllHeadSelected() {
		for (int i = 0; i < dates.size(); i++) {
			if (!dates.get(i).isSelect()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onAllClickListener(int groupPosition, int childPosition,
			GoodsListContainerDto goodsListContainerDto,
			GarListAdapter_New_1.NestListAdapter nestListAdapter) {

		if (suite == 0) {
			itemHeadSelect(dates, goodsListContainerDto, groupPosition);
		} else if (suite == 1) {
			itemHeadSelect(datesOut, goodsListContainerDto, groupPosition);
		} else {
			itemHeadSelect(datesIn, goodsListContainerDto, groupPosition);
		}
		showPrice();
		nestListAdapter.notifyDataSetChanged();
	}

	/**
	 * The container's current flag decides the direction: a selected group is cleared and an
	 * unselected one is fully selected. The flags are set inside the loop, so a group with no
	 * items keeps its flag. Afterwards both select-all boxes are checked when every group is
	 * selected.
	 */
	public void itemHeadSelect(List<GoodsListContainerDto> commonDates,
			GoodsListContainerDto goodsListContainerDto, int groupPosition) {
		GoodsListContainerDto contain = commonDates.get(groupPosition);
		if (goodsListContainerDto.isSelect()) {
			for (int i = 0; i < goodsListContainerDto.getList().size(); i++) {
				goodsListContainerDto.getList().get(i).setSelect(false);
				contain.getList().get(i).setSelect(false);
				goodsListContainerDto.setSelect(false);
				contain.setSelect(false);
				del_allSelect.setChecked(false);
				settle_allSelect.setChecked(false);
			}
		} else {
			for (int i = 0; i < goodsListContainerDto.getList().size(); i++) {
				goodsListContainerDto.getList().get(i).setSelect(true);
				contain.getList().get(i).setSelect(true);
				goodsListContainerDto.setSelect(true);
				contain.setSelect(true);
			}
		}

		if (isAllHeadSelected(commonDates)) {
			del_allSelect.setChecked(true);
			settle_allSelect.setChecked(true);
		}

	}

	@Override
	public void whenChecked(GoodsListContainerDto GroupinfoDto, int parPos,
			int childPos, int pos) {
		// The positions are stored before any branch, so later responses can find the item. Menu
		// value 0 opens the edit dialog, 1 requests a delete, and other values only store the
		// positions.
		parpos = parPos;
		this.pos = childPos;

		if (pos == 0) {
			GoodsListDto dto;
			if (suite == 0) {
				dto = dates.get(parPos).getList().get(childPos);
			} else if (suite == 1) {
				dto = datesOut.get(parPos).getList().get(childPos);
			} else {
				dto = datesIn.get(parPos).getList().get(childPos);
			}
			// Shown until the parameter answer arrives, when dismiss closes it.
			loadDialog.show();
			initDialog(dto);
		} else if (pos == 1) {
			if (suite == 0) {
				leftDel(dates);
			} else if (suite == 1) {
				leftDel(datesOut);
			} else {
				leftDel(datesIn);
			}
		}
	}

	/**
	 * 初始化弹出
	 * 
	 * @param dto
	 */
	private void initDialog(GoodsListDto dto) {
		if (viewDialog == null) {
			initDialogView();
		}
		if (myDialog == null) {

			myDialog = DialogUtils.paramsDialog(getActivity(), viewDialog);

		}
		ImageLoader.getInstance().displayImage(
				"http://img.resource.example/" + dto.getSource(), goodsSmall,
				DisplayImageOptionUtils.options);
		serialNum.setText("商品编号:" + dto.getGoodOnlyId());

		String attrValue_2 = dto.getAttr_2();
		if (attrValue_2.equals("无") || attrValue_2.length() == 0) {
			attr1.setVisibility(View.GONE);
			colorfView.setVisibility(View.GONE);
		} else {
			attr1.setText(attrValue_2);
			if (attr1.getVisibility() != View.VISIBLE) {
				attr1.setVisibility(View.VISIBLE);
			}
			if (colorfView.getVisibility() != View.VISIBLE) {
				colorfView.setVisibility(View.VISIBLE);
			}
		}
		String attrValue_1 = dto.getAttr_1();
		if (attrValue_1.equals("无") || attrValue_1.length() == 0) {
			attr2.setVisibility(View.GONE);
			sizeFview.setVisibility(View.GONE);
		} else {
			attr2.setText(attrValue_1);
			if (attr2.getVisibility() != View.VISIBLE) {
				attr2.setVisibility(View.VISIBLE);
			}
			if (sizeFview.getVisibility() != View.VISIBLE) {
				sizeFview.setVisibility(View.VISIBLE);
			}
		}
		if (dto.getPrice2().equals("0")) {
			priceDialog.setText("￥" + dto.getPrice());
		} else {
			priceDialog.setText("￥" + dto.getPrice2());
		}
		numDialog.setText(dto.getQuantity());

		// An unparsable quantity falls back to 1, and oldNum then keeps its previous value.
		try {
			numNow = Integer.parseInt(dto.getQuantity());
			oldNum = numNow;
		} catch (Exception e) {
			numNow = 1;
		}

		// A blank car name shows "不限". A null name shows an error text, which no car type will
		// match later.
		String carName = dto.getCarName();
		if (carName != null && carName.trim().length() != 0) {
			nowSelectCar.setText(carName);
		} else if (carName != null && carName.trim().length() == 0) {
			nowSelectCar.setText("不限");
		} else {
			nowSelectCar.setText("车型获取错误");
		}

		// goodOnlyId and oldGoodOnlyId start out equal, so sureEdit can tell whether a variant tap
		// changed the item.
		goodOnlyId = dto.getGoodOnlyId();
		oldGoodOnlyId = goodOnlyId;
		editDto = dto;
		initParams(goodOnlyId, PARAMS_ID);
	}

	/**
	 * Builds one view per size. The current option is red, ids of "0" are gray, and the rest are
	 * black.
	 */
	private void initSizeChildView(XCFlowLayout mCustomFlowLayout) {
		if (lp == null)
			lp = initMarginLayoutParams();

		if (sizeViewList == null)
			sizeViewList = new ArrayList<TextView>();

		sizeViewList.clear();

		sizeOldIndex = forGoodonlyidToIndex(sizeTypeId);
		for (int i = 0; i < sizeType.length; i++) {
			CustomTextView textView = new CustomTextView(getActivity());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setText(sizeType[i]);

			if (i != sizeOldIndex) {
				if (!sizeTypeId[i].equals("0")) {
					textView.setTextColor(getResources().getColor(R.color.black));
					textView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shape_for_textview));
				} else {
					textView.setTextColor(getResources().getColor(
							R.color.commom_gray));
					textView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shape_for_textview_gray));
				}
			} else {
				textView.setTextColor(getResources().getColor(
						R.color.common_red));
				textView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_for_textview));
				textView.setSelected(true);
			}
			sizeViewList.add(textView);
		}

		// 添加子管理(先清空再添加)
		mCustomFlowLayout.removeAllViews();

		for (int i = 0; i < sizeViewList.size(); i++) {
			final int index = i;
			TextView textView = sizeViewList.get(i);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps on ids of "0" and on the current option are ignored. With a single
					// option nothing is requested; otherwise goodOnlyId becomes the tapped id and
					// request id 10 makes selectParams restyle the dialog.
					if (!sizeTypeId[index].equals("0")) {
						if (index != sizeOldIndex) {
							sizeOldIndex = index;
							LogUtils.ShowLogE("sizeTypeId", sizeTypeId[index]);
							if (sizeType.length != 1 && sizeTypeId.length != 1) {
								goodOnlyId = sizeTypeId[index];
								initParams(goodOnlyId, 10);
								loadDialog.show();
							}
						}
					}
				}
			});
			mCustomFlowLayout.addView(textView, lp);
		}
	}

	/**
	 * 颜色布局
	 * 
	 * @param mCustomFlowLayout
	 */
	private void initColorChildView(XCFlowLayout mCustomFlowLayout) {
		// Color counterpart of initSizeChildView, using oldIndex and colorViewList, with the same
		// tap rules.
		if (lp == null)
			lp = initMarginLayoutParams();

		if (colorViewList == null)
			colorViewList = new ArrayList<TextView>();

		colorViewList.clear();
		oldIndex = forGoodonlyidToIndex(colorTypeId);
		for (int i = 0; i < colorType.length; i++) {
			CustomTextView textView = new CustomTextView(getActivity());

			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setText(colorType[i]);
			if (i != oldIndex) {
				if (!colorTypeId[i].equals("0")) {
					textView.setTextColor(getResources().getColor(R.color.black));
					textView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shape_for_textview));
				} else {
					textView.setTextColor(getResources().getColor(
							R.color.commom_gray));
					textView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.shape_for_textview_gray));
				}
			} else {
				textView.setTextColor(getResources()
						.getColor(R.color.common_red));
				textView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_for_textview));
				textView.setSelected(true);
			}
			colorViewList.add(textView);
		}

		// 添加子管理(先清空再添加)
		mCustomFlowLayout.removeAllViews();

		for (int i = 0; i < colorViewList.size(); i++) {
			final int index = i;
			TextView textView = colorViewList.get(i);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!colorTypeId[index].equals("0")) {
						if (oldIndex != index) {
							oldIndex = index;
							LogUtils.ShowLogE("colorTypeId", colorTypeId[index]);
							if (colorType.length != 1 && colorTypeId.length != 1) {
								goodOnlyId = colorTypeId[index];
								initParams(goodOnlyId, 10);
								loadDialog.show();
							}
						}
					}
				}
			});
			mCustomFlowLayout.addView(textView, lp);
		}

	}

	@SuppressLint("InflateParams")
	private void initDialogView() {
		// Inflated without a parent because the dialog owns the view. Its buttons share one
		// OnClick.
		viewDialog = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_goodsselect_list, null);
		colorfView = (XCFlowLayout) viewDialog
				.findViewById(R.id.custom_flowlayout);
		sizeFview = (XCFlowLayout) viewDialog.findViewById(R.id.size_flowlayout);
		close = (ImageView) viewDialog.findViewById(R.id.iv_close);
		attr1 = (TextView) viewDialog.findViewById(R.id.tv_attr_1);
		attr2 = (TextView) viewDialog.findViewById(R.id.tv_attr_2);
		priceDialog = (TextView) viewDialog.findViewById(R.id.tv_dialog_price);
		serialNum = (TextView) viewDialog.findViewById(R.id.tv_serial_number);
		goodsSmall = (ImageView) viewDialog.findViewById(R.id.iv_goodsimg);
		down = (LinearLayout) viewDialog.findViewById(R.id.iv_dowm_num);
		up = (LinearLayout) viewDialog.findViewById(R.id.iv_up_num);
		numDialog = (TextView) viewDialog.findViewById(R.id.tv_num_dialog);
		sure = (Button) viewDialog.findViewById(R.id.btn_dialogaddshopcar);
		sure.setText("确定");

		// 车型选择
		carTypeLayout = (LinearLayout) viewDialog.findViewById(R.id.ll_cartype);
		nowSelectCar = (TextView) viewDialog.findViewById(R.id.now_selectcar);

		OnClick onClick = new OnClick();
		sure.setOnClickListener(onClick);
		down.setOnClickListener(onClick);
		up.setOnClickListener(onClick);
		close.setOnClickListener(onClick);
		carTypeLayout.setOnClickListener(onClick);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any RESULT_OK answer is read as a car picker result,
		// which sets the car index by name.
		if (getActivity().RESULT_OK == resultCode) {
			String result = data.getStringExtra("result");
			indexCartype = getIndexCartype(result);
			nowSelectCar.setText(result);
		}
	}

	/**
	 * 获取车型索引
	 * 
	 * @param carname
	 * @return
	 */
	private int getIndexCartype(String carname) {
		for (int i = 0; i < carType.length; i++) {
			if (carType[i].trim().equals(carname.trim())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 删除
	 * 
	 * @param dates
	 */
	public void leftDel(List<GoodsListContainerDto> dates) {
		delCase.setParam(dates.get(parpos).getList().get(pos).getBillId());
		delCase.dpPost();
	}

	/**
	 * 获取参与结算的商品
	 * 
	 * @return
	 */
	public ArrayList<GoodsListDto> settlement() {
		ArrayList<GoodsListDto> list = new ArrayList<GoodsListDto>();
		for (int i = 0; i < dates.size(); i++) {
			for (int j = 0; j < dates.get(i).getList().size(); j++) {
				if (dates.get(i).getList().get(j).isSelect()) {
					list.add(dates.get(i).getList().get(j));
				}
			}
		}
		return list;
	}

	class OnClick implements View.OnClickListener,
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back:
				getActivity().finish();
				break;
			case R.id.editor:
				editored();
				break;
			case R.id.tv_all:
				// Tapping the current tab does nothing. Switching recomputes the group flags of
				// the new tab, syncs the select-all boxes and rebinds the adapter.
				if (suite != 0) {
					suite = 0;
					if (dates != null) {
						isAllitemSelct(dates);
						boolean isal = isAllHeadSelected(dates);
						del_allSelect.setChecked(isal);
						settle_allSelect.setChecked(isal);
						setNewDate();
					}
					all_suite.setSelected(true);
					out_suite.setSelected(false);
					inner_suite.setSelected(false);
				}
				break;
			case R.id.tv_outter:
				if (suite != 1) {
					suite = 1;
					if (datesOut != null) {
						isAllitemSelct(datesOut);
						boolean isal = isAllHeadSelected(datesOut);
						del_allSelect.setChecked(isal);
						settle_allSelect.setChecked(isal);
						setNewDate();
					}
					all_suite.setSelected(false);
					out_suite.setSelected(true);
					inner_suite.setSelected(false);

				}
				break;
			case R.id.tv_inner:
				if (suite != 2) {
					suite = 2;
					if (datesIn != null) {
						isAllitemSelct(datesIn);
						boolean isal = isAllHeadSelected(datesIn);
						del_allSelect.setChecked(isal);
						settle_allSelect.setChecked(isal);
						setNewDate();
					}
					all_suite.setSelected(false);
					out_suite.setSelected(false);
					inner_suite.setSelected(true);
				}
				break;
			case R.id.del_allselect:
				if (dates.size() != 0 && suite == 0) {
					changeAllCheckedState(del_allSelect.isChecked(), dates);
				} else if (suite == 1) {

					changeAllCheckedState(del_allSelect.isChecked(), datesOut);
				} else {
					changeAllCheckedState(del_allSelect.isChecked(), datesIn);
				}
				break;
			case R.id.delete:
				String goodsOnlyIds = "";
				if (suite == 0) {
					goodsOnlyIds = getGoodsOnlyIds(dates);
				} else if (suite == 1) {
					goodsOnlyIds = getGoodsOnlyIds(datesOut);
				} else {
					goodsOnlyIds = getGoodsOnlyIds(datesIn);
				}
				// An empty id string means nothing is selected on this tab.
				if (goodsOnlyIds != null && goodsOnlyIds.length() != 0) {

					delMore.setParam(goodsOnlyIds);
					delMore.dpPost();
				} else {
					ToastUtils.showToast("请选择删除的商品！");
				}
				break;
			case R.id.settle_allselect:
				if (dates.size() != 0 && suite == 0) {
					changeAllCheckedState(settle_allSelect.isChecked(), dates);
				} else if (suite == 1) {

					changeAllCheckedState(settle_allSelect.isChecked(),
							datesOut);
				} else {
					changeAllCheckedState(settle_allSelect.isChecked(), datesIn);
				}
				break;
			case R.id.settlement:
				ArrayList<GoodsListDto> list = settlement();
				if (list.size() == 0) {
					ToastUtils.showToast("请选择至少一件商品计算 ");
				} else {
					// The BillIds of the selected items are joined with commas, without a trailing
					// comma, and settleDialog stays up until parseCommit or onError closes it.
					settleDialog.show();
					// 结算
					String billIds = "";
					for (int i = 0; i < list.size(); i++) {
						if (i == list.size() - 1) {
							billIds = billIds + list.get(i).getBillId();
						} else {
							billIds = billIds + list.get(i).getBillId() + ",";
						}
					}
					commitCase.setParams(billIds);
					commitCase.dpPost();

				}
				break;
			case R.id.iv_close:
				if (myDialog != null && myDialog.isShowing()) {
					myDialog.dismiss();
				}
				break;
			// 车型
			case R.id.ll_cartype:
				// The picker opens only when more than one car type is offered.
				if (carType.length > 1) {
					Intent intent = new Intent(getActivity(),
							CartypeDialogActivity.class);
					intent.putExtra("cartype", carType);
					startActivityForResult(intent, REQUESTCODE);
				} else {
					ToastUtils.showToast("已无更多车型");
				}
				break;
			case R.id.iv_dowm_num:
				// The quantity never goes below 1.
				if (numNow > 1) {
					numNow--;
					numDialog.setText("" + numNow);
				}
				break;
			case R.id.iv_up_num:
				// The quantity never goes above stock. A stock of 0 shows a different toast than
				// reaching the limit does.
				if (numNow < stock) {
					numNow++;
					numDialog.setText("" + numNow);
				} else {
					if (stock != 0) {
						ToastUtils.showToast("已达到最大库存！");
					} else {
						ToastUtils.showToast("已无库存");
					}
				}

				break;
			case R.id.btn_dialogaddshopcar:
				sureEdit();
				break;
			case R.id.reload:
				// dismiss or onError closes this dialog once the reload answers.
				pDialog.show();
				initCase();
				break;
			}

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			// A pull reloads the list and resends nothing else.
			initCase();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	}

	private void initIndicator() {
		// Sets labels for both the header and the footer, although only the header is reachable in
		// PULL_FROM_START mode.
		ILoadingLayout proxy = mList.getLoadingLayoutProxy(true, false);
		proxy.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_header_normal));
		proxy.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_header_loading));
		proxy.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_header_ready));

		ILoadingLayout proxy1 = mList.getLoadingLayoutProxy(false, true);
		proxy1.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_footer_normal));
		proxy1.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_footer_loading));
		proxy1.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_footer_ready));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the host and registers this fragment as its callback target.
		if (activity instanceof ShoppingMallActivity) {
			this.activity = ((ShoppingMallActivity) activity);
			this.activity.setFragmentCallBack(this);
		}
	}

	@Override
	public void onCallBack(Bundle bundle) {
		if (bundle != null) {
			// Any non-empty "refresh_msg_status" triggers a recheck of the unread indicator.
			if (!TextUtils.isEmpty(bundle.getString("refresh_msg_status"))) {
				setMessageNotify();
			}
		}
	}
}
