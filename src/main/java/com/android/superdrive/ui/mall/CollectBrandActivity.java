/*
 * Shows the user's collected brands in a pull-to-refresh list, with ascending or descending sort,
 * multi-select and bulk delete. initCase posts the list request with the current page and sort.
 * onSuccess and onError route both the list and delete replies by request id: parseCollect refills
 * or appends dates, and parseDel removes the selected rows. The shared state in page, isLoadMore
 * and sort decides whether a reply replaces or extends dates. The adapter reports checkbox changes
 * back through OnClick, which keeps the delete bar and the select-all toggle in step with the
 * rows.
 */
package com.android.superdrive.ui.mall;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.CollectBrandAdapter;
import com.android.superdrive.application.BaseMallActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CollectBrandListUseCase;
import com.android.superdrive.common.usecase.DelCollectBrandUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CollectBrandDto;
import com.android.superdrive.ui.customview.PullToRefreshViewTextUtils;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的品牌
 *
 */
@ContentView(R.layout.activity_collect_brand)
public class CollectBrandActivity extends BaseMallActivity implements UseCaseListener{
	@ViewInject(R.id.listview)
	private PullToRefreshListView mList;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.search)
	private ImageView search;
	@ViewInject(R.id.sort_up)
	private TextView upSort;
	@ViewInject(R.id.sort_up_line)
	private View upSort_line;
	@ViewInject(R.id.sort_down)
	private TextView downSort;
	@ViewInject(R.id.sort_down_line)
	private View downSort_line;
	@ViewInject(R.id.all_select)
	private TextView allSelect;
	@ViewInject(R.id.tv_del)
	private TextView del;
	@ViewInject(R.id.del_layout)
	private RelativeLayout delLayout;
	private ProgressDialog pDialog;
	private OnClick onClick;
	/**
	 * Zero-based page sent with each list request; it is rolled back when a load-more attempt
	 * yields nothing or fails.
	 */
	private int page=0;
	private CollectBrandListUseCase collectCase;
	private DelCollectBrandUseCase delCase;
	/**
	 * When true, the next list reply is appended to dates; when false, it replaces them.
	 */
	private boolean isLoadMore=false;
	private List<CollectBrandDto> dates=new ArrayList<>();
	private CollectBrandAdapter adapter;
	/**
	 * Sort order parameter: 0 while the up tab is selected, 1 for the down tab.
	 */
	private int sort=0;
	private Bitmap choose,choose_on;
	/**
	 * Request ids that let the shared onSuccess and onError callbacks tell list replies from
	 * delete replies.
	 */
	private static final int COLLECT_ID=6;
	private static final int DEL_ID=7;
	/**
	 * Ensures the "no data" empty view is created and attached only once.
	 */
	private boolean isSetEmpty=false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops list and delete requests still queued under these tags, so their callbacks do not
		// run after the screen is destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll("collect_brand_list_str");
		SuperdriveApplication.getRequestQueue().cancelAll("del_collect_brand_str");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Re2Bitmap();
		setOnClick();
		initCase();
		init();
	}
	
	private void init() {
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mList.setScrollingWhileRefreshingEnabled(false);
		PullToRefreshViewTextUtils.initIndicator(mList);
		mList.setShowIndicator(false);
		mList.setOnRefreshListener(new OnClick());
		pDialog=DialogUtils.normalDialog(this);
		pDialog.show();
	}

	private void Re2Bitmap() {
		upSort.setSelected(true);
		choose= ImageUtils.getInstance().readBitMap565(this, R.drawable.choose);
		choose_on= ImageUtils.getInstance().readBitMap565(this, R.drawable.choose_on);
	}

	private void setOnClick() {
		onClick=new OnClick();
		back.setOnClickListener(onClick);
		allSelect.setOnClickListener(onClick);
		search.setOnClickListener(onClick);
		upSort.setOnClickListener(onClick);
		downSort.setOnClickListener(onClick);
		del.setOnClickListener(onClick);
		mList.setOnItemClickListener(onClick);
	}
	
	/**
	 * Each call posts a fresh list request with the current page and sort, so it serves both the
	 * first load and every reload. The use cases are built only on the first call.
	 */
	private void initCase() {
		if(collectCase==null){
			collectCase=new CollectBrandListUseCase();
			collectCase.setRequestId(COLLECT_ID);
			collectCase.setUseCaseListener(this);
		}
		collectCase.setParams(String.valueOf(page),String.valueOf(sort));
		collectCase.dpPost();
		if(delCase==null){
			delCase = new DelCollectBrandUseCase();
			delCase.setUseCaseListener(this);
			delCase.setRequestId(DEL_ID);
		}
	}
	
	/**
	 * Joins the shop ids of the selected rows with commas, so ids a, b and c become "a,b,c". If
	 * nothing is selected, an empty string is sent.
	 */
	private void delSelect(){
		List<String> ids=new ArrayList<>();
		for (int i = 0; i < dates.size(); i++) {
			if(dates.get(i).isSelect()){
				ids.add(dates.get(i).getShopId());
			}
		}
		String id="";
		for (int i = 0; i < ids.size(); i++) {
			if(i!=ids.size()-1){
				id=id+ids.get(i)+",";
			}else{
				id=id+ids.get(i);
			}
		}
		pDialog.show();
		delCase.setParams(id);
		delCase.dpPost();
	}
	
	private void notifyDataSetChanged(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	class OnClick implements View.OnClickListener,CollectBrandAdapter.CheckCallBack,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.search:
				startActivity(new Intent(CollectBrandActivity.this, SearchGoodsActivity.class));
				break;
			case R.id.sort_up:
				setUpSelect();
				break;
			case R.id.sort_down:
				setDownSelect();
				break;
			case R.id.all_select:
				// Flips the select-all state and then applies it to every row through allSelect(),
				// which reads the new state. The delete bar appears only when there are rows to
				// delete.
				if(allSelect.isSelected()){
					allSelect.setSelected(false);
					allSelect();
					delLayout.setVisibility(View.GONE);
				}else{
					allSelect.setSelected(true);
					allSelect();
					if(dates.size()!=0){
						delLayout.setVisibility(View.VISIBLE);
					}
				}
				notifyDataSetChanged();
				break;
			case R.id.tv_del:
				delSelect();
				break;
			default:
				break;
			}
		}
		/**
		 * Runs after the adapter toggles one row. The delete bar is shown once any row is selected
		 * and hidden once none are. Select-all turns on only when this check completes the set,
		 * and turns off as soon as any row is cleared.
		 */
		@Override
		public void setCheckCallBack(boolean isSelect) {
			if(delLayout.getVisibility()!=View.VISIBLE){
				if(isHadSelect()){
					delLayout.setVisibility(View.VISIBLE);
				}
			}else{
				if(!isHadSelect()){
					delLayout.setVisibility(View.GONE);
				}
			}
			if(isSelect){
				if(isAllselect()){
					allSelect.setSelected(isSelect);
				}
			}else{
				if(allSelect.isSelected())
					allSelect.setSelected(isSelect);
			}
			notifyDataSetChanged();
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent=new Intent(CollectBrandActivity.this,BrandShopActivity.class);
			// Indexes dates by the row id passed to the listener rather than by position.
			intent.putExtra("brand", dates.get((int)id).getShopId());
			startActivity(intent);
			
		}
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull from the top restarts at page 0 and replaces the list.
			page=0;
			isLoadMore=false;
			initCase();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page++;
			isLoadMore=true;
			initCase();
		}
	}

	private void allSelect(){
		boolean isAll=allSelect.isSelected();
		for (int i = 0; i < dates.size(); i++) {
			dates.get(i).setSelect(isAll);
		}
	}
	private boolean isAllselect(){
		for (int i = 0; i < dates.size(); i++) {
			if(!dates.get(i).isSelect())return false;
		}
		return true;
	}
	private boolean isHadSelect(){
		for (int i = 0; i < dates.size(); i++) {
			if(dates.get(i).isSelect())return true;
		}
		return false;
	}
	/**
	 * This does nothing if the tab is already active. Otherwise it switches to sort 1, hides the
	 * delete bar and reloads the list, replacing it. setUpSelect mirrors this for sort 0.
	 */
	private void setDownSelect() {
		if(!downSort.isSelected()){
			downSort.setSelected(true);
			downSort_line.setVisibility(View.VISIBLE);
			upSort.setSelected(false);
			upSort_line.setVisibility(View.INVISIBLE);
			sort=1;
			isLoadMore=false;
			if(delLayout.isShown()){
				delLayout.setVisibility(View.GONE);
			}
			pDialog.show();
			initCase();
		}
	}

	private void setUpSelect() {
		if(!upSort.isSelected()){
			downSort.setSelected(false);
			downSort_line.setVisibility(View.INVISIBLE);
			upSort.setSelected(true);
			upSort_line.setVisibility(View.VISIBLE);
			sort=0;
			isLoadMore=false;
			if(delLayout.isShown()){
				delLayout.setVisibility(View.GONE);
			}
			pDialog.show();
			initCase();
		}
	}

	@Override
	public void onSuccess(int requestId, String data) {
		pDialog.dismiss();
		if(requestId==COLLECT_ID){
			parseCollect(data);
		}else if(requestId==DEL_ID){
			parseDel(data);
		}
	}

	/**
	 * On result "1", this removes every selected row and lowers the count stored under preference
	 * key "20229" by the number removed. Any other result only shows a failure toast.
	 */
	private void parseDel(String data) {
		LogUtils.ShowLogE("del", data);
		try {
			JSONObject json=new JSONObject(data);
			if(json.getString("result").equals("1")){
				int count=0;
				int length=dates.size();
				// After a removal, i is stepped back and length is shrunk so the element that slid
				// into slot i is checked too. For example, with A (selected), B (selected), C: A
				// is removed, B moves to 0 and is removed next, and C stays, giving count 2.
				for (int i = 0; i < length; i++) {
					if(dates.get(i).isSelect()){
						dates.remove(i);
						length--;
						count++;
						i--;
					}
					delLayout.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
				SharedPreferencesUtils.saveSharedPreferences("20229", SharedPreferencesUtils.getSharedPreferencesInt("20229")-count);
				ToastUtils.showToast("删除成功");
			}else{
				ToastUtils.showToast("删除失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A reset load clears dates first. Each array element is then mapped to a CollectBrandDto and
	 * appended.
	 */
	private void parseCollect(String data) {
		if(!isLoadMore){
			dates.clear();
		}
		try {
			LogUtils.ShowLogE("", data);
			JSONArray array=new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				CollectBrandDto d=com.alibaba.fastjson.JSONObject.parseObject(array.get(i).toString(), CollectBrandDto.class);
				dates.add(d);
			}
			// An empty load-more page means there is nothing further, so page steps back and the
			// next pull asks for the same page again.
			if(isLoadMore&&array.length()==0&&page>0)page--;
			// On the first empty reset load, a centered gray text view is added to the list's
			// parent and set as its empty view.
			if(!isLoadMore&&array.length()==0&&!isSetEmpty){
				isSetEmpty=!isSetEmpty;
				TextView tv=new TextView(this);
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				tv.setLayoutParams(params);
				tv.setText("暂无相关信息~");
				tv.setTextColor(getResources().getColor(R.color.commom_gray));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv.setGravity(Gravity.CENTER);
				ViewGroup vp=(ViewGroup) mList.getParent();
				vp.addView(tv);
				mList.setEmptyView(tv);
			}
			setDate();
		} catch (JSONException e) {
			e.printStackTrace();
			if(isLoadMore&&page>0)page--;
			notifyDataSetChanged();
			stopRefresh();
		}
	}

	/**
	 * The first reply creates the adapter and registers the checkbox callback. Later replies reuse
	 * it, refreshing the rows and ending the pull indicator.
	 */
	private void setDate() {
		if(adapter==null){
			adapter=new CollectBrandAdapter(this,dates,choose,choose_on);
			mList.setAdapter(adapter);
			adapter.setCheckCallBack(onClick);
		}else{
			notifyDataSetChanged();
			stopRefresh();
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Only a failed list load rolls page back; a failed delete leaves paging untouched.
		if(requestId==COLLECT_ID&&isLoadMore&&page>0)page--;
		ToastUtils.showToast(R.string.data_request_error);
		if(pDialog.isShowing())pDialog.dismiss();
		stopRefresh();
	}
	/**
	 * Ends the pull-to-refresh indicator after a one-second delay on the list's message queue.
	 */
	private void stopRefresh(){
		mList.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.onRefreshComplete();
			}
		}, 1000);
	}
}
