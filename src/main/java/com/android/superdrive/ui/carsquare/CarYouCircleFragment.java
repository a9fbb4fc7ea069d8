/*
 * Shows a paged feed of car-circle posts in a pull-to-refresh list and handles the actions on each
 * item: praise, comment, share, repost and delete. Each request goes through a use-case object
 * that reports back to onSuccess or onError with a request id, and onSuccess hands the reply to a
 * parser that changes cList and notifies the adapter. Feed paging is driven by the shared fields
 * REFRESH and SquareId. A refresh sends "0", while load-more sends the id of the last loaded post.
 * poi records the position an action targets, so its reply or activity result updates the same
 * list entry. The host CarsIMActivity can ask for a reload or a back-to-top through onCallBack.
 */
package com.android.superdrive.ui.carsquare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.CarCircleAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CarFriendCircleUseCase;
import com.android.superdrive.common.usecase.DeleteCarSquareUseCase;
import com.android.superdrive.common.usecase.PariseUseCase;
import com.android.superdrive.common.usecase.UploadCarSquareUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.CommonUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.enumtype.MessageType;
import com.android.superdrive.interfaces.FragmentCallBack;
import com.android.superdrive.interfaces.ListViewOnScrollListener;
import com.android.superdrive.translate.dto.CSquareTranslateUtils;
import com.android.superdrive.ui.view.CarSquarePopupWindow;
import com.android.superdrive.ui.xlistview.ShoppingMallXListView;
import com.android.superdrive.wxapi.WXShareUtils;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarYouCircleFragment extends Fragment implements ShoppingMallXListView.IXListViewListener, UseCaseListener,
											CarCircleAdapter.CarSquareItemEvent,CarSquarePopupWindow.OnCarSquarePopEvent,FragmentCallBack,ListViewOnScrollListener.OnListViewOnScrollListener{


	@ViewInject(R.id.listview_carcircle)
	private ShoppingMallXListView circleListview;
	
	private CarCircleAdapter carCircleAdapter;	
	
	/**
	 * Backing list shared with the adapter, which is built on this same object, so changes here
	 * appear after notifyDataSetChanged.
	 */
	private List<CarsquaredDto> cList = new ArrayList<CarsquaredDto>();
	
	private CarFriendCircleUseCase carFriendCircleUseCase;
	
	private PariseUseCase pariseUseCase;
	
	private DeleteCarSquareUseCase deleteCarSquareUseCase;
	
	private UploadCarSquareUseCase uploadCarSquareUseCase;
	
	/**
	 * Request ids, one per use case, let onSuccess tell the replies apart.
	 */
	private final int GET_ALL_CARFRIEND = 0;
	
	private final int REQ_SQUARE_PARISE=1;
	
	private final int REQ_DELETE_CSQUARE=2;
	
	private final int REQ_UPLOADSCQUARE = 3;
	
	private View v;
	
	private int poi;//position of click item
	
	/**
	 * Page size, sent as a string with each feed request.
	 */
	private int limit = 10;
	
	/**
	 * Paging cursor: "0" asks for the first page, otherwise it holds the id of the last loaded
	 * post.
	 */
	private String SquareId = "0";
	
	/**
	 * When true, the next feed reply replaces the list and marks friend-circle messages read; when
	 * false, the reply is appended.
	 */
	private boolean REFRESH = true;
	
	/**
	 * Request code for the comment activity, matched in onActivityResult.
	 */
	private int REQUESTID_DATACHANGE = 200;
	
	/**
	 * Set when a repost triggers a reload, so fillData jumps to the first row and then clears it.
	 */
	private boolean IsTransport = false;
	
	private CarSquarePopupWindow cSquarePopupWindow;
	
	private CarsIMActivity activity;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Last scroll value reported by the listener; onResume refreshes automatically only while this
	 * is at most half the screen width.
	 */
	private int scrollDistance = 0;//保存listview滑动距离
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once, so init and initUseCase (and the first page
		// request) run once. On later calls the cached view is detached from its old parent first,
		// because Android refuses to add a view that already has a parent.
		if(v==null){
			v = inflater.inflate(R.layout.fragment_carcircle, null);
			ViewUtils.inject(this,v);
			init();
			initUseCase();
		}else{
		    ViewGroup parent = (ViewGroup)v.getParent();
		    if(parent!=null){
		    	parent.removeView(v);
		    }
		}
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registers as the fragment callback only when the host is CarsIMActivity; onResume
		// registers again each time the fragment resumes.
		if (activity instanceof CarsIMActivity) {
			this.activity = (CarsIMActivity)activity;
			((CarsIMActivity) activity).setFragmentCallBack(this);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(activity!=null){
			activity.setFragmentCallBack(this);
		}
		// Reloads on resume only when friend-circle messages are unread, the use case exists, and
		// the list is scrolled no further than half the screen width.
		if(CommonUtils.isHasUnreadMessage(MessageType.FRIEND_CIRCLE)&&null!=carFriendCircleUseCase && this.scrollDistance <= (ScreenUtils.getScreenWidth(getActivity()) / 2)){
			refreshData();
		}
	}
	
	/**
	 * The progress dialog shown here is dismissed later by fillData's delayed task or by
	 * stopRefresh. Only the feed use case gets parameters now; the other three get theirs when an
	 * item action fires.
	 */
	private void initUseCase(){
		progressDialog = DialogUtils.getProGressDialog(getActivity());
		progressDialog.show();
		carFriendCircleUseCase = new CarFriendCircleUseCase();
		carFriendCircleUseCase.setUseCaseListener(this);
		// Parameters: the stored "only_id" user id, the page size, the cursor, and "0".
		carFriendCircleUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),String.valueOf(limit),SquareId,"0");
		carFriendCircleUseCase.setRequestId(GET_ALL_CARFRIEND);
		carFriendCircleUseCase.doPost();
		
		pariseUseCase = new PariseUseCase();
		pariseUseCase.setRequestId(REQ_SQUARE_PARISE);
		pariseUseCase.setUseCaseListener(this);
		
		
		deleteCarSquareUseCase = new DeleteCarSquareUseCase();
		deleteCarSquareUseCase.setUseCaseListener(this);
		deleteCarSquareUseCase.setRequestId(REQ_DELETE_CSQUARE);
		
		uploadCarSquareUseCase = new UploadCarSquareUseCase();
		uploadCarSquareUseCase.setRequestId(REQ_UPLOADSCQUARE);
		uploadCarSquareUseCase.setUseCaseListener(this);
	}

	
	
	/**
	 * listview的基本设置
	 * */
	public void init(){
		
		circleListview.setXListViewListener(this);
		circleListview.setPullLoadEnable(true);
		circleListview.setPullRefreshEnable(true);
		ListViewOnScrollListener listViewOnScrollListener = new ListViewOnScrollListener();
		listViewOnScrollListener.setOnListViewOnScrollListener(this);
		circleListview.setOnScrollListener(listViewOnScrollListener);
		// The adapter is created and attached only if none exists yet.
		if(carCircleAdapter==null){
			carCircleAdapter = new CarCircleAdapter(getActivity(),cList);
			circleListview.setAdapter(carCircleAdapter);
			carCircleAdapter.setCarSquareItemEvent(this);
		}
	}
	
	/**
	 * 将图片转换成bitmap
	 * 
	 * @param res
	 * */
	public Bitmap convertBimap(int res){
		return ImageUtils.getInstance().readBitMap565(getActivity(), res);
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Volley does not deliver responses for requests cancelled here, so no list update arrives
		// after the fragment is destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll("req_carfriend_circle");
		SuperdriveApplication.getRequestQueue().cancelAll("req_square_parise");
		SuperdriveApplication.getRequestQueue().cancelAll("req_square_parise");
		SuperdriveApplication.getRequestQueue().cancelAll("req_square_publish");
	}

	@Override
	public void onRefresh() {
		refreshData();
		
	}

	/**
	 * The list itself is not cleared here but when the reply arrives, so the old items stay
	 * visible until then.
	 */
	private void refreshData() {
		REFRESH = true;
		SquareId = "0";
		carFriendCircleUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),String.valueOf(limit),SquareId,"0");
		carFriendCircleUseCase.setRequestId(GET_ALL_CARFRIEND);
		carFriendCircleUseCase.doPost();
	}

	@Override
	public void onLoadMore() {
		REFRESH = false;
		// With 10 posts loaded, the cursor becomes the 10th post's id. An empty list falls back to
		// "0", but REFRESH stays false, so the reply is appended.
		if(cList.size()>0){
			SquareId = cList.get(cList.size()-1).getSquareId();
		}else{
			SquareId = "0";
		}
		carFriendCircleUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),String.valueOf(limit),SquareId,"0");
		carFriendCircleUseCase.setRequestId(GET_ALL_CARFRIEND);
		carFriendCircleUseCase.doPost();
	}
	
	@Override
	public void onSuccess(int requestId, String result) {

		// Sends each reply to its parser by request id; unknown ids are ignored.
		switch (requestId) {
		case GET_ALL_CARFRIEND:
			parseCarFriendData(result);
			break;
		case REQ_SQUARE_PARISE:
			parsePariseData(result);
			break;
		case REQ_DELETE_CSQUARE:
			parseDeleteCSData(result);
			break;
		case REQ_UPLOADSCQUARE:
			parseTranData(result);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Any failure, whatever the request, shows the same toast and ends both pull states and
		// the dialog.
		ToastUtils.showToast(R.string.server_net_error);
		stopRefresh();
	}
	
	/**
	 * 转发动态*/
	private void parseTranData(String result){
		// "1" reloads the first page with IsTransport set so the list jumps to the top. "3" means
		// the post does not exist, any other non-empty reply means busy, and an empty reply means
		// a network error.
		if(!TextUtils.isEmpty(result)){
			if(result.equals("1")){
				ToastUtils.showToast(R.string.tran_success);
				REFRESH = true;
				SquareId = "0";
				IsTransport = true;
				carFriendCircleUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),String.valueOf(limit),SquareId,"0");
				carFriendCircleUseCase.setRequestId(GET_ALL_CARFRIEND);
				carFriendCircleUseCase.doPost();
			}else if(result.equals("3")){
				ToastUtils.showToast(R.string.square_no_exist);
			}else{
				ToastUtils.showToast(R.string.system_busy);
			}
		}else{
			ToastUtils.showToast(R.string.server_net_error);
		}
	}

	
	/**
	 * 删除分享朋友圈的时候*/
	private void parseDeleteCSData(String result){
		if(!TextUtils.isEmpty(result)){
			// On success the entry at poi, the position set by onMore, is removed.
			if(result.equals("1")){
				ToastUtils.showToast(R.string.delete_success);
				cList.remove(poi);
				carCircleAdapter.notifyDataSetChanged();
			}else if(result.equals("3")){
				ToastUtils.showToast(R.string.square_no_exist);
			}else {
				ToastUtils.showToast(R.string.system_busy);
			}
		}else{
			ToastUtils.showToast(R.string.server_net_error);
		}
	}

	/**
	 * 点赞之后返回的参数
	 * 
	 * @param : result
	 * */
	private void parsePariseData(String result){
		// The reply is a JSON object whose "result" selects the toast; on "1" its "Praise" value
		// is stored on the item at poi. An empty reply shows nothing.
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				String ret = jsonObject.getString("result");
				if(ret.equals("1")){
					ToastUtils.showToast(R.string.parise_success);
					cList.get(poi).setPraise(jsonObject.getString("Praise"));
					carCircleAdapter.notifyDataSetChanged();
				}else if(ret.equals("2")){
					ToastUtils.showToast(R.string.have_parised);
				}else if(ret.equals("3")){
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
	 * 获取朋友圈的动态信息*/
	private void parseCarFriendData(String result){
		// On a refresh reply, old items are dropped and the friend-circle messages are marked read
		// before parsing, and the host's static instance is asked to update through setAllMessage.
		if(REFRESH){
			cList.clear();
			CommonUtils.setMessageRead(MessageType.FRIEND_CIRCLE, 1);
			CarsIMActivity.mInstance.setAllMessage();
		}
		
		try {
			JSONArray jsonArray = new JSONArray(result);
			if(jsonArray.length()>0){
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each array element is turned back into a string, parsed by fastjson into a
					// CarsquaredDto, and passed through CSquareTranslateUtils.translate before it
					// is added.
					CarsquaredDto carsquaredDto = com.alibaba.fastjson.JSONObject.parseObject(jsonArray.get(i).toString(), CarsquaredDto.class);
					CSquareTranslateUtils.translate(carsquaredDto);
					cList.add(carsquaredDto);
				}
				fillData();
			}else{
				// An empty page shows the no-more-data toast and ends the pull states after one
				// second.
				circleListview.postDelayed(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showToast(R.string.no_more_data);
						stopRefresh();
					}
				}, 1000);
			}
		} catch (JSONException e) {
			ToastUtils.showToast(R.string.data_parse_error);
			e.printStackTrace();
			stopRefresh();
		} catch (com.alibaba.fastjson.JSONException e) {
			ToastUtils.showToast(R.string.data_parse_error);
			e.printStackTrace();
			stopRefresh();
		}
	}
	
	private void fillData() {
		if(cList.size()>0){
			// The adapter is notified at once; every non-empty page waits one second before the
			// refresh states end.
			carCircleAdapter.notifyDataSetChanged();
			circleListview.postDelayed(new Runnable() {

				@Override
				public void run() {
					stopRefresh();
					// After a refresh or a repost reload, the list jumps to its first row.
					if(REFRESH){
						circleListview.setSelection(0);
					}
					if(IsTransport){
						circleListview.setSelection(0);
						IsTransport = false;
					}
					progressDialog.dismiss();
				}
			}, 1000);
		}
	}
	
	/**
	 * Ends both the header refresh and the footer load-more, so it suits either request.
	 */
	private void stopRefresh(){
		circleListview.stopRefresh();
		circleListview.stopLoadMore();
		progressDialog.dismiss();
	}
	
	@Override
	public void onParise(int position) {
		// poi is recorded before the request so that parsePariseData updates this item.
		poi = position;
		pariseUseCase.setParams(cList.get(position).getSquareId());
		pariseUseCase.doPost();
	}
	
	@Override
	public void onComment(int position) {
		poi = position;
		
		// The comment screen receives the post id; its result is handled in onActivityResult under
		// REQUESTID_DATACHANGE.
		Intent intent = new Intent(getActivity(), NewSquareCommentActivity.class);
		intent.putExtra("SquareId", cList.get(position).getSquareId());
		startActivityForResult(intent, REQUESTID_DATACHANGE);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no "options" extra, the item at poi is replaced by the returned "headData" post.
		// "delete" removes it, and "transport" reloads the first page and scrolls to the top.
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==REQUESTID_DATACHANGE){
				if(TextUtils.isEmpty(data.getStringExtra("options"))){
					CarsquaredDto sDto = (CarsquaredDto) data.getSerializableExtra("headData");
					cList.set(poi, sDto);
					carCircleAdapter.notifyDataSetChanged();
				}else{
					if(data.getStringExtra("options").equals("delete")){
						cList.remove(poi);
						carCircleAdapter.notifyDataSetChanged();
					}else if(data.getStringExtra("options").equals("transport")){
						IsTransport = true;
						SquareId = "0";
						REFRESH = true;
						carFriendCircleUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),String.valueOf(limit),SquareId,"0");
						// The request id is not set here; it stays GET_ALL_CARFRIEND from the
						// earlier feed requests.
						carFriendCircleUseCase.doPost();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onMore(int position) {
		poi=position;
		// The popup is created once and reused. setFlag gets 2 when the post's userId matches the
		// stored "only_id" and 1 otherwise.
		if(cSquarePopupWindow==null){
			cSquarePopupWindow = new CarSquarePopupWindow(getActivity());
			cSquarePopupWindow.setOnCarSquarePopEvent(this);
		}
		if(cList.get(position).getUserId().equals(SharedPreferencesUtils.getSharedPreferences("only_id"))){
			cSquarePopupWindow.setFlag(2, true);
		}else{
			cSquarePopupWindow.setFlag(1, true);
		}
		cSquarePopupWindow.showPopUpWindow(circleListview);
	}
	
	@Override
	public void onOperate(int opera) {
		// Codes come from the popup: 0 shares, 1 reposts the same message, pictures and extra, 2
		// deletes, 3 shares to a WeChat friend.
		if(opera==0){
			// The first entry of the comma-separated pics string is appended to a fixed host as
			// the share image; a null image is passed when there are no pics.
			if(!TextUtils.isEmpty(cList.get(poi).getPics())){
				WXShareUtils.shareWebUrl(getActivity(), "http://media-host.example/"+cList.get(poi).getPics().split(",")[0], cList.get(poi).getMessage(), cList.get(poi).getWebUrl(),2);
			}else{
				WXShareUtils.shareWebUrl(getActivity(), null, cList.get(poi).getMessage(), cList.get(poi).getWebUrl(),2);
			}
		}else if(opera==1){
			// The extra is serialized with fastjson, or left as an empty string when null; the
			// reply is handled by parseTranData.
			String eStr = "";
			if (null != cList.get(poi).getExtra()) {
				eStr = com.alibaba.fastjson.JSONObject.toJSONString(cList.get(poi).getExtra());
			}
			uploadCarSquareUseCase.setParams(cList.get(poi).getMessage(), "", "0", null, cList.get(poi).getPics(),eStr);
			uploadCarSquareUseCase.doPost();
		}else if(opera==2){
			// The reply is handled by parseDeleteCSData, which removes the entry at poi.
			deleteCarSquareUseCase.setParams(cList.get(poi).getSquareId());
			deleteCarSquareUseCase.dpPost();
		}else if(opera==3){
			if(!TextUtils.isEmpty(cList.get(poi).getPics())){
				WXShareUtils.shareWebUrl(getActivity(), "http://media-host.example/"+cList.get(poi).getPics().split(",")[0], cList.get(poi).getMessage(), cList.get(poi).getWebUrl(),1);
			}else{
				WXShareUtils.shareWebUrl(getActivity(), null, cList.get(poi).getMessage(), cList.get(poi).getWebUrl(),1);
			}
		}
	}

	@Override
	public void onCallBack(Bundle options) {
		// A null bundle is ignored. A "Back2Top" key on a non-empty list switches
		// stack-from-bottom on and then off; any other bundle shows the dialog and reloads the
		// first page.
		if(null!=options){
			if(options.getString("Back2Top")!=null){
				if(cList.size()>0){
					if(!circleListview.isStackFromBottom()){
						circleListview.setStackFromBottom(true);
					}
					circleListview.setStackFromBottom(false);
				}
			}else{
				progressDialog.show();
				SquareId="0";
				REFRESH = true;
				carFriendCircleUseCase.setParams(SharedPreferencesUtils.getSharedPreferences("only_id"),String.valueOf(limit),SquareId,"0");
				carFriendCircleUseCase.doPost();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState,int scollTag) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount,int scollTag) {
		// Stores the listener's scroll tag for the check in onResume.
		this.scrollDistance = scollTag;
	}

}
