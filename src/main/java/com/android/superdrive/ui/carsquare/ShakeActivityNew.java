/*
 * Detects a shake from accelerometer readings and, after short delays, asks the server for a
 * match. If the reply carries a friend id, it fetches that user's profile and shows it in a
 * full-screen popup with a greet button. canShake gates the whole cycle: an accepted shake clears
 * it, and the animation-finished callback, popup dismissal or a no-match reply set it again. All
 * network replies come back through onSuccess or onError and are told apart by request id, while
 * mHandler carries the delayed request and the delayed handling of its result.
 */
package com.android.superdrive.ui.carsquare;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.OwnerInfoUseCase;
import com.android.superdrive.common.usecase.SayHelloUseCase;
import com.android.superdrive.common.usecase.ShakeUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.comutils.DialogUtils;
import com.android.superdrive.comutils.LogUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.OwnerInfoDto;
import com.android.superdrive.ui.view.ShakeAnimationView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;

public class ShakeActivityNew extends BaseCarsquareActivity implements SensorEventListener, UseCaseListener,
		ShakeAnimationView.animFinish {

	private SensorManager sensorManager;// 感应者
	/**
	 * Starts at 0, so the first reading always passes the interval check in onSensorChanged.
	 */
	private long last_time;// 上次的时间
	private Sensor sensor;
	/**
	 * Compared against the speed value worked out in onSensorChanged.
	 */
	private static final int SPEED_SHRESHOLD = 30;// 临界值
	/**
	 * Minimum milliseconds between kept readings; closer readings are dropped without updating
	 * last_x, last_y or last_z.
	 */
	private static final int UPTATE_INTERVAL_TIME = 100;// 刷新间隔
	private float last_x;// 上次三个轴方向的值
	private float last_y;
	private float last_z;
	private ShakeUseCase shakeCase;
	/**
	 * Request ids that onSuccess uses to route each reply to its parser.
	 */
	private final int SHAKE_ID = 6;
	private final int OWNER_INFO_ID = 7;
	private final int ADD_ID = 8;
	private final int SAY_HELLO_ID = 9;
	/**
	 * Set from the shake reply and read by the greet button, so a greet targets the last matched
	 * user.
	 */
	private String friendId;
	private ProgressDialog progressDialog;
	private OwnerInfoUseCase ownerCase;
	private PopupWindow editPop;
	private View viewpop;
	private Button addFriend;
	private TextView name;
	private TextView num;
	private TextView address;
	private TextView sex;
	private TextView sign;
	private ImageView headImg;
	private ImageView iv_bg;
	@ViewInject(R.id.rl_sayhi)
	private RelativeLayout sayHi;
	@ViewInject(R.id.rl_shahadyou)
	private RelativeLayout shahadyou;
	@ViewInject(R.id.shakeAnimView)
	private ShakeAnimationView shakeAnimView;
	@ViewInject(R.id.view_line)
	private View view_line;
	private Vibrator vibrator;
	/**
	 * Holds the delayed shake request and the delayed result handling; onDestroy clears both.
	 */
	private Handler mHandler = new Handler();// 摇一摇延迟
	private Runnable runnable;
	private SayHelloUseCase sayHelloUseCase;
	private ViewClick viewClick;
	/**
	 * True while a new shake may start; cleared when a shake is accepted.
	 */
	private boolean canShake = true;
	private SoundPool sndPool;
	/**
	 * Maps 0, 1 and 2 to the SoundPool ids of the match, no-match and shake sounds.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		ViewUtils.inject(this);
		progressDialog = DialogUtils.getProGressDialog(this, false);
		loadSound();
		// init needs the injected shakeAnimView, and it must run before setListener, which uses
		// the addFriend button from the inflated popup layout.
		init();
		initCase();
		setListener();
	}

	// 网络请求
	private void initCase() {

		shakeCase = new ShakeUseCase();
		shakeCase.setRequestId(SHAKE_ID);
		shakeCase.setUseCaseListener(this);
		// Shake params are set only here, so each shake posts the same request.
		shakeCase.setParams();

		ownerCase = new OwnerInfoUseCase();
		ownerCase.setRequestId(OWNER_INFO_ID);
		// Owner params are set per match in parseShake, just before posting.
		ownerCase.setUseCaseListener(this);

		sayHelloUseCase = new SayHelloUseCase();
		sayHelloUseCase.setUseCaseListener(this);
		sayHelloUseCase.setRequestId(SAY_HELLO_ID);
	}

	/**
	 * 加载声音
	 */
	private void loadSound() {
		// At most three sounds can play at once.
		sndPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		/**
		 * 在子线程中load声音，加载解码
		 * 
		 */
		new Thread() {
			public void run() {
				try {
					// load returns a sound id, stored under the key that the play and unload calls
					// use.
					soundPoolMap.put(0, sndPool.load(ShakeActivityNew.this, R.raw.shake_match, 1));
					soundPoolMap.put(1, sndPool.load(ShakeActivityNew.this, R.raw.shake_nomatch, 1));
					soundPoolMap.put(2, sndPool.load(ShakeActivityNew.this, R.raw.shake_sound_male, 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void init() {
		shakeAnimView.setAnimFinishListener(this);
		/** 启动监听 **/
		// 获取传感器管理,感应器管理器的初始化，设置accelerometer监听
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Registered here and again in onRestart, and unregistered in onStop and onDestroy.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		// Inflated once; setDate wraps it in the popup and reuses it for every match.
		viewpop = LayoutInflater.from(this).inflate(R.layout.activity_caryou_info_search, null);
		addFriend = (Button) viewpop.findViewById(R.id.addfriend);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Posted 3000 ms after an accepted shake so the animation and sound run before the request
		// goes out.
		runnable = new Runnable() {
			@Override
			public void run() {
				shakeCase.dpPost();
			}
		};
	}

	private void setListener() {
		viewClick = new ViewClick();
		sayHi.setOnClickListener(viewClick);
		shahadyou.setOnClickListener(viewClick);
		addFriend.setOnClickListener(viewClick);
	}

	/**
	 * Stops the animation before finishing so it does not keep running while the activity closes.
	 */
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			shakeAnimView.stopAnim();
			ActivityControllerUtils.getInstance().finish(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		shakeAnimView.stopAnim();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Volley's cancelAll drops pending requests with these tags, so no reply reaches the
		// activity after it is destroyed.
		SuperdriveApplication.getRequestQueue().cancelAll("shake_shake_str");
		SuperdriveApplication.getRequestQueue().cancelAll("owner_info_str");
		SuperdriveApplication.getRequestQueue().cancelAll("apply_add_caryou_str");
		// Removes a pending shake request or result handler that has not run yet.
		mHandler.removeCallbacksAndMessages(null);
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		try {
			/**
			 * 回收声音
			 */
			for (int i = 0; i < 3; i++) {
				sndPool.unload(soundPoolMap.get(i));
			}
		} catch (Exception e) {
		}
		sndPool.release();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A null sensor means the device has no accelerometer, so nothing is registered.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onStop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		super.onStop();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSuccess(int requestId, String response) {
		if (requestId == SHAKE_ID) {
			parseShake(response);
		} else if (requestId == OWNER_INFO_ID) {
			parseReturnInfo(response);
		} else if (requestId == ADD_ID) {
			applyAddYou(response);
		} else if (requestId == SAY_HELLO_ID) {
			parseSayHello(response);
		}
		// Runs after any reply, so the dialog shown for the profile fetch closes whichever request
		// answers.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void parseSayHello(String response) {
		if (!TextUtils.isEmpty(response)) {
			// "1" means success and "0" means busy; any other non-empty value is treated as
			// already greeted, and an empty reply shows nothing.
			if (response.equals("1")) {
				ToastUtils.showToast("打招呼成功！");
			} else if (response.equals("0")) {
				ToastUtils.showToast(R.string.system_busy);
			} else {
				ToastUtils.showToast("你已经打过招呼了！");
			}
		}
	}

	private void applyAddYou(String response) {
		// Codes 1 to 3 each have their own toast; any other value shows the failure message with
		// the raw response.
		if (response.equals("1")) {
			ToastUtils.showToast("申请已发送");
		} else if (response.equals("2")) {
			ToastUtils.showToast("申请已经发送!请等待对方的回复");
		} else if (response.equals("3")) {
			ToastUtils.showToast("已经是好友了！");
		} else {
			ToastUtils.showToast("response:" + response + ",申请失败~等一下再试吧!");
		}
	}

	private void parseReturnInfo(String response) {
		try {
			org.json.JSONObject jsonObject = new org.json.JSONObject(response);
			if (jsonObject.toString().length() != 0) {
				// The org.json parse checks the reply's syntax, then fastjson binds the text to
				// OwnerInfoDto; a malformed reply only logs the exception, and no popup appears.
				OwnerInfoDto dto = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(),
						OwnerInfoDto.class);
				setDate(dto);

			} else {
				ToastUtils.showToast(R.string.data_parse_error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setDate(OwnerInfoDto dto) {
		// The popup and its views are built on the first match only and reused afterwards.
		if (editPop == null) {
			editPop = new PopupWindow(viewpop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
			editPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white_transpate)));
			editPop.setOutsideTouchable(true);
			// A focusable popup with a background receives the back key and, being
			// outside-touchable, closes on touches outside it.
			editPop.setFocusable(true);
			editPop.setContentView(viewpop);
			// 监听pop消失事件
			editPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Any dismissal, by back key or outside touch, allows the next shake.
					canShake = true;
				}
			});

			name = (TextView) viewpop.findViewById(R.id.tv_username);
			num = (TextView) viewpop.findViewById(R.id.tv_usernum);
			address = (TextView) viewpop.findViewById(R.id.tv_userzone);
			sex = (TextView) viewpop.findViewById(R.id.tv_usersex);
			sign = (TextView) viewpop.findViewById(R.id.sign);
			headImg = (ImageView) viewpop.findViewById(R.id.iv_headimg);
			iv_bg = (ImageView) viewpop.findViewById(R.id.iv_bg);
		}
		name.setText(dto.getUserName());
		num.setText(dto.getUserId());
		// An empty area keeps whatever text the reused view already holds, which can be an earlier
		// match's value; the same applies to the signature below.
		if (!TextUtils.isEmpty(dto.getArea())) {
			address.setText(dto.getArea());
		}
		// "0" shows 男 and any other value shows 女.
		if (dto.getSex().equals("0")) {
			sex.setText("男");
		} else {
			sex.setText("女");
		}
		if (!TextUtils.isEmpty(dto.getAutograph())) {
			sign.setText(dto.getAutograph());
		}
		// A head path containing "http" is used as is; otherwise it is prefixed with the resource
		// host. The background path is always prefixed.
		if (!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http")) {
			ImageLoader.getInstance().displayImage(dto.getHeadData(), headImg);
		} else {
			ImageLoader.getInstance().displayImage("http://resource.example/" + dto.getHeadData(), headImg);
		}
		ImageLoader.getInstance().displayImage("http://resource.example/" + dto.getBackgroundPic(), iv_bg);
		// Resets the button because an earlier greet click greyed it out and made it unclickable.
		addFriend.setText("打招呼");
		addFriend.setBackgroundColor(getResources().getColor(R.color.blue));
		addFriend.setClickable(true);
		try {
			vibrator.vibrate(200);
			// Key 0 is the match sound; a failed vibrate or play is only logged.
			sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Anchored under view_line with no offset.
		editPop.showAsDropDown(view_line, 0, 0);
	}

	/**
	 * 解析摇一摇结果
	 * 
	 * @param response
	 */
	private void parseShake(final String response) {
		LogUtils.ShowLogE("", response);
		// Restores the entry clicks that onSensorChanged removed at the start of the shake.
		shahadyou.setOnClickListener(viewClick);
		sayHi.setOnClickListener(viewClick);

		// Result handling waits 2000 ms. Together with the 3000 ms before the request, a shake
		// takes at least five seconds plus network time to resolve.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// An empty reply is ignored here.
				if (response.length() != 0) {
					try {
						org.json.JSONObject jsonObject = new org.json.JSONObject(response);
						// result "0" is a failed request. Otherwise a FriendId of null or "0"
						// means no match, for example {"result":"1","FriendId":"0"} gives the
						// retry toast and re-enables shaking.
						if (!jsonObject.getString("result").equals("0")) {
							friendId = jsonObject.getString("FriendId");
							if (friendId != null && !friendId.equals("0")) {
								shakeAnimView.stopAnim();
								// Shown while the profile loads; onSuccess or onError dismisses
								// it.
								progressDialog.show();
								ownerCase.setParams(friendId, null);
								ownerCase.dpPost();
							} else {
								ToastUtils.showToast("扑了个空呢，在摇一次试试看！");
								canShake = true;
								sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
								shakeAnimView.stopAnim();
							}
						} else {
							ToastUtils.showToast("请求失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, 2000);
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Restores the entry clicks and closes the dialog so the screen is usable after a failed
		// request.
		shakeAnimView.stopAnim();
		shahadyou.setOnClickListener(viewClick);
		sayHi.setOnClickListener(viewClick);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ToastUtils.showToast(R.string.server_net_error);
	}

	/**
	 * 动画完成
	 */
	@Override
	public void animFinishListener() {
		canShake = true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 现在检测时间
		long currentUpdateTime = System.currentTimeMillis();
		// 两次检测的时间间隔
		long timeInterval = currentUpdateTime - last_time;
		// 判断是否达到了检测时间间隔
		if (timeInterval < UPTATE_INTERVAL_TIME)
			return;
		// 现在的时间变成last时间
		last_time = currentUpdateTime;
		// 获取x,y,z的值
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - last_x;
		float dy = y - last_y;
		float dz = z - last_z;
		last_x = x;
		last_y = y;
		last_z = z;
		// Change magnitude divided by elapsed milliseconds, times 100. A change of 30 over 100 ms
		// gives 30 and triggers; a change of 45 over 150 ms also gives 30; a change of 5 over 100
		// ms gives 5 and does not.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / timeInterval * 100;
		if (speed >= SPEED_SHRESHOLD && canShake) {
			// 摇动期间禁用入口点击
			sayHi.setOnClickListener(null);
			shahadyou.setOnClickListener(null);
			// Only reachable while canShake is true, so this always sets it to false.
			canShake = !canShake;
			vibrator.vibrate(300);
			shakeAnimView.startAnim(null, 0, 50);
			try {
				sndPool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
			} catch (Exception e) {
			}
			// The shake request goes out 3000 ms later through runnable.
			mHandler.postDelayed(runnable, 3000);
		}
	}

	/**
	 * One instance serves the greet button and both entry rows, so parseShake and onError can
	 * reattach the same listener.
	 */
	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addfriend:
				// The greet is sent only once a friend id is known, but the button is greyed and
				// disabled in either case.
				if (friendId != null) {
					sayHelloUseCase.setParams(friendId, "0");
					sayHelloUseCase.dpPost();
				}
				addFriend.setText("请等待回复");
				addFriend.setBackgroundColor(getResources().getColor(R.color.commom_gray));
				addFriend.setClickable(false);
				break;
			case R.id.rl_shahadyou:
				ActivityControllerUtils.getInstance().start_Activity(ShakeActivityNew.this, ShakeHadYouActivity.class);
				break;
			case R.id.rl_sayhi:
				ActivityControllerUtils.getInstance().start_Activity(ShakeActivityNew.this, SayHiActivity.class);
				break;
			default:
				break;
			}
		}

	}
}
