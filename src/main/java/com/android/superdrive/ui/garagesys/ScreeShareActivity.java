/*
 * Shows a car as four stacked image layers in front of a chosen background, and lets the user turn
 * it, scale it with a seek bar, change the background and save a screenshot. When the intent
 * carries a NewCarModel, the code finds which zip archives are missing from the download folder
 * and fetches them through the shared DownloadManager. UnZipAsyncTask then unpacks them and starts
 * four MultiThreadTask loaders that fill firBitmaps through fourBitmaps; mainHandler waits for all
 * four before newInitData binds the frames. Without a model, the layers come from the
 * application's getAllBList instead. The download, unzip and load steps share urls, urls_count,
 * fList and the four layer lists.
 */
package com.android.superdrive.ui.garagesys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.android.superdrive.R;
import com.android.superdrive.adapter.ChooseBgAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.cacheutils.MultiThreadTask;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.AppManagerUtils;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.DownLoadCallback;
import com.android.superdrive.comutils.DownloadManager;
import com.android.superdrive.comutils.FileUtils;
import com.android.superdrive.comutils.ImageUtils;
import com.android.superdrive.comutils.ScreenUtils;
import com.android.superdrive.comutils.SharedPreferencesUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.constanst.Constanst;
import com.android.superdrive.dtos.FileDto;
import com.android.superdrive.dtos.HandleMsgDto;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.ui.view.CarShotDialog;
import com.android.superdrive.ui.view.GestureSwitchLayout;
import com.android.superdrive.ui.view.LoadingDialog;
import com.android.superdrive.ui.view.MeiZhuVerticalSeekBar;
import com.android.superdrive.ui.view.NoTouchImageView;
import com.android.superdrive.ui.view.SpringLayout;
import com.android.superdrive.ui.view.VerticalSeekBar;
import com.android.superdrive.ui.view.WaitingDialog;
import com.android.superdrive.ui.view.WarnNotPerfectDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

/**
 * The activity serves as the angle and zoom listener for carView_rel, the seek bar and list
 * listener, the screenshot dialog's dismiss listener, and the gesture and touch handler for
 * main_screeshare.
 */
