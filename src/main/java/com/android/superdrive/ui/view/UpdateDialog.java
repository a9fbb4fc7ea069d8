/*
 * An update prompt: sure reports onUpdate and opens downLoadApkUrl with an ACTION_VIEW intent,
 * leaving the dialog open, while cancel reports onCancel and dismisses. Passing yes hides cancel,
 * and the dialog ignores back presses and outside touches either way. A handler also accepts
 * download progress messages for the progress bar.
 */
package com.android.superdrive.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.superdrive.R;
import com.android.superdrive.comutils.DownLoadApk;

public class UpdateDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Button sure, cancel;
	private ProgressBar update_pb;
	private DownLoadApk downLoadApk;
	private String downLoadApkUrl;
	private int progress;
	private boolean yes = false;

	public void setDownLoadApkUrl(String downLoadApkUrl) {
		this. downLoadApkUrl= downLoadApkUrl;
	}

	public UpdateDialog(Context context) {
		this(context, R.style.loading_dialog);
		this.context = context;
	}
	
	public UpdateDialog(Context context,boolean yes) {
		this(context, R.style.loading_dialog);
		this.context = context;
		this.yes=yes;
	}

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public UpdateDialog(Context context, int theme,boolean yes) {
		super(context, theme);
		this.context = context;
		this.yes=yes;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:// 文件大小
				update_pb.setVisibility(View.VISIBLE);
				update_pb.setMax(msg.arg1);
				break;
			case 1:// 文件传输进度
				progress += msg.arg1;
				update_pb.setProgress(progress);
				break;
			case 200:// 文件下载完成
				downLoadApk.openFile();
				UpdateDialog.this.dismiss();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(context).inflate(R.layout.update_doalog,
				null);
		cancel = (Button) v.findViewById(R.id.cancel);
		// onCreate reads yes once, so it must come through a constructor before the dialog is
		// first shown.
		if(yes){
			cancel.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(this);
		sure = (Button) v.findViewById(R.id.sure);
		sure.setOnClickListener(this);
		update_pb = (ProgressBar) v.findViewById(R.id.update_pb);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		this.setContentView(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			if(onUpdateOrCancelListrner!=null){
				onUpdateOrCancelListrner.onCancel();
			}
			UpdateDialog.this.dismiss();
			break;
		case R.id.sure:
			if(onUpdateOrCancelListrner!=null){
				onUpdateOrCancelListrner.onUpdate();
			}
			// setDownLoadApkUrl must be called before this button is pressed.
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(downLoadApkUrl));
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}
	private onUpdateOrCancelListrner onUpdateOrCancelListrner;

	public void setOnUpdateOrCancelListrner(onUpdateOrCancelListrner onUpdateOrCancelListrner) {
		this.onUpdateOrCancelListrner = onUpdateOrCancelListrner;
	}

	public interface onUpdateOrCancelListrner{
		void onCancel();
		void onUpdate();
	}
	
}
