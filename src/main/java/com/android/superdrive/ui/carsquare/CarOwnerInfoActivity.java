/*
 * Shows a car owner's profile screen with three switchable tabs: profile details, the owner's
 * posted car-circle entries, and album pictures. One inflated header view is added to all three
 * XListViews. All network work goes through use-case objects that report back to this activity's
 * onSuccess and onError, which tell the requests apart by the id constants and hand each response
 * to a parser that fills fields, views or adapters. Changing the avatar or background runs from
 * the photo popup to the camera or gallery, then to CropPhotoActivity, then to a ChangeInfoUseCase
 * upload; islogo2bg and flag remember which image is being edited. The circle and album lists load
 * on the first click of their tab and page onward using a cursor taken from already loaded items.
 */
package com.android.superdrive.ui.carsquare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.CarSquareAdapter;
import com.android.superdrive.adapter.MesCcarsquareAdpter;
import com.android.superdrive.adapter.MesPhotoAblumAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.ChangeInfoUseCase;
import com.android.superdrive.common.usecase.DeleteCarSquareUseCase;
import com.android.superdrive.common.usecase.GetMyAlbumDataUseCase;
import com.android.superdrive.common.usecase.GetMyCircleDataUseCase;
import com.android.superdrive.common.usecase.OwnerInfoUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DisplayImageOptionUtils;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.AlbumDto;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.dtos.OwnerInfoDto;
import com.android.superdrive.hx.HXUtils;
import com.android.superdrive.hx.NotificationUtils;
import com.android.superdrive.translate.dto.CSquareTranslateUtils;
import com.android.superdrive.ui.customview.MyDialog;
import com.android.superdrive.ui.garagesys.AccountManagerActivity;
import com.android.superdrive.ui.login.CropPhotoActivity;
import com.android.superdrive.ui.login.NewLoginActivity;
import com.android.superdrive.ui.view.CarSquarePopupWindow;
import com.android.superdrive.ui.view.SelectPhotoPopUpWindow;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 车友 个人信息及发过的车友圈
 */
