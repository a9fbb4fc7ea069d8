/*
 * Shows a shopping cart grouped by car name and lets the user select, delete, edit and settle its
 * items. A cart request fills dates, one group per trimmed car name. getOut2In then splits those
 * same item objects into datesIn (trim "1") and datesOut (every other trim), and suite picks which
 * of the three lists the adapter, checkboxes and delete actions work on. Every network call goes
 * through a use case with a request id, and onSuccess routes the reply to a parse method by that
 * id. Item selection flags are shared by all three lists, while group flags belong to each list's
 * own containers. The price shown is always summed over dates.
 */
package com.android.superdrive.ui.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.ChangeParamsUseCase;
import com.android.superdrive.common.usecase.CommitOrderUseCase;
import com.android.superdrive.common.usecase.DelShoppingCarUseCase;
import com.android.superdrive.common.usecase.GoodsParamsUseCase;
import com.android.superdrive.common.usecase.ModifyListCountUseCase;
import com.android.superdrive.common.usecase.ShoppingCarUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.GoodsListContainerDto;
import com.android.superdrive.dtos.GoodsListDto;
import com.android.superdrive.dtos.GoodsParamsDto;
import com.android.superdrive.ui.customview.CustomTextView;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.customview.XCFlowLayout;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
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
 * 修改清单界面
 */
