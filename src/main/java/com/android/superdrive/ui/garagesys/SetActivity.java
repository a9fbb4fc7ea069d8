/*
 * Runs a settings screen with links to the account, car type, message notification and mall
 * address screens. It also shows the app version and reports and clears two kinds of local
 * storage. Cache size and car file size are computed on a worker thread and posted back through
 * the handler, which first fills those labels. Clearing the cache happens directly in the dialog
 * callback. Clearing car files runs in an AsyncTask behind the progress dialog and then recomputes
 * the size. A RESULT_OK from the account manager is passed on as this activity's own result.
 */
package com.android.superdrive.ui.garagesys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class SetActivity extends BaseCarsquareActivity {
	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.tv_account_manager)
	private TextView accountManager;

	@ViewInject(R.id.tv_cartype_manager)
	private TextView cartypeManager;

	@ViewInject(R.id.tv_mes_notify)
	private TextView mesNotify;

	@ViewInject(R.id.tv_mall_and_payaccount)
	private TextView mall_and_payaccount;

	@ViewInject(R.id.clearCache_layout)
	private RelativeLayout clearCache_layout;

	@ViewInject(R.id.clearCarZip_layout)
	private RelativeLayout clearCarZip_layout;

	@ViewInject(R.id.tv_version)
	private TextView tv_version;

	@ViewInject(R.id.tv_cacheSize)
	private TextView tv_cacheSize;

	@ViewInject(R.id.tv_carFileSize)
	private TextView tv_carFileSize;

	/**
	 * Request code for the account manager launch; onActivityResult forwards only results that
	 * carry this code.
	 */
	private final int CHANGEID = 200;

	private ProgressDialog progressDialog;

	/**
	 * Both strings are assigned on the worker thread before it sends message 0, so the handler
	 * reads finished values.
	 */
	private String CacheFileSize;// 缓存大小
	private String FileSize;// Carzip包大小

	/**
	 * Built with the no-argument constructor during field setup, so it runs on the thread that
	 * creates the activity, the main thread, where the labels may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				tv_cacheSize.setText(CacheFileSize);
				tv_carFileSize.setText(FileSize);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		ViewUtils.inject(this);
		progressDialog = DialogUtils.getProGressDialog(this, false);
		init();
		setListener();
	}

	private void setListener() {
		OnClick onClick = new OnClick();
		back.setOnClickListener(onClick);
		accountManager.setOnClickListener(onClick);
		cartypeManager.setOnClickListener(onClick);
		mesNotify.setOnClickListener(onClick);
		mall_and_payaccount.setOnClickListener(onClick);
		clearCache_layout.setOnClickListener(onClick);
		clearCarZip_layout.setOnClickListener(onClick);
	}

	private void init() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				CacheFileSize = FileUtils.getCacheFileSize();
				// Car file size is the download folder total plus the CARIMG_PATH folder total,
				// added before formatting so the two folders show as one figure.
				FileSize = FileUtils.FormetFileSize(FileUtils
						.getCarFileSize(new File(SuperdriveApplication
								.getDownLoadPath()))
						+ FileUtils.getCarFileSize(new File(
								FileUtils.CARIMG_PATH)));
				handler.sendEmptyMessage(0);
			}
		}).start();
		// Set at once on the calling thread while the sizes are still being computed.
		tv_version.setText("v" + AppManagerUtils.getInstance().getAppVersionName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && (requestCode == CHANGEID)) {
			// Sets the result without finishing; the caller gets RESULT_OK whenever this screen
			// later closes.
			setResult(RESULT_OK);
		}
	}

	private void clearDisCache() {
		new AlertDialog.Builder(this).setTitle("温馨提示")
				.setMessage("是否清空本地缓存？")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion and the fresh size lookup both run on the main thread inside
						// the click callback, so the label shows whatever size is left after
						// deleting.
						FileUtils.deleteCacheFile();
						ToastUtils.showToast("清除本地缓存成功！");
						tv_cacheSize.setText(FileUtils.getCacheFileSize());
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void clearDisCarFile() {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("清空所有车型文件后所有压缩包需要重新下载，是否删除所有文件？")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected void onPreExecute() {
								progressDialog.show();
								super.onPreExecute();
							}

							@Override
							protected Void doInBackground(Void... params) {
								// Both folders are emptied off the main thread. onPostExecute then
								// recomputes their total with the same sum used in init.
								FileUtils.deleteFolderFile(
										SuperdriveApplication.getDownLoadPath(),
										false);
								FileUtils.deleteFolderFile(
										FileUtils.CARIMG_PATH, false);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								progressDialog.dismiss();
								ToastUtils.showToast("清除车型文件成功！");
								tv_carFileSize.setText(FileUtils
										.FormetFileSize(FileUtils
												.getCarFileSize(new File(
														SuperdriveApplication
																.getDownLoadPath()))
												+ FileUtils
														.getCarFileSize(new File(
																FileUtils.CARIMG_PATH))));
								super.onPostExecute(result);
							}
						}.execute();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				ActivityControllerUtils.getInstance().finish(SetActivity.this);
				break;
			case R.id.tv_account_manager:
				Intent intent2 = new Intent(SetActivity.this,
						AccountManagerActivity.class);
				// Only this destination is launched for a result, so its RESULT_OK can reach
				// onActivityResult; the others go through ActivityControllerUtils.
				startActivityForResult(intent2, CHANGEID);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.tv_cartype_manager:
				ActivityControllerUtils.getInstance().start_Activity(
						SetActivity.this, CartypeManagerActivity.class);
				break;
			case R.id.tv_mes_notify:
				ActivityControllerUtils.getInstance().start_Activity(
						SetActivity.this, NewMesNotifyActivity.class);
				break;
			case R.id.tv_mall_and_payaccount:
				ActivityControllerUtils.getInstance().start_Activity(
						SetActivity.this, ManageMallAddrActivity.class);
				break;
			case R.id.clearCache_layout:
				clearDisCache();
				break;
			case R.id.clearCarZip_layout:
				clearDisCarFile();
				break;
			default:
				break;
			}
		}

	}
}
