/*
 * Runs a shake-to-meet screen: strong accelerometer readings start an animation and a sound, and
 * post a shake request three seconds later. All network replies come back through onSuccess and
 * onError, and the request id picks the parser. A shake reply either fetches the matched user's
 * profile or reports no match. A profile fills a popup whose add-friend button sends a friend
 * request. The canShake flag is shared by the sensor callback, the parsers, the popup and the
 * animation callback, and it blocks new shakes while one is in progress. The sensor listener
 * follows onResume and onStop, and onDestroy cancels tagged requests, the pending shake post and
 * the sound pool.
 */
package com.android.superdrive.ui.carsquare;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.application.BaseCarsquareActivity;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.AddCarYouUseCase;
import com.android.superdrive.common.usecase.OwnerInfoUseCase;
import com.android.superdrive.common.usecase.ShakeUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ActivityControllerUtils;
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
import org.json.JSONObject;

/**
 * 摇一摇会友界面
 */
public class ShakeActivity extends BaseCarsquareActivity implements
		SensorEventListener, UseCaseListener,
		ShakeAnimationView.animFinish {
	
	@ViewInject(R.id.rl_sayhi)
	private RelativeLayout sayHi;// 打招呼
	
	@ViewInject(R.id.rl_shahadyou)
	private RelativeLayout shahadyou;// 摇到的车友
	
	@ViewInject(R.id.view_line)
	private View view_line;
	
	@ViewInject(R.id.shakeAnimView)
	private ShakeAnimationView shakeAnimView;
	
	/**
	 * These ids are how onSuccess tells replies apart, because one listener serves every use case,
	 * so each id must be different.
	 */
	private final int SHAKE_ID = 6;
	private final int OWNER_INFO_ID = 7;
	private final int ADD_ID = 8;
	private final int SAY_HELLO_ID = 9;
	
	private ShakeUseCase shakeCase;
	private OwnerInfoUseCase ownerCase;
	private AddCarYouUseCase addCase;
	
	/**
	 * Set to false when a shake is accepted, and back to true when the popup is dismissed, when a
	 * shake reply has no match, or in animFinishListener.
	 */
	private boolean canShake = true;// 避免快速摇动，产生多个结果
	private Handler mHandler = new Handler();
	private Runnable runnable;
	// 控制振动
	private Vibrator vibrator;

	// 摇动音效
	private SoundPool sndPool;
	/**
	 * Maps a fixed key to a SoundPool sample id: 0 is the match sound, 1 the no-match sound and 2
	 * the shaking sound. It is filled on a background thread.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

	private SensorManager sensorManager;
	private Sensor sensor;

	private View viewpop;
	private TextView name, num, address, sex, sign;
	private ImageView headImg, iv_bg;
	private PopupWindow editPop;
	private Button addFriend;
	private String friendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		// Fills the @ViewInject fields, so it must come after setContentView and before init,
		// which uses shakeAnimView.
		ViewUtils.inject(this);

		loadSound();
		init();
		initCase();
		setListener();
	}

	private void initCase() {
		shakeCase = new ShakeUseCase();
		shakeCase.setRequestId(SHAKE_ID);
		shakeCase.setUseCaseListener(this);

		ownerCase = new OwnerInfoUseCase();
		ownerCase.setRequestId(OWNER_INFO_ID);
		ownerCase.setUseCaseListener(this);

		addCase = new AddCarYouUseCase();
		addCase.setRequestId(ADD_ID);
		addCase.setUseCaseListener(this);
	}

	private void loadSound() {
		// At most three sounds can play at once, on the music stream.
		sndPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		// Samples load off the main thread, so for a short time keys may be absent; the plays and
		// unloads that wrap their calls in try blocks swallow that failure.
		new Thread() {
			@Override
			public void run() {
				try {
					soundPoolMap.put(0, sndPool.load(ShakeActivity.this,
							R.raw.shake_match, 1));
					soundPoolMap.put(1, sndPool.load(ShakeActivity.this,
							R.raw.shake_nomatch, 1));
					soundPoolMap.put(2, sndPool.load(ShakeActivity.this,
							R.raw.shake_sound_male, 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void init() {
		shakeAnimView.setAnimFinishListener(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

		// The popup content is inflated once here so setListener can attach to addFriend; the
		// PopupWindow itself is built later in setDate.
		viewpop = LayoutInflater.from(ShakeActivity.this).inflate(
				R.layout.activity_caryou_info_search, null);
		addFriend = (Button) viewpop.findViewById(R.id.addfriend);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// Sends the shake request when run; onSensorChanged posts it with a delay.
		runnable = new Runnable() {
			public void run() {
				shakeCase.setParams();
				shakeCase.dpPost();
			}
		};
	}

	private void setListener() {
		sayHi.setOnClickListener(new ViewClick());
		shahadyou.setOnClickListener(new ViewClick());
		addFriend.setOnClickListener(new ViewClick());
	}

	/**
	 * Stops the animation before the activity is finished through the controller.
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
		// These tags must match the ones the use cases put on their requests, or pending replies
		// still reach this listener after destroy.
		SuperdriveApplication.getRequestQueue().cancelAll("shake_shake_str");
		SuperdriveApplication.getRequestQueue().cancelAll("owner_info_str");
		SuperdriveApplication.getRequestQueue().cancelAll("apply_add_caryou_str");
		// Drops a shake request still waiting in its three-second delay, so it is not sent after
		// destroy.
		mHandler.removeCallbacks(runnable);
		if (sensorManager != null) {// 注销监听器
			sensorManager.unregisterListener(this);
		}
		// Unloads the three samples by key; if one is missing, its null id cannot unbox, the
		// exception ends the loop, and release below still runs.
		for (int i = 0; i < 3; i++) {// 释放音频资源
			try {
				sndPool.unload(soundPoolMap.get(i));
			} catch (Exception e) {
				break;
			}
		}
		sndPool.release();
	}

	@Override
	protected void onStop() {
		// Paired with onResume so the accelerometer is not read while the screen is hidden.
		if (sensorManager != null) {// 注销监听器
			sensorManager.unregisterListener(this);
		}
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		// getDefaultSensor returns null on a device with no accelerometer, which is why sensor is
		// checked before registering.
		if (sensorManager != null && sensor!=null) {// 注册监听器
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		super.onResume();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Absolute readings in m/s². At rest one axis holds about 9.8 from gravity, so the 15
		// threshold needs a real jolt.
		float x = Math.abs(event.values[0]);
		float y = Math.abs(event.values[1]);
		float z = Math.abs(event.values[2]);
		// Any axis above 15 m/s² (absolute, so either direction) counts as a shake. The canShake flag
		// lets only the first reading through until something sets it back to true.
		if ((x > 15 || y > 15 || z > 15) && canShake) {
			// Inside this branch canShake is true, so this always sets it to false.
			canShake = canShake ? false : true;
			shakeAnimView.startAnim(null, 0, 50);
			try {
				sndPool.play(soundPoolMap.get(2), 1.0f, 1.0f, 0, 0, 1.0f);
			} catch (Exception e) {
			}
			// Example: a shake at t=0 sends the request at t=3s, and any readings in between are
			// ignored because canShake is false.
			mHandler.postDelayed(runnable, 3000);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSuccess(int requestId, String response) {
		if (requestId==SHAKE_ID) {
			parseShake(response);
		}else if (requestId == OWNER_INFO_ID) {
			 parseReturnInfo(response);
		}else if (requestId == ADD_ID) {
			applyAddYou(response);
		}else if(requestId == SAY_HELLO_ID){
			parseSayHello(response);
		}
	}

	private void parseSayHello(String response) {
		// An empty reply is ignored with no toast; a field "int" equal to "1" means success.
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject object = new JSONObject(response);
				if (object.getString("int").equals("1")) {
					ToastUtils.showToast("打招呼成功！");
				}else{
					ToastUtils.showToast("操作失败！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Result "1" means sent, "2" already pending and "3" already friends; any other value shows
	 * the raw response.
	 */
	private void applyAddYou(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String ret = object.getString("result");
			if (ret.equals("1")) {// 申请已发送
				ToastUtils.showToast("申请已发送");
			} else if (ret.equals("2")) {
				ToastUtils.showToast("申请已经发送!请等待对方的回复");
			} else if (ret.equals("3")) {
				ToastUtils.showToast("已经是好友了！");
			} else {
				ToastUtils.showToast("response:" + response
						+ ",申请失败~等一下再试吧!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseReturnInfo(String response) {
		try {
			JSONObject object = new JSONObject(response);
			if (object.toString().length()!=0) {
				// The parsed object is turned back into text and mapped onto OwnerInfoDto by
				// fastjson.
				OwnerInfoDto dto = com.alibaba.fastjson.JSONObject.parseObject(object.toString(), OwnerInfoDto.class);
				setDate(dto);
			}else{
				ToastUtils.showToast(R.string.data_parse_error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setDate(OwnerInfoDto dto) {
		// The popup and its views are built only for the first profile; later profiles reuse them
		// and only refill the fields.
		if (editPop == null) {
			editPop = new PopupWindow(viewpop, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, false);
			editPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white_transpate)));
			editPop.setOutsideTouchable(true);
			editPop.setFocusable(true);
			editPop.setContentView(viewpop);
			// Closing the popup is what allows the next shake after a successful match.
			editPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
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
		address.setText(dto.getArea());
		// "0" shows male; any other value shows female.
		if (dto.getSex().equals("0")) {
			sex.setText("男");
		}else{
			sex.setText("女");
		}
		sign.setText(dto.getAutograph());
		// A head image value that already contains "http" is used as is; otherwise it is added to
		// the image host prefix.
		if (!TextUtils.isEmpty(dto.getHeadData()) && dto.getHeadData().contains("http")) {
			ImageLoader.getInstance().displayImage(dto.getHeadData(), headImg);
		}else{
			ImageLoader.getInstance().displayImage(
					"http://images.example/"+dto.getHeadData(),
					headImg);
		}
		ImageLoader.getInstance().displayImage(
				"http://images.example/"+dto.getBackgroundPic(),
						iv_bg);
		// Resets the button that an earlier add-friend click greyed out and disabled.
		addFriend.setText("添加好友");
		addFriend.setBackgroundColor(getResources().getColor(R.color.blue));
		addFriend.setClickable(true);
		try {
			vibrator.vibrate(200);
			// Vibrates and plays the match sound just before the popup appears below view_line.
			sndPool.play(soundPoolMap.get(0), 1.0f, 1.0f, 0, 0, 1.0f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		editPop.showAsDropDown(view_line, 0, 0);
	}

	private void parseShake(String response) {
		LogUtils.ShowLogE("",response);
		// Result "0" means the request failed. Any other result is read through FriendId, where
		// "0" means nobody was matched.
		if (response.length()!=0) {
			try {
				JSONObject object = new JSONObject(response);
				// On this failure path canShake stays false, so the next shake waits for
				// animFinishListener.
				if (!object.getString("result").equals("0")) {
					friendId = object.getString("FriendId");
					if (friendId != null && !friendId.equals("0")) {
						shakeAnimView.stopAnim();
						// canShake stays false while the profile loads and until the popup is
						// dismissed or the animation callback fires.
						ownerCase.setParams(friendId,null);
						ownerCase.dpPost();
					}else{
						ToastUtils.showToast("扑了个空呢，在摇一次试试看！");
						// A miss allows the next shake right away and plays the no-match sound.
						canShake = true;
						sndPool.play(soundPoolMap.get(1), 1.0f, 1.0f, 0, 0, 1.0f);
						shakeAnimView.stopAnim();
					}
				}else{
					ToastUtils.showToast("请求失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// This stops the animation without setting canShake, so re-arming depends on animFinishListener.
		shakeAnimView.stopAnim();
		ToastUtils.showToast("requestId:"+requestId+",VolleyError");
	}
	
	class ViewClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addfriend:
				// The request is sent only when a match set friendId, but the button turns to the
				// waiting state either way until setDate resets it.
				if (friendId!=null) {
					addCase.setParams(friendId);
					addCase.doPost();
				}
				addFriend.setText("请等待回复");
				addFriend.setBackgroundColor(getResources().getColor(R.color.commom_gray));
				addFriend.setClickable(false);
				break;
			case R.id.rl_sayhi:
				ActivityControllerUtils.getInstance().start_Activity(ShakeActivity.this, SayHiActivity.class);
				break;
			case R.id.rl_shahadyou:
				ActivityControllerUtils.getInstance().start_Activity(ShakeActivity.this, ShakeHadYouActivity.class);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void animFinishListener() {
		canShake = true;
	}

}
