/*
 * Shows the signed-in car owner's profile page, whose single header view is shared by three
 * stacked lists (profile, own posts, photo album) that the tab clicks in onClick show one at a
 * time. Requests go out through use-case objects that carry fixed request ids; onSuccess and
 * onError dispatch on those ids to parse methods, which refill the shared lists dates and
 * albumDtos and notify their adapters. Changing the avatar or background runs popup, then camera
 * or gallery, then CropPhotoActivity, then an upload in onActivityResult. Item actions store the
 * tapped position in poi, and later responses read it back to find which post to update.
 */
package com.android.superdrive.ui.carsquare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.superdrive.R;
import com.android.superdrive.adapter.CarSquareAdapter;
import com.android.superdrive.adapter.MesPhotoAblumAdapter;
import com.android.superdrive.adapter.NewCarSquareAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.ChangeInfoUseCase;
import com.android.superdrive.common.usecase.DeleteCarSquareUseCase;
import com.android.superdrive.common.usecase.GetMyAlbumDataUseCase;
import com.android.superdrive.common.usecase.GetMyCircleDataUseCase;
import com.android.superdrive.common.usecase.OwnerInfoUseCase;
import com.android.superdrive.common.usecase.PariseUseCase;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主的个人信息
 */
public class CarOwnerInfoFragment extends Fragment implements View.OnClickListener,
		UseCaseListener, SelectPhotoPopUpWindow.OnPopUpListener, NewCarSquareAdapter.CarSquareItemEvent,
		CarSquarePopupWindow.OnCarSquarePopEvent {

	@ViewInject(R.id.logout_btn)
	private Button logout_btn;
	@ViewInject(R.id.tv_address)
	private TextView address;
	@ViewInject(R.id.own_info)
	private TextView ownInfo;
	@ViewInject(R.id.my_carsquare)
	private TextView mySquare;
	@ViewInject(R.id.gar_pic)
	private TextView garPic;
	@ViewInject(R.id.owner_logo)
	private ImageView owner_logo;
	@ViewInject(R.id.owner_bg)
	private ImageView owner_bg;
	@ViewInject(R.id.iv_edit_figure)
	private ImageView iv_edit_figure;
	@ViewInject(R.id.owner_number)
	private TextView owner_number;
	@ViewInject(R.id.tv_owner_number)
	private TextView tv_owner_number;
	@ViewInject(R.id.owner_name)
	private TextView owner_name;
	@ViewInject(R.id.tv_qm)
	private TextView qm;
	@ViewInject(R.id.tv_qm_top)
	private TextView tv_qm_top;
	@ViewInject(R.id.tv_sex)
	private TextView sex;
	@ViewInject(R.id.tv_username)
	private TextView username;
	private SelectPhotoPopUpWindow selectPhotoPopUpWindow;// 选择图片菜单
	private ChangeInfoUseCase changeinfoCase;
	@ViewInject(R.id.tv_setting)
	private TextView settings;
	/**
	 * Camera output file created in onPhoto; onActivityResult reads its path for the
	 * TAKE_PHOTO_REQUESTID result instead of reading the returned intent.
	 */
	private File file;
	/**
	 * Cropped images shown in the header; saveOwnerData nulls both after an upload and onDestroy
	 * recycles them.
	 */
	private Bitmap bitmap_logo;
	private Bitmap bitmap_bg;
	/**
	 * Upload progress dialog, created lazily on the first crop result and dismissed by
	 * saveOwnerData or by onError for CHANGE_INFO_ID.
	 */
	private MyDialog saveDialog;
	
	// 初始化信息的用例
	private OwnerInfoUseCase infoCase;
	
	private ProgressDialog progressDialog;
	@ViewInject(R.id.listview_owner_info)
	private ShoppingMallXListView listview_owner_info;
	private View layout;
	@ViewInject(R.id.lv_mesquare_listview)
	private ShoppingMallXListView squareList;
	@ViewInject(R.id.lv_photo_listview)
	private ShoppingMallXListView photoList;
	private NewCarSquareAdapter carsquareAdpter;
	private MesPhotoAblumAdapter photoAblumAdapter;
	@ViewInject(R.id.ll_zxing)
	private LinearLayout llZxing;
	@ViewInject(R.id.part_owner_info)
	private LinearLayout info;
	@ViewInject(R.id.listLayout)
	private LinearLayout listLayout;

	// 裁剪后图片的存储位置
	private String path;
	//我的广场数据源
	private GetMyCircleDataUseCase getMyCircleDataUseCase = null;
	//相册数据源
	private GetMyAlbumDataUseCase getMyAlbumDataUseCase = null;
	/**
	 * Request ids that onSuccess and onError compare against to route each response; each use case
	 * gets exactly one of them.
	 */
	private final int OWNER_INFO_ID = 6;
	private final int CHANGE_INFO_ID = 7;
	private final int MYCARCIRCLE_ID = 8;
	private final int ALL_ALBUM_ID = 9;
	private final int REQ_DELETE_CSQUARE = 10;
	private final int PARISE_REQUESTID = 11;

	// 更改个人信息请求
	private final int CHANGEID = 200;
	/**
	 * Request code for the comment screen; its result can replace or remove the post at poi.
	 */
	private int REQUESTID_DATACHANGE = 201;// 广场数据变化请求ID
	// 控制拍照操作
	private final int TAKE_PHOTO_REQUESTID = 0;
	// 控制选择照片操作
	private final int SELECT_PHOTO_REQUESTID = 1;
	// 裁剪图片
	private final int CROP_PHOTO_REQUESTID = 2;
	private CarSquarePopupWindow cSquarePopupWindow;
	/**
	 * Set by the avatar and background clicks, then read on the crop result to pick which image to
	 * upload and in saveOwnerData to pick the toast text.
	 */
	private boolean islogo2bg = true;// 标志更换logo还是背景
	private String imgPath = null;
	private String bgPath = null;
	private int flag = 1;// 裁剪参数
	/**
	 * Set only by parseOwnerData; the QR-code click does nothing while it is still null.
	 */
	private OwnerInfoDto dto;
	
	//广场分页所需变量
	private int cLimit = 10;    //每页加载个数
	private int cPage = 0;      //第几页
	/**
	 * Sent as the lower bound of the post query: "0" on refresh, otherwise the id of the last
	 * loaded post.
	 */
	private String cSquareId = "0";  //拉取的下界
	private String cAround = "0";    //拉取类型 0：下拉，1：上拉
	//相册分页所需变量
	private int aLimit = 10;    //每页加载个数
	private int aPage = 0;      //第几页
	private String aUpTime = "0";   //拉取的下界
	private String aAround = "0";    //拉取类型 0：下拉，1：上拉

	// 数据源对象
	private List<CarsquaredDto> dates = new ArrayList<CarsquaredDto>();
	private List<AlbumDto> albumDtos = new ArrayList<AlbumDto>();
	/**
	 * Position of the post last acted on; praise, delete and comment results index dates with it,
	 * so it must still point at the same post when the response arrives.
	 */
	private int poi;
	private PariseUseCase pariseUseCase;
	private DeleteCarSquareUseCase deleteCarSquareUseCase;
	/**
	 * True while a load-more request is pending, so parseCircleData appends instead of clearing;
	 * reset after a non-empty page is applied.
	 */
	private boolean isLMCircle = false;//是不是上拉加载
	private boolean isLMAlbum = false;//是不是上拉加载
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept across view recreation, so injection, the requests and the
		// listeners run only once per fragment instance.
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_owner_info, container,
					false);
			// Binds the @ViewInject fields found in the main layout; every init step below uses
			// these fields, so injection must come first.
			ViewUtils.inject(this, layout);
			// 初始化头数据
			initTopView();
			// 请求焦点
			requestFocus();
			// 发送用例
			initCase();
			initDates();
			// 设置监听事件
			initClick();
			// 设置popupwindow
			initPop();
		} else {
			// A reused view may still be attached to its old container, and Android lets a view
			// have only one parent, so it is detached before being returned.
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		}
		return layout;
	}

	private void initTopView() {
		// The header is inflated once and injected separately to bind the header fields
		// (owner_logo, owner_bg, names and so on); the same view object is then added to all three
		// lists.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.carowner_infofragment_topview, null);
		ViewUtils.inject(this, view);
		//个人中心
		listview_owner_info.addHeaderView(view);
		// The profile list gets an empty adapter with both pull gestures off, so only the shared
		// header is shown in it.
		listview_owner_info.setPullLoadEnable(false);
		listview_owner_info.setPullRefreshEnable(false);
		listview_owner_info.setAdapter(new CarSquareAdapter(getActivity(),
				new ArrayList<>()));
		//我的广场
		squareList.addHeaderView(view);
		squareList.setPullLoadEnable(true);
		squareList.setPullRefreshEnable(true);
		// The adapter gets the same dates list that parseCircleData and the item actions change
		// before calling notifyDataSetChanged.
		carsquareAdpter = new NewCarSquareAdapter(getActivity(), dates);
		squareList.setAdapter(carsquareAdpter);
		carsquareAdpter.setCarSquareItemEvent(this);
		//车影图册
		photoList.addHeaderView(view);
		photoList.setPullLoadEnable(true);
		photoList.setPullRefreshEnable(true);
		photoAblumAdapter = new MesPhotoAblumAdapter(getActivity(), albumDtos);
		photoList.setAdapter(photoAblumAdapter);
		// The listeners call use cases that are created only on the first click of their tab in
		// onClick.
		initLoadMore();

	}
	
	/**
	 * 上拉下拉加载更多
	 */
	private void initLoadMore(){

	//广场列表刷新
		squareList.setXListViewListener(new ShoppingMallXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isLMCircle = false;
				cSquareId = "0"; //刷新至多10条数据
				getMyCircleDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),
						String.valueOf(cLimit), cSquareId, cAround);
				getMyCircleDataUseCase.doPost();
			}
			@Override
			public void onLoadMore() {
				// Load more with 23 posts: cPage = 23 / 10 = 2, and cSquareId becomes the id of
				// the post at index 22, the last one loaded.
				cPage=(((dates.size())/cLimit));     //第几页
				if(dates.size() == 0){             //还没有数据
					cSquareId = "0";
				}else{
					cSquareId = dates.get(dates.size()-1).getSquareId();
				}
				isLMCircle = true;
				
				getMyCircleDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),
						String.valueOf(cLimit), cSquareId, cAround);
				getMyCircleDataUseCase.doPost();
			}
		});
		
		//车影图册刷新
		photoList.setXListViewListener(new ShoppingMallXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isLMAlbum = false;
				aUpTime = "0"; //刷新至多10条数据
				getMyAlbumDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),
						String.valueOf(aLimit), aUpTime, aAround);
				getMyAlbumDataUseCase.doPost();
			}
			@Override
			public void onLoadMore() {
				isLMAlbum = true;
				// With 23 albums, aPage = 2 and the bound is taken from index 19; parseAlbumData
				// then replaces items 20 to 22 with the new page. With 7 albums, aPage is 0, the
				// bound is "0" and the list is reloaded from the start.
				aPage=(((albumDtos.size())/aLimit));     //第几页
				if(aPage == 0){             //还没有整页数据
					aUpTime = "0";
				}else{
					// Album paging uses the upload time of the last item of the whole pages as its
					// lower bound, not an id.
					aUpTime = albumDtos.get(aPage*aLimit-1).getUpTime();
				}
				getMyAlbumDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),
						String.valueOf(aLimit), aUpTime, aAround);
				getMyAlbumDataUseCase.doPost();
			}
		});
		
	}
	
	private void initPop() {
		selectPhotoPopUpWindow = new SelectPhotoPopUpWindow(getActivity());
		selectPhotoPopUpWindow.setOnPopUpListener(this);
	}

	/**
	 * 初始化用例并执行
	 */
	private void initCase() {
		progressDialog = DialogUtils.getProGressDialog(getActivity(), false);
		progressDialog.show();
		infoCase = new OwnerInfoUseCase();
		infoCase.setUseCaseListener(this);
		infoCase.setRequestId(OWNER_INFO_ID);
		// Every request identifies the user by the only_id value stored in SharedPreferences.
		infoCase.setParams(SharedPreferencesUtils
				.getSharedPreferences("only_id"), null);
		infoCase.dpPost();
		// 更改信息的用例
		changeinfoCase = new ChangeInfoUseCase();
		// The change-info use case is configured here but sent only from onActivityResult, once a
		// cropped image is available.
		changeinfoCase.setRequestId(CHANGE_INFO_ID);
		changeinfoCase.setUseCaseListener(this);
		deleteCarSquareUseCase=new DeleteCarSquareUseCase();
		deleteCarSquareUseCase.setUseCaseListener(this);
		deleteCarSquareUseCase.setRequestId(REQ_DELETE_CSQUARE);
		pariseUseCase = new PariseUseCase();
		pariseUseCase.setUseCaseListener(this);
		pariseUseCase.setRequestId(PARISE_REQUESTID);
		
	}


	private void requestFocus() {
		
	}

	private void initDates() {
		
	}

	/**
	 * 设置监听
	 */
	private void initClick() {
		logout_btn.setOnClickListener(this);
		// Marks the profile tab as the initially selected one, matching the list that starts out
		// visible.
		ownInfo.setSelected(true);
		ownInfo.setOnClickListener(this);
		mySquare.setOnClickListener(this);
		garPic.setOnClickListener(this);
		settings.setOnClickListener(this);
		owner_logo.setOnClickListener(this);
		llZxing.setOnClickListener(this);
		owner_bg.setOnClickListener(this);
		owner_logo.setOnClickListener(this);
		iv_edit_figure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.own_info:
			info.setVisibility(View.VISIBLE);

			ownInfo.setSelected(true);
			squareList.setVisibility(View.GONE);
			photoList.setVisibility(View.GONE);
			// The shared header sits in one list at a time; laying out the list shown takes it back.
			listview_owner_info.requestLayout();
			mySquare.setSelected(false);
			garPic.setSelected(false);
			listview_owner_info.setPullLoadEnable(false);
			break;
		case R.id.my_carsquare:
			//我的广场数据获取
			if(getMyCircleDataUseCase ==null){
				getMyCircleDataUseCase = new GetMyCircleDataUseCase();
				getMyCircleDataUseCase.setUseCaseListener(this);
				getMyCircleDataUseCase.setRequestId(MYCARCIRCLE_ID);
				getMyCircleDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),
						String.valueOf(cLimit), cSquareId, cAround);
				getMyCircleDataUseCase.doPost();
			}
			
			listview_owner_info.setPullLoadEnable(false);
			info.setVisibility(View.GONE);
			squareList.setVisibility(View.VISIBLE);
			photoList.setVisibility(View.GONE);
			squareList.requestLayout();
			ownInfo.setSelected(false);
			mySquare.setSelected(true);
			garPic.setSelected(false);
			break;
		case R.id.gar_pic:
			//车影图册数据获取
			if(getMyAlbumDataUseCase== null){
				getMyAlbumDataUseCase = new GetMyAlbumDataUseCase();
				getMyAlbumDataUseCase.setUseCaseListener(this);
				getMyAlbumDataUseCase.setRequestId(ALL_ALBUM_ID);
				getMyAlbumDataUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),
						String.valueOf(aLimit), aUpTime, aAround);
				getMyAlbumDataUseCase.doPost();
			}
			
			listview_owner_info.setPullLoadEnable(false);
			info.setVisibility(View.GONE);
			squareList.setVisibility(View.GONE);
			photoList.setVisibility(View.VISIBLE);
			photoList.requestLayout();
			ownInfo.setSelected(false);
			mySquare.setSelected(false);
			garPic.setSelected(true);
			break;
		case R.id.logout_btn:// 退出登录
			//将第三方登录的标识符清楚
			SharedPreferencesUtils.saveSharedPreferences("login_state", 0);
			SharedPreferencesUtils.saveSharedPreferences("third_party", "");
			ActivityControllerUtils.getInstance().start_Activity(getActivity(),
					NewLoginActivity.class);
			ActivityControllerUtils.getInstance().removeAllActivity();
			NotificationUtils.getInstance().clearNotication();
			// 注销环信
			HXUtils.quitEmClient();
			break;
		case R.id.tv_setting:// 设置
			 startActivityForResult(new Intent(getActivity(),
					 AccountManagerActivity.class), CHANGEID);
			 getActivity().overridePendingTransition(R.anim.push_left_in,
					 R.anim.push_left_out);
			break;
		case R.id.owner_logo:// 更换logo
			// flag 1 asks CropPhotoActivity for the avatar crop size; the background case below
			// uses 2.
			islogo2bg = true;
			flag = 1;
			selectPhotoPopUpWindow.showPopUpWindow(v);
			break;
			
		case R.id.ll_zxing://二维码
			if(dto!=null){
				Intent intent = new Intent(getActivity(), ZxingActivity.class);
				intent.putExtra("info", dto);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			
			break;
		case R.id.owner_bg:// 更换背景
			islogo2bg = false;
			flag = 2;
			selectPhotoPopUpWindow.showPopUpWindow(v);
			break;
		case R.id.iv_edit_figure:// 编辑资料
			startActivityForResult(new Intent(getActivity(),
					AccountManagerActivity.class), CHANGEID);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;

		default:
			break;
		}
	}

	// 动态设置顶部图片
	public void setImageState(boolean EditEnable) {
		if (EditEnable) {
			owner_bg.setColorFilter(getResources().getColor(R.color.image_dark));
			owner_logo.setColorFilter(getResources().getColor(
					R.color.image_dark));
		} else {
			owner_bg.setColorFilter(null);
			owner_logo.setColorFilter(null);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the Volley requests queued under these tags so their responses are not delivered
		// to a destroyed fragment.
		SuperdriveApplication.getRequestQueue().cancelAll("owner_info_str");
		SuperdriveApplication.getRequestQueue().cancelAll("req_change_info");
		SuperdriveApplication.getRequestQueue().cancelAll("req_mycar_square");
		SuperdriveApplication.getRequestQueue().cancelAll("req_all_album");
		SuperdriveApplication.getRequestQueue().cancelAll("req_delete_csquare"); 
		ImageUtils.getInstance().recycleBitmap(bitmap_bg);
		ImageUtils.getInstance().recycleBitmap(bitmap_logo);
		super.onDestroy();
	}

	@Override
	public void onSuccess(int requestId, String response) {
		if (requestId == OWNER_INFO_ID) {// 更新头数据
			parseOwnerData(response);
		} else if (requestId == CHANGE_INFO_ID) {
			saveOwnerData(response);
		} else if (requestId == MYCARCIRCLE_ID){//我的广场
			parseCircleData(response);
		} else if (requestId == ALL_ALBUM_ID){//车影图册
			parseAlbumData(response);
		}else if(requestId==REQ_DELETE_CSQUARE){
			parseDeleteCSData(response);
		}else if(requestId==PARISE_REQUESTID){
			parsePariseData(response);
		}
	}

	/**
	 * Result codes: "1" updates the praise count of the post at poi from the response, "2" means
	 * already praised, "3" means the post no longer exists. An empty response shows nothing.
	 */
	private void parsePariseData(String response) {
		if(!TextUtils.isEmpty(response)){
			try {
				JSONObject object =new JSONObject(response);
				String result = object.getString("result");
				if(result.equals("1")){
					ToastUtils.showToast(R.string.parise_success);
					dates.get(poi).setPraise(object.getString("Praise"));
					carsquareAdpter.notifyDataSetChanged();
				}else if(result.equals("2")){
					ToastUtils.showToast(R.string.have_parised);
				}else if(result.equals("3")){
					ToastUtils.showToast(R.string.square_no_exist);
				}else{
					ToastUtils.showToast(R.string.system_busy);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_parse_error);
			}
			
		}		
	}
	/**
	 * The delete response is compared as plain text rather than parsed as JSON; "1" removes the
	 * post at poi from the list.
	 */
	private void parseDeleteCSData(String response) {
		if (!TextUtils.isEmpty(response)) {
			if (response.equals("1")) {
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

	/**
	 * 相册数据
	 * @param response
	 */
	private void parseAlbumData(String response) {
		//获取数据后
		try {
			// An empty or null page leaves albumDtos unchanged and only shows the no-more-data
			// toast.
			List<AlbumDto> tempList=JSONArray.parseArray(response, AlbumDto.class);
			if(tempList != null && tempList.size()>0){
				//如果是下拉刷新
				if(!isLMAlbum){  
					albumDtos.clear();
					//如果加载更多
				}else{
					if(aPage > 0){
						// 移除当前页之后的旧数据
						for( int i = aPage*aLimit ; i < albumDtos.size(); i--){
							albumDtos.remove(i++);
						}
						
					}else{
						albumDtos.clear();
					}
				}
				albumDtos.addAll(tempList);
				if(photoAblumAdapter==null){
					photoAblumAdapter = new MesPhotoAblumAdapter(
							getActivity(), albumDtos);
					photoList.setAdapter(photoAblumAdapter);
				}else{
					isLMAlbum = false;
					photoAblumAdapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.showToast(R.string.no_more_data);
			}
		} catch (com.alibaba.fastjson.JSONException e) {
			ToastUtils.showToast(R.string.data_parse_error);
			e.printStackTrace();
		}catch (Exception e) {
			ToastUtils.showToast(R.string.data_parse_error);
			e.printStackTrace();
		}
		
		// The refresh and load-more indicators are stopped one second later, whether parsing
		// succeeded or failed.
		photoList.postDelayed(new Runnable() {
			@Override
			public void run() {
				photoList.stopRefresh();
				photoList.stopLoadMore();
			}
		}, 1000);
					
	}

	/**
	 * 我的广场数据
	 * @param response
	 */
	private void parseCircleData(String response) {
		//从响应字符串中获取数据list
		Gson gson = new Gson();
		try {
			List<CarsquaredDto> temps= gson.fromJson(response,
					new TypeToken<List<CarsquaredDto>>() {}.getType());
			// On refresh the list is cleared before the page is checked, so an empty refresh
			// leaves the posts list empty.
			if(!isLMCircle){  //刷新加载
				dates.clear();
			}
			if(temps != null && temps.size()>0){
				for (int i = 0; i < temps.size(); i++) {
					// Each post is passed through CSquareTranslateUtils before it is added to the
					// shared list.
					CSquareTranslateUtils.translate(temps.get(i));
				}
				dates.addAll(temps);
				//设置adapter
				if(carsquareAdpter == null){
					carsquareAdpter = new NewCarSquareAdapter(getActivity(), dates);
					squareList.setAdapter(carsquareAdpter);
					carsquareAdpter.setCarSquareItemEvent(this);
				}else{
					isLMCircle = false;
					carsquareAdpter.notifyDataSetChanged(); 
				}
			}else{
				carsquareAdpter.notifyDataSetChanged();
				ToastUtils.showToast(R.string.no_more_data);
			}
		} catch (com.alibaba.fastjson.JSONException e) {
			ToastUtils.showToast(R.string.data_parse_error);
			e.printStackTrace();
		} catch (com.google.gson.JsonParseException e) {
			ToastUtils.showToast(R.string.data_parse_error);
			e.printStackTrace();
		}
		squareList.postDelayed(new Runnable() {
			@Override
			public void run() {
				squareList.stopRefresh();
				squareList.stopLoadMore();
			}
		}, 1000);

	}

	/**
	 * 初始化信息的数据
	 * 
	 * @param response
	 */
	private void parseOwnerData(String response) {
		try {
			// Dismissed before parsing, so the initial progress dialog closes even when the
			// response is malformed.
			progressDialog.dismiss();
			JSONObject object = new JSONObject(response);
			if (object.toString().length() != 0) {
				dto = com.alibaba.fastjson.JSONObject.parseObject(
						object.toString(), OwnerInfoDto.class);
				// The avatar path and user name are also stored in SharedPreferences under these
				// keys.
				SharedPreferencesUtils.saveSharedPreferences("HeadData",
						dto.getHeadData());
				SharedPreferencesUtils.saveSharedPreferences("name",
						dto.getUserName());
				setDate(dto);
			} else {
				ToastUtils.showToast(R.string.data_parse_error);
			}
		} catch (JSONException e) {
			ToastUtils.showToast(R.string.data_parse_error);
			e.printStackTrace();
		} catch (com.alibaba.fastjson.JSONException e) {
			ToastUtils.showToast(R.string.data_parse_error);
			e.printStackTrace();
		}

	}

	/**
	 * 保存并更新头像和背景
	 * 
	 * @param response
	 */
	private void saveOwnerData(String response) {
		//释放上次可能保存过的图片，防止占用内存过大
		bitmap_logo = null;
		bitmap_bg = null;
		try {
			JSONObject object = new JSONObject(response);
			if (object.getString("result").equals("1")) {
				//保存头像地址
				if (!object.isNull("HeadData")) {
					SharedPreferencesUtils.saveSharedPreferences("HeadData",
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
		// After an upload, successful or not, the cropped background file is deleted; path is set
		// only by the background crop, so an avatar upload skips this step.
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
	 * 为基本信息模块设置星系
	 * 
	 */
	private void setDate(OwnerInfoDto dto) {
		if (dto != null) {
			owner_name.setText(dto.getUserName());
			username.setText(dto.getUserName());
			imgPath = dto.getHeadData();
			bgPath = dto.getBackgroundPic();
			if (!TextUtils.isEmpty(imgPath)) {
				if (imgPath.contains("http")) {
					ImageLoader.getInstance().displayImage(
							dto.getHeadData(), owner_logo);
				} else {
					ImageLoader.getInstance().displayImage(
							"http://resource.carapp.example/"
									+ imgPath,
							owner_logo, DisplayImageOptionUtils.options);
				}
			}
			if (!TextUtils.isEmpty(bgPath)) {
				if (bgPath.contains("http")) {
					ImageLoader.getInstance().displayImage(
							bgPath, owner_bg);
				} else {
					ImageLoader.getInstance().displayImage(
							"http://resource.carapp.example/"
									+ bgPath,
							owner_bg, DisplayImageOptionUtils.options);
				}
			}
			// A sex value of "0" shows the male label; any other value shows the female label.
			if (dto.getSex().equals("0")) {
				sex.setText("男");
			} else {
				sex.setText("女");
			}
			// An empty area or signature shows a not-filled-in placeholder instead.
			if(TextUtils.isEmpty(dto.getArea())) {
				address.setText("未填写"); 
			} else {
				address.setText(dto.getArea());
			}
			if(TextUtils.isEmpty(dto.getAutograph())){
				qm.setText("未填写");
				tv_qm_top.setText("未填写签名");	
			}else{
				qm.setText(dto.getAutograph());
				tv_qm_top.setText(dto.getAutograph());	
			}
			owner_number.setText("车友号："+dto.getUserId());
			tv_owner_number.setText(dto.getUserId());
			
		}
	}

	@Override
	public void onError(int requestId,VolleyError error) {
		progressDialog.dismiss();
		if (requestId == CHANGE_INFO_ID && saveDialog != null && saveDialog.isShowing()) {
			saveDialog.dismiss();
		}
		if (requestId == MYCARCIRCLE_ID) {
			squareList.stopRefresh();
			squareList.stopLoadMore();
		} else if (requestId == ALL_ALBUM_ID) {
			photoList.stopRefresh();
			photoList.stopLoadMore();
		}
		if (error instanceof ServerError) {
			ToastUtils.showToast(R.string.server_error);
		} else if (error instanceof NoConnectionError) {
			ToastUtils.showToast(R.string.network_error);
		} else if (error instanceof TimeoutError) {
			ToastUtils.showToast(R.string.timeout_error);
		} else {
			ToastUtils.showToast(R.string.server_net_error);
		}
	}

	/**
	 * 本地选图，调用图片选择器
	 */
	@Override
	public void onSelectPhoto() {
		// The chosen image's Uri comes back to onActivityResult under SELECT_PHOTO_REQUESTID.
		Intent pickIntent = new Intent();
		pickIntent.setType("image/*");
		pickIntent.setAction(Intent.ACTION_PICK);
		CarOwnerInfoFragment.this.startActivityForResult(pickIntent,
				SELECT_PHOTO_REQUESTID);
	}

	/**
	 * 启动设备自带照相功能
	 */
	@Override
	public void onPhoto() {
		// The file name is the current time in milliseconds under FileUtils.SDPATH; the camera
		// writes the photo there through EXTRA_OUTPUT.
		file = new File(FileUtils.SDPATH + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri imageUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		CarOwnerInfoFragment.this.startActivityForResult(intent,
				TAKE_PHOTO_REQUESTID);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 防止resultCode是0，在启动其他Activity中
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_PHOTO_REQUESTID) {// 选择本地图片
				// 裁剪
				Uri selectedImage = intent.getData();
				// If the Uri cannot be resolved to a file path, the flow stops here and no crop is
				// started.
				String picturePath = ImageUtils.getInstance().pickedImagePath(getActivity(), selectedImage);
				if (picturePath == null) {
					return;
				}
				Intent intent_local = new Intent(getActivity(),
						CropPhotoActivity.class);
				intent_local.putExtra("picturePath", picturePath);
				//标识裁剪框大小（1---logo; 2---bg）
				intent_local.putExtra("flag", flag);
				startActivityForResult(intent_local, CROP_PHOTO_REQUESTID);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else if (requestCode == TAKE_PHOTO_REQUESTID) {// 拍照
				String picturePath = file.getAbsolutePath();
				Intent intent_takePhoto = new Intent(getActivity(),
						CropPhotoActivity.class);
				intent_takePhoto.putExtra("picturePath", picturePath);
				//标识裁剪框大小（1---logo; 2---bg）
				intent_takePhoto.putExtra("flag", flag);
				startActivityForResult(intent_takePhoto, CROP_PHOTO_REQUESTID);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else if (requestCode == CROP_PHOTO_REQUESTID) {
				// The avatar crop returns a Bitmap parcelable under "bitmap", while the background
				// crop returns a file path string under the same key; that path is decoded with
				// revitionImageSize3 and kept in path so saveOwnerData can delete the file.
				if (islogo2bg) {
					if (saveDialog == null) {
						saveDialog = DialogUtils
								.saveDialog(
										getActivity(),
										LayoutInflater.from(getActivity())
												.inflate(
														R.layout.dialog_progressbarsave,
														null));
					}
					saveDialog.show();
					bitmap_logo = intent
							.getParcelableExtra("bitmap");
					// logo更改
					owner_logo.setImageBitmap(bitmap_logo);
					// Only the avatar slot is filled and every other field is null; the background
					// upload below fills only the last slot.
					changeinfoCase.setParams(null, null, null, null, null,
							bitmap_logo, null);
					changeinfoCase.doPost();
				} else {
					try {
						path = intent
								.getStringExtra("bitmap");
						bitmap_bg = ImageUtils.getInstance()
								.revitionImageSize3(path);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (saveDialog == null) {
						saveDialog = DialogUtils
								.saveDialog(
										getActivity(),
										LayoutInflater.from(getActivity())
												.inflate(
														R.layout.dialog_progressbarsave,
														null));
					}
					saveDialog.show();
					// 背景更改
					owner_bg.setImageBitmap(bitmap_bg);
					changeinfoCase.setParams(null, null, null, null, null,
							null, bitmap_bg);
					changeinfoCase.doPost();
				}

			} else if (requestCode == CHANGEID) {// 修改属性返回
				// Re-fetches the owner info after the settings screen returns, so edited fields
				// appear in the header.
				infoCase.dpPost();
			} else if(requestCode==REQUESTID_DATACHANGE){
				// No "options" extra means the comment screen returned an updated post, which
				// replaces the one at poi; "delete" removes that post instead.
				if(TextUtils.isEmpty(intent.getStringExtra("options"))){
					CarsquaredDto sDto = (CarsquaredDto) intent
							.getSerializableExtra("headData");
					dates.set(poi, sDto);
					carsquareAdpter.notifyDataSetChanged();
				}else{
					if(intent.getStringExtra("options").equals("delete")){
						dates.remove(poi);
						carsquareAdpter.notifyDataSetChanged();
					}
				}
				
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onMore(int position) {
		poi=position;
		if(cSquarePopupWindow == null){
			cSquarePopupWindow = new CarSquarePopupWindow(getActivity());
			cSquarePopupWindow.setOnCarSquarePopEvent(this);
		}
		cSquarePopupWindow.setFlag(2,true);
		cSquarePopupWindow.showPopUpWindow(layout);	
	}

	@Override
	public void onOperate(int opera) {
		if(opera==0){
			if(!TextUtils.isEmpty(dates.get(poi).getPics())){
				WXShareUtils.shareWebUrl(getActivity(), "http://resource.carapp.example/"+dates.get(poi).getPics().split(",")[0], dates.get(poi).getMessage(), dates.get(poi).getWebUrl(), 2);
			}else{
				WXShareUtils.shareWebUrl(getActivity(), null, dates.get(poi).getMessage(), dates.get(poi).getWebUrl(), 2);
			}
		}else if(opera==2){//删除
			deleteCarSquareUseCase.setParams(dates.get(poi).getSquareId());
			deleteCarSquareUseCase.dpPost();
		}else if(opera==3){
			if(!TextUtils.isEmpty(dates.get(poi).getPics())){
				WXShareUtils.shareWebUrl(getActivity(), "http://resource.carapp.example/"+dates.get(poi).getPics().split(",")[0], dates.get(poi).getMessage(), dates.get(poi).getWebUrl(), 1);
			}else{
				WXShareUtils.shareWebUrl(getActivity(), null, dates.get(poi).getMessage(), dates.get(poi).getWebUrl(), 1);
			}
		}
		
	}

	@Override
	public void onParise(int position) {
		poi = position;
		pariseUseCase.setParams(dates.get(position).getSquareId());
		pariseUseCase.doPost();
		
	}

	@Override
	public void onComment(int position) {
		poi = position;
		Intent intent = new Intent(getActivity(), NewSquareCommentActivity.class);
		intent.putExtra("SquareId", dates.get(position).getSquareId());
		startActivityForResult(intent, REQUESTID_DATACHANGE);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}


	
}
