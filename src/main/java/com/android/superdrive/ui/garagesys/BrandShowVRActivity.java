/*
 * Shows a grid of VR entries that lists either car brands or car models, switched through a
 * drop-down popup, with keyword search, pull-to-refresh and drill-down from a brand to its cars.
 * Each request is a use case that reports back to this activity through onSuccess or onError, and
 * onSuccess dispatches on the request id to one parse method. All parse methods write into
 * brandDtolist, the one list the grid adapter draws. The full brand and car lists are cached in
 * mBrandList and mCarList, so changeType can restore them without a new request. A broadcast
 * receiver and an EventBus subscription are registered in onCreate and released in onDestroy.
 */
package com.android.superdrive.ui.garagesys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.InnerStyleAdapter;
import com.android.superdrive.adapter.VRBrandTypeAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CarModelSearchUseCase;
import com.android.superdrive.common.usecase.GetCarBrandVRUseCase;
import com.android.superdrive.common.usecase.GetCarTypeVRUseCase;
import com.android.superdrive.common.usecase.GetCarVRByBrandUC;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.KeyBoardUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dialog.LoginDialog;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.dtos.VRBrandBean;
import com.android.superdrive.eventbus.LoginEvent;
import com.android.superdrive.translate.dto.NewTranslateUtils;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.login.RegisterActivity;
import com.android.superdrive.ui.views.ptr.PtrDefaultHandler;
import com.android.superdrive.ui.views.ptr.PtrFrameLayout;
import com.android.superdrive.ui.views.ptr.PtrHandler;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for every use case, the pull-to-refresh handler, the grid's item listener
 * and the click handler for the layout's buttons.
 */
public class BrandShowVRActivity extends Activity implements UseCaseListener, PtrHandler,AdapterView.OnItemClickListener,View.OnClickListener{


    @ViewInject(R.id.ptrFrame)
	private PtrFrameLayout ptrFrame;
	
    @ViewInject(R.id.et_searchModel)
	private EditText et_searchModel;
    
    @ViewInject(R.id.rel_searchLayout)
    private RelativeLayout rel_searchLayout;
    
    @ViewInject(R.id.iv_searchModel)
	private View iv_searchModel;
	
    @ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	
	/**
	 * Looked up by findViewById in init rather than injected; it draws brandDtolist through the
	 * adapter.
	 */
	private GridView mBrandGridview;
	
	/**
	 * Filled only by parseCarModelData and passed whole to CartypeActivity as a Serializable
	 * extra.
	 */
	private List<NewCarModel> newCarModels = new ArrayList<NewCarModel>();
	
	/**
	 * Cache of the last full brand list; it stays null until the first brand response with result
	 * "1" arrives.
	 */
	private List<VRBrandBean> mBrandList;
	
	/**
	 * The six request ids must stay distinct, because onSuccess tells the responses apart by this
	 * number alone.
	 */
	private static final int CARTYPE_REQUESTID = 1;
	
	private static final int SEARCH_CARMODEL_REQUESTID = 2; 
	
	private static final int CARBYBRAND_REQ = 3; 
	
	private static final int BRAND_SEARCH_REQ = 4; 
	
	private static final int CARTYPE_SEARCH_REQ = 5; 
	
	private static final int BRAND_REQUESTID = 0;
	
	private PopupWindow mPopupWindow;
	
	private GetCarBrandVRUseCase getCarBrandUseCase;
	
	private GetCarTypeVRUseCase mCarTypeUC;
	
	private GetCarBrandVRUseCase getCarBrandUCSearch;
	
	private GetCarTypeVRUseCase mCarTypeUCSearch;
	
	private CarModelSearchUseCase carModelSearchUseCase;
	
	private GetCarVRByBrandUC mCarByBrandUC;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Index of the chosen popup entry, which lines up with TYPE_BRAND (0) and TYPE_CAR (1); it
	 * starts at 0, so the grid opens in brand mode.
	 */
	private int currentStyle;
	
	/**
	 * The adapter's backing list; every parse method clears and refills this same instance rather
	 * than replacing it.
	 */
	private  List<VRBrandBean> brandDtolist = new ArrayList<VRBrandBean>();

	/**
	 * True while the grid shows the cars of one tapped brand; back handling checks it to return to
	 * the full list before leaving the activity.
	 */
	private boolean mCarByBrandStatus;
    
	private final static int TYPE_BRAND = 0;
	
	private final static int TYPE_CAR = 1;
	
