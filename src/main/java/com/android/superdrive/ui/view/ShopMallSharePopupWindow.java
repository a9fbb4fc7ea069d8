/*
 * Wraps a drop-down PopupWindow offering three share entries and reports the chosen one to
 * OnShopMallShareListener as a type code. The constructor inflates the content, wires the entries
 * and makes the window focusable and dismissable by an outside touch. Before showing it below an
 * anchor, callers may hide the third entry with setflag or move the pointer image. Each tap
 * dismisses the window first and then dispatches.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.ui.login.NewLoginActivity;

public class ShopMallSharePopupWindow implements View.OnClickListener{
	/**
	 * 声明PopupWindow、view
	 */
	private PopupWindow popupWindow;
	private View contentView;
	private ImageView iv_trangle;

	/**
	 * 创建父容器对象
	 * @param context
	 */
	public ShopMallSharePopupWindow(Context context) {
		//初始化view
		contentView = LayoutInflater.from(context).inflate(R.layout.shop_mall_share_pop, null);
		initPopupWindow();
	}

	private void initPopupWindow() {
		// The last argument makes the window focusable.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		init();
		popupWindow.setOutsideTouchable(true);
		// Together with outside-touchable, a background drawable lets touches outside the window
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}
	public void setflag(){
		contentView.findViewById(R.id.tv_share_cSquare).setVisibility(View.GONE);
		contentView.findViewById(R.id.view_line2).setVisibility(View.GONE);
	}
	public void setTranglePosition(int pixel){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_trangle.getLayoutParams();
		// Only the right margin comes from the caller, in pixels; the top margin is fixed at 2 dp
		// and the image is pinned to the right.
		lp.topMargin = ConverUtils.translateDP(2);
		lp.gravity = Gravity.RIGHT;
		lp.rightMargin =pixel;
		iv_trangle.setLayoutParams(lp);
	}
	/**
	 * 供外部调用的显示方法
	 * @param parent
	 */
	public void showPopUpWindow(View parent) {
		// Showing an already visible window is skipped.
		if (popupWindow != null && !popupWindow.isShowing()) {
			// 这里是位置显示方式,在点击位置的正下方显示
			popupWindow.showAsDropDown(parent, 0, 0);
		}
	}
	public void showPopUpWindow(View parent,int xoff,int yoff) {
		if (popupWindow != null && !popupWindow.isShowing()) {
			// 这里是位置显示方式,在点击位置的正下方显示
			popupWindow.showAsDropDown(parent, xoff,yoff);
		}
	}

	/**
	 * 供外部调用的隐藏的方法
	 */
	public void dissPopUpWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void init() {
		iv_trangle = (ImageView) contentView.findViewById(R.id.iv_trangle);
		contentView.findViewById(R.id.tv_share_cSquare).setOnClickListener(this);
		contentView.findViewById(R.id.tv_share_to_wxcircle).setOnClickListener(this);
		contentView.findViewById(R.id.tv_share_to_wxfriends).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dissPopUpWindow();
		switch (v.getId()) {
		case R.id.tv_share_to_wxfriends:
			if (onShopMallShareListener != null) {
				onShopMallShareListener.onShare(1);
			}
			break;
		case R.id.tv_share_to_wxcircle:
			if (onShopMallShareListener != null) {
				onShopMallShareListener.onShare(2);
			}
			break;
		case R.id.tv_share_cSquare:
			// When not logged in, the login screen opens with request code 88 and no share is
			// reported. The cast requires the inflating context to be an Activity.
			if (!SharedPreferencesUtils.isLogin()) {
				NewLoginActivity.startThisActivityForResult((Activity) contentView.getContext(), 88);
				return;
			}
			if (onShopMallShareListener != null) {
				onShopMallShareListener.onShare(3);
			}
			break;

		default:
			break;
		}
	}

	public interface OnShopMallShareListener{
		/**
		 * 分享类型 1：微信好友 2：微信朋友圈 3：爱车广场
		 * 
		 */
		void onShare(int type);
	}

	private OnShopMallShareListener onShopMallShareListener;
	
	public void setOnShopMallShareListener(OnShopMallShareListener onShopMallShareListener) {
		this.onShopMallShareListener = onShopMallShareListener;
	}
}
