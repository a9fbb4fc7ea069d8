/*
 * Shows a non-cancelable dialog with a progress bar and a percent label that advance one step per
 * update call. Both update methods post a message to a handler, so the views change on that
 * handler's thread. Each message adds one to progress, whatever the message carries. dismiss
 * resets the counter so the next showing starts from zero.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.superdrive.R;

public class WaitingDialog extends Dialog {
    private TextView loading;
    private ProgressBar loading_pb;

    private int progress=0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, which
     * is where handleMessage runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progress++;
            // Percent is progress over max times 100, truncated to an int; with max 96, 48 updates
            // show 50%.
            loading.setText((int)(progress*1.f/loading_pb.getMax()*100)+"%");
            loading_pb.setProgress(progress);

        }
    };

    public WaitingDialog(Context context) {
        super(context);
        initView(context);
    }

    public WaitingDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.waiting_dialog, null);
        loading = (TextView) v.findViewById(R.id.loading);
        loading_pb = (ProgressBar) v.findViewById(R.id.loading_pb);
        // With a max of 96, the bar is full after 96 update calls.
        loading_pb.setMax(96);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(v);
    }

    public void update(String percent) {
        Message msg = Message.obtain();
        // handleMessage never reads msg.obj, so this overload advances the bar one step, just like
        // update().
        msg.obj = percent;
        handler.sendMessage(msg);
    }

    public void update() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Needs the dialog's window to exist; the size is taken from the activity's default display.
     */
    public void setDialogWindow(Activity act) {
        Window dialogWindow = this.getWindow();
        WindowManager m = act.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
        p.width = (int) (d.getWidth() * 0.75); // 宽度设置为屏幕的0.75
        dialogWindow.setAttributes(p);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Reset before dismissing so a reused instance counts from zero again.
        progress=0;
        super.dismiss();
    }
}