    private VRBrandTypeAdapter adapter;
    
    /**
     * Cache of the full car list, filled only by parseCarType; search and brand drill-down results
     * never go into it.
     */
    private List<VRBrandBean> mCarList = new ArrayList<VRBrandBean>();
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand);
		// Injection must come before init, which uses the injected views, and the dialog must
		// exist before initUseCase shows it.
		ViewUtils.inject(this);
		progressDialog = DialogUtils.getProGressDialog(BrandShowVRActivity.this, false);
		init();
		initUseCase();
		initReceiver();
	}
	
	private void initReceiver() {
		// Registered here and unregistered in onDestroy; the receiver finishes this activity when
		// the finish action is broadcast.
		EventBus.getDefault().register(this);
		r = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.superdrive.finish.activity");
		registerReceiver(r, filter);
	}

	/**
	 * Only the initial brand request is sent here, with the progress dialog shown. The other use
	 * cases are only configured, and the search ones get their keyword when a search runs.
	 */
	private void initUseCase() {
		progressDialog.show();
		getCarBrandUseCase = new GetCarBrandVRUseCase();
		getCarBrandUseCase.setUseCaseListener(this);	
		getCarBrandUseCase.setRequestId(BRAND_REQUESTID);
		getCarBrandUseCase.setParams("");
		getCarBrandUseCase.execult();
		
		getCarBrandUCSearch = new GetCarBrandVRUseCase();
		getCarBrandUCSearch.setUseCaseListener(this);	
		getCarBrandUCSearch.setRequestId(BRAND_SEARCH_REQ);
		
		mCarTypeUC = new GetCarTypeVRUseCase();
		mCarTypeUC.setUseCaseListener(this);	
		mCarTypeUC.setRequestId(CARTYPE_REQUESTID);
		mCarTypeUC.setParams("");
		
		mCarTypeUCSearch = new GetCarTypeVRUseCase();
		mCarTypeUCSearch.setUseCaseListener(this);	
		mCarTypeUCSearch.setRequestId(CARTYPE_SEARCH_REQ);
		
		mCarByBrandUC = new GetCarVRByBrandUC();
		mCarByBrandUC.setUseCaseListener(this);
		mCarByBrandUC.setRequestId(CARBYBRAND_REQ);
		
		carModelSearchUseCase  = new CarModelSearchUseCase();
		carModelSearchUseCase.setUseCaseListener(this);
		carModelSearchUseCase.setRequestId(SEARCH_CARMODEL_REQUESTID);
		
	}

	/**
	 * 初始化各个控件
	 */
	private void init() {
		
	    mBrandGridview = (GridView)findViewById(R.id.gridview_brand);
	    // A fully transparent selector, so tapping a cell draws no highlight.
	    mBrandGridview.setSelector(new ColorDrawable(0));
	    mBrandGridview.setVerticalSpacing(ConverUtils.translateDP(10));
	    
	    adapter = new VRBrandTypeAdapter(this, brandDtolist);
	    mBrandGridview.setAdapter(adapter);
		initClickListener();
		tv_type.setOnClickListener(this);
		ptrFrame.setPtrHandler(this);
	}
	
	/**
	 * 设置各个点击事件
	 */
	private void initClickListener() {
		mBrandGridview.setOnItemClickListener(this);
		// Handles the soft keyboard's search action or a hardware search key. It returns true for
		// either, even when the trimmed keyword is empty and nothing is sent.
		et_searchModel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || 
                		(event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                	// 隐藏输入法
                	KeyBoardUtils.getInstance().hideKeyBoard(BrandShowVRActivity.this);
					String key = et_searchModel.getText().toString().trim();
					if(!TextUtils.isEmpty(key)){
						progressDialog.show();
						// Searches against the mode currently shown, so the results replace the
						// grid in that same mode.
						if(currentStyle == TYPE_CAR){
							mCarTypeUCSearch.setParams(key);
							mCarTypeUCSearch.execult();
						}else{
							getCarBrandUCSearch.setParams(key);
							getCarBrandUCSearch.execult();
						}
					}
					flag = true;
				}
				return flag;
			}
		});
	}


	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Inside a brand drill-down, back only returns to the full list; otherwise the
			// activity is finished.
			if(mCarByBrandStatus){
			    mCarByBrandStatus = false;
			    changeType();
			}else{
				ActivityControllerUtils.getInstance().finish(this);
			}
			break; 
		case R.id.iv_searchModel:
			if(rel_searchLayout.getVisibility()==View.GONE){
				rel_searchLayout.setVisibility(View.VISIBLE);
			}else{
				rel_searchLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_type:
			// While the search bar is open, tapping the type label just closes it; the popup opens
			// only when the bar is hidden.
			if(rel_searchLayout.getVisibility()==View.VISIBLE){
				rel_searchLayout.setVisibility(View.GONE);
			}else{
				// The up arrow is set here; the popup's dismiss listener puts the down arrow back.
				tv_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.car_select_arrow_up, 0);
				showStyleSelectPopu();
			}
			break;
		case R.id.tv_search:
			String key = et_searchModel.getText().toString().trim();
			if(!TextUtils.isEmpty(key)){
				progressDialog.show();
				if(currentStyle == TYPE_CAR){
					mCarTypeUCSearch.setParams(key);
					mCarTypeUCSearch.execult();
				}else{
					getCarBrandUCSearch.setParams(key);
					getCarBrandUCSearch.execult();
				}
			}
			break;
		}
	}
	
	
	@Override
	public void onSuccess(int requestId, String response) {
		// An id with no branch here is dropped with no effect.
		if(requestId==BRAND_REQUESTID){
			parseCarBrandData(response);
		}else if(requestId == CARTYPE_REQUESTID){
			parseCarType(response);
		}else if(requestId == CARBYBRAND_REQ){
			parseCarByBrand(response);
		}else if(requestId == BRAND_SEARCH_REQ){
			parseBrandSearch(response);
		}else if(requestId == CARTYPE_SEARCH_REQ){
			parseCarTypeSearch(response);
		}else if (requestId == SEARCH_CARMODEL_REQUESTID){
			parseCarModelData(response);
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// The refresh header is completed and the toast shown 500 ms later, while the progress
		// dialog is dismissed at once.
		ptrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame.refreshComplete();
				ToastUtils.showToast(R.string.server_net_error);
			}
		}, 500);
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	/**
	 * Rebuilds mCarList from "car_list", mapping carid to brandid and thumb to path and marking
	 * every entry as a car, then shows it. A result other than "1" leaves the grid as it was, with
	 * only the dialog dismissed.
	 */
	private void parseCarType(String response) {
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		try {
			JSONObject object = new JSONObject(response);
			if(object.getString("result").equals("1")){
				JSONArray jsonArray = object.getJSONArray("car_list");
				mCarList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					VRBrandBean bean = new VRBrandBean();
					bean.brandid = obj.getString("carid");
					bean.name = obj.getString("name");
					bean.path = obj.getString("thumb");
					bean.isCar = true;
					mCarList.add(bean);
				}
				brandDtolist.clear();
				if(mCarList!=null){
					brandDtolist.addAll(mCarList);
				}
				adapter.notifyDataSetChanged();
				ptrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrFrame.refreshComplete();
					}
				},500);

			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}
	
	/**
	 * Like parseCarType, but the results only replace the grid and never the mCarList cache, so
	 * switching modes restores the full list. It also clears the search field and hides the search
	 * bar.
	 */
	private void parseCarTypeSearch(String response) {
		et_searchModel.setText("");
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		rel_searchLayout.setVisibility(View.GONE);
		try {
			JSONObject object = new JSONObject(response);
			if(object.getString("result").equals("1")){
				JSONArray jsonArray = object.getJSONArray("car_list");
				List<VRBrandBean> carList = new ArrayList<VRBrandBean>();
				for(int i=0;i<jsonArray.length();i++){
					JSONObject obj = (JSONObject) jsonArray.get(i);
					VRBrandBean bean = new VRBrandBean();
					bean.brandid = obj.getString("carid");
					bean.name = obj.getString("name");
					bean.path = obj.getString("thumb");
					bean.isCar = true;
					carList.add(bean);
				}
				brandDtolist.clear();
				brandDtolist.addAll(carList);
				adapter.notifyDataSetChanged();
				ptrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrFrame.refreshComplete();
					}
				},500);

			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}
	
	/**
	 * Search results in brand mode are parsed with Gson straight into VRBrandBean objects and
	 * replace only the displayed list, not mBrandList.
	 */
	private void parseBrandSearch(String response) {
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		rel_searchLayout.setVisibility(View.GONE);
		try {
			JSONObject object = new JSONObject(response);
			if(object.getString("result").equals("1")){
				String dataStr = object.getString("brand_list");
				Gson gson = new Gson();
				Type type = new TypeToken<List<VRBrandBean>>() {}.getType();
				List<VRBrandBean> brandList = gson.fromJson(dataStr, type);
				brandDtolist.clear();
				if(brandList!=null){
					brandDtolist.addAll(brandList);
				}
				adapter.notifyDataSetChanged();
				ptrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrFrame.refreshComplete();
					}
				},500);

			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}
	
	
	/**
	 * Loads the cars of the tapped brand into the grid. The drill-down flag, the hidden type and
	 * search controls and the grid redraw all happen together in the 500 ms delayed runnable.
	 */
	private void parseCarByBrand(String response) {
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		try {
			JSONObject object = new JSONObject(response);
			if(object.getString("result").equals("1")){
				JSONArray jsonArray = object.getJSONArray("car_list");
				List<VRBrandBean> carByList = new ArrayList<VRBrandBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					VRBrandBean bean = new VRBrandBean();
					bean.brandid = obj.getString("carid");
					bean.name = obj.getString("name");
					bean.path = obj.getString("thumb");
					bean.isCar = true;
					carByList.add(bean);
				}
				brandDtolist.clear();
				brandDtolist.addAll(carByList);
				ptrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						mCarByBrandStatus = true;
						tv_type.setVisibility(View.INVISIBLE);
				        iv_searchModel.setVisibility(View.INVISIBLE);
						adapter.notifyDataSetChanged();
						ptrFrame.refreshComplete();
					}
				},500);

			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}
	
	//简单搜索车型
	private void parseCarModelData(String response) {
		newCarModels.clear();
		progressDialog.dismiss();
		try {
			// Unlike the other responses, this one is a bare JSON array, and any parse exception is
			// caught here. An empty array shows a toast and starts nothing.
			JSONArray array = new JSONArray(response);
			// A non-empty result opens CartypeActivity with the parsed models.
			if(array.length() > 0){
				for(int i = 0; i < array.length(); i++){
					NewCarModel newCarModel = NewTranslateUtils.NewCarModelTranslate(com.alibaba.fastjson.JSONObject.parseObject(array.get(i).toString(),NewCarModel.class));
					newCarModels.add(newCarModel);
				}
				
				Intent intent = new Intent(this,CartypeActivity.class);
				intent.putExtra("SearchModels", (Serializable) newCarModels);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
		                R.anim.push_left_out);
			}else{
				ToastUtils.showToast("没有相关车型！");
			}
		}catch(Exception e){
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}

	
	/**
	 * Handles the initial load, later reloads and pull-to-refresh. The full brand list is cached
	 * in mBrandList before it is copied into the displayed list, and the adapter is pointed at
	 * brandDtolist again.
	 */
	private void parseCarBrandData(String response) {
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		try {
			JSONObject object = new JSONObject(response);
			if(object.getString("result").equals("1")){
				String dataStr = object.getString("brand_list");
				Gson gson = new Gson();
				Type type = new TypeToken<List<VRBrandBean>>() {}.getType();
				mBrandList = gson.fromJson(dataStr, type);
				brandDtolist.clear();
				if(mBrandList!=null){
					brandDtolist.addAll(mBrandList);
				}
				adapter.setDataList(brandDtolist);
				adapter.notifyDataSetChanged();
				ptrFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrFrame.refreshComplete();
					}
				},500);

			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(R.string.data_parse_error);
		}
	}
	

	@Override
	public boolean checkCanDoRefresh(final PtrFrameLayout frame,
			final View content, final View header) {
		// Asks the frame to take touch events while it refreshes, then lets the default check
		// decide whether the content is scrolled to the top.
		ptrFrame.setInterceptEventWhileWorking(true);
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// A refresh always reissues the brand request, whatever the current mode, and its response
		// goes through parseCarBrandData.
		getCarBrandUseCase.doGet();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// A position equal to the list size is one past the last entry, for example position 12
		// with 12 entries, and opens the login dialog instead of an entry.
		if (position==brandDtolist.size()){
			showLoginDialog();
		}else{
			// A car entry opens its VR detail screen directly, while a brand entry asks the server
			// for that brand's cars.
			if(brandDtolist.get(position).isCar){
				InnerTypeVRActivity.startThisActivity(this,brandDtolist.get(position).brandid);
			}else{
				progressDialog.show();
				mCarByBrandUC.setParams(brandDtolist.get(position).brandid);
				mCarByBrandUC.execult();
			}
		}
	}
	
	
	private void showLoginDialog() {
		LoginDialog loginDialog = new LoginDialog(this, new LoginDialog.CommonDialogListener() {
			@Override
			public void sureClick() {
				// Registration and login both start for a result with request code 88.
				RegisterActivity.startThisActivityForResult(BrandShowVRActivity.this,true, 88);
			}

			@Override
			public void loginClick() {
				NewLoginActivity.startThisActivityForResult(BrandShowVRActivity.this,88);
			}

			@Override
			public void cancelClick() {
			}
		});
		loginDialog.show();
	}
	
	private InnerStyleAdapter mInnerStyleAdapter;

	private Receiver r;
	
	/**
	 * Each call builds a new list view and style adapter, but the popup window is created once and
	 * reused. Its entries are in TYPE_BRAND and TYPE_CAR order.
	 */
	private void showStyleSelectPopu() {
		ListView contentView = (ListView) View.inflate(this,R.layout.list_popu_layout, null);
		contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Choosing the mode already shown only closes the popup. For example, picking
				// position 1 while in brand mode sets currentStyle to 1, which equals TYPE_CAR,
				// and changeType then loads or restores cars.
				if (currentStyle != position) {
					currentStyle = position;
					tv_type.setText((String)mInnerStyleAdapter.getItem(position));
					changeType();
				}
				mPopupWindow.dismiss();
			}
		});
		List<String> mStyleArray = new ArrayList<String>();
		mStyleArray.add("按品牌");
		mStyleArray.add("按车型");
		mInnerStyleAdapter = new InnerStyleAdapter(this, mStyleArray,R.layout.brand_style_item);
		contentView.setAdapter(mInnerStyleAdapter);
		if (mPopupWindow == null) {
			mPopupWindow = getPopupWindow(0);
		}
		mPopupWindow.setContentView(contentView);
		mPopupWindow.showAsDropDown(tv_type, 0, ConverUtils.dipToPixel(this,5));
	}
	
	/**
	 * Shows the grid for currentStyle, using the cached list when it has entries and requesting it
	 * otherwise. It also makes the type and search controls visible again after a drill-down hid
	 * them. In brand mode the request is sent without showing the progress dialog.
	 */
	private void changeType(){
		iv_searchModel.setVisibility(View.VISIBLE);
		tv_type.setVisibility(View.VISIBLE);
		if (currentStyle==TYPE_CAR){
			if(mCarList.size()<1){
				progressDialog.show();
				mCarTypeUC.setParams("");
				mCarTypeUC.execult();
			}else{
			    brandDtolist.clear();
			    brandDtolist.addAll(mCarList);
			    adapter.notifyDataSetChanged();
			}	
		}else{
		    if(mBrandList == null || mBrandList.size()<1){
			    getCarBrandUseCase.setParams("");
			    getCarBrandUseCase.execult();
		    }else{
			    brandDtolist.clear();
			    brandDtolist.addAll(mBrandList);
			    adapter.notifyDataSetChanged();
		    }	
		}

	}
	
	
	
	private PopupWindow getPopupWindow(int heightType) {
		PopupWindow popupWindow;
		// heightType 1 gives a full-screen popup; any other value, such as the 0 used here, gives
		// one 135 dp wide and as tall as its content.
		if (1 == heightType) {
			popupWindow = new PopupWindow(null, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		} else {
			popupWindow = new PopupWindow(null, ConverUtils.dipToPixel(this,135),LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.brand_popu_shape));
		// The popup is focusable, set by the last constructor argument, and closes on a touch
		// outside it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.car_select_arrow_down, 0);
			}
		});
		return popupWindow;
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(LoginEvent event){
		changeType();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels pending Volley requests tagged "car_brand", then releases the two registrations
		// made in initReceiver.
		SuperdriveApplication.getRequestQueue().cancelAll("car_brand");
		EventBus.getDefault().unregister(this);
		this.unregisterReceiver(r);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Mirrors the back button: leave the drill-down first, and finish only from the full list.
		if(mCarByBrandStatus){
		    mCarByBrandStatus = false;
		    changeType();
		}else{
			ActivityControllerUtils.getInstance().finish(this);
			super.onBackPressed();
		}
	}

	
	/**
	 * Inner class so it can finish the enclosing activity when the finish broadcast arrives.
	 */
	public class Receiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			BrandShowVRActivity.this.finish();
		}
	}
}
