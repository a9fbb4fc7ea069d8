/*
 * A modal dialog asking the user to accept or decline completing registration details, reporting 1
 * for accept and 0 for decline to an optional listener. Declining also opens the login screen and
 * finishes the host Activity, so the context must be an Activity. setDialogWindow sizes it to 85%
 * of the display.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.ui.login.NewLoginActivity;

/**
 * 完善注册信息传递dialog
 */
public class CompletedMsgDialog extends Dialog implements View.OnClickListener {

    private Context context;
    public void setOnSureOrCancelEvent(OnSureOrCancelEvent onSureOrCancelEvent) {
        this.onSureOrCancelEvent = onSureOrCancelEvent;
    }

    private OnSureOrCancelEvent onSureOrCancelEvent;

    /**
     * Created with the loading_dialog style; the constructor it delegates to already inflates and
     * sets the content view.
     */
    public CompletedMsgDialog(Context context) {
        this(context, R.style.loading_dialog);
        this.context = context;
        initView(context);
    }

    /**
     * Private, so the public constructor's style is the only theme used.
     */
    private CompletedMsgDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView(context);
    }

    private void initView(Context ctx) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.completed_msg_dialog, null);
        Button disagree_btn = (Button) v.findViewById(R.id.disagree_btn);
        Button agree_btn = (Button) v.findViewById(R.id.agree_btn);
        agree_btn.setOnClickListener(this);
        disagree_btn.setOnClickListener(this);
        // Neither back nor an outside tap closes it, so one of the two buttons must be pressed.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        setContentView(v);

    }

    /**
     * 设置对话框大小
     */
    public void setDialogWindow(Activity act) {
        Window dialogWindow = getWindow();
        WindowManager m = act.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Each side is truncated to int; on a 1080x1920 display the dialog becomes 918x1632.
        p.height = (int) (d.getHeight() * 0.85);
        p.width = (int) (d.getWidth() * 0.85);
        dialogWindow.setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener hears 0 before the login screen starts and the host Activity finishes.
            case R.id.disagree_btn:
                this.dismiss();

                if (onSureOrCancelEvent != null) {
                    onSureOrCancelEvent.onSureOrCancel(0);
                }
                ActivityControllerUtils.getInstance().start_Activity((Activity) context, NewLoginActivity.class);
                ((Activity) context).finish();
                break;
            // Accept only closes and reports 1; no screen change happens here.
            case R.id.agree_btn:
                this.dismiss();
                if (onSureOrCancelEvent != null) {
                    onSureOrCancelEvent.onSureOrCancel(1);
                }
                break;
        }
    }

    public interface OnSureOrCancelEvent {
        void onSureOrCancel(int ok);
    }
}
