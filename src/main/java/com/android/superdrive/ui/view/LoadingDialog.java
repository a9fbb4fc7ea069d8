/*
 * Shows a download-progress dialog that outside taps cannot close. onCreate inflates the layout
 * and caches its views. updateProgress posts each HandleMsgDto to a Handler, which writes the
 * progress, size text, percent and car name into those views and dismisses the dialog at 100. The
 * Handler is bound to the looper of the thread that creates the dialog, so updateProgress can be
 * called from a worker thread while the views are only written on that thread. The dialog must be
 * shown, so that onCreate has run, before any message is handled, because the views are only
 * looked up there.
 */
package com.android.superdrive.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.dtos.HandleMsgDto;

/**
 * 模型下载进度框
 *
 */

public class LoadingDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ProgressBar loading_pb;// 滚动条
    private TextView loadSize_tv;// 显示下载大小
    private TextView loading_percent;// 下载百分比显示
    private Button cancel_btn;
    private TextView title;

    /**
     * Latest DTO, written both by updateProgress on the caller's thread and by the handler when it
     * runs.
     */
    private HandleMsgDto handleMsgDto;
    private onCancelListener onCancelListener;
    public interface onCancelListener {
        void onCancel();
    }

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setOnCancelListener(onCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(context).inflate(
                R.layout.loading_dialog, null);
        v.findViewById(R.id.cancel_btn).setOnClickListener(this);
        loading_pb = (ProgressBar) v.findViewById(R.id.loading_pb);
        loadSize_tv = (TextView) v.findViewById(R.id.loadSize_tv);
        loading_percent = (TextView) v.findViewById(R.id.loading_percent);
        cancel_btn = (Button) v.findViewById(R.id.cancel_btn);
        title = (TextView) v.findViewById(R.id.title);
        // The cancel button starts hidden, and while hidden it receives no clicks.
        cancel_btn.setVisibility(View.INVISIBLE);
        cancel_btn.setOnClickListener(this);
        //禁止Dialog外部点击取消
        setCanceledOnTouchOutside(false);
        setContentView(v);
    }

    @Override
    public void onClick(View v) {
        // The listener is notified first and the dialog is dismissed afterwards, so the listener
        // runs while the dialog is still showing.
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
        dismiss();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMsgDto = (HandleMsgDto) msg.obj;
            if (null != handleMsgDto) {
                loading_pb.setProgress(handleMsgDto.getProgress());
                loadSize_tv.setText(handleMsgDto.getMessage());
                loading_percent.setText(handleMsgDto.getPercent());
                title.setText("需要下载车辆模型:\n" + handleMsgDto.getCar_name());
                // Only a progress of exactly 100 closes the dialog, and only after the final
                // values have been written to the views.
                if (handleMsgDto.getProgress() == 100) {
                    dismiss();
                }
            }
        }
    };

    public void updateProgress(HandleMsgDto handleMsgDto) {
        this.handleMsgDto = handleMsgDto;
        Message message = Message.obtain();
        message.obj = handleMsgDto;
        handler.sendMessage(message);
    }
}