public class CarOwnerInfoActivity extends BaseCarsquareActivity implements
		View.OnClickListener, UseCaseListener, SelectPhotoPopUpWindow.OnPopUpListener,
		MesCcarsquareAdpter.OnMesCcarsquareEvent, CarSquarePopupWindow.OnCarSquarePopEvent {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.listview_owner_info)
	private ShoppingMallXListView listview_owner_info;
	/**
	 * Header view inflated once in initTopView and added as the header of listview_owner_info,
	 * squareList and photoList.
	 */
	private View layout;
	@ViewInject(R.id.own_info)
	private TextView ownInfo;
	@ViewInject(R.id.my_carsquare)
	private TextView mySquare;
	@ViewInject(R.id.gar_pic)
	private TextView garPic;
	@ViewInject(R.id.part_owner_info)
	private LinearLayout info;
	@ViewInject(R.id.lv_mesquare_listview)
	private ShoppingMallXListView squareList;
	@ViewInject(R.id.lv_photo_listview)
	private ShoppingMallXListView photoList;
	@ViewInject(R.id.tv_username)
	private TextView username;
	@ViewInject(R.id.tv_sex)
	private TextView sex;
	@ViewInject(R.id.tv_address)
	private TextView address;
	@ViewInject(R.id.tv_qm)
	private TextView qm;

	@ViewInject(R.id.tv_setting)
	private TextView settings;
	@ViewInject(R.id.tv_qm_top)
	private TextView tv_qm_top;
	@ViewInject(R.id.owner_logo)
	private ImageView owner_logo;
	@ViewInject(R.id.owner_bg)
	private ImageView owner_bg;
	@ViewInject(R.id.ll_zxing)
	private LinearLayout llZxing;
	@ViewInject(R.id.owner_name)
	private TextView owner_name;
	@ViewInject(R.id.owner_number)
	private TextView owner_number;
	@ViewInject(R.id.logout_btn)
	private Button logout_btn;
	@ViewInject(R.id.listLayout)
	private LinearLayout listLayout;
	@ViewInject(R.id.iv_edit_figure)
	private ImageView iv_edit_figure;

	@ViewInject(R.id.tv_owner_number)
	private TextView tv_owner_number;

	/**
	 * One popup serves both the avatar and the background; its choices come back through
	 * onSelectPhoto and onPhoto.
	 */
	private SelectPhotoPopUpWindow selectPhotoPopUpWindow;
	
	/**
	 * Posted once from initCase and again when AccountManagerActivity returns RESULT_OK.
	 */
	private OwnerInfoUseCase infoCase;
	/**
	 * Last parsed profile; it stays null until the first successful profile response, and ll_zxing
	 * clicks do nothing while it is null.
	 */
	private OwnerInfoDto dto;

	// 修改资料接口的case
	private ChangeInfoUseCase changeinfoCase;
	/**
	 * Last cropped images. Each change upload sends both, and saveOwnerData sets both back to null
	 * after every response, so the next upload carries only the newly chosen image.
	 */
	private Bitmap bitmap_logo, bitmap_bg;
	private MyDialog saveDialog;// 保存图片
	/**
	 * File path of the cropped background returned by CropPhotoActivity; saveOwnerData deletes
	 * that file once the change request answers.
	 */
	private String path;
	/**
	 * Camera output target created in onPhoto and read back when the camera result arrives.
	 */
	private File file;
	private GetMyCircleDataUseCase getMyCircleDataUseCase = null;
	private GetMyAlbumDataUseCase getMyAlbumDataUseCase = null;
	private DeleteCarSquareUseCase deleteCarSquareUseCase;
	private ProgressDialog progressDialog;

	private CarSquarePopupWindow cSquarePopupWindow;

	/**
	 * These request ids route callbacks in onSuccess and onError; CHANGEID is instead the request
	 * code for AccountManagerActivity.
	 */
	private final int OWNER_INFO_ID = 6;
	private final int CHANGE_INFO_ID = 7;
	private final int MYCARCIRCLE_ID = 8;
	private final int ALL_ALBUM_ID = 9;
	private final int REQ_DELETE_CSQUARE = 10;
	private final int CHANGEID = 200;

	/**
	 * Activity request codes 0, 1 and 2 for the picker chain; they don't clash with CHANGEID
	 * (200).
	 */
	private final int TAKE_PHOTO_REQUESTID = 0; // 拍照
	private final int SELECT_PHOTO_REQUESTID = 1; // 选择照片
	private final int CROP_PHOTO_REQUESTID = 2; // 裁剪图片
											
	/**
	 * True means the avatar is being edited and false the background; it picks the crop-result
	 * branch and the success toast. flag carries the same choice to CropPhotoActivity as 1 or 2.
	 */
	private boolean islogo2bg = true;
	private String imgPath = null, bgPath = null;
	private int flag = 1;

	// 车友圈的数据
	private List<CarsquaredDto> dates = new ArrayList<CarsquaredDto>();
	private MesCcarsquareAdpter carsquareAdpter;// 定义适配器

	private MesPhotoAblumAdapter photoAblumAdapter;// 车库适配器
	// 分页参数
	private int cLimit = 10, cPage = 0, poi;
	/**
	 * cSquareId is the circle paging cursor: "0" for the first page, then the squareId of the last
	 * loaded entry.
	 */
	private String cSquareId = "0", cAround = "0";
	private int aLimit = 10, aPage = 0;
	private String aUpTime = "0", aAround = "0";
	// 专辑的数据
	private List<AlbumDto> albumDtos = new ArrayList<AlbumDto>();
	
	/**
	 * Set true when a load-more request is sent and reset only after an adapter refresh;
	 * parseAlbumData uses isLMAlbum to choose between clearing the list and trimming its tail.
	 */
	private boolean isLMCircle = false, isLMAlbum = false;// 判断加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_info);
		// Binding must come before initTopView, which calls methods on the injected list views.
		ViewUtils.inject(this);
		// 此接口用来初始化listView加入的头部布局
		initTopView();
		requestFocus();
		// Shows the progress dialog and sends the profile request at once; onSuccess or onError
		// dismisses the dialog.
		initCase();
		initDates();
		initClick();
		initPop();

	}

	private void initTopView() {
		layout = LayoutInflater.from(CarOwnerInfoActivity.this).inflate(R.layout.carowner_infofragment_topview, null);
		// A second inject against the header view binds the @ViewInject fields whose views are
		// found in that header layout.
		ViewUtils.inject(CarOwnerInfoActivity.this, layout);
		// 引用的那个 xList View 需要适配器来展示自己定义的数据
		// 为防止崩溃， 在这里设置一个空的。
		listview_owner_info.addHeaderView(layout);
		listview_owner_info.setPullLoadEnable(false);
		listview_owner_info.setPullRefreshEnable(false);
		listview_owner_info.setAdapter(new CarSquareAdapter(CarOwnerInfoActivity.this, new ArrayList<>()));
		// 获取数据之前， 先申明一个空的对象(车友圈的)
		squareList.addHeaderView(layout);
		// Both data lists allow pull-to-load-more but not refresh, which is why their onRefresh
		// bodies are empty.
		squareList.setPullLoadEnable(true);
		squareList.setPullRefreshEnable(false);
		// 给三个xListView 设置适配器
		// 适配器需要数据， 于是先初始化一个列表的数据

		carsquareAdpter = new MesCcarsquareAdpter(CarOwnerInfoActivity.this, dates);
		squareList.setAdapter(carsquareAdpter);
		carsquareAdpter.setOnMesCcarsquareEvent(CarOwnerInfoActivity.this);

		photoList.addHeaderView(layout);
		photoList.setPullLoadEnable(true);
		photoList.setPullRefreshEnable(false);
		
		photoAblumAdapter = new MesPhotoAblumAdapter(CarOwnerInfoActivity.this, albumDtos);
		photoList.setAdapter(photoAblumAdapter);

		initLoadMore();
	}

	private void initLoadMore() {
		squareList.setXListViewListener(new ShoppingMallXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Example: with 23 loaded entries and cLimit 10, cPage is 2 and the cursor is the
				// squareId at index 22.
				cPage = dates.size() / cLimit;
				if (dates.size() == 0) {
					cSquareId = "0";
				} else {
					cSquareId = dates.get(dates.size() - 1).getSquareId();
				}

				isLMCircle = true;
				// This reuses the instance that onClick creates for the my_carsquare tab,
				// overwriting its cursor parameters.
				getMyCircleDataUseCase
						.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),
								String.valueOf(cLimit), cSquareId, cAround);
				getMyCircleDataUseCase.doPost();
			}
		});

		photoList.setXListViewListener(new ShoppingMallXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				isLMAlbum = true;
				// Example: with 25 albums and aLimit 10, aPage is 2 and the cursor is the upTime
				// at index 19. parseAlbumData then drops indices 20 to 24 before appending, so the
				// partial last page is replaced by the fresh batch.
				aPage = albumDtos.size() / aLimit;
				if (aPage == 0) {
					aUpTime = "0";
				} else {
					// The upload time of the last album in the full pages is sent as the cursor for
					// the next batch. A list with no full page sends "0".
					aUpTime = albumDtos.get(aPage * aLimit - 1).getUpTime();
				}
				getMyAlbumDataUseCase
						.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),
								String.valueOf(aLimit), aUpTime, aAround);
				getMyAlbumDataUseCase.doPost();
			}
		});
	}
	/**
	 * 初始化pop
	 */
	private void initPop(){
	
		selectPhotoPopUpWindow = new SelectPhotoPopUpWindow(
				CarOwnerInfoActivity.this);
		selectPhotoPopUpWindow.setOnPopUpListener(CarOwnerInfoActivity.this);
	
	}

	private void initCase() {
		// The progress dialog is shown before the profile request so that the reply's dismiss has
		// something to close.
		progressDialog = DialogUtils.getProGressDialog(this, false);
		progressDialog.show();
		
		infoCase = new OwnerInfoUseCase();
		infoCase.setUseCaseListener(CarOwnerInfoActivity.this);
		infoCase.setRequestId(OWNER_INFO_ID);
		infoCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"), null);
		infoCase.dpPost();
		// The change and delete cases are only configured here; their parameters are set and they
		// are posted later, from onActivityResult and onOperate.
		changeinfoCase = new ChangeInfoUseCase();
		changeinfoCase.setRequestId(CHANGE_INFO_ID);
		changeinfoCase.setUseCaseListener(CarOwnerInfoActivity.this);

		deleteCarSquareUseCase = new DeleteCarSquareUseCase();
		deleteCarSquareUseCase.setUseCaseListener(CarOwnerInfoActivity.this);
		deleteCarSquareUseCase.setRequestId(REQ_DELETE_CSQUARE);
	}

	private void requestFocus() {

	}

	private void initDates() {

	}

	private void initClick() {

		back.setOnClickListener(CarOwnerInfoActivity.this);

		// 退出登录事件
		logout_btn.setOnClickListener(CarOwnerInfoActivity.this);
		// 默认情况下 车友信息 就是点击的状态
		ownInfo.setSelected(true);
		ownInfo.setOnClickListener(CarOwnerInfoActivity.this);
		mySquare.setOnClickListener(CarOwnerInfoActivity.this);
		garPic.setOnClickListener(CarOwnerInfoActivity.this);
		owner_logo.setOnClickListener(this);
		llZxing.setOnClickListener(this);

		owner_bg.setOnClickListener(this);
		settings.setOnClickListener(this);
		owner_logo.setOnClickListener(this);
		iv_edit_figure.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(CarOwnerInfoActivity.this);
			break;
		case R.id.owner_logo:
			// The target is recorded before the popup opens because the crop result arrives later
			// and reads islogo2bg and flag to decide what to upload.
			islogo2bg = true;
			flag = 1;
			selectPhotoPopUpWindow.showPopUpWindow(v);
			break;
		case R.id.ll_zxing:

			if (dto != null) {
				Intent intent = new Intent(CarOwnerInfoActivity.this,
						ZxingActivity.class);
				// 序列化对象
				intent.putExtra("info", dto);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.logout_btn:
			// 退出登录
			SharedPreferencesUtils.saveSharedPreferences("login_state", 0);

			ActivityControllerUtils.getInstance().start_Activity(CarOwnerInfoActivity.this,
					NewLoginActivity.class);

			ActivityControllerUtils.getInstance().removeAllActivity();
			NotificationUtils.getInstance().clearNotication();
			HXUtils.quitEmClient();
			break;
		case R.id.owner_bg:
			islogo2bg = false;
			flag = 2;
			selectPhotoPopUpWindow.showPopUpWindow(v);

			break;
		case R.id.iv_edit_figure:
			// iv_edit_figure and tv_setting both open AccountManagerActivity under CHANGEID; a
			// RESULT_OK return reloads the profile.
			Intent intent = new Intent(CarOwnerInfoActivity.this,
					AccountManagerActivity.class);
			startActivityForResult(intent, CHANGEID);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);

			break;
		case R.id.own_info:// 车友信息
			ownInfo.setSelected(true);
			info.setVisibility(View.VISIBLE);
			squareList.setVisibility(View.GONE);
			photoList.setVisibility(View.GONE);
			mySquare.setSelected(false);
			garPic.setSelected(false);
			// Every tab branch disables load-more on the info list; only the two data lists page.
			listview_owner_info.setPullLoadEnable(false);
			break;
		case R.id.my_carsquare:// 我发过的车友圈
			// The use case is built and the first page requested only on the first click; later
			// clicks just switch visibility, so data is not fetched again.
			if (getMyCircleDataUseCase == null) {
				getMyCircleDataUseCase = new GetMyCircleDataUseCase();
				getMyCircleDataUseCase.setUseCaseListener(CarOwnerInfoActivity.this);
				getMyCircleDataUseCase.setRequestId(MYCARCIRCLE_ID);
				getMyCircleDataUseCase
						.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),
								String.valueOf(cLimit), cSquareId, cAround);
				getMyCircleDataUseCase.doPost();
			}
			listview_owner_info.setPullLoadEnable(false);
			info.setVisibility(View.GONE);
			squareList.setVisibility(View.VISIBLE);
			photoList.setVisibility(View.GONE);
			ownInfo.setSelected(false);
			mySquare.setSelected(true);
			garPic.setSelected(false);
			break;
		case R.id.gar_pic: // 我的相册
			// Same lazy first load as the circle tab, for the album list.
			if (getMyAlbumDataUseCase == null) {
				getMyAlbumDataUseCase = new GetMyAlbumDataUseCase();
				getMyAlbumDataUseCase.setUseCaseListener(CarOwnerInfoActivity.this);
				getMyAlbumDataUseCase.setRequestId(ALL_ALBUM_ID);
				getMyAlbumDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences(
						"only_id"), String.valueOf(aLimit), aUpTime, aAround);
				getMyAlbumDataUseCase.doPost();
			}
			listview_owner_info.setPullLoadEnable(false);
			info.setVisibility(View.GONE);
			squareList.setVisibility(View.GONE);
			photoList.setVisibility(View.VISIBLE);
			ownInfo.setSelected(false);
			mySquare.setSelected(false);
			garPic.setSelected(true);
			break;
		case R.id.tv_setting:

			Intent intent1 = new Intent(CarOwnerInfoActivity.this,
					AccountManagerActivity.class);
			startActivityForResult(intent1, CHANGEID);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);

			break;
		default:
			break;
		}
	}

	/**
	 * 设置头像和背景的编辑状态
	 * @param EditEnable true 时给头像和背景加暗色滤镜
	 */
	public void setImageState(boolean EditEnable) {
		if (EditEnable) {
			owner_bg.setColorFilter(getResources().getColor(R.color.image_dark));
			owner_logo.setColorFilter(getResources().getColor(R.color.image_dark));
		} else {
			owner_bg.setColorFilter(null);
			owner_logo.setColorFilter(null);
		}
	}

	@Override
	public void onDestroy() {
		// Pending requests under these tags are cancelled in the shared Volley queue; Volley
		// delivers no callbacks for cancelled requests. The bitmaps are recycled before
		// super.onDestroy.
		SuperdriveApplication.getRequestQueue().cancelAll("owner_info_str");
		SuperdriveApplication.getRequestQueue().cancelAll("req_change_info");
		SuperdriveApplication.getRequestQueue().cancelAll("req_mycar_square");
		SuperdriveApplication.getRequestQueue().cancelAll("req_all_album");
		SuperdriveApplication.getRequestQueue().cancelAll("req_delete_csquare");
		
		ImageUtils.getInstance().recycleBitmap(bitmap_bg);
		ImageUtils.getInstance().recycleBitmap(bitmap_logo);
		super.onDestroy();
	}

	/**
	 * 联网接口返回的数据
	 */
	@Override
	public void onSuccess(int requestId, String response) {
		if (requestId == OWNER_INFO_ID) {
			parseOwnerData(response);
		} else if (requestId == CHANGE_INFO_ID) {
			saveOwnerData(response);
		} else if (requestId == MYCARCIRCLE_ID) {
			parseCircleData(response);
		} else if (requestId == ALL_ALBUM_ID) {
			parseAlbumData(response);
		}else if (requestId == REQ_DELETE_CSQUARE) {
			parseDeleteCSData(response);
		}
		
		// Runs after every handled success, including requests that never showed this dialog.
		progressDialog.dismiss();
	}
	
	private void parseDeleteCSData(String response) {
		// The response "1" means deleted; the entry at poi, set by the last onMore, is then
		// removed locally. Any other text shows a busy toast, and an empty response shows a
		// network toast.
		if(!TextUtils.isEmpty(response)){
			if(response.equals("1")){
				ToastUtils.showToast(R.string.delete_success);
				dates.remove(poi);
				carsquareAdpter.notifyDataSetChanged();
			}else{
				ToastUtils.showToast(R.string.system_busy);
			}
		}else{
			ToastUtils.showToast(R.string.server_net_error);
		}
	}

	private void parseAlbumData(String response) {
		// An empty batch keeps the list as it is and only shows a no-more-data toast; isLMAlbum
		// then stays true until a later non-empty reply.
		List<AlbumDto> tempList = JSONArray.parseArray(response,
				AlbumDto.class);
		if (null != tempList && tempList.size() > 0) {
			// A plain load (not load-more) replaces the whole list.
			if (!isLMAlbum) {
				albumDtos.clear();
			} else {
				if (aPage > 0) {
					// Each pass removes the element at index i, and the i-- holds i in place while
					// the list shrinks, so every item from aPage*aLimit onward is removed.
					// Example: 25 items and aPage 2 removes five items at index 20.
					for (int i = aPage * aLimit; i < albumDtos.size(); i++) {
						albumDtos.remove(i);
						i--;
					}
				} else {
					albumDtos.clear();
				}
			}

			albumDtos.addAll(tempList);
			
			if (photoAblumAdapter == null) {
				photoAblumAdapter = new MesPhotoAblumAdapter(this, albumDtos);
				photoList.setAdapter(photoAblumAdapter);
			} else {
				isLMAlbum = false;
				photoAblumAdapter.notifyDataSetChanged();
			}
		} else {
			ToastUtils.showToast(R.string.no_more_data);
		}
		// Runs in every case, so the load-more footer always resets.
		photoList.stopLoadMore();
	}

	/**
	 * 车友圈信息解析
	 * 
	 * @param response
	 */
	private void parseCircleData(String response) {

		// Each array element is read with org.json, parsed by fastjson into a CarsquaredDto and
		// passed through CSquareTranslateUtils.translate before being added. New entries are
		// always appended to dates, never cleared.
		List<CarsquaredDto> temps = new ArrayList<CarsquaredDto>();
		org.json.JSONArray array;
		try {
			array = new org.json.JSONArray(response);
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					CarsquaredDto dto = JSONObject.parseObject(
							array.getString(i), CarsquaredDto.class);
					CSquareTranslateUtils.translate(dto);
					temps.add(dto);
				}
				dates.addAll(temps);
				if (carsquareAdpter == null) {
					carsquareAdpter = new MesCcarsquareAdpter(this, dates);
					squareList.setAdapter(carsquareAdpter);
					carsquareAdpter.setOnMesCcarsquareEvent(this);
				} else {
					isLMCircle = false;
					carsquareAdpter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.showToast(R.string.no_more_data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This sits outside the try, so malformed JSON still resets the footer.
		squareList.stopLoadMore();
	}

	/**
	 * 解析车友基本信息
	 * 
	 * @param response
	 */
	private void parseOwnerData(String response) {
		try {
			// The response is parsed by org.json, turned back into text and mapped by fastjson.
			// Malformed JSON only prints a stack trace and leaves dto as it was.
			org.json.JSONObject object = new org.json.JSONObject(response);
			if (object.toString().length() != 0) {
				dto =  JSONObject.parseObject(
						object.toString(), OwnerInfoDto.class);
				setDate(dto);
			} else {
				ToastUtils.showToast(R.string.data_parse_error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void saveOwnerData(String response) {
		// 将原始的 bitmap 进行释放
		bitmap_logo = null;
		bitmap_bg = null;
		try {
			org.json.JSONObject object = new org.json.JSONObject(response);
			// A "result" of "1" is success; a returned HeadData value is cached in shared
			// preferences for use elsewhere.
			if (object.getString("result").equals("1")) {
				if (!object.isNull("HeadData")) {
					SharedPreferencesUtils
							.saveSharedPreferences("HeadData",
									object.getString("HeadData"));

				}
				if (islogo2bg) {
					ToastUtils.showToast("更换头像成功！");
				} else {
					ToastUtils.showToast("更换背景成功！");
				}

			} else {
				ToastUtils.showToast(R.string.system_busy);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The cropped background file is deleted on both success and failure; it is only needed
		// while the upload runs.
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
		if (saveDialog != null && saveDialog.isShowing()) {
			saveDialog.dismiss();
		}
	}

	/**
	 * 给控件赋值
	 * 
	 * @param dto
	 */
	private void setDate(OwnerInfoDto dto) {
		if (null != dto) {
			owner_name.setText(dto.getUserName());
			username.setText(dto.getUserName());
			// An avatar value containing "http" is used as is; any other value gets the image host
			// prefixed. The background always gets the prefix. Example: "a.jpg" becomes the prefix
			// followed by "a.jpg".
			imgPath = dto.getHeadData();
			bgPath = dto.getBackgroundPic();
			ImageLoader.getInstance().displayImage(
					!TextUtils.isEmpty(imgPath) && imgPath.contains("http") ? imgPath
							: "http://img.example/" + imgPath, owner_logo,
					DisplayImageOptionUtils.options);
			ImageLoader.getInstance().displayImage(
					"http://img.example/" + bgPath, owner_bg,
					DisplayImageOptionUtils.options);
			// A sex value of "0" shows 男 and any other value shows 女. Empty area or signature
			// fields show placeholder text instead.
			if (dto.getSex().equals("0")) { // 默认给值为0
				sex.setText("男");
			} else {
				sex.setText("女");
			}
			if (TextUtils.isEmpty(dto.getArea())) { // 设置地点
				address.setText("未填写");
			} else {
				address.setText(dto.getArea());
			}
			if (TextUtils.isEmpty(dto.getAutograph())) {
				qm.setText("未填写"); // 设置个人说明
				tv_qm_top.setText("未填写签名");
			} else {
				qm.setText(dto.getAutograph());
				tv_qm_top.setText(dto.getAutograph());
			}

			owner_number.setText("车友号：" + dto.getUserId());
			tv_owner_number.setText(dto.getUserId());

		}

	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Each Volley error subclass maps to its own toast, with a generic network toast for the
		// rest.
		if (error instanceof ServerError) {
			ToastUtils.showToast(R.string.server_error);
		} else if (error instanceof NoConnectionError) {
			ToastUtils.showToast(R.string.network_error);
		} else if (error instanceof TimeoutError) {
			ToastUtils.showToast(R.string.timeout_error);
		} else {
			ToastUtils.showToast(R.string.server_net_error);
		}
		progressDialog.dismiss();
		// The save dialog belongs only to change-info uploads, so it is closed only for that
		// request id.
		if (requestId == CHANGE_INFO_ID && saveDialog != null && saveDialog.isShowing()) {
			saveDialog.dismiss();
		}
		// Stopping load-more on failure resets the list footer so the user can pull again.
		if (requestId == MYCARCIRCLE_ID) {
			squareList.stopLoadMore();
		} else if (requestId == ALL_ALBUM_ID) {
			photoList.stopLoadMore();
		}
	}

	// ------------图片选择-------------------

	@Override
	public void onSelectPhoto() {
		Intent local = new Intent();
		// Gallery pick for any image type; the result arrives under SELECT_PHOTO_REQUESTID.
		local.setType("image/*");
		local.setAction("android.intent.action.PICK");
		startActivityForResult(local, SELECT_PHOTO_REQUESTID);

	}

	@Override
	public void onPhoto() {
		// The file name uses the current time in milliseconds under FileUtils.SDPATH. With
		// EXTRA_OUTPUT set, the camera writes there, and the result branch reads the file field
		// rather than the returned intent.
		file = new File(FileUtils.SDPATH + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PHOTO_REQUESTID);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Canceled results do nothing, so the chain stops wherever the user backs out.
		if (resultCode == RESULT_OK) {

			if (requestCode == SELECT_PHOTO_REQUESTID) {

				Uri selectedImage = intent.getData();
				String picturePath = ImageUtils.getInstance().pickedImagePath(this, selectedImage);
				// If no usable file path can be resolved for the picked image, the crop step is
				// skipped.
				if (picturePath == null) {
					return;
				}

				Intent intent_local = new Intent(CarOwnerInfoActivity.this,
						CropPhotoActivity.class);
				intent_local.putExtra("picturePath", picturePath);
				intent_local.putExtra("flag", flag);
				startActivityForResult(intent_local, CROP_PHOTO_REQUESTID);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			} else if (requestCode == TAKE_PHOTO_REQUESTID) {

				String picturePath = file.getAbsolutePath();
				Intent intent_takePhoto = new Intent(
						CarOwnerInfoActivity.this, CropPhotoActivity.class);
				intent_takePhoto.putExtra("picturePath", picturePath);
				intent_takePhoto.putExtra("flag", flag);
				startActivityForResult(intent_takePhoto, CROP_PHOTO_REQUESTID);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			} else if (requestCode == CROP_PHOTO_REQUESTID) {
				// The avatar comes back as a Bitmap extra under "bitmap". The background comes
				// back as a file path under the same key and is decoded through
				// revitionImageSize3; an IOException leaves bitmap_bg unchanged.
				if (islogo2bg) {
					if (saveDialog == null) {
						saveDialog = DialogUtils
								.saveDialog(
										CarOwnerInfoActivity.this,
										LayoutInflater
												.from(CarOwnerInfoActivity.this)
												.inflate(
														R.layout.dialog_progressbarsave, null));
					}
					saveDialog.show();

					bitmap_logo = intent.getParcelableExtra("bitmap");
					owner_logo.setImageBitmap(bitmap_logo);
					// Both bitmaps are sent; after an earlier reply has cleared them, an avatar
					// change sends (bitmap_logo, null).
					changeinfoCase.setParams(null, null, null, null, null,
							bitmap_logo, bitmap_bg);
					changeinfoCase.doPost();

				} else {
					try {
						path = intent.getStringExtra("bitmap");
						bitmap_bg = ImageUtils.getInstance()
								.revitionImageSize3(path);
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (saveDialog == null) {
						saveDialog = DialogUtils
								.saveDialog(
										CarOwnerInfoActivity.this,
										LayoutInflater
												.from(CarOwnerInfoActivity.this)
												.inflate(
														R.layout.dialog_progressbarsave, null));
					}
					saveDialog.show();
					owner_bg.setImageBitmap(bitmap_bg);
					changeinfoCase.setParams(null, null, null, null, null,
							bitmap_logo, bitmap_bg);
					changeinfoCase.doPost();
				}
			} else if (requestCode == CHANGEID) {
				// Returning from AccountManagerActivity re-sends the profile request so the header
				// shows the edited details.
				progressDialog.show();
				infoCase.dpPost();
			}
		}
	}

	/**
	 * 车友圈操作页面的弹出popupwindow
	 */
	@Override
	public void onMore(int position) {
		// The position is saved before the popup opens because the popup's answer arrives later in
		// onOperate without one.
		poi = position;
		if (null == cSquarePopupWindow) {
			cSquarePopupWindow = new CarSquarePopupWindow(this);
			cSquarePopupWindow.setOnCarSquarePopEvent(this);
		}
		cSquarePopupWindow.setFlag(2, true);
		cSquarePopupWindow.showPopUpWindow(squareList);
	}

	/**
	 * 车友圈popup操作按钮
	 */
	@Override
	public void onOperate(int opera) {
		// Operation 0 shares through WXShareUtils and uses the first name in the comma-separated
		// pics as the image, so "a.jpg,b.jpg" gives the prefix followed by "a.jpg"; with no pics
		// it passes null. Operation 2 sends a delete request, and the entry leaves the list only
		// when parseDeleteCSData sees "1". Other values are ignored.
		if (opera == 0) {
			if (!TextUtils.isEmpty(dates.get(poi).getPics())) {
				WXShareUtils.shareWebUrl(
						this,
						"http://img.example/"
								+ dates.get(poi).getPics().split(",")[0],
						dates.get(poi).getMessage(), dates.get(poi).getWebUrl(),
						2);
			} else {
				WXShareUtils.shareWebUrl(this, null, dates.get(poi)
						.getMessage(), dates.get(poi).getWebUrl(), 2);
			}
		} else if (opera == 2) {
			deleteCarSquareUseCase.setParams(dates.get(poi).getSquareId());
			deleteCarSquareUseCase.dpPost();
		}
	}

}
