/*
 * Shows car owners near the device and lets the user send them a friend request. onCreate wires
 * the two use cases and then starts a location client. The first successful fix stops the client,
 * builds or updates the list adapter with that position, and posts the coordinates to fetch nearby
 * users. Both use cases report back through onSuccess and onError, told apart by request id. The
 * list and index fields tie the steps together: a row tap or adapter event sets index, and the add
 * request and its result both read list.get(index).
 */
package com.android.superdrive.ui.carsquare;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.android.superdrive.R;
import com.android.superdrive.adapter.NearByCarYouAdapter;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.common.usecase.AddCarYouUseCase;
import com.android.superdrive.common.usecase.GetNearByCarYouUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.NearByCarYouDto;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the use-case callback and the adapter's add-friend event, so network results and row
 * buttons both come back to this activity.
 */
public class NearByCaryouActivity extends BaseCarsquareActivity implements UseCaseListener,NearByCarYouAdapter.NearByEvent {

	private ProgressDialog progressDialog;
	@ViewInject(R.id.lv_nearby)
	private ListView lv_nearby;
	@ViewInject(R.id.tv_nomessage)
	private TextView tv_nomessage;
	private ImageView iv_headimg;
	private ImageView iv_bg;
	private TextView sign;
	private TextView tv_username;
	private TextView tv_usersex;
	private TextView tv_usernum;
	private TextView tv_userzone;
	private Button addfriend;
	private NearByCarYouAdapter nearByCarYouAdapter;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	private GetNearByCarYouUseCase getNearByCarYouUseCase;
	private AddCarYouUseCase addCase;
	/**
	 * Request ids registered on each use case in initUseCase; onSuccess compares against them to
	 * route a response to the matching parser.
	 */
	private final int GET_NEARBY_CARYOU_REQUESTID = 1;
	private final int ADD_CARYOU_REQUESTID = 2;
	private AMapLocationListener mLocationListener;
	private LatLng lat;
	/**
	 * Position in list of the user being viewed or added; set by a row tap or onAddFriend, and
	 * read again when the add result arrives to build the chat contact name.
	 */
	private int index;
	private PopupWindow popupWindow;
	@ViewInject(R.id.topView)
	private FrameLayout topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_caryou);
		ViewUtils.inject(this);
		// initUseCase must run before initLocation, because the location callback calls
		// getNearByCarYouUseCase as soon as a fix arrives.
		initUseCase();
		initLocation();
		initView();
		initPop();
	}

	private void initPop(){
		// Builds the full-screen profile popup once; its views are refilled on every row tap
		// rather than re-inflated.
		View view= LayoutInflater.from(this).inflate(R.layout.activity_caryou_info_search, null);
		popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,false);
		iv_headimg=(ImageView) view.findViewById(R.id.iv_headimg);
		iv_bg=(ImageView) view.findViewById(R.id.iv_bg);
		sign=(TextView) view.findViewById(R.id.sign);
		tv_username=(TextView) view.findViewById(R.id.tv_username);
		tv_usersex=(TextView) view.findViewById(R.id.tv_usersex);
		tv_usernum=(TextView) view.findViewById(R.id.tv_usernum);
		tv_userzone=(TextView) view.findViewById(R.id.tv_userzone);
		addfriend=(Button) view.findViewById(R.id.addfriend);
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the content or the back key close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white_transpate)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		addfriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adds whoever the popup is showing, since index was set by the tap that opened
				// it.
				progressDialog.show();
				addCase.setParams(list.get(index).getUserId());
				addCase.doPost();
			}
		});
	}
	
	private void initView() {
		lv_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				index = position;
				// Both images load from the media host prefix plus the relative path held in the
				// DTO; the background shows the null_logo bitmap while loading and on failure.
				FinalBitmap.create(NearByCaryouActivity.this).display(iv_headimg,"http://media.server.example/"  + list.get(position).getHeadData()); 
				FinalBitmap.create(NearByCaryouActivity.this).display(iv_bg,"http://media.server.example/"  + list.get(position).getBackgroundPic(),ImageUtils.getInstance().readBitMap565(NearByCaryouActivity.this, R.drawable.null_logo),ImageUtils.getInstance().readBitMap565(NearByCaryouActivity.this, R.drawable.null_logo)); 
				if(!TextUtils.isEmpty(list.get(position).getAutograph())){
					sign.setText(list.get(position).getAutograph());
				}else{
					sign.setText("未填写签名");
				}
				tv_username.setText(list.get(position).getUserName());
				tv_usernum.setText(list.get(position).getUserId());
				if(!TextUtils.isEmpty(list.get(position).getArea())){
					tv_userzone.setText(list.get(position).getArea());
				}else{
					tv_userzone.setText("未填写");
				}
				// Sex code "1" shows the female label; any other value shows the male label.
				if(list.get(position).getSex().equals("1")){
					tv_usersex.setText("女");
				}else {
					tv_usersex.setText("男");
				}
				// Anchored under topView so the popup opens below the title bar.
				popupWindow.showAsDropDown(topView);
			}
		});
	}

	private void initUseCase() {
		getNearByCarYouUseCase = new GetNearByCarYouUseCase();
		getNearByCarYouUseCase.setUseCaseListener(this);
		getNearByCarYouUseCase.setRequestId(GET_NEARBY_CARYOU_REQUESTID);
		addCase = new AddCarYouUseCase();
		addCase.setUseCaseListener(this);
		addCase.setRequestId(ADD_CARYOU_REQUESTID);
	}
	
	private void initLocation() {
		progressDialog = DialogUtils.getProGressDialog(NearByCaryouActivity.this);
		progressDialog.show();
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationOption = new AMapLocationClientOption();
		// Requests address detail and a new fix every 2000 ms; the listener stops the client on
		// the first good fix, so one nearby query is sent.
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setOnceLocation(false);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		mLocationOption.setInterval(2000);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				if (amapLocation != null && amapLocation.getErrorCode() == 0) {
					mLocationClient.stopLocation();
					lat = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
					// The adapter is created only on the first fix, with the activity's list and
					// the start position used for distances; a later fix only passes the new
					// position.
					if(nearByCarYouAdapter==null){
						nearByCarYouAdapter = new NearByCarYouAdapter(list, NearByCaryouActivity.this, lat);
						lv_nearby.setAdapter(nearByCarYouAdapter);
						nearByCarYouAdapter.setNearByEvent(NearByCaryouActivity.this);
					}else{
						nearByCarYouAdapter.setStartLatlng(lat);
					}
					// Longitude is passed before latitude here, the reverse of the LatLng order
					// above.
					getNearByCarYouUseCase.setParams(
							String.valueOf(amapLocation.getLongitude()), 
							String.valueOf(amapLocation.getLatitude()));
					getNearByCarYouUseCase.doPost();
				}else{
					progressDialog.dismiss();
					// With a null location the text after the prefix is empty.
					String errText = "定位失败：" + (amapLocation != null ? amapLocation.getErrorInfo() : "");
					ToastUtils.showToast(errText);
				}
			}
		};
		mLocationClient.setLocationListener(mLocationListener);
		mLocationClient.startLocation();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ActivityControllerUtils.getInstance().finish(this);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
	}
	
	@Override
	public void onSuccess(int requestId, String response) {
		// Dismiss comes after parsing so the spinner stays until the list has been refreshed.
		if(requestId == GET_NEARBY_CARYOU_REQUESTID){
			parseNearByData(response);
			progressDialog.dismiss();
		}
		if(requestId == ADD_CARYOU_REQUESTID){
			parseAddData(response);
		}
			
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// The progress dialog is dismissed whichever request failed.
		ToastUtils.showToast(R.string.server_net_error);
		progressDialog.dismiss();
	}
	
	private void parseAddData(String response){
		try {
			JSONObject object=new JSONObject(response);
			String ret=object.getString("result");
			// Results "1" and "2" both mean the request was sent, and on that path the target's
			// chat id, "user_" plus their user id, is removed from the blacklist; "3" means
			// already friends, and anything else is a failure.
			if(ret.equals("1")||ret.equals("2")){
				ToastUtils.showToast("好友申请已发送，请等待回复");
				try {
					EMClient.getInstance().contactManager().removeUserFromBlackList("user_"+list.get(index).getUserId());
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}else if(ret.equals("3")){
				ToastUtils.showToast("你们已经是好友了");
			}else{
				ToastUtils.showToast("添加失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after every path, including a JSON error, so the dialog shown by the click is
		// always closed.
		progressDialog.dismiss();
	}
	
	/**
	 * The list the adapter was built with; parseNearByData refills it in place so
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<NearByCarYouDto> list=new ArrayList<>();
	
	private void parseNearByData(String response){
		// Cleared first, so a failed or unparsable response leaves an empty list instead of stale
		// rows.
		list.clear();
		try {
			JSONObject object=new JSONObject(response);
			String ret=object.getString("result");
			// Both "1" and "0" are treated as carrying data; each array element is turned back
			// into text and mapped onto a DTO by fastjson.
			if(ret.equals("1")||ret.equals("0")){
				JSONArray array=object.getJSONArray("data");
				if(array.length()>0){
					for(int i=0;i<array.length();i++){
						NearByCarYouDto nearByCarYouDto=com.alibaba.fastjson.JSONObject.parseObject(array.get(i).toString(), NearByCarYouDto.class);
						list.add(nearByCarYouDto);
					}
				}
			}else{
				ToastUtils.showToast("数据获取出错！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is non-null here because the location callback creates it before posting
		// this request.
		nearByCarYouAdapter.notifyDataSetChanged();
		if(list.size()>0){
			tv_nomessage.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onAddFriend(int index) {
		// Called by the adapter's row button; stores the position so parseAddData can find the
		// same user again.
		this.index=index;
		progressDialog.show();
		addCase.setParams(list.get(index).getUserId());
		addCase.doPost();
	}
}