public class ScreeShareActivity extends Activity implements GestureSwitchLayout.NotifyAngleChange,
		SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener,
		DialogInterface.OnDismissListener, GestureDetector.OnGestureListener, View.OnTouchListener,
		GestureSwitchLayout.OnZoomListener {

	/**
	 * Holds the four NoTouchImageView layers built in initAllImageViews, with child i drawn from
	 * allBList.get(i) or from the application's list i.
	 */
	@ViewInject(R.id.carView_rel)
	private GestureSwitchLayout carView_rel;

	/**
	 * Only one of the two seek bars is shown and wired; initListener chooses it by manufacturer.
	 */
	@ViewInject(R.id.verSeekbar)
	private VerticalSeekBar verSeekbar;
	@ViewInject(R.id.meizhuSeekbar)
	private MeiZhuVerticalSeekBar meizhuSeekbar;
	@ViewInject(R.id.main_screeshare)
	private LinearLayout main_screeshare;

	/**
	 * The "color" intent extra, passed only to the third and fourth layer loaders.
	 */
	private String color;
	/**
	 * Null means offline mode: the layers then come from SuperdriveApplication and nothing is
	 * downloaded.
	 */
	private NewCarModel carModel;
	@ViewInject(R.id.iv_bg)
	private ImageView iv_bg;

	private ListView listview_chobg;

	private STPhotoClickListener stPhotoClickListener;
	private ProgressDialog progressDialog;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
	 */
	private final int TAKE_PHOTO_REQUESTID = 0;
	private final int SELECT_PHOTO_REQUESTID = 1;
	private ImageView iv_select_photo, iv_take_photo;
	/**
	 * The camera output file, set just before the capture intent starts and read back in
	 * onActivityResult.
	 */
	private File file;
	/**
	 * The decoded user background; each replacement recycles the previous one first, and onDestroy
	 * recycles the last.
	 */
	private Bitmap bitmap = null;
	private PopupWindow popupWindow;

	/**
	 * Number of downloads still pending; allFileIsExists sets it, each successful download lowers
	 * it by one, and unzipping starts when it reaches 0.
	 */
	private int urls_count = 0;

	private List<List<Bitmap>> list = new ArrayList<List<Bitmap>>();
	private SuperdriveApplication sdApplication;

	private LoadingDialog loadingDialog;

	/**
	 * Replaced in onCreate by AppManagerUtils' value before any loader receives it; 128 is only
	 * the starting value.
	 */
	private int largeHeap = 128;

	/**
	 * The four layer frame lists; onCreate adds them to allBList in this order so that index i
	 * matches child i of carView_rel.
	 */
	private List<Bitmap> firBitmaps = new ArrayList<Bitmap>();

	private List<Bitmap> sBitmaps = new ArrayList<Bitmap>();

	private List<Bitmap> tBitmaps = new ArrayList<Bitmap>();

	private List<Bitmap> fourBitmaps = new ArrayList<Bitmap>();

	private List<List<Bitmap>> allBList = new ArrayList<List<Bitmap>>();

	/**
	 * Built-in backgrounds decoded by loadBackGroundPic; onItemClick indexes this list by list
	 * position.
	 */
	private List<Bitmap> car_bgs = new ArrayList<Bitmap>();

	private String downLoadPath = SuperdriveApplication.getDownLoadPath();

	private HandleMsgDto handleMsgDto = new HandleMsgDto();

	private WaitingDialog waitingDialog;
	private CarShotDialog carShotDialog;
	/** Gesture detection */
	private GestureDetector mGestureDetector;

	private DownloadManager downloadManager = SuperdriveApplication.getDownloadManager();
	/**
	 * One FileDto per queued URL, holding its latest total and current size so that progress
	 * covers all downloads together.
	 */
	private List<FileDto> fList = new ArrayList<FileDto>();
	private List<String> urls = new ArrayList<String>();
	/**
	 * Shows msg.obj as a toast; UnZipAsyncTask posts its status and error strings here from its
	 * background thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ToastUtils.showToast((String) msg.obj);
			super.handleMessage(msg);
		};

	};
	/**
	 * what 1 means one loader finished; only when MultiThreadTask reports 4 finished does it close
	 * the waiting dialog, reset the count and bind the frames. what 3 refreshes the waiting dialog
	 * while it is showing.
	 */
	private Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (MultiThreadTask.getInstance().getFinishCount() == 4) {
					waitingDialog.dismiss();
					MultiThreadTask.getInstance().clearFinishCount();
					newInitData();
				}
			} else if (msg.what == 3) {
				if (waitingDialog != null && waitingDialog.isShowing())
					waitingDialog.update();
			}

			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scree_share);
		ViewUtils.inject(this);
		progressDialog = DialogUtils.getProGressDialog(this, false);
		sdApplication = (SuperdriveApplication) getApplication();
		stPhotoClickListener = new STPhotoClickListener();
		color = getIntent().getStringExtra("color");
		carModel = (NewCarModel) getIntent().getSerializableExtra("CarModel");
		// set detected gestures
		mGestureDetector = new GestureDetector(this);
		main_screeshare.setOnTouchListener(this);
		main_screeshare.setLongClickable(true);
		waitingDialog = new WaitingDialog(this, R.style.loading_dialog);
		waitingDialog.setDialogWindow(this);
		// The order of these adds sets the layer index used everywhere else, so it has to come
		// before any loader or notify call.
		allBList.add(firBitmaps);
		allBList.add(sBitmaps);
		allBList.add(tBitmaps);
		allBList.add(fourBitmaps);

		// application memory
		largeHeap = AppManagerUtils.getInstance().getLargeMemorySize(this);

		// The image views must exist before newInitData, which the offline branch calls directly.
		initAllImageViews();
		initListener();
		loadBackGroundPic();
		if (carModel != null) { /* If the mode is not empty, is online mode */
			urls_count = carModel.getLoadCount();
			// Fills urls with the archives that are not on disk; an empty result means everything
			// can be loaded straight from disk.
			urls = allFileIsExists();
			if (urls.size() > 0) {
				// When getRemain returns 200 or less, only the warning dialog is shown and no
				// download is queued.
				if (AppManagerUtils.getInstance().getRemain(getApplicationContext()) <= 200) {
					WarnNotPerfectDialog dialog = new WarnNotPerfectDialog(this, R.style.loading_dialog);
					dialog.show();
				} else {
					initDownLoad();
				}
			} else {
				// all files are present, load the images
				waitingDialog.show();
				// Each of the four calls fills one layer list and reports to mainHandler;
				// newInitData runs only after all four have reported.
				MultiThreadTask.getInstance().loadImagesFirstByExecutors(downLoadPath, carModel, firBitmaps, mainHandler, true, largeHeap);
				MultiThreadTask.getInstance().loadImagesSecondByExecutors(downLoadPath, carModel, sBitmaps, mainHandler, true, largeHeap);
				MultiThreadTask.getInstance().loadImagesThirdByExecutors(downLoadPath, carModel, tBitmaps, mainHandler, true, color, largeHeap);
				MultiThreadTask.getInstance().loadImagesFourthByExecutors(downLoadPath, carModel, fourBitmaps, mainHandler, true, color, largeHeap);
			} 
		} else {
			/* Offline mode */
			newInitData();

		}
	}

	/** Initialize event handling SEEKBAR */
	private void initListener() {
		// On Meizu devices the standard seek bar is hidden and the MeiZhu one gets the listener;
		// elsewhere only verSeekbar is wired.
		String man = android.os.Build.MANUFACTURER;
		if (man.equals("Meizu")) {
			verSeekbar.setVisibility(View.GONE);
			meizhuSeekbar.setVisibility(View.VISIBLE);
			meizhuSeekbar.setOnSeekBarChangeListener(this);
		} else {
			verSeekbar.setOnSeekBarChangeListener(this);
		}
	}

	/**
	 * Handles button clicks
	 * 
	 * @param view
	 */
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.screeshot:
			// A new task is created for each tap, because an AsyncTask instance can run only once.
			new CarShotAsyncTask().execute();

			break;
		case R.id.choose_bg:
			// popupWindow stays null until the background images finish decoding, so taps before
			// then do nothing.
			if (popupWindow == null) {
				break;
			}
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation(view, Gravity.LEFT, 0, 0);

				// Slides the car right by 15% of the screen width to clear the popup, e.g. 0.15 ×
				// 1080 = 162 px; the popup's dismiss listener slides it back to 0.
				ObjectAnimator animator = ObjectAnimator.ofFloat(carView_rel, "translationX", (int) (0.15 * ScreenUtils.getScreenWidth(this)));
				animator.start();

			}
			break;
		}
	}

	@Override
	public void notify(int index, int angel) {
		// Shows the frame at index on every layer, using the application's lists when they are
		// present and the activity's own otherwise.
		if (sdApplication.getAllBList() != null && sdApplication.getAllBList().size() > 0) {
			for (int i = 0; i < carView_rel.getChildCount(); i++) {
				NoTouchImageView noTouchImageView = (NoTouchImageView) carView_rel.getChildAt(i);
				noTouchImageView.setImageBitmap(sdApplication.getAllBList().get(i).get(index));
			}
		} else {
			for (int i = 0; i < carView_rel.getChildCount(); i++) {
				NoTouchImageView noTouchImageView = (NoTouchImageView) carView_rel.getChildAt(i);
				noTouchImageView.setImageBitmap(allBList.get(i).get(index));
			}
		}

	}

	@Override
	public void onFullPayComplete() {
	}

	/** Scales the car images from the seek bar position */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 60 means scale 1.0. The offset from 60 is divided by the bar's max; with a max
		// of 120, progress 90 gives 1 + 30/120 = 1.25 and progress 0 gives 0.5.
		float rate = 0;
		if (progress != 60) {
			rate = (float) (progress - 60) / seekBar.getMax();
		}
		onOperationIMG(1 + rate);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Scales all car image layers
	 * 
	 * @param changeRate
	 */

	private void onOperationIMG(float changeRate) {

		// The same factor is applied to X and Y on every layer, so the layers stay aligned.
		for (int i = 0; i < carView_rel.getChildCount(); i++) {
			carView_rel.getChildAt(i).setScaleX(changeRate);
			carView_rel.getChildAt(i).setScaleY(changeRate);
		}
	}

	/** Pop background selection */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Any lookup or bind error is swallowed, and the current background then stays as it
			// is.
			iv_bg.setImageBitmap(car_bgs.get(position));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_PHOTO_REQUESTID) {

				try {
					// The old bitmap is recycled before the new photo is decoded from the file the
					// camera wrote.
					ImageUtils.getInstance().recycleBitmap(bitmap);
					bitmap = ImageUtils.getInstance().revitionImageSize(file.getAbsolutePath());
					iv_bg.setImageBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			if (requestCode == SELECT_PHOTO_REQUESTID) {

				Uri selectedImage = data.getData();
				// Resolves the gallery Uri to a file path; when no path is found, the current
				// background is kept.
				String picturePath = ImageUtils.getInstance().pickedImagePath(this, selectedImage);
				if (picturePath == null) {
					return;
				}
				try {
					ImageUtils.getInstance().recycleBitmap(bitmap);
					bitmap = ImageUtils.getInstance().revitionImageSize(picturePath);
					iv_bg.setImageBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onBack(View v) {
		ActivityControllerUtils.getInstance().finish(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Brings back the bars that CarShotAsyncTask hid; it also runs with a null dialog when the
		// screenshot fails.
		findViewById(R.id.top_lin).setVisibility(View.VISIBLE);
		findViewById(R.id.right_lin).setVisibility(View.VISIBLE);
	}

	public void initPopwindow(List<Bitmap> bitmaps) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.popwindow_cho_bg, null);
		listview_chobg = (ListView) view.findViewById(R.id.listview_choose_bg);
		iv_select_photo = (ImageView) view.findViewById(R.id.iv_select_photo);
		iv_take_photo = (ImageView) view.findViewById(R.id.iv_take_photo);

		ChooseBgAdapter cBgAdapter = new ChooseBgAdapter(this, bitmaps);

		listview_chobg.setAdapter(cBgAdapter);
		listview_chobg.setOnItemClickListener(this);

		// The popup is a quarter of the screen wide and full height, and focusable, so it receives
		// key and outside-touch events.
		popupWindow = new PopupWindow(view, ScreenUtils.getScreenWidth(this) / 4, RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popup_style2);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Slides the car back to its normal position whenever the popup closes, whatever
				// closed it.
				ObjectAnimator animator = ObjectAnimator.ofFloat(carView_rel, "translationX", 0);
				animator.start();
			}

		});
		iv_take_photo.setOnClickListener(stPhotoClickListener);
		iv_select_photo.setOnClickListener(stPhotoClickListener);

	}

	private class STPhotoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_take_photo:
				// The camera writes to this fixed path, so each capture replaces the previous
				// take_photo.png.
				file = new File(FileUtils.SDPATH + "take_photo" + ".png");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("android.intent.extra.screenOrientation", 2);

				Uri uri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, TAKE_PHOTO_REQUESTID);
				break;

			case R.id.iv_select_photo:
				// Opens a picker limited to image types; its result comes back with
				// SELECT_PHOTO_REQUESTID.
				Intent local = new Intent();
				local.setType("image/*");
				local.setAction(Intent.ACTION_PICK);
				startActivityForResult(local, SELECT_PHOTO_REQUESTID);
				break;

			default:
				break;
			}
		}

	}

	/** Asynchronous screenshots */
	private class CarShotAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
			// Clears the previous dialog and hides the top and right bars before the capture runs
			// in the background.
			carShotDialog = null;
			findViewById(R.id.top_lin).setVisibility(View.GONE);
			findViewById(R.id.right_lin).setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Returns the saved screenshot path, or null on failure, which onPostExecute handles.
			return FileUtils.takeScreenShot(ScreeShareActivity.this);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result == null) {
				// On failure there is no dialog to dismiss, so the hidden bars are restored here
				// directly.
				onDismiss(null);
				ToastUtils.showToast(R.string.save_fail);
				return;
			}

			ToastUtils.showToast(String.format(getResources().getString(R.string.shot_success), result));
			carShotDialog = new CarShotDialog(ScreeShareActivity.this, R.style.loading_dialog, result);
			// The bars come back only when the user closes this dialog, through the activity's
			// onDismiss.
			carShotDialog.setOnDismissListener(ScreeShareActivity.this);
			carShotDialog.show();

		}

	}

	/** Unzip asynchronous */
	private class UnZipAsyncTask extends AsyncTask<String, Void, Void> {

		/**
		 * A Message is obtained when the task is created, and a fresh one before each later send.
		 */
		private Message message = handler.obtainMessage();		

			@Override
			protected void onPreExecute() {
				progressDialog.show();
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Void result) {
				progressDialog.dismiss();
				// Starts the four layer loaders after unpacking; their results reach mainHandler
				// on the main thread only after this method returns, so the waiting dialog shown
				// below is already up by then.
				MultiThreadTask.getInstance().loadImagesFirstByExecutors(downLoadPath, carModel, firBitmaps, mainHandler, true, largeHeap);
				MultiThreadTask.getInstance().loadImagesSecondByExecutors(downLoadPath, carModel, sBitmaps, mainHandler, true, largeHeap);
				MultiThreadTask.getInstance().loadImagesThirdByExecutors(downLoadPath, carModel, tBitmaps, mainHandler, true, color, largeHeap);
				MultiThreadTask.getInstance().loadImagesFourthByExecutors(downLoadPath, carModel, fourBitmaps, mainHandler, true, color, largeHeap);
				waitingDialog.show();
				super.onPostExecute(result);
			}

			@Override
			protected Void doInBackground(String... params) {
				String zip_file = null;
				try {
					// Tells the user that unpacking has begun, using the message obtained when the
					// task was created.
					message.obj = getResources().getString(R.string.unzip_loading);
					handler.sendMessage(message);
					
					
					// Archive i, named by order_uri_names(i), is unpacked into the folder given by
					// order_urls(i); zip_file keeps the current name for the error toasts.
					for (int i = 0; i < carModel.getLoadCount(); i++) {
						zip_file = downLoadPath + carModel.getOrder_uri_names().get(i);
						FileUtils.upZipFile(new File(downLoadPath + carModel.getOrder_uri_names().get(i)), downLoadPath + carModel.getOrder_urls().get(i));
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					
					Bitmap bitmap = null;
					int largeHeap = AppManagerUtils.getInstance().getLargeMemorySize(getApplicationContext());
					
					  try {
						// Builds a preview by merging each layer folder's 3.png, starting from
						// layer 0; it is saved under the user account plus the "UpTime" extra.
						bitmap = ImageUtils.getInstance().getScaleBitmap(downLoadPath + carModel.getOrder_urls().get(0) + "3.png", largeHeap);
						// Starts at 1 because layer 0's image is already the base bitmap.
						for (int i = 1; i < carModel.getLoadCount(); i++) {
							try {
								bitmap = ImageUtils.getInstance().toConformBitmap(bitmap, ImageUtils.getInstance().getScaleBitmap(downLoadPath + carModel.getOrder_urls().get(i) + "3.png", largeHeap));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						FileUtils.saveCarBitmap(bitmap, SharedPreferencesUtils.getSharedPreferences("user_account") + getIntent().getStringExtra("UpTime"));
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						// The merged bitmap is recycled whether or not saving succeeded.
						ImageUtils.getInstance().recycleBitmap(bitmap);
					}
					
					
						

				} catch (ZipException e) {
					// A new Message is needed because the first one has already been sent.
					message = handler.obtainMessage();
					message.obj = String.format(getResources().getString(R.string.zip_file_upzip_fail), zip_file);
					handler.sendMessage(message);
					
					e.printStackTrace();
				} catch (IOException e) {
					message = handler.obtainMessage();
					message.obj = String.format(getResources().getString(R.string.zip_file_not_found), zip_file);
					handler.sendMessage(message);
					
					e.printStackTrace();
				}

				return null;
			}// doInBackground
		
	}// UnZipAsyncTask

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Back key closes the background popup or finishes the activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flags = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open background popup; only when none is showing does it finish
			// the activity. In both cases the key is consumed.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				ActivityControllerUtils.getInstance().finish(this);
			}
			flags = true;
			break;
		default:
			flags = super.onKeyDown(keyCode, event);
			break;
		}
		return flags;
	}// onKeyDown

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles every bitmap the activity holds: the user background, all four layer lists and
		// the built-in backgrounds.
		ImageUtils.getInstance().recycleBitmapList(list);
		ImageUtils.getInstance().recycleBitmap(bitmap);
		ImageUtils.getInstance().recycleBitmapList(allBList);
		ImageUtils.getInstance().recycleBitmap(car_bgs);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// A drag wider than it is tall and more than 20 px across opens the background popup, in
		// the same way as the choose_bg button.
		if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > 20) {
			if (popupWindow != null && !popupWindow.isShowing()) {
				popupWindow.showAtLocation(main_screeshare, Gravity.LEFT, 0, 0);
				ObjectAnimator animator = ObjectAnimator.ofFloat(carView_rel, "translationX", (int) (0.15 * ScreenUtils.getScreenWidth(this)));
				animator.start();
			}

		}
		// Returns false so the gesture is not consumed here.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Passes every touch on main_screeshare to the gesture detector, which calls onScroll.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Fills the shared urls list with the zip URL of each archive missing from downLoadPath and
	 * returns that same list. For example, with a load count of 3 and only archive 1 missing, urls
	 * holds zip_urls(1) and urls_count becomes 1.
	 */
	private List<String> allFileIsExists() {
		urls.clear();
		for (int i = 0; i < carModel.getLoadCount(); i++) {
			File zipFile = new File(downLoadPath + carModel.getOrder_uri_names().get(i));
			if (!zipFile.exists()) {
				urls.add(carModel.getZip_urls().get(i));
			}
		}
		urls_count = urls.size();
		return urls;
	}

	/** Download to prepare */
	private void initDownLoad() {
		loadingDialog = new LoadingDialog(this, R.style.loading_dialog);

		// The callback is registered before any URL is queued, so no download event is missed.
		downloadManager.setDownLoadCallback(new DownLoadCallback() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			protected void sendSuccessMessage(String url) {
				Log.i("111", "sendSuccessMessage");
				// When the last pending download succeeds, the loading dialog closes and unpacking
				// starts once.
				urls_count--;
				if (urls_count == 0) {
					loadingDialog.dismiss();
					UnZipAsyncTask uTask = new UnZipAsyncTask();
					uTask.execute("");
				}
				super.sendSuccessMessage(url);
			}

			@Override
			protected void sendLoadMessage(String url, long totalSize, long currentSize, long speed) {
				/** Loading */
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}

				long total = 0;
				long current = 0;
				// One of the file size information total total current
				for (int i = 0; i < fList.size(); i++) {
					if (url.equals(fList.get(i).url)) {
						fList.get(i).totalSize = totalSize;
						fList.get(i).currentSize = currentSize;
					}
				}
				/** Size of the total file **/
				for (int j = 0; j < fList.size(); j++) {
					total = total + fList.get(j).totalSize;
					current = current + fList.get(j).currentSize;
				}

				/** Current progress **/
				if (getIntent().getStringExtra("CarName") != null) {
					handleMsgDto.setCar_name(getIntent().getStringExtra("CarName"));
				}

				// While every total is still 0, 0.0/0 is NaN and the int cast gives 0.
				int progress = (int) ((current * 1.0 / total) * 100);
				handleMsgDto.setProgress(progress);
				handleMsgDto.setMessage(FileUtils.FormetFileSize(current) + "/" + FileUtils.FormetFileSize(total));
				loadingDialog.updateProgress(handleMsgDto);
				super.sendLoadMessage(url, totalSize, currentSize, speed);
			}

			@Override
			protected void sendFailureMessage(String url, String strMsg) {

				ToastUtils.showToast(String.format(getResources().getString(R.string.zip_file_download_fail), url));
				// A failed URL stops the whole download: all pending URLs are removed and the
				// loading dialog closes. urls_count is not decremented, so unpacking does not start.
				for (String u : urls) {
					downloadManager.deleteHandler(u);
				}
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				super.sendFailureMessage(url, strMsg);
			};
		});
		download();
	}

	/** Start downloading */
	private void download() {
		// Each FileDto is added before its URL is queued, so sendLoadMessage can find the entry by
		// URL.
		for (int i = 0; i < urls.size(); i++) {
			FileDto fileDto = new FileDto();
			fileDto.url = urls.get(i);
			fList.add(fileDto);
			downloadManager.addHandler(urls.get(i));
		}
	}

	@Override
	public void onZoomNotify(float scale, Matrix matrix1, Matrix matrix2) {
	}

	private void initAllImageViews() {
		carView_rel.removeAllViews();
		// Creates exactly four full-size layers, one for each entry of allBList.
		for (int i = 0; i < 4; i++) {
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			NoTouchImageView carImg = new NoTouchImageView(SuperdriveApplication.getContext());
			// In offline mode every layer except layer 1 is shifted down by negative bottom
			// padding, which is the "suspension" extra times SpringLayout.DISTANCE converted from
			// dp to px. The extra must parse as an int.
			if (carModel == null && i != 1)
				carImg.setPadding(0, 0, 0, -Math.round(ConverUtils.dp2px(Integer.parseInt(getIntent().getStringExtra("suspension")) * SpringLayout.DISTANCE)));
			carImg.setLayoutParams(rl);
			carView_rel.addView(carImg);
		}
		carView_rel.setNotifyAngleChange(this);
		carView_rel.setOnZoomListener(this);
	}

	private void newInitData() {// The initialization page data
		if (carModel != null) {
			// Layer 3's frame list drives the angle changes; every layer then starts at frame 0.
			carView_rel.setData(allBList.get(3));
			carView_rel.setIndex(0);
			for (int i = 0; i < 4; i++) {
				NoTouchImageView noTouchImageView = (NoTouchImageView) carView_rel.getChildAt(i);
				noTouchImageView.setImageBitmap(allBList.get(i).get(0));
			}
			carView_rel.resetSpringHeight();
			// In online mode the suspension is applied through the spring height; offline it was
			// already applied as padding in initAllImageViews.
			carView_rel.setSpringHeight(Integer.parseInt(getIntent().getStringExtra("suspension")) * SpringLayout.DISTANCE);// springview
																															// setting
			carView_rel.setISTouchZoom(false);
		} else {
			carView_rel.setData(sdApplication.getAllBList().get(3));
			carView_rel.setIndex(0);
			for (int i = 0; i < 4; i++) {
				NoTouchImageView noTouchImageView = (NoTouchImageView) carView_rel.getChildAt(i);
				noTouchImageView.setImageBitmap(sdApplication.getAllBList().get(i).get(0));
			}
			carView_rel.setISTouchZoom(false);
		}
	}

	/**
	 * load background image asynchronous method
	 */
	private void loadBackGroundPic() {
		new AsyncTask<Void, Void, List<Bitmap>>() {

			@Override
			protected List<Bitmap> doInBackground(Void... params) {
				List<Bitmap> bgs = new ArrayList<Bitmap>();
				// Decodes the built-in backgrounds off the main thread; the popup exists only
				// after this finishes, so the choose_bg button and the swipe gesture have no
				// effect until then.
				for (int i = 0; i < Constanst.bgs.length; i++) {
					bgs.add(ImageUtils.getInstance().readBitMap(getApplicationContext(), Constanst.bgs[i]));
				}
				return bgs;
			}

			@Override
			protected void onPostExecute(List<Bitmap> bgs) {
				// Keeps the decoded bitmaps in car_bgs so that onItemClick and onDestroy can reach
				// them.
				car_bgs.addAll(bgs);
				initPopwindow(car_bgs);
			}
		}.execute();
	}

}
