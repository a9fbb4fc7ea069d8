/*
 * Builds a dialog whose ViewPager holds two prebuilt pages: page 0 lists recommended parts and
 * page 1 lists activities followed by parts. The two buttons switch pages, and onPageSelected
 * restyles them to mark the current page. Callers must call setCurrentCarModel before either
 * setAdaperData overload, because the adapters read the model's parts; the first setAdaperData
 * call creates an adapter and later calls refresh it. Item taps come back through onPosition or
 * onPos, which look up the tapped item's part and color and pass them to RecomPartsCallback.
 * Dismissing the dialog puts both pages back into their loading state for the next show.
 */
package com.android.superdrive.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapter.GarRecomAdapter;
import com.android.superdrive.adapter.GarRecomCarActAdapter;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.dtos.GarRecomPartDto;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.ui.customview.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class NewOutRecPopupView implements
		View.OnClickListener, GarRecomAdapter.PositionCallBack,
		GarRecomCarActAdapter.PosCallBack,
		DialogInterface.OnDismissListener, ViewPager.OnPageChangeListener {
	private Context context;
	private View contentView;
	private ViewPager recom_vp;
	private Button btn_recom, btn_activity;
	private ImageView iv_reco_close;
	private MyDialog myDialog;
	private ListView recom_lv;
	private ListView recom_act_lv;
	private MPagerAdapter mAdapter;
	private LinearLayout empty_view;
	private LinearLayout empty_act_view;
	private ProgressBar loading_pb;
	private TextView loading_tv;
	private ProgressBar loading_act_pb;
	private TextView loading_act_tv;
	/**
	 * Set through setCurrentCarModel; its parts are handed to both adapters so they can compare
	 * the recommendations with the current model.
	 */
	private NewCarModel newCarModel;
	private GarRecomAdapter garRecomAdapter;
	private GarRecomCarActAdapter garRecomCarActAdapter;
	private RecomPartsCallback recomPartsCallback;

	/**
	 * Receives the part and color of the item picked on either page; the two methods tell which
	 * page it came from.
	 */
	public interface RecomPartsCallback {
		void onRecomPart(String parts, String color);

		void onRecomCarAct(String part, String color);
	}

	/**
	 * Must be given a non-null model. If an adapter already exists it gets the new parts and
	 * redraws at once; otherwise the model is only stored until setAdaperData builds the adapter.
	 */
	public void setCurrentCarModel(NewCarModel newCarModel) {
		this.newCarModel = newCarModel;
		if (garRecomAdapter != null) {
			garRecomAdapter.setParts(newCarModel.getModelParts());
			garRecomAdapter.notifyDataSetChanged();
		}
		if (garRecomCarActAdapter != null) {
			garRecomCarActAdapter.setParts(newCarModel.getModelParts());
			garRecomCarActAdapter.notifyDataSetChanged();
		}
	}

	public void setRecomPartsCallback(RecomPartsCallback recomPartsCallback) {
		this.recomPartsCallback = recomPartsCallback;
	}

	public NewOutRecPopupView(Context context) {
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.out_rec_popup_layout, null);
		myDialog = DialogUtils.garRecomDialog(context, contentView);
		myDialog.setOnDismissListener(this);
		init();
	}

	/**
	 * 推荐配件适配器数据
	 *
	 * @param gList
	 */
	public void setAdaperData(List<GarRecomPartDto> gList) {

		// The first call creates the adapter and binds it with its empty view, so the list shows
		// empty_view until rows arrive. Later calls swap in new data and parts on the same
		// adapter.
		if (garRecomAdapter == null) {
			garRecomAdapter = new GarRecomAdapter(context, gList,
					newCarModel.getModelParts());
			garRecomAdapter.setPositionCallBack(this);
			recom_lv.setAdapter(garRecomAdapter);
			recom_lv.setEmptyView(empty_view);
			// An empty non-null list means loading has finished with no results: the spinner is
			// hidden and the loading text becomes the no-parts message. A null list leaves the
			// loading state showing.
			if (gList != null && gList.size() == 0) {
				loading_pb.setVisibility(View.GONE);
				loading_tv.setText("暂无推荐配件~");
			}
		} else {
			garRecomAdapter.setParts(newCarModel.getModelParts());
			garRecomAdapter.setmDatas(gList);
			garRecomAdapter.notifyDataSetChanged();
			if (gList != null && gList.size() == 0) {
				loading_pb.setVisibility(View.GONE);
				loading_tv.setText("暂无推荐配件~");
			}
		}
	}

	/**
	 * 活动和推荐配件适配器数据
	 *
	 * @param gList1
	 * @param gList2
	 */
	public void setAdaperData(List<GarRecomPartDto.GarRecomActPartDto> gList1,
			List<GarRecomPartDto> gList2) {
		// gList1 holds the activity rows and gList2 the part rows. Both are read with size(), so
		// neither may be null. The empty message appears only when both lists are empty.
		if (garRecomCarActAdapter == null) {
			garRecomCarActAdapter = new GarRecomCarActAdapter(context,
					newCarModel.getModelParts(), gList1, gList2);
			garRecomCarActAdapter.setPosCallBack(this);
			recom_act_lv.setAdapter(garRecomCarActAdapter);
			recom_act_lv.setEmptyView(empty_act_view);
			if (gList1.size() == 0 && gList2.size() == 0) {
				loading_act_pb.setVisibility(View.GONE);
				loading_act_tv.setText("暂无活动和配件推荐~");
			}
		} else {
			garRecomCarActAdapter.setParts(newCarModel.getModelParts());
			garRecomCarActAdapter.setmDatas(gList1, gList2);
			garRecomCarActAdapter.notifyDataSetChanged();
			if (gList1.size() == 0 && gList2.size() == 0) {
				loading_act_pb.setVisibility(View.GONE);
				loading_act_tv.setText("暂无活动和配件推荐~");
			}
		}
	}

	private void init() {
		recom_vp = (ViewPager) contentView.findViewById(R.id.recom_vp);
		// Both pages are inflated with no parent because MPagerAdapter attaches and detaches them
		// itself.
		View left = LayoutInflater.from(context).inflate(
				R.layout.left_recom_parts, null, false);
		View right = LayoutInflater.from(context).inflate(
				R.layout.right_recom_parts, null, false);
		btn_recom = (Button) contentView.findViewById(R.id.btn_recom);
		btn_activity = (Button) contentView.findViewById(R.id.btn_activity);
		iv_reco_close = (ImageView) contentView
				.findViewById(R.id.iv_reco_close);
		recom_lv = (ListView) left.findViewById(R.id.recom_lv);
		empty_view = (LinearLayout) left.findViewById(R.id.empty_view);
		loading_pb = (ProgressBar) left.findViewById(R.id.loading_pb);
		loading_tv = (TextView) left.findViewById(R.id.loading_tv);
		recom_act_lv = (ListView) right.findViewById(R.id.recom_act_lv);
		empty_act_view = (LinearLayout) right.findViewById(R.id.empty_act_view);
		loading_act_pb = (ProgressBar) right.findViewById(R.id.loading_act_pb);
		loading_act_tv = (TextView) right.findViewById(R.id.loading_act_tv);
		btn_recom.setOnClickListener(this);
		btn_activity.setOnClickListener(this);
		iv_reco_close.setOnClickListener(this);
		recom_vp.setOnPageChangeListener(this);
		List<View> views = new ArrayList<View>();
		views.add(left);
		views.add(right);
		mAdapter = new MPagerAdapter(views);
		recom_vp.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recom:
			// setCurrentItem fires onPageSelected, which restyles the buttons, so clicks don't set
			// colors here.
			if (recom_vp.getCurrentItem() != 0) {
				recom_vp.setCurrentItem(0, true);
			}
			break;
		case R.id.btn_activity:
			if (recom_vp.getCurrentItem() != 1) {
				recom_vp.setCurrentItem(1, true);
			}
			break;
		case R.id.iv_reco_close:
			dismissPop();
			break;
		}

	}

	/**
	 * Shows the dialog only when it is not already showing, so repeated calls do nothing.
	 */
	public void showPop(View parent) {
		if (myDialog != null && !myDialog.isShowing()) {
			myDialog.show();
		}
	}

	public void dismissPop() {
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
	}

	@Override
	public void onPosition(int position) {
		// Redraws the list first so the adapter's change for the tapped row appears, then reports
		// that row's part and color. position indexes getmDatas() directly.
		garRecomAdapter.notifyDataSetChanged();
		if (recomPartsCallback != null) {
			recomPartsCallback.onRecomPart(garRecomAdapter.getmDatas()
					.get(position).getPart(), garRecomAdapter.getmDatas()
					.get(position).getColor());
		}
	}

	@Override
	public void onPos(int pos) {
		garRecomCarActAdapter.notifyDataSetChanged();
		if (recomPartsCallback != null) {
			// pos counts rows in the combined list where activity rows come first, so subtracting
			// the activity count gives the index into the parts list. For example, with 3 activity
			// rows a tap at pos 5 reads getmDatas2().get(2). The lookup works only for taps at or
			// past the activity rows.
			int poition = pos - garRecomCarActAdapter.getmDatas1().size();
			recomPartsCallback.onRecomCarAct(garRecomCarActAdapter.getmDatas2()
					.get(poition).getPart(), garRecomCarActAdapter.getmDatas2()
					.get(poition).getColor());
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Puts both pages back to the loading spinner and text, so the next show reads as loading
		// until setAdaperData reports results.
		loading_pb.setVisibility(View.VISIBLE);
		loading_tv.setText("正在加载...");
		loading_act_pb.setVisibility(View.VISIBLE);
		loading_act_tv.setText("正在加载...");
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			// The selected page's button gets the fixed highlight background and dark gray text,
			// while the other button gets a transparent background and white text.
			btn_recom.setBackgroundColor(Color.parseColor("#ffc40d"));
			btn_recom.setTextColor(context.getResources().getColor(
					R.color.dark_gray));
			btn_activity.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			btn_activity.setTextColor(context.getResources().getColor(
					R.color.white));
			break;
		case 1:
			btn_recom.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			btn_recom.setTextColor(context.getResources().getColor(
					R.color.white));
			btn_activity.setBackgroundColor(Color.parseColor("#ffc40d"));
			btn_activity.setTextColor(context.getResources().getColor(
					R.color.dark_gray));
			break;
		}
	}

	/**
	 * Pages the two prebuilt views, which are created once and reused for the adapter's lifetime.
	 */
	private class MPagerAdapter extends PagerAdapter {

		private List<View> views;

		public MPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key object, so comparing
			// identity is enough here.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in the list and is added back by instantiateItem.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(views.get(position));
			return views.get(position);
		}

	}

}
