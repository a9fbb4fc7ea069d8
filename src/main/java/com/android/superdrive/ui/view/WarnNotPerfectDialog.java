/*
 * Shows a notice dialog with one button. Pressing it finishes the activity that was passed in as
 * context, through ActivityControllerUtils. The view is built in onCreate, so it is inflated when
 * the dialog is first shown rather than at construction.
 */
package com.android.superdrive.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;

public class WarnNotPerfectDialog extends Dialog implements View.OnClickListener {
    private TextView warn_title;
    private Button sure_btn;
    private String title = "";
    /**
     * Kept for inflating the layout in onCreate and for finishing the host in onClick.
     */
    private Context context;

    public WarnNotPerfectDialog(Context context) {
        super(context);
        this.context = context;
    }

    public WarnNotPerfectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public WarnNotPerfectDialog(Context context, int theme, String title) {
        super(context, theme);
        this.context = context;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(context).inflate(R.layout.warn_not_perfect_dialog, null);
        warn_title = (TextView) v.findViewById(R.id.warn_title);
        sure_btn = (Button) v.findViewById(R.id.sure_btn);
        sure_btn.setOnClickListener(this);


        warn_title.setText(String.format("当前手机可用内存低于200M,请清理后再尝试！", title));
        // Outside taps do not close it, but back can still cancel it because setCancelable keeps
        // its default.
        setCanceledOnTouchOutside(false);
        setContentView(v);
    }

    @Override
    public void onClick(View v) {
        // The context is cast to Activity, so this dialog must be built with an Activity context.
        ActivityControllerUtils.getInstance().finish((Activity) context);
    }
}
