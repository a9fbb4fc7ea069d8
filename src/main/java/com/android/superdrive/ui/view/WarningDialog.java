/*
 * Shows an agreement page in a WebView with agree and disagree buttons. Agree dismisses the dialog
 * and reports 1 to the listener. Disagree dismisses it, reports 0, starts the login screen and
 * finishes the host activity. Views are built at construction and skipped when the host activity
 * is already finishing. Building the views also sets StrictMode policies: one for the calling
 * thread and one for the whole process.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.StrictMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.ui.login.NewLoginActivity;

public class WarningDialog extends Dialog implements View.OnClickListener {
    private Button disagree_btn;
    private Button agree_btn;
    private Context context;

    public interface OnSureOrCancelEvent {
        void onSureOrCancel(int choice);
    }

    private OnSureOrCancelEvent onSureOrCancelEvent;

    public void setOnSureOrCancelEvent(OnSureOrCancelEvent onSureOrCancelEvent) {
        this.onSureOrCancelEvent = onSureOrCancelEvent;
    }

    public WarningDialog(Context context) {
        // The public constructor always uses this fixed dialog theme.
        this(context, R.style.loading_dialog);
        this.context = context;
        initView(context);
    }

    private WarningDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView(context);
    }

    private void initView(Context ctx) {
        // If the host activity is finishing, nothing is inflated and the buttons stay null.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                // do nothing
                return;
            }
        }
        // The thread policy logs disk reads, disk writes and network access on this thread, and
        // the VM policy logs leaked SQLite objects process-wide; penaltyLog only writes to the
        // log.
        enableStrictMode(ctx);
        View v = LayoutInflater.from(ctx).inflate(R.layout.warning_dialog, null);
        disagree_btn = (Button) v.findViewById(R.id.disagree_btn);
        agree_btn = (Button) v.findViewById(R.id.agree_btn);

        // 协议内容放在WebView里显示
        WebView agreementWebView = (WebView) v.findViewById(R.id.agreement_webView);
        // The page loads asynchronously, so the dialog can appear before its content does.
        agreementWebView.loadUrl("http://agreement.server.example/upload/agreement/agreement.html");

        agree_btn.setOnClickListener(this);
        disagree_btn.setOnClickListener(this);

        // Neither back nor an outside tap dismisses it, so the user must press one of the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(v);

    }

    /**
     * 启用StrictMode：检测磁盘读写、网络访问及泄漏的SQLite对象，并记录日志。
     */
    public static void enableStrictMode(Context context) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().
                build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
                .build());
    }

    /**
     * With a 1080x1920 display, the window becomes 918 wide and 1632 high.
     */
    public void setDialogWindow(Activity act) {
        Window dialogWindow = this.getWindow();
        WindowManager m = act.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.85); // 高度设置为屏幕的0.85
        p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        dialogWindow.setAttributes(p);
    }


    @Override
    public void onClick(View v) {
        // Choice 0 means disagree and 1 means agree; in both cases the listener runs after
        // dismiss.
        switch (v.getId()) {
            case R.id.disagree_btn:
                dismiss();
                if (onSureOrCancelEvent != null) {
                    onSureOrCancelEvent.onSureOrCancel(0);
                }
                // This path needs an Activity context, since it starts the login screen and
                // finishes the host.
                ActivityControllerUtils.getInstance().start_Activity((Activity) context, NewLoginActivity.class);
                ((Activity) context).finish();
                break;
            case R.id.agree_btn:
                dismiss();
                if (onSureOrCancelEvent != null) {
                    onSureOrCancelEvent.onSureOrCancel(1);
                }
                break;
        }
    }
}