public class ModifyListActivity 
			extends BaseMallActivity 
			implements ShoppingMallXListView.IXListViewListener,
					   UseCaseListener,
					   GarListAdapter_New_1.onSelect,
					   GarListAdapter_New_1.onAllselect,
					   GarListAdapter_New_1.MenuChecked {

	@ViewInject(R.id.back)
	private ImageView back ;
	
	@ViewInject(R.id.listview)
	private PullToRefreshListView mList ;
	
	private GarListAdapter_New_1 adapter ;
	/**
	 * Master list built by carSort from the cart reply, one container per trimmed car name.
	 * showPrice, settlement and getProductsPrice read only this list, and their indices point into
	 * it.
	 */
	private List<GoodsListContainerDto> dates = new ArrayList<GoodsListContainerDto>();
	/**
	 * Items whose trim is "1", grouped again by car name. getOut2In rebuilds it with new
	 * containers that hold the same GoodsListDto objects found in dates.
	 */
	private List<GoodsListContainerDto> datesIn = new ArrayList<GoodsListContainerDto>();
	/**
	 * Items whose trim is anything other than "1", built by getOut2In the same way as datesIn.
	 */
	private List<GoodsListContainerDto> datesOut = new ArrayList<GoodsListContainerDto>();
	/**
	 * Scratch list that getGoodsOnlyIds clears and refills on each call.
	 */
	private List<String> strList = new ArrayList<String>();
	/**
	 * Two uses share this map. carSort keys it by trimmed car name to an index in dates; getOut2In
	 * clears it and keys it by car name plus "in" or "out". It must be cleared before each of
	 * these passes, which parseListDates and getOut2In do.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<String, Integer> map = new HashMap<String, Integer>() ;
	
	@ViewInject(R.id.ll_delete_editor)
	private LinearLayout del_editor ;
	@ViewInject(R.id.del_allselect)
	private CheckBox del_allSelect ;
	@ViewInject(R.id.delete)
	private TextView delete ;
	
	@ViewInject(R.id.rl_settlement_editor)
	private LinearLayout settle_editor ;
	@ViewInject(R.id.settle_allselect)
	private CheckBox settle_allSelect ;
	@ViewInject(R.id.editor)
	private TextView editor ;
	@ViewInject(R.id.price)
	private TextView price ;
	@ViewInject(R.id.settlement)
	private TextView settlement ;
	
	@ViewInject(R.id.empty_tips)
	private TextView emptyTips ;
	@ViewInject(R.id.error_network_view)
	private LinearLayout errorView ;
	@ViewInject(R.id.reload)
	private TextView reLoad ;
	
	@ViewInject(R.id.tv_all)
	private TextView all_suite ;
	@ViewInject(R.id.tv_outter)
	private TextView out_suite ;
	@ViewInject(R.id.tv_inner)
	private TextView inner_suite ;
	
	/**
	 * Request ids that onSuccess uses to pick a parser. The attribute-chip lookup uses the literal
	 * 10 instead of a constant.
	 */
	private static final int MALL_LISTMES_ID = 6 ;
	private ShoppingCarUseCase listCase ;
	private static final int DELGOODS_ID = 7 ;
	private DelShoppingCarUseCase delCase ;
	private static final int PARAMS_ID = 8 ;
	private GoodsParamsUseCase paramsCase ;
	private static final int CHANGE_ID = 9 ;
	private ChangeParamsUseCase changeCase ;
	/**
	 * Request code for the car-type picker. Its result comes back through onActivityResult.
	 */
	private static final int REQUESTCODE = 12 ; 
	
	private static final int DELMORE_ID = 11 ;
	private DelShoppingCarUseCase delMore ;
	
	private static final int COMMIT_ID = 13 ;
	private CommitOrderUseCase commitCase ;
	private static final int MODIFY_CAR_COUNT = 14 ;
	private ModifyListCountUseCase modifyCarCount;
	
	private ProgressDialog pDialog ;
	private ProgressDialog settleDialog ;
	
	/**
	 * True while the settle bar is shown and false while the delete bar is shown; editored flips
	 * it.
	 */
	private boolean isEditorState = true ;
	/**
	 * Group index and item index, within the current suite's list, of the row last acted on
	 * through whenChecked. The async delete and the edit dialog read them later, so they must not
	 * change while a request is pending.
	 */
	private int parpos = 0 ; 
	private int pos = 0 ;
	
	/**
	 * Tab selector: 0 shows dates, 1 shows datesOut, 2 shows datesIn.
	 */
	private int suite = 0 ;  
	
	/**
	 * Quantity shown in the edit dialog. The down and up buttons keep it between 1 and stock.
	 */
	private int numNow = 1 ; 
	@ViewInject(R.id.iv_img_ed)
	private ImageView img_ed ;
	private TextView nowSelectCar ;
	private ViewGroup.MarginLayoutParams lp ;
	private List<TextView> sizeViewList ;
	private List<TextView> colorViewList ;
	private XCFlowLayout sizeFview ;
	private XCFlowLayout colorfView;
	/**
	 * Indices of the highlighted color and size chips. They stay -1 until a dialog is first built.
	 */
	private int oldIndex = -1 ;
	private int sizeOldIndex = -1 ;
	private TextView attr1 ;
	private TextView attr2 ;
	private TextView priceDialog ;
	private TextView serialNum ; 
	private TextView numDialog ;
	private ImageView goodsSmall ;
	private ImageView close ;
	private LinearLayout down ;
	private LinearLayout up ;
	private Button sure  ;
	private LinearLayout carTypeLayout ; 
	
	/**
	 * Both are created lazily on the first initDialog and reused for every later edit.
	 */
	private MyDialog myDialog ;
	private View viewDialog ;
	@Override
	protected void onCreate(Bundle arg0) {
		// Views are injected before init, which uses mList. initCase then sends the first cart
		// request while pDialog, shown in init, covers the screen.
		super.onCreate(arg0);
		setContentView(R.layout.activity_mall_garlist_cart_new);
		ViewUtils.inject(this);
		init() ;
		initCase();
		setOnListener() ;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the cart on return only when the shared preference flag "malllist_ch" is true.
		if(SharedPreferencesUtils.getSharedPreferencesBool("malllist_ch")){
			initCase();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * The refresh header is closed when the activity stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopRefresh() ;
	}

	/**
	 * Pending requests under these tags are cancelled when the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		SuperdriveApplication.getRequestQueue().cancelAll("goodSlist_str");
		SuperdriveApplication.getRequestQueue().cancelAll("delshoppingcar_str");
		SuperdriveApplication.getRequestQueue().cancelAll("goodsparams_str");
		SuperdriveApplication.getRequestQueue().cancelAll("changegoodsparams_str");
		SuperdriveApplication.getRequestQueue().cancelAll("commit_order_str");
	}
	
	private void stopRefresh(){
		// The back view's handler is used only to delay the call. After one second it closes the
		// pull-to-refresh header, whether or not a request is still running.
		back.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mList.onRefreshComplete() ;
			}
		}, 1000) ;
	}
	
	// 判断是否全选
	private void isReAll(){
		// Recomputes the header flag of group parpos in the current suite's list, then sets both
		// select-all boxes from all of that list's headers. When dates is empty, both boxes are
		// simply cleared.
		if(dates.size() != 0){
			if(suite == 0){
				if (isAllItemSelect(parpos,dates)){
					dates.get(parpos).setSelect(true) ;
				}else{
					dates.get(parpos).setSelect(false) ;
				}
				boolean allTemp = isAllHeadSelected(dates) ;
				del_allSelect.setChecked(allTemp);
				settle_allSelect.setChecked(allTemp);
			}else if (suite == 1) {
				 if (datesOut.size()!= 0) {
					 if (isAllItemSelect(parpos,datesOut)){
						 datesOut.get(parpos).setSelect(true);
					 }else{
						 datesOut.get(parpos).setSelect(false);
					 }
				 }
				 boolean allTemp = isAllHeadSelected(datesOut);
				 del_allSelect.setChecked(allTemp);
				 settle_allSelect.setChecked(allTemp);
			 }else {
				 if (datesIn.size() != 0) {
					if (isAllItemSelect(parpos,datesIn)) {
						datesIn.get(parpos).setSelect(true) ;
					}else{
						datesIn.get(parpos).setSelect(false) ;
					}
				}
				 boolean allTemp = isAllHeadSelected(datesIn);
				 del_allSelect.setChecked(allTemp);
				 settle_allSelect.setChecked(allTemp);
			 } 
		}else{
			del_allSelect.setChecked(false);
			settle_allSelect.setChecked(false);
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	
	private void init(){
		// Only pull-down refresh is enabled, and scrolling is locked while it runs.
		// OnClick.onRefresh handles the pull by calling initCase.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mList.setScrollingWhileRefreshingEnabled(false);
		initIndicator() ;
		mList.setShowIndicator(false);
		mList.setOnRefreshListener(new OnClick());
		pDialog = DialogUtils.normalDialog(ModifyListActivity.this) ;
		// The progress dialog is shown right away to cover the first load. parseListDates or
		// dismiss closes it.
		pDialog.show(); 
		// Prepared here but shown only when the settle button sends an order.
		settleDialog = DialogUtils.normalDialog(ModifyListActivity.this);
		settleDialog.setMessage("正在提交订单...");
	}
	
	private void initIndicator(){
		// The first proxy sets labels for the top (pull-down) header and the second for the bottom
		// footer.
		ILoadingLayout startLabels = mList.getLoadingLayoutProxy(true, false);  
		startLabels.setPullLabel(getResources().getString(R.string.pull_to_refresh_header_normal));// 刚下拉时，显示的提示  
		startLabels.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_header_loading));// 刷新时  
		startLabels.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_header_ready));// 下来达到一定距离时，显示的提示  

		ILoadingLayout endLabels = mList.getLoadingLayoutProxy(false, true);  
		endLabels.setPullLabel(getResources().getString(R.string.pull_to_refresh_footer_normal));
		endLabels.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_footer_loading));
		endLabels.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_footer_ready));
	}
	
	private void setOnListener(){
		// Marks the "all" tab as selected to match the starting suite of 0. One OnClick instance
		// serves every button.
		all_suite.setSelected(true) ;
		OnClick onClick = new OnClick() ;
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
	
	private void initCase(){
		// Each use case except modifyCarCount is created and wired once. The cart list request is
		// sent on every call, so refresh, reload and onRestart all go through this method.
		if(listCase == null){
			listCase = new ShoppingCarUseCase() ;
			listCase.setRequestId(MALL_LISTMES_ID); 
			listCase.setUseCaseListener(this);
		}
		listCase.dpPost();
		
		if(delCase == null){
			delCase = new DelShoppingCarUseCase() ;
			delCase.setUseCaseListener(this);
			delCase.setRequestId(DELGOODS_ID);
		}
		
		if(changeCase == null){
			changeCase = new ChangeParamsUseCase() ;
			changeCase.setUseCaseListener(this);
			changeCase.setRequestId(CHANGE_ID);
		}
		
		if(delMore == null){
			delMore = new DelShoppingCarUseCase() ;
			delMore.setUseCaseListener(this);
			delMore.setRequestId(DELMORE_ID);
		}
		
		if(commitCase == null){
			commitCase = new CommitOrderUseCase() ;
			commitCase.setRequestId(COMMIT_ID);
			commitCase.setUseCaseListener(this);
		}
		// Replaced with a new instance on every call, so each reload gets a fresh quantity use
		// case.
		modifyCarCount = new ModifyListCountUseCase();
		modifyCarCount.setRequestId(MODIFY_CAR_COUNT);
		modifyCarCount.setUseCaseListener(this);
	}
	
	private void initParams(String goodsId,int req){
		// One GoodsParamsUseCase serves two flows. Its request id is set on each call: PARAMS_ID
		// sends the reply to parseParams, which builds and shows the dialog, and 10 sends it to
		// selectParams, which updates an open dialog.
		if(paramsCase == null){
			paramsCase = new GoodsParamsUseCase() ;
			paramsCase.setUseCaseListener(this);
		}
		paramsCase.setRequestId(req);
		paramsCase.setParams(goodsId);
		paramsCase.dpPost();
	}
	
	public void delLocalSingleDate(List<GoodsListContainerDto> dates){
		// When the item at parpos is the only one in its group, the whole group is removed and
		// parpos steps back one unless it is already 0. For example, with parpos 2 pointing at a
		// single-item group, the group goes and parpos becomes 1. Otherwise only item pos is
		// removed.
		if(dates.get(parpos).getList().size() == 1){
			dates.remove(parpos) ;
			if(parpos != 0)
			parpos-- ;
		}else{
			dates.get(parpos).getList().remove(pos);
		}
		adapter.notifyDataSetChanged() ;
	}
	
	/**
	 * Removes the same item from dates. It returns false when it finds it and
	 * true when none matches. Call it before delLocalSingleDate, which removes the item at
	 * parpos/pos and may shift parpos; in the other order the lookup reads a different item.
	 */
	public boolean updateMainDates(List<GoodsListContainerDto> commondate){
		GoodsListDto item = commondate.get(parpos).getList().get(pos) ;
		for(int i = 0 ; i < dates.size() ; i++){
			List<GoodsListDto> list = dates.get(i).getList() ;
			for(int j = 0 ; j < list.size() ; j++){
				// Compares by reference. This finds the item because getOut2In puts the very
				// objects from dates into datesIn and datesOut.
				if(list.get(j) == item){
					if(dates.get(i).getList().size() == 1){
						dates.remove(i) ;
					}else{
						dates.get(i).getList().remove(j) ;
					}	
					return false ;
				}
			}
		}
		return true ;
	}
	
	
	@Override
	public void onSuccess(int requestId, String response) {
		// Request id 10 is the attribute-chip lookup sent from initSizeChildView or
		// initColorChildView.
		if(requestId == MALL_LISTMES_ID){
			parseListDates(response) ;
		}else if(requestId == DELGOODS_ID){
			parseDelGoods(response) ;
		}else if(requestId == PARAMS_ID){
			parseParams(response);
		}else if(requestId == 10){
			selectParams(response);
		}else if(requestId == CHANGE_ID){
			parseEdit(response) ;
		}else if(requestId == DELMORE_ID){
			parseDelMore(response) ;
		}else if(requestId == COMMIT_ID){
			parseCommit(response) ;
		}else if(requestId == MODIFY_CAR_COUNT){
			parseModifyCount(response);
		}
		// Any successful reply hides the network error view and closes the progress dialog one
		// second later.
		if(errorView.getVisibility() != View.GONE)
			errorView.setVisibility(View.GONE);
		dismiss() ;
	}
	private int mModifyCount;
	private Map<String, Integer> modifyCounts = new HashMap<String, Integer>();
	/**
	 * The response carries only BillId, so the quantity written is the count that
	 * modifyCarCountImp last sent for that BillId. Each break leaves only the inner loop.
	 */
	private void parseModifyCount(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			String result = obj.getString("result");
			if(result.equals("1")){
				String billId = obj.getString("BillId");
				Integer sentCount = modifyCounts.get(billId);
				if(sentCount != null)
					mModifyCount = sentCount;
				// trim stays empty when no item in dates has this BillId, which sends suite 0 to
				// the datesOut branch.
				String trim = "";
				for(int i = 0 ; i < dates.size() ; i++){
					List<GoodsListDto> list = dates.get(i).getList();
					for(int j = 0 ; j < list.size() ; j++){
						if(billId!=null && billId.equals(list.get(j).getBillId())){
							list.get(j).setQuantity(String.valueOf(mModifyCount));
							trim = list.get(j).getTrim();
							break;
						}
					}
				}
				// In suite 0, the item's trim read from dates decides which sub-list to update:
				// "1" means datesIn, anything else datesOut. Suites 1 and 2 update the list they
				// show.
				if(suite == 0 && "1".equals(trim))
					for(int i = 0 ; i < datesIn.size() ; i++){
						List<GoodsListDto> list = datesIn.get(i).getList();
						for(int j = 0 ; j < list.size() ; j++){
							if(billId!=null && billId.equals(list.get(j).getBillId())){
								list.get(j).setQuantity(String.valueOf(mModifyCount));
								break;
							}
						}
					}
				else if(suite == 0)
					for(int i = 0 ; i < datesOut.size() ; i++){
						List<GoodsListDto> list = datesOut.get(i).getList();
						for(int j = 0 ; j < list.size() ; j++){
							if(billId!=null && billId.equals(list.get(j).getBillId())){
								list.get(j).setQuantity(String.valueOf(mModifyCount));
								break;
							}
						}
					}
				else if (suite == 1) {
					for(int i = 0 ; i < datesOut.size() ; i++){
						List<GoodsListDto> list = datesOut.get(i).getList();
						for(int j = 0 ; j < list.size() ; j++){
							if(billId!=null && billId.equals(list.get(j).getBillId())){
								list.get(j).setQuantity(String.valueOf(mModifyCount));
								break;
							}
						}
					}
				}else {
					for(int i = 0 ; i < datesIn.size() ; i++){
						List<GoodsListDto> list = datesIn.get(i).getList();
						for(int j = 0 ; j < list.size() ; j++){
							if(billId!=null && billId.equals(list.get(j).getBillId())){
								list.get(j).setQuantity(String.valueOf(mModifyCount));
								break;
							}
						}
					}
				}
				
				// The price is recalculated because getProductsPrice multiplies by the stored
				// quantity.
				adapter.notifyDataSetChanged();
				showPrice() ; 
			}else if(result.equals("-1")){
				ToastUtils.showToast(R.string.param_wrong);
			}else if(result.equals("3")){
				ToastUtils.showToast(R.string.product_no_has);
			}else if(result.equals("4")){
				ToastUtils.showToast(R.string.product_overtime);
			}else if(result.equals("5")){
				ToastUtils.showToast(R.string.product_stock_no_enough);
			}else if(result.equals("6")){
				ToastUtils.showToast(R.string.no_avaliable);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void parseCommit(String response) {
		try {
			JSONObject obj = new JSONObject(response) ;
			String result = obj.getString("result") ;
			// The reply's GoodOrderId is passed to the settlement screen. The selected items are
			// removed from all three lists before the next screen starts; because selection flags
			// are shared, each delSelect call removes the same items.
			if(result.equals("1")){
				Intent intent = new Intent(this,SettlementListActivity.class) ;
				intent.putExtra("GoodOrderIds", obj.getString("GoodOrderId")) ;
				delSelect(dates) ;
				delSelect(datesOut) ;
				delSelect(datesIn) ;
				startActivity(intent);
				adapter.notifyDataSetChanged();
				showPrice() ;
				// The shared preference "number" is set to true after each successful order.
				SharedPreferencesUtils.saveSharedPreferences("number", true);
			}else if(result.equals("10003")){
				ToastUtils.showToast("部分商品已经下架") ;
			}else if(result.equals("10000")){
				ToastUtils.showToast("操作非法！");
			}else {
				ToastUtils.showToast("结算遇到问题");
			}
			// The settle dialog closes after any parsed result, success or not.
			if(settleDialog.isShowing())
				settleDialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace() ;
		}
	}

	private void parseDelGoods(String response){
		// The reply is a bare status string, not JSON: "1" means deleted and "2" means a bad id.
		if(response.equals("1")){
			ToastUtils.showToast("删除成功!") ;
			// In the all tab, the item is removed from dates and the sub-lists are rebuilt from
			// it. In the other tabs, both dates and the shown sub-list are edited directly.
			if(suite == 0){
				delLocalSingleDate(dates) ;
				getOut2In() ;
			}else if(suite == 1){
				updateMainDates(datesOut) ;
				delLocalSingleDate(datesOut) ;
			}else{
				updateMainDates(datesIn) ;
				delLocalSingleDate(datesIn) ;
			}
			isReAll() ; 
			showPrice() ;
		}else if(response.equals("2")){
			ToastUtils.showToast("商品id错误!") ;
		}else{
			ToastUtils.showToast("删除失败!") ;
		}
		showPrice() ;
	}
	
	private void parseDelMore(String response){
		// The bulk reply uses the same status strings as single delete. Local removal relies on
		// the selection flags that existed when the request was sent.
		if(response.equals("1")){
			ToastUtils.showToast("删除成功!") ;
			delMedthod() ;
			adapter.notifyDataSetChanged();
		}else if(response.equals("2")){
			ToastUtils.showToast("商品id错误!") ;
		}else{
			ToastUtils.showToast("删除失败!") ;
		}
	}
	
	private void delMedthod(){
		// In suite 0, the selection covered dates, so all three lists drop their selected items.
		// In suites 1 and 2 only the shown sub-list's ids were sent. dates therefore drops only
		// selected items of that trim group, so items still selected in the hidden tab stay.
		if(suite == 0){
			delSelect(dates) ;
			delSelect(datesOut) ;
			delSelect(datesIn) ;
		}else if(suite == 1){
			delSelectByTrim(false) ;
			delSelect(datesOut) ;
		}else{
			delSelectByTrim(true) ;
			delSelect(datesIn) ;
		}
	}
	
	/**
	 * Removes from dates only the selected items of one trim group: trim "1" when inner is true,
	 * any other trim when it is false. Groups left empty are removed.
	 */
	private void delSelectByTrim(boolean inner){
		// Both loops count down, so removing an element never shifts an index not yet visited.
		for(int i = dates.size() - 1 ; i >= 0 ; i--){
			List<GoodsListDto> list = dates.get(i).getList() ;
			for(int j = list.size() - 1 ; j >= 0 ; j--){
				if(list.get(j).isSelect() && "1".equals(list.get(j).getTrim()) == inner)
					list.remove(j) ;
			}
			if(list.size() == 0)
				dates.remove(i) ;
		}
	}
	
	/* 修改属性 */
	private int oldNum ;
	private String goodOnlyId ;
	private String oldGoodOnlyId ;
	private String oldCarid ;
	private GoodsListDto editDto ;
	private void parseEdit(String response){
		try {
			JSONObject obj = new JSONObject(response) ;
			String result = obj.getString("result") ;
			// The cart is reloaded whenever the goods id or car id changed. When only the quantity
			// changed, sureEdit already wrote it locally, so a redraw is enough. A failed change
			// also reloads, to undo that local edit.
			if(result.equals("1")){
				if(!goodOnlyId.equals(oldGoodOnlyId)){
					listCase.dpPost() ;
				}else{
					if(oldCarid.trim().equals(carTypeId[indexCartype].trim())){
						adapter.notifyDataSetChanged() ;
					}else{
						listCase.dpPost() ;
					}
				}
				ToastUtils.showToast("修改成功") ;
			}else{
				ToastUtils.showToast("修改失败") ;
				listCase.dpPost() ;
			}
		} catch (JSONException e) {
			e.printStackTrace() ;
		}
	}
	 
	/**
	 * Chip labels and ids are split from "##"-separated strings, and car names and ids from
	 * comma-separated strings. Labels and ids are paired by position.
	 */
	private String[] sizeType ;
	private String[] colorType ;
	private String[] carType ;
	private String[] sizeTypeId ;
	private String[] colorTypeId ;
	private String[] carTypeId ;
	/**
	 * Highest quantity allowed in the edit dialog, parsed from the params reply.
	 */
	private int stock ; 
	
	
	/**
	 * Handles request id 10 after a chip is picked. Each attribute array is replaced only when
	 * both its values and ids are non-empty, so an empty field keeps the earlier array. The chips
	 * are re-highlighted for the new goodOnlyId.
	 */
	public void selectParams(String rep){
		try {
			JSONObject obj = new JSONObject(rep) ;
			GoodsParamsDto paramsDto = com.alibaba.fastjson.JSONObject.parseObject(obj.toString(), GoodsParamsDto.class) ;
			if(paramsDto != null){
				try {
					if(paramsDto.getAttrValue_1().length() != 0 && paramsDto.getAttrId_1().length() != 0 ){
						sizeType = null ;
						sizeTypeId = null ;
						sizeType = paramsDto.getAttrValue_1().split("##");
						sizeTypeId = paramsDto.getAttrId_1().split("##") ;
					}
					if(paramsDto.getAttrValue_2().length() != 0 && paramsDto.getAttrId_2().length() != 0 ){
						colorType = null ;
						colorTypeId = null ;
						colorType = paramsDto.getAttrValue_2().split("##");
						colorTypeId = paramsDto.getAttrId_2().split("##") ;
						
					}
					// A price2 of "0" means price2 is not set, so price is shown instead.
					// getProductsPrice and initDialog follow the same rule.
					if(paramsDto.getPrice2().equals("0")){
						priceDialog.setText("￥" + paramsDto.getPrice());
					}else{
						priceDialog.setText("￥" + paramsDto.getPrice2());
					}
					serialNum.setText("商品编号:" + goodOnlyId);
					ImageLoader.getInstance().displayImage("http://resource.shop.example/" + paramsDto.getSource(), goodsSmall, DisplayImageOptionUtils.getDefaultOptions(true, R.drawable.loading, 12));
					
					// The chip views are reused, not rebuilt. Only their color and selected state
					// change, matched by position with the new id array.
					if(colorType != null && colorTypeId != null && colorType.length != 0 && colorTypeId.length != 0 && colorViewList != null){
						oldIndex = forGoodonlyidToIndex(colorTypeId);
						for(int i = 0 ; i < colorTypeId.length ; i++){
							TextView textview = colorViewList.get(i) ;
							if(i == oldIndex){
								textview.setTextColor(getResources().getColor(R.color.common_red)) ;
								textview.setSelected(true);
							}else{
								if(!colorTypeId[i].equals("0")){
									textview.setTextColor(getResources().getColor(R.color.black)) ;
									textview.setSelected(false);
								}else{
									textview.setTextColor(getResources().getColor(R.color.commom_gray)) ;
									textview.setSelected(false);
								}
							}
						}
					}
					
					if(sizeType != null && sizeTypeId !=null && sizeType.length != 0 && sizeTypeId.length != 0 && sizeViewList != null){
						sizeOldIndex = forGoodonlyidToIndex(sizeTypeId) ;
						for(int i = 0 ; i < sizeTypeId.length ; i++){
							TextView textview = sizeViewList.get(i) ;
							if(i == sizeOldIndex){
								textview.setTextColor(getResources().getColor(R.color.common_red)) ;
								textview.setSelected(true);
							}else{
								if(!sizeTypeId[i].equals("0")){
									textview.setTextColor(getResources().getColor(R.color.black)) ;
									textview.setSelected(false);
								}else{
									textview.setTextColor(getResources().getColor(R.color.commom_gray)) ;
									textview.setSelected(false);
								}
							}
						}
					}
					if(paramsDto.getCarName().length() != 0 && paramsDto.getCarid().length() != 0 ){
						carType = paramsDto.getCarName().split(",");
						carTypeId = paramsDto.getCarid().split(",") ;
						// The shown car stays selected if oldCarid is among the new car ids. Its
						// index is then found by name; otherwise the first car is chosen.
						if(isIncludeNowSelectCar()){
							indexCartype = getIndexCartype(nowSelectCar.getText().toString()) ;
						}else{
							indexCartype = 0 ;
						}
						nowSelectCar.setText(carType[indexCartype]);
					}else {
						ToastUtils.showToast("车型数据获取错误");
					}
					// Integer.parseInt throws on text that is not a number. The catch above then
					// shows the settings-error toast.
					stock = Integer.parseInt(paramsDto.getStock()) ;
				} catch (Exception e) {
					ToastUtils.showToast("参数数据设置错误");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isIncludeNowSelectCar(){
		// Ids are compared after trimming on both sides.
		for(int i = 0 ; i < carTypeId.length ; i++){
			if(carTypeId[i].trim().equals(oldCarid.trim()))
				return true ;
		}
		return false;
	}
	
	/**
	 * Handles PARAMS_ID, the first params reply for a newly opened edit dialog. Any exception
	 * while building the dialog becomes a toast instead of a crash.
	 */
	private void parseParams(String rep){
		try {
			JSONObject obj = new JSONObject(rep) ;
			GoodsParamsDto paramsDto = com.alibaba.fastjson.JSONObject.parseObject(obj.toString(), GoodsParamsDto.class) ;
			if(paramsDto != null){
				try {
					initPopView(paramsDto) ;
				} catch (Exception e) {
					ToastUtils.showToast("参数数据设置错误");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private int indexCartype = 0 ; 
	private void initPopView(GoodsParamsDto paramsDto) {
		// Arrays are set only when the reply has both values and ids, so a section whose arrays
		// stay null or empty is hidden below.
		if(paramsDto.getAttrValue_1().length() != 0 && paramsDto.getAttrId_1().length() != 0 ){
			sizeType = paramsDto.getAttrValue_1().split("##");
			sizeTypeId = paramsDto.getAttrId_1().split("##") ;
		}
		stock = Integer.parseInt(paramsDto.getStock()) ;
		if(paramsDto.getAttrValue_2().length() != 0 && paramsDto.getAttrId_2().length() != 0 ){
			colorType = paramsDto.getAttrValue_2().split("##");
			colorTypeId = paramsDto.getAttrId_2().split("##") ;
		}
		// The attr1 label goes with the color layout and attr2 with the size layout, matching how
		// initDialog fills those labels.
		if(colorType == null || colorType.length == 0 || colorTypeId == null || colorTypeId.length == 0){
			attr1.setVisibility(View.GONE);
			colorfView.setVisibility(View.GONE);
		}else{
			initColorChildView(colorfView);
		}
		if(sizeType == null || sizeType.length == 0 || sizeTypeId == null || sizeTypeId.length == 0){
			attr2.setVisibility(View.GONE);
			sizeFview.setVisibility(View.GONE);
		}else{
			initSizeChildView(sizeFview);
		}
		if(paramsDto.getCarName() != null && paramsDto.getCarName().length() != 0 ){
			carType = paramsDto.getCarName().split(",");
		}
		if(paramsDto.getCarid() != null && paramsDto.getCarid().length() != 0 ){
			carTypeId = paramsDto.getCarid().split(",") ;
		}
		// oldCarid records the car id the item had when the dialog opened. With more than one car,
		// it is found by the car name initDialog put in nowSelectCar; an unknown name falls back
		// to index 0.
		if(carTypeId.length == 1){
			oldCarid = carTypeId[0] ;
		}else{
			indexCartype = getIndexCartype(nowSelectCar.getText().toString()) ;
			oldCarid = carTypeId[indexCartype]; 
		}
		// The dialog appears only after the params reply arrives, not when the row's edit action
		// is tapped.
		myDialog.setContentView(viewDialog);
		myDialog.show();
	}
	
	public int forGoodonlyidToIndex(String[] typeId){
		// Returns the position of goodOnlyId in the id array, or 0 when none matches, so the first
		// chip is highlighted by default. For example, ids {"a","b"} with goodOnlyId "b" give 1.
		for(int i = 0 ; i < typeId.length ; i++){
			if(goodOnlyId.equals(typeId[i]))
				return i;
		}
		return 0 ;
	}
	
	/* 流式布局 */
	private ViewGroup.MarginLayoutParams initMarginLayoutParams() {
    	// 5 dp on every side. One instance, cached in the lp field, is shared by all chips.
    	ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
    	        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
    	lp.leftMargin = ConverUtils.translateDP(5) ;
    	lp.rightMargin = ConverUtils.translateDP(5);
    	lp.topMargin = ConverUtils.translateDP(5);
    	lp.bottomMargin = ConverUtils.translateDP(5);
    	return lp ;
    }
	/* 下拉刷新 */
	@Override
	public void onRefresh() {
		// Waits 500 ms, then reloads the cart.
		mList.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initCase();
			}
		}, 500) ;
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	/* 删除选中的商品 */
	public void delSelect(List<GoodsListContainerDto> dateTemp){
		// Walks forward and moves the index back after each removal. For a group [A selected, B
		// selected]: A is removed (length 2 becomes 1, j goes back to 0), then B is found as the
		// only item and the whole group is removed with i stepped back. Groups with no selected
		// item stay as they are.
		int size2 = dateTemp.size() ;
		for(int i = 0 ; i < size2 ; i++){
			int length = dateTemp.get(i).getList().size() ;
			for(int j = 0 ; j < length ; j++){
				GoodsListDto bean = dateTemp.get(i).getList().get(j) ;
				if(bean.isSelect()){
					if(length == 1){
						dateTemp.remove(i) ;
						size2-- ;
						i-- ; 
					}else{
						dateTemp.get(i).getList().remove(j) ;
						length-- ;
						j-- ;
					}
				}
			}
		}
	}
	
	
	private void parseListDates(String response){
		try {
			// dates and map are cleared before parsing, so a reply that fails to parse leaves
			// dates empty.
			dates.clear() ;
			map.clear();
			JSONArray array = new JSONArray(response) ;
			if(array != null && array.length() != 0){
				for(int i = 0 ; i < array.length() ; i++){
					// Each array element is turned into a GoodsListDto with fastjson and added to
					// its car-name group in reply order.
					GoodsListDto bean = com.alibaba.fastjson.JSONObject.parseObject(array.get(i).toString(),GoodsListDto.class) ;
					carSort(bean) ;
				}
				if(dates.size() != 0){
					setDate() ;
				}
			}else{
				// An empty cart shows the empty tip, empties both sub-lists and shows the price as
				// zero.
				emptyTips.setVisibility(View.VISIBLE) ;
				getOut2In() ;
				if(adapter != null)
					adapter.notifyDataSetChanged() ;
				showPrice() ;
				stopRefresh() ;
			}
			if(pDialog.isShowing())
				pDialog.dismiss() ;
			// Both select-all boxes are cleared after every load.
			del_allSelect.setChecked(false);
			settle_allSelect.setChecked(false);
		} catch (JSONException e) {
			e.printStackTrace() ;
			ToastUtils.showToast("清单数据解析错误") ;
		}
	}
	
	private void setDate(){
		if(emptyTips.getVisibility() == View.VISIBLE)
			emptyTips.setVisibility(View.GONE) ;
		// Sub-lists are rebuilt first, so they match the newly loaded dates.
		getOut2In() ;
		if(adapter == null){
			// The adapter is built once, bound to dates, with a callback that sends quantity
			// changes made in a row. Later loads only redraw it.
			mList.setAdapter(adapter = new GarListAdapter_New_1(this, dates, new GarListAdapter_New_1.CarListAdapterListener() {
				
				@Override
				public void modifyCarCount(int count, GoodsListDto bean) {
					modifyCarCountImp(count,bean);
				}
			}));
			adapter.setoSelect(this);
			adapter.setAllSelect(this) ;
			adapter.selectIndex(this) ;
		}else {
			adapter.notifyDataSetChanged();
			stopRefresh() ;
		}
	}
	private void modifyCarCountImp(int count, GoodsListDto bean) {
		// The count is stored under the item's BillId before sending. parseModifyCount then writes
		// the count sent for the BillId in the reply, even when several requests overlap; for
		// example, BillId "b1" with count 3 stores b1→3.
		mModifyCount = count;
		modifyCounts.put(bean.getBillId(), count);
		modifyCarCount.setParams(bean.getCarid(), bean.getGoodOnlyId(), String.valueOf(count));
		modifyCarCount.dpPost();
	}
	
	private void getOut2In(){
		// Clearing the map drops carSort's plain car-name keys, so carSort must not run again
		// until parseListDates clears and rebuilds dates.
		map.clear();
		datesIn.clear() ;
		datesOut.clear() ;
		for(int i = 0 ; i < dates.size() ; i++){
			for(int j = 0 ; j < dates.get(i).getList().size() ; j++){
				GoodsListDto bean = dates.get(i).getList().get(j);
				// Example: items (car "X", trim "1") and (car "X", trim "0") give datesIn =
				// [X:[first]] and datesOut = [X:[second]]. The same car can appear as a group in
				// both lists.
				if(bean.getTrim().equals("1")){
					if(map.get(bean.getCarName().trim() + "in") == null){
						List<GoodsListDto> temp_list = new ArrayList<GoodsListDto>() ; 
						temp_list.add(bean) ;
						datesIn.add(new GoodsListContainerDto(temp_list)) ;
						map.put(bean.getCarName().trim() + "in", datesIn.size() - 1) ;
					}else{
						datesIn.get(map.get(bean.getCarName().trim() + "in")).getList().add(bean);
					}
				}else{
					if(map.get(bean.getCarName().trim() + "out") == null){
						List<GoodsListDto> temp_list = new ArrayList<GoodsListDto>() ; 
						temp_list.add(bean) ;
						datesOut.add(new GoodsListContainerDto(temp_list)) ;
						map.put(bean.getCarName().trim() + "out", datesOut.size() - 1) ;
					}else{
						datesOut.get(map.get(bean.getCarName().trim() + "out")).getList().add(bean);
					}
				}
			}
		}
	}
	
	
	
	public void carSort(GoodsListDto bean){
		// Groups keep the order in which car names first appear. Names "A", "B", "A" give groups A
		// with items one and three, then B with item two.
		if(map.get(bean.getCarName().trim()) == null ){
			List<GoodsListDto> list = new ArrayList<GoodsListDto>() ; 
			list.add(bean) ;
			dates.add(new GoodsListContainerDto(list)) ;
			map.put(bean.getCarName().trim(), dates.size() - 1) ;
		}else {
			dates.get(map.get(bean.getCarName().trim())).getList().add(bean) ;
		}
	}
	
	@Override
	public void onError(int requestId, VolleyError error) {
		// Any failed request closes the refresh header and shows the network error view. The
		// settle dialog is closed only for a failed order.
		stopRefresh() ;
		if(requestId == COMMIT_ID && settleDialog.isShowing())
			settleDialog.dismiss();
		if(errorView.getVisibility() != View.VISIBLE)
			errorView.setVisibility(View.VISIBLE);
		dismiss();
	}
	private void dismiss(){
		// Closes the progress dialog one second after the call.
		errorView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(pDialog.isShowing())
					pDialog.dismiss() ;
			}
		}, 1000) ;
	}
	
	/**
	 * Returns true for a group with no items.
	 */
	public boolean isAllItemSelect(int parpos,List<GoodsListContainerDto> commonDates){
		List<GoodsListDto> temp_list = commonDates.get(parpos).getList() ;
		for(int i = 0 ; i < temp_list.size()  ; i++ ){
			if(!temp_list.get(i).isSelect()){
				return false ;
			}
		}
		return true ;
	}
	
	/**
	 * Returns true for a list with no groups.
	 */
	public boolean isAllHeadSelected(List<GoodsListContainerDto> commonDates){
		for(int i = 0 ; i < commonDates.size()  ; i++ ){
			if(!commonDates.get(i).isSelect()){
				return false ;
			}
		}
		return true ;
	}
	/* 刷新 */
	private void setNewDate(){
		if(adapter != null){
			// Points the adapter at the list for the current tab.
			if(suite == 0){
				adapter.setNewDate(dates);
			}else if(suite == 1){
				adapter.setNewDate(datesOut);
			}else{
				adapter.setNewDate(datesIn);
			}
		}
	}
	
	public double getProductsPrice(int parpos, int position) {
		// Reads dates only, so the indices must be dates indices. The unit price is price2 unless
		// it is "0", then price; it is multiplied by the integer quantity. For example, price
		// "12.5", price2 "0", quantity "3" give 37.5.
		GoodsListDto goodsListDto = dates.get(parpos).getList().get(position);
		String sellName = null;
		double priceDouble = 0;
		if(goodsListDto.getPrice2().equals("0")){
			sellName = goodsListDto.getPrice().trim();
			priceDouble = Double.parseDouble(sellName);
			priceDouble = priceDouble * Integer.parseInt(goodsListDto.getQuantity().trim());
		} else {
			sellName = goodsListDto.getPrice2().trim();
			priceDouble = Double.parseDouble(sellName);
			priceDouble = priceDouble * Integer.parseInt(goodsListDto.getQuantity().trim());
		}
		return priceDouble;
	}
	
	public void showPrice(){
		double prices = 0 ;
		// Item flags are shared with datesIn and datesOut, so items selected on any tab are
		// counted.
		for(int i = 0 ; i < dates.size() ; i++){
			for(int j = 0 ; j < dates.get(i).getList().size() ; j++){
				if(isChecked(i, j)){
					prices += getProductsPrice(i,j);
				}
			}
		}
		price.setText(getString(R.string.price_x, prices));
	}

	
	public boolean isChecked(int parpos,int pos){
		return dates.get(parpos).getList().get(pos).isSelect() ;
	}
		
	public void changeAllCheckedState(boolean isChecked,List<GoodsListContainerDto> dates){				
		// Does nothing before the adapter exists.
		if(adapter != null){
			if(isChecked){
				for(int i = 0 ; i < dates.size() ; i++){
					if(!dates.get(i).isSelect())
						dates.get(i).setSelect(isChecked) ;
					List<GoodsListDto> list = dates.get(i).getList() ;
					for(int j = 0 ; j < list.size() ; j++){
						if(!list.get(j).isSelect())
							list.get(j).setSelect(isChecked) ;
					}
				}
			}else{
				// Clearing sets every group header to false, except that a group with no items
				// gets true.
				for(int i = 0 ; i < dates.size() ; i++){
					List<GoodsListDto> list = dates.get(i).getList() ;
					if(list.size() != 0 ){
						dates.get(i).setSelect(isChecked) ;
					}else{
						dates.get(i).setSelect(!isChecked) ;
					}
					for(int j = 0 ; j < list.size() ; j++){
						list.get(j).setSelect(isChecked) ;
					}
				}
				
				// Both boxes are set only when clearing. When selecting, only the box that was
				// clicked shows checked.
				del_allSelect.setChecked(isChecked);
                settle_allSelect.setChecked(isChecked);

			}
			showPrice() ;
			adapter.notifyDataSetChanged();
		}
	}
	
	 public void editored(){
		 // Every selection on the current tab is cleared before the bars switch, so no selection
		 // is carried from one mode into the other.
		 if(suite == 0){
			 changeAllCheckedState(false,dates) ;
		 }else if(suite == 1){
			 changeAllCheckedState(false,datesOut) ;
		 }else{
			 changeAllCheckedState(false, datesIn);
		 }
		 // true shows the delete bar and changes the button text to "over"; false goes back to the
		 // settle bar.
		 if(isEditorState){
			 del_editor.setVisibility(View.VISIBLE) ;
			 settle_editor.setVisibility(View.GONE);
			 editor.setText(R.string.over) ;
			 isEditorState = false ;
		 }else{
			 del_editor.setVisibility(View.GONE) ;
			 settle_editor.setVisibility(View.VISIBLE);
			 editor.setText(R.string.editor) ;
			 isEditorState = true ;
		 }
	 }
	
	 /**
	  * Collects the BillId of every selected item, not goods ids, joined by commas. For example,
	  * "b1,b2". Returns an empty string when nothing is selected.
	  */
	 private String getGoodsOnlyIds(List<GoodsListContainerDto> commonDates){
		 String goodsOnltIds = "";
		 strList.clear() ;
			for(int i = 0 ; i < commonDates.size() ; i++){
				for(int j = 0 ; j < commonDates.get(i).getList().size() ; j++ ){
					GoodsListDto bean = commonDates.get(i).getList().get(j) ;
					if(bean.isSelect()){
						strList.add(bean.getBillId()) ;
					}
				}
			}
			for(int i = 0 ; i < strList.size(); i++){
				if(i != strList.size() - 1){
					goodsOnltIds += strList.get(i) + "," ;
				}else{
					goodsOnltIds += strList.get(i) ;
				}
			}
			LogUtils.ShowLogE("goodsOnltIds", goodsOnltIds) ;
			return goodsOnltIds ;
	}
	 
	private void sureEdit(){
		// Three cases. Same goods and car with an unchanged quantity only closes the dialog. Same
		// goods and car with a new quantity writes it locally and sends it with the old car id
		// twice. Any goods or car change sends the new car id, and parseEdit then reloads.
		if(goodOnlyId.equals(oldGoodOnlyId)){
			if(oldCarid.trim().equals(carTypeId[indexCartype].trim()))
				if(oldNum == Integer.parseInt(numDialog.getText().toString())){
					myDialog.dismiss();
					return ;
				}
				else {
					// In suite 0 the row is in dates, so the sub-lists are rebuilt. In the other
					// suites the row is in a sub-list, so the same object in dates is updated
					// through editDto.
					if(suite == 0){
						dates.get(parpos).getList().get(pos).setQuantity(numDialog.getText().toString()) ;
						getOut2In(); 
					}else if(suite == 1){
						datesOut.get(parpos).getList().get(pos).setQuantity(numDialog.getText().toString()) ;
						setQuNum(dates) ;
					}else{
						datesIn.get(parpos).getList().get(pos).setQuantity(numDialog.getText().toString()) ;
						setQuNum(dates) ; 
					}
					showPrice() ;
					// Parameter order is old goods id, new goods id, quantity, old car id, new car
					// id.
					changeCase.setParam(oldGoodOnlyId, goodOnlyId, numDialog.getText().toString(),oldCarid,oldCarid);
					changeCase.dpPost() ;
				}
			else{
				changeCase.setParam(oldGoodOnlyId, goodOnlyId, numDialog.getText().toString(),oldCarid,carTypeId[indexCartype]);
				changeCase.dpPost() ;
			}
		}else{
			changeCase.setParam(oldGoodOnlyId, goodOnlyId, numDialog.getText().toString(),oldCarid,carTypeId[indexCartype]);
			changeCase.dpPost() ;
		}
		if(myDialog.isShowing()){
			myDialog.dismiss() ;
		}
	}
	
	public void setQuNum(List<GoodsListContainerDto> dates){
		for(int i = 0 ; i < dates.size() ; i++){
			for(int j = 0 ; j < dates.get(i).getList().size() ; j++){
				// Matches by reference against the row the dialog was opened for.
				if(dates.get(i).getList().get(j) == editDto){
					dates.get(i).getList().get(j).setQuantity(numDialog.getText().toString()) ;
				}
			}
		}
	}
	
	public void isAllitemSelct(List<GoodsListContainerDto> dates){
		// Sets every group header from its items. Switching tabs needs this, because headers
		// belong to each list's own containers while item flags are shared.
		for(int i = 0 ; i < dates.size() ; i++ ){
			if(isAllItemSelect(i,dates)){
				dates.get(i).setSelect(true) ;
			}else{
				dates.get(i).setSelect(false) ;
			}
		}
	}
	
	
	
	/**
	 * Handles clicks for both the activity's views and the edit dialog's views, plus the
	 * pull-to-refresh callback.
	 */
	class OnClick 
		implements View.OnClickListener,
				   PullToRefreshBase.OnRefreshListener<ListView> {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish() ;
				break;
			case R.id.editor:
				editored() ;
				break ;
			case R.id.tv_all:
				// Only acts when the tab actually changes. It rebuilds the target list's headers
				// and both select-all boxes, then swaps the adapter's data.
				if(suite != 0 ){
					suite = 0 ;
					if(dates != null){
						isAllitemSelct(dates);
						boolean isallAll = isAllHeadSelected(dates);
						del_allSelect.setChecked(isallAll);
						settle_allSelect.setChecked(isallAll);
						setNewDate() ;
					}
					all_suite.setSelected(true);
					out_suite.setSelected(false);
					inner_suite.setSelected(false);
				}
				break ;
			case R.id.tv_outter:
				if(suite != 1 ){
					suite = 1 ;
					if(datesOut != null){
						isAllitemSelct(datesOut);
						boolean isallAll = isAllHeadSelected(datesOut);
						del_allSelect.setChecked(isallAll);
						settle_allSelect.setChecked(isallAll);
						setNewDate();
					}
					all_suite.setSelected(false);
					out_suite.setSelected(true);
					inner_suite.setSelected(false);
				}
				break ;
		    case R.id.tv_inner:
		    	if(suite != 2 ){
					suite = 2 ;
					if(datesIn != null){
						isAllitemSelct(datesIn);
						boolean isallAll = isAllHeadSelected(datesIn);
						del_allSelect.setChecked(isallAll);
						settle_allSelect.setChecked(isallAll);
						setNewDate();
					}
					all_suite.setSelected(false);
					out_suite.setSelected(false);
					inner_suite.setSelected(true);
				}
				break ;
            case R.id.del_allselect:
           	 if(dates.size() != 0 && suite == 0){ 
                  changeAllCheckedState(del_allSelect.isChecked(),dates);
                }else if(suite == 1){
               	changeAllCheckedState(del_allSelect.isChecked(),datesOut);
                }else{
               	changeAllCheckedState(del_allSelect.isChecked(),datesIn);
                }
               break;
			case R.id.delete:
					// Sends the BillIds of the selected items on the current tab as one bulk
					// delete; parseDelMore handles the reply.
					String goodsOnltIds = "";
					if(suite == 0){
						goodsOnltIds = getGoodsOnlyIds(dates) ;
					}else if(suite == 1){
						goodsOnltIds = getGoodsOnlyIds(datesOut) ;
					}else{
						goodsOnltIds = getGoodsOnlyIds(datesIn) ;
					}
					if(goodsOnltIds != null && goodsOnltIds.length() != 0){
						delMore.setParam(goodsOnltIds) ;
						delMore.dpPost();
					}else{
						ToastUtils.showToast("请选择删除的商品！");
					}
				break ;
			case R.id.settle_allselect:
			   if(suite == 0){ 
	                  changeAllCheckedState(settle_allSelect.isChecked(),dates);
	                }else if(suite == 1){
	               	changeAllCheckedState(settle_allSelect.isChecked(),datesOut);
	                }else{
	               	changeAllCheckedState(settle_allSelect.isChecked(),datesIn);
	             }
				break ;
			case R.id.settlement:
				// settlement() reads dates whatever the tab, so selections made on other tabs are
				// included. The BillIds are joined with commas, for example "b1,b2".
				ArrayList<GoodsListDto> beans = settlement();
				if(beans.size() == 0){
					ToastUtils.showToast("请选择至少一件商品计算 ");
				}else{
					settleDialog.show();
					String moreOrder = "" ;
					for(int i = 0 ; i < beans.size() ;i++){
						if(i == beans.size() - 1){
							moreOrder += beans.get(i).getBillId() ;
						}else{
							moreOrder += beans.get(i).getBillId() + "," ;
						}
					}
					commitCase.setParams(moreOrder);
					commitCase.dpPost() ;
				}
				break ;
			case R.id.iv_close:
				if(myDialog != null && myDialog.isShowing())
					myDialog.dismiss();
				break ;
			case R.id.ll_cartype:
			// Opens the car picker only when the goods has more than one car type.
			if(carType.length > 1 ){
				Intent intent = new Intent(ModifyListActivity.this,CartypeDialogActivity.class) ;
				intent.putExtra("cartype", carType) ;
				startActivityForResult(intent, REQUESTCODE);
				
			}else{
				ToastUtils.showToast("已无更多车型") ;
			}
				break ;
			case R.id.iv_dowm_num:
				// Quantity never goes below 1.
				if(numNow > 1){
					numNow -- ;
					numDialog.setText(numNow + "") ;
				}
				break ;
			case R.id.iv_up_num:
				// Quantity never goes above stock. When stock is 0, a no-stock message is shown
				// instead.
				if(numNow < stock){
					numNow ++ ;
					numDialog.setText(numNow + "") ;
				}else {
					if(stock != 0){
						ToastUtils.showToast("已达到最大库存！") ;
					}else{
						ToastUtils.showToast("已无库存") ;
					}
				}
				break ;
			case R.id.btn_dialogaddshopcar: 
				sureEdit() ;
				break ;
			case R.id.reload:
				// Retry after a network error: shows the progress dialog and reloads.
				pDialog.show() ;
				initCase();
				break ;
			default:
				break;
			}
		}
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Reloads at once, without the 500 ms delay used by the XListView onRefresh.
			initCase();
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The request code is not checked. On RESULT_OK the "result" extra is a car name, looked
		// up in carType (0 if not found) and shown in the dialog.
		if (Activity.RESULT_OK == resultCode) {
			String result = intent.getStringExtra("result") ;
			indexCartype = getIndexCartype(result) ;
			nowSelectCar.setText(result) ;
		}
	}
	/* 根据车型名称获取下标 */
	private int getIndexCartype(String result) {
		// Compares trimmed names and returns 0 when none matches.
		for (int i = 0; i < carType.length; i++) {
			if (carType[i].trim().equals(result.trim()))
				return i;
		}
		return 0;
	}
	
	
	
	public ArrayList<GoodsListDto> settlement(){
		ArrayList<GoodsListDto> selected = new ArrayList<GoodsListDto>() ;
		// Collects the selected items of dates in group order.
		for(int i = 0 ; i < dates.size() ; i++){
			for(int j = 0 ; j < dates.get(i).getList().size() ; j++){
				if(dates.get(i).getList().get(j).isSelect()){
					selected.add(dates.get(i).getList().get(j)) ;
				}
			}
		}
		return selected ;
	}

	@SuppressLint("InflateParams")
	private void initDialogView() {
		// Inflated once and reused for every edit. The confirm button is relabelled, and the
		// dialog's controls share one OnClick.
		viewDialog = LayoutInflater.from(ModifyListActivity.this).inflate(R.layout.dialog_goodsselect_list, null);
		colorfView = (XCFlowLayout)viewDialog.findViewById(R.id.custom_flowlayout);
		sizeFview = (XCFlowLayout)viewDialog.findViewById(R.id.size_flowlayout) ;
		close = (ImageView)viewDialog.findViewById(R.id.iv_close) ;
		attr1 = (TextView)viewDialog.findViewById(R.id.tv_attr_1) ;
		attr2 = (TextView)viewDialog.findViewById(R.id.tv_attr_2) ;
		priceDialog = (TextView)viewDialog.findViewById(R.id.tv_dialog_price) ;
		serialNum = (TextView)viewDialog.findViewById(R.id.tv_serial_number);
		goodsSmall = (ImageView)viewDialog.findViewById(R.id.iv_goodsimg) ;
		down = (LinearLayout)viewDialog.findViewById(R.id.iv_dowm_num) ;
		up = (LinearLayout)viewDialog.findViewById(R.id.iv_up_num) ;
		numDialog = (TextView)viewDialog.findViewById(R.id.tv_num_dialog) ;
		sure = (Button)viewDialog.findViewById(R.id.btn_dialogaddshopcar) ;
		sure.setText("确定");
		carTypeLayout = (LinearLayout)viewDialog.findViewById(R.id.ll_cartype) ;
		nowSelectCar = (TextView)viewDialog.findViewById(R.id.now_selectcar) ;
		OnClick click = new OnClick() ;
		sure.setOnClickListener(click);
		down.setOnClickListener(click);
		up.setOnClickListener(click);
		close.setOnClickListener(click);
		carTypeLayout.setOnClickListener(click);
	}
	
	@Override
	public void onSelected(int parpos, int pos, boolean isSelected, GarListAdapter_New_1.NestListAdapter adapter, GoodsListContainerDto garListDto) {
		// Applies an item checkbox change to the current tab's list, then updates the total and
		// the row's nested adapter.
		if(suite == 0){
			itemCheckClick(dates, garListDto, isSelected, parpos, pos) ;
		}else if(suite == 1){
			itemCheckClick(datesOut, garListDto, isSelected, parpos, pos) ;
		}else{
			itemCheckClick(datesIn, garListDto, isSelected, parpos, pos) ;
		}
		showPrice() ;
		adapter.notifyDataSetChanged();
	}

	
	public void itemCheckClick(List<GoodsListContainerDto> comdates,
			GoodsListContainerDto garListDto, boolean isSelected, int parpos,
			int pos) {
		// Sets the flag on both the list item and the adapter's container item; they can be the
		// same object.
		comdates.get(parpos).getList().get(pos).setSelect(isSelected);
		garListDto.getList().get(pos).setSelect(isSelected);
		
		// Unchecking an item clears its group header and both select-all boxes. Checking sets the
		// header only when every item in the group is selected, and the boxes only when every
		// header is selected.
		if(!isSelected){
			comdates.get(parpos).setSelect(isSelected) ;
			comdates.get(parpos).setSelect(isSelected) ;
			del_allSelect.setChecked(isSelected);
			settle_allSelect.setChecked(isSelected);
		}else{
			if(isAllItemSelect(parpos,comdates)){
				comdates.get(parpos).setSelect(isSelected) ;
				garListDto.setSelect(true) ;
				if(isAllHeadSelected(comdates)){
					del_allSelect.setChecked(true);
					settle_allSelect.setChecked(true);
				}
			}
		}
	}

	/**
	 * Same check as the two-argument overload, but on dates only.
	 */
	public boolean isAllItemSelect(int parpos){
		List<GoodsListDto> temp_list = dates.get(parpos).getList() ;
		for(int i = 0 ; i < temp_list.size()  ; i++ ){
			if(!temp_list.get(i).isSelect()){
				return false ;
			}
		}
		return true ;
	}
	
	/**
	 * Same check as the one-argument overload, but on dates only.
	 */
	public boolean isAllHeadSelected(){
		for(int i = 0 ; i < dates.size()  ; i++ ){
			if(!dates.get(i).isSelect()){
				return false ;
			}
		}
		return true ;
	}
	
	
	@Override
	public void onAllClickListener(int parpos,int pos,GoodsListContainerDto garListDto,GarListAdapter_New_1.NestListAdapter adapter) {
		// A group header was tapped. It is toggled in the current tab's list, then the price and
		// the row are updated.
		if(suite == 0){
			itemHeadSelect(dates, garListDto,parpos);
		}else if (suite == 1){
			itemHeadSelect(datesOut, garListDto,parpos);
		}else{
			itemHeadSelect(datesIn, garListDto,parpos);
		}
		showPrice() ;
		adapter.notifyDataSetChanged();
	}

	
	public void itemHeadSelect(List<GoodsListContainerDto> commonDates, GoodsListContainerDto garListDto,int parpos) {
		GoodsListContainerDto commDate = commonDates.get(parpos) ;
		// The group's old header flag picks the direction: a selected group clears all of its
		// items, any other selects them all. Items of garListDto and commDate are matched by
		// position.
		if(garListDto.isSelect()){
			for(int i = 0 ; i < garListDto.getList().size() ; i++){
				garListDto.getList().get(i).setSelect(false) ;
				commDate.getList().get(i).setSelect(false) ;
				garListDto.setSelect(false) ;
				commDate.setSelect(false);
				del_allSelect.setChecked(false);
				settle_allSelect.setChecked(false);
			}
		}else{
			for(int i = 0 ; i < garListDto.getList().size() ; i++){
				garListDto.getList().get(i).setSelect(true) ;
				commDate.getList().get(i).setSelect(true) ;
				garListDto.setSelect(true) ;
				commDate.setSelect(true);
			}
		}
		if(isAllHeadSelected(commonDates)){
			del_allSelect.setChecked(true);
			settle_allSelect.setChecked(true);
		}
	}

	@Override
	public void whenChecked(GoodsListContainerDto garListDto, int parpos,int pos,int index) {
		// parpos and pos are saved first, because the delete reply and the edit flow read them
		// later. index 0 opens the edit dialog for that row; index 1 deletes the row.
		this.parpos = parpos ;
		this.pos = pos ;
		if(index == 0){
			GoodsListDto bean = null ;
			if(suite == 0){
				bean = dates.get(parpos).getList().get(pos) ;
			}else if(suite == 1){
				bean = datesOut.get(parpos).getList().get(pos) ;
			}else{
				bean = datesIn.get(parpos).getList().get(pos) ;
			}
			initDialog(bean) ;
		}else if (index == 1){
			if(suite == 0){
				leftDel(dates) ;
			}else if(suite == 1){
				leftDel(datesOut) ;
			}else{ 
				leftDel(datesIn) ;
			}
		}
	}
	
	private void initDialog(GoodsListDto bean) {
		if(viewDialog == null)
			initDialogView();
		if(myDialog == null){
			myDialog = DialogUtils.paramsDialog(ModifyListActivity.this,viewDialog) ;
		}
		// The image path comes from the item, added to a fixed resource base URL.
		ImageLoader.getInstance().displayImage("http://resource.shop.example/" + bean.getSource(), goodsSmall, DisplayImageOptionUtils.getDefaultOptions(true, R.drawable.loading, 12));
		serialNum.setText("商品编号:" + bean.getGoodOnlyId()) ;
		// The attr1 label shows the item's Attr_2 and goes with the color layout; attr2 shows
		// Attr_1 with the size layout. A value of "无" or an empty one hides that section.
		String attr_1 = bean.getAttr_2() ;
		if(!attr_1.equals("无") && attr_1.length() != 0 ){
			attr1.setText(attr_1); 
			if(attr1.getVisibility() != View.VISIBLE)
				attr1.setVisibility(View.VISIBLE) ;
			if(colorfView.getVisibility() != View.VISIBLE)
				colorfView.setVisibility(View.VISIBLE) ;
		}else{
			attr1.setVisibility(View.GONE) ;
			colorfView.setVisibility(View.GONE);
		}
		String attr_2 = bean.getAttr_1() ;
		if(!attr_2.equals("无") && attr_2.length() != 0 ){
			attr2.setText(attr_2); 
			if(attr2.getVisibility() != View.VISIBLE)
				attr2.setVisibility(View.VISIBLE) ;
		    if(sizeFview.getVisibility() != View.VISIBLE)
		    	sizeFview.setVisibility(View.VISIBLE) ;
		}else{
			attr2.setVisibility(View.GONE) ;
			sizeFview.setVisibility(View.GONE);
		}
		if(bean.getPrice2().equals("0")){
			priceDialog.setText("￥" + bean.getPrice()) ;
		}else{
			priceDialog.setText("￥" + bean.getPrice2()) ;
		}
		numDialog.setText(bean.getQuantity()) ;
		// When the quantity is not a number, the dialog starts at 1 and oldNum keeps its earlier
		// value.
		try {
			numNow = Integer.parseInt(bean.getQuantity());
			oldNum = numNow;
		} catch (Exception e) {
			numNow = 1 ;
		}
		nowSelectCar.setText(bean.getCarName()) ;
		// Both ids start equal. A chip click changes only goodOnlyId, and sureEdit and parseEdit
		// compare the two.
		goodOnlyId = bean.getGoodOnlyId() ;
		oldGoodOnlyId = goodOnlyId ;
		editDto = bean ;
		initParams(goodOnlyId,PARAMS_ID);
	}
	
	private void initSizeChildView(XCFlowLayout fView) {
		if (lp == null)
			lp = initMarginLayoutParams();
		if (sizeViewList == null)
			sizeViewList = new ArrayList<TextView>();
		sizeViewList.clear();
		// Builds one chip per size value. The chip whose id equals goodOnlyId (or the first) is
		// red and selected. An id of "0" gets a grey style, and clicking it does nothing.
		sizeOldIndex = forGoodonlyidToIndex(sizeTypeId);
		for (int i = 0; i < sizeType.length; i++) {
			TextView textview = new CustomTextView(ModifyListActivity.this);
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textview.setText(sizeType[i]);
			if (i == sizeOldIndex) {
				textview.setTextColor(getResources().getColor(R.color.common_red));
				textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_for_textview));
				textview.setSelected(true);
			} else {
				if (!sizeTypeId[i].equals("0")) {
					textview.setTextColor(getResources().getColor(R.color.black));
					textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_for_textview));
				} else {
					textview.setTextColor(getResources().getColor(R.color.commom_gray));
					textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_for_textview_gray));
				}
			}
			sizeViewList.add(textview);
		}
		fView.removeAllViews();
		for (int i = 0; i < sizeViewList.size(); i++) {
			final int index = i;
			TextView childView = sizeViewList.get(i);
			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks on a "0" chip or the current chip are ignored. With a single option
					// only the index is recorded. Otherwise goodOnlyId takes the chip's id and a
					// request with id 10 fetches that variant, and selectParams re-highlights the
					// chips.
					if (!sizeTypeId[index].equals("0")) {
						if (index == sizeOldIndex) {
							return;
						}
						sizeOldIndex = index;
						LogUtils.ShowLogE("sizeTypeId", sizeTypeId[index]);
						if ( sizeType.length == 1 || sizeTypeId.length == 1)
							return;
						goodOnlyId = sizeTypeId[index];
						initParams(goodOnlyId, 10);
					}
				}
			}) ;
			fView.addView(childView, lp);
		}
	}
	 
	/**
	 * Builds the color chips the same way as initSizeChildView, using oldIndex and colorTypeId.
	 */
	private void initColorChildView(XCFlowLayout fView) {
		if(lp == null)
			lp = initMarginLayoutParams() ;
		if(colorViewList == null)
			colorViewList = new ArrayList<TextView>() ;
    	colorViewList.clear() ;
    	oldIndex = forGoodonlyidToIndex(colorTypeId);
    	for(int i = 0 ; i < colorType.length ; i++){
    		TextView textview = new CustomTextView(ModifyListActivity.this) ;
    		textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); 
    		textview.setText(colorType[i]);
    		if(i == oldIndex){
    			textview.setTextColor(getResources().getColor(R.color.common_red)) ;
    			textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_for_textview));
    			textview.setSelected(true);	
    		}else{
    			if(!colorTypeId[i].equals("0")){
    				textview.setTextColor(getResources().getColor(R.color.black)) ;
    				textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_for_textview));
    			}else {
    				textview.setTextColor(getResources().getColor(R.color.commom_gray)) ;
    				textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_for_textview_gray));
				}
    		}
    		colorViewList.add(textview) ;
    	}
    	fView.removeAllViews();
		for (int i = 0; i < colorViewList.size(); i++) {
			final int index = i;
			final TextView childView = colorViewList.get(i);
			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same rules as a size chip click: "0" and the current chip are ignored, a
					// single option only records the index, and any other chip triggers a lookup
					// with request id 10.
					if (!colorTypeId[index].equals("0")) {
						if (oldIndex == index) {
							return;
						}
						oldIndex = index;
						LogUtils.ShowLogE("colorTypeId", colorTypeId[index]);
						if ( colorType.length == 1 || colorTypeId.length == 1)
							return;
						goodOnlyId = colorTypeId[index];
						initParams(goodOnlyId, 10);
					}
				}
			}) ;
			fView.addView(childView, lp);	
		}
	}
	
	
	
	public void leftDel(List<GoodsListContainerDto> dates){
		// Deletes only the item at parpos/pos, by its BillId. parseDelGoods then removes it
		// locally using the same indices.
		delCase.setParam(dates.get(parpos).getList().get(pos).getBillId()) ;
		delCase.dpPost() ;
	}


	
}
