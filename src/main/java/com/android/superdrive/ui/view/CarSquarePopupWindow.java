/*
 * A bottom-anchored popup for a car-square post, offering forward, delete, two share options and
 * cancel, and reporting the chosen action as an integer to a listener. One content view is
 * inflated in the constructor; each setFlag call wraps it in a new PopupWindow and chooses which
 * rows are visible and clickable. showPopUpWindow dims the host Activity to half opacity, and the
 * popup's dismiss listener restores full opacity. setFlag must run before showPopUpWindow, since
 * the popup is created there. The context must be an Activity, because both the dimming and the
 * restoring cast it.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.superdrive.R;

/**
 * CarSquare转发，删除弹出PopupWindow
 */
public class CarSquarePopupWindow implements View.OnClickListener {

    /**
     * Null until a setFlag overload runs; until then, show and dismiss do nothing.
     */
    private PopupWindow popupWindow;
    private Context context;
    private View contentView;

    public void setOnCarSquarePopEvent(OnCarSquarePopEvent onCarSquarePopEvent) {
        this.onCarSquarePopEvent = onCarSquarePopEvent;
    }

    /**
     * May stay null; each click checks it before reporting.
     */
    private OnCarSquarePopEvent onCarSquarePopEvent;


    public CarSquarePopupWindow(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.carsquare_popupwindow, null);
    }

    /**
     * Visibility is decided by flag and shareWx in init.
     */
    public void setFlag(int flag, boolean shareWx) {
        initPopupWindow();
        init(flag, shareWx);
    }

    /**
     * A share-only variant: the forward and delete rows are hidden and left without click
     * handling.
     */
    public void setFlag() {
        initPopupWindow();
        TextView tv_transpond = (TextView) contentView.findViewById(R.id.tv_transpond);
        TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_delete);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tv_shareToWX = (TextView) contentView.findViewById(R.id.tv_shareToWX);
        TextView tv_shareToWX_friends = (TextView) contentView.findViewById(R.id.tv_shareToWX_friends);
        tv_cancel.setOnClickListener(this);
        tv_shareToWX.setOnClickListener(this);
        tv_shareToWX_friends.setOnClickListener(this);
        tv_delete.setVisibility(View.GONE);
        tv_transpond.setVisibility(View.GONE);
    }

    private void initPopupWindow() {
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background together with setOutsideTouchable lets a tap outside the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popup_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming from showPopUpWindow, however the popup was closed.
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    public void showPopUpWindow(View parent) {
        // Skips an already-visible popup, so the dimming is not applied twice.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 0.5f; //设置本身透明度
            ((Activity) context).getWindow().setAttributes(lp);
        }

    }

    public void dissPopUpWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void init(int flag, boolean shareWx) {

        TextView tv_transpond = (TextView) contentView.findViewById(R.id.tv_transpond);
        TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_delete);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tv_shareToWX = (TextView) contentView.findViewById(R.id.tv_shareToWX);
        TextView tv_shareToWX_friends = (TextView) contentView.findViewById(R.id.tv_shareToWX_friends);
        tv_transpond.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_shareToWX.setOnClickListener(this);
        tv_shareToWX_friends.setOnClickListener(this);
        // flag 1 shows forward and hides delete; any other value, such as 0, shows delete instead.
        if (flag == 1) {
            tv_delete.setVisibility(View.GONE);
            tv_transpond.setVisibility(View.VISIBLE);
        } else {
            tv_delete.setVisibility(View.VISIBLE);
            tv_transpond.setVisibility(View.GONE);
        }
        // Only the first share row is toggled; the share-to-friends row keeps whatever visibility
        // the layout gives it.
        if (shareWx) {
            tv_shareToWX.setVisibility(View.VISIBLE);
        } else {
            tv_shareToWX.setVisibility(View.GONE);
        }
    }


    public interface OnCarSquarePopEvent {
        void onOperate(int operation);

    }

    /**
     * The popup closes before the listener runs. Codes: 0 share, 3 share to friends, 1 forward, 2
     * delete; cancel only closes.
     */
    @Override
    public void onClick(View v) {
        dissPopUpWindow();

        switch (v.getId()) {
            case R.id.tv_shareToWX:
                if (onCarSquarePopEvent != null) {
                    onCarSquarePopEvent.onOperate(0);
                }
                break;
            case R.id.tv_shareToWX_friends:
                if (onCarSquarePopEvent != null) {
                    onCarSquarePopEvent.onOperate(3);
                }
                break;
            case R.id.tv_transpond:
                if (onCarSquarePopEvent != null) {
                    onCarSquarePopEvent.onOperate(1);
                }
                break;
            case R.id.tv_delete:
                if (onCarSquarePopEvent != null) {
                    onCarSquarePopEvent.onOperate(2);
                }
                break;
            default:
                break;
        }
    }


}
