/*
 * Car-friend circle screen that lists friends and shows circle posts in a second list.
 * onCreateView injects the views, starts a slide-in animation whose end fires the unread-count and
 * latest-circle requests, and installs adapters over friendDtos and cList. Replies arrive in
 * onSuccess, which picks a parser by request id on the UI thread. The friend list and the
 * recent-circle tab swap cList between one friend's posts and the latest posts, and index tracks
 * which view is shown. The back button plays a slide-out animation and then hides the fragment.
 */
package com.android.superdrive.ui.garagesys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.superdrive.R;
import com.android.superdrive.adapter.CarFriendAdapter;
import com.android.superdrive.adapter.CircleFriendsAdapter;
import com.android.superdrive.application.SuperdriveApplication;
import com.android.superdrive.common.usecase.CarFriendCircleUseCase;
import com.android.superdrive.common.usecase.GetLatestCircleUseCase;
import com.android.superdrive.common.usecase.GetUnReadCountUseCase;
import com.android.superdrive.common.usecase.UseCaseListener;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.dtos.CarsquaredDto;
import com.android.superdrive.dtos.FriendDtos;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 车友圈界面
 * 
 */
public class QuickSocialFragment extends Fragment implements
		android.view.View.OnClickListener, UseCaseListener {
	private View rootView;
	/**
	 * These request ids are handed to each use case and matched in onSuccess to choose the parser
	 * for a reply.
	 */
	private final int GET_UNREAD_ID = 0;
	private final int GET_UNREAD_CIRCLE_ID = 1;
	private final int GET_FRIEND_CIRCLE_ID = 2;
	private Animation popRightAnim;
	private Animation popLeftAnim;
	private GetUnReadCountUseCase getUnReadCountUseCase;
	private GetLatestCircleUseCase getLatestCircleUseCase;
	private CarFriendCircleUseCase carFriendCircleUseCase;

	@ViewInject(R.id.car_friend_lv)
	private ListView car_friend_lv;
	@ViewInject(R.id.back_iv)
	private ImageView back_iv;
	@ViewInject(R.id.tv_recently_circle)
	TextView tv_recently_circle;
	@ViewInject(R.id.circle_dynamic_lv)
	private ListView circle_dynamic_lv;
	CarFriendAdapter carFriendAdapter;
	CircleFriendsAdapter circleFriendsAdapter;
	/**
	 * The adapters hold these lists, so they are filled in place and never reassigned.
	 */
	private List<FriendDtos> friendDtos = new ArrayList<FriendDtos>();
	private List<CarsquaredDto> cList = new ArrayList<CarsquaredDto>();

	/**
	 * Loads both slide animations and registers click handling. The entry animation starts here,
	 * so initUseCase runs only after it ends, and the end of the exit animation triggers onBack.
	 */
	private void initClick() {
		tv_recently_circle.setOnClickListener(this);
		popRightAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.pop_in_from_right);
		popRightAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Requests wait until the slide-in finishes, and carFriendCircleUseCase stays null
				// until this runs.
				initUseCase();
			}
		});
		rootView.startAnimation(popRightAnim);
		popLeftAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.pop_out_to_left);
		popLeftAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				onBack();
			}
		});
		back_iv.setOnClickListener(this);
	}

	/**
	 * Must run after injection. It creates the adapters over the shared lists and marks the
	 * recent-circle tab as selected, which matches an index of -1.
	 */
	private void initData() {
		tv_recently_circle.setSelected(true);
		circleFriendsAdapter = new CircleFriendsAdapter(cList, getActivity());
		circle_dynamic_lv.setAdapter(circleFriendsAdapter);
		carFriendAdapter = new CarFriendAdapter(friendDtos);
		car_friend_lv.setAdapter(carFriendAdapter);
		car_friend_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicking the friend who is already selected does nothing. Otherwise the tab is
				// deselected, the adapters switch to the friend view, and that friend's posts are
				// requested; the reply replaces cList through parseCarFriendData.
				if (index != position) {
					tv_recently_circle.setSelected(false);
					circleFriendsAdapter.trSFCircle(true);
					carFriendAdapter.setIndex(position);
					carFriendAdapter.notifyDataSetInvalidated();
					index = position;
					// The friend id is read from the row at the same position, so friendDtos must
					// match what the adapter shows.
					carFriendCircleUseCase.setParams(friendDtos.get(position).getFriendId(), "10", "0", "0");
					carFriendCircleUseCase.doPost();

				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.quick_social_layout, null);
		ViewUtils.inject(this, rootView);
		initClick();
		initData();
		return rootView;
	}

	/**
	 * Both of the first two use cases post right away. The friend-circle use case only receives
	 * its listener and id here; it is posted later with parameters for each selected friend.
	 */
	final void initUseCase() {
		getUnReadCountUseCase = new GetUnReadCountUseCase();
		getUnReadCountUseCase.setParams();
		getUnReadCountUseCase.setRequestId(GET_UNREAD_ID);
		getUnReadCountUseCase.setUseCaseListener(this);
		getUnReadCountUseCase.doPost();
		getLatestCircleUseCase = new GetLatestCircleUseCase();
		getLatestCircleUseCase.setParams();
		getLatestCircleUseCase.setRequestId(GET_UNREAD_CIRCLE_ID);
		getLatestCircleUseCase.setUseCaseListener(this);
		getLatestCircleUseCase.doPost();
		carFriendCircleUseCase = new CarFriendCircleUseCase();
		carFriendCircleUseCase.setUseCaseListener(this);
		carFriendCircleUseCase.setRequestId(GET_FRIEND_CIRCLE_ID);
	}

	/**
	 * Volley cancels queued requests carrying these tags, so none of their responses is delivered
	 * after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		SuperdriveApplication.getRequestQueue().cancelAll(
				"req_unread_count");
		SuperdriveApplication.getRequestQueue().cancelAll(
				"req_unread_circle");
		SuperdriveApplication.getRequestQueue().cancelAll(
				"req_carfriend_circle");
		super.onDestroy();
	}

	@Override
	public void onSuccess(final int requestId, final String response) {
		// Parsing changes adapter-backed lists and touches views, so the whole dispatch is posted
		// to the UI thread. An unknown id is ignored.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (requestId == GET_UNREAD_ID) {
					parseUnReadCount(response);
				} else if (requestId == GET_UNREAD_CIRCLE_ID) {
					parseUnReadCircle(response);
				} else if (requestId == GET_FRIEND_CIRCLE_ID) {
					parseCarFriendData(response);
				}
			}
		});
	}

	/**
	 * Appends the parsed friends without clearing the list first, then refreshes the friend
	 * adapter. A null or empty response, or a parse that yields no items, leaves the list
	 * untouched.
	 */
	final void parseUnReadCount(String response) {
		if (!TextUtils.isEmpty(response)) {
			List<FriendDtos> tempList = com.alibaba.fastjson.JSONArray.parseArray(response,
					FriendDtos.class);
			if (tempList != null && tempList.size() > 0) {
				friendDtos.addAll(tempList);
				if (carFriendAdapter != null) {
					carFriendAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	final void parseUnReadCircle(String backStr) {
		// The list is cleared before parsing. On a JSONException it keeps only the entries parsed
		// before the failure, and the adapter is still refreshed.
		cList.clear();
		try {
			JSONArray array = new JSONArray(backStr);
			for (int i = 0; i < array.length(); i++) {
				CarsquaredDto squaredDto = JSONObject.parseObject(array.get(i)
						.toString(), CarsquaredDto.class);
				cList.add(squaredDto);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		circleFriendsAdapter.notifyDataSetChanged();
		circle_dynamic_lv.setSelection(0);
	}

	/**
	 * Same parsing as parseUnReadCircle, applied to a single friend's posts.
	 */
	final void parseCarFriendData(String backStr) {
		cList.clear();
		try {
			JSONArray array = new JSONArray(backStr);
			for (int i = 0; i < array.length(); i++) {
				CarsquaredDto squaredDto = JSONObject.parseObject(array.get(i)
						.toString(), CarsquaredDto.class);
				cList.add(squaredDto);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		circleFriendsAdapter.notifyDataSetChanged();
		circle_dynamic_lv.setSelection(0);
	}

	@Override
	public void onError(int requestId, VolleyError error) {
		// Every failure, whatever its request id, shows the same generic error toast.
		ToastUtils.showToast(R.string.error_info);
	}

	/**
	 * Holds the selected friend's position, or -1 when the latest circle is shown. Both click
	 * paths check it so they do not reload the view already on screen.
	 */
	int index = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recently_circle:
			// Acts only when a friend is selected. It clears the highlight, reloads the latest
			// posts with the parameters set in initUseCase, and returns index to -1.
			if (index != -1) {
				tv_recently_circle.setSelected(true);
				circleFriendsAdapter.trSFCircle(false);
				carFriendAdapter.setIndex(-1);
				carFriendAdapter.notifyDataSetInvalidated();
				getLatestCircleUseCase.doPost();
				index = -1;
			}
			break;
		case R.id.back_iv:
			pushLeft();
			break;
		default:
			break;
		}

	}

	public void pushLeft() {
		rootView.startAnimation(popLeftAnim);
	}

	/**
	 * Loads a fresh animation with no listener, so replaying the entrance does not call
	 * initUseCase again.
	 */
	public void pushRight() {
		rootView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.pop_in_from_right));
	}

	/**
	 * Hides the fragment rather than removing it, so it stays in the manager with its views and
	 * data.
	 */
	final void onBack() {
		FragmentManager manger = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = manger.beginTransaction();
		transaction.hide(this);
		transaction.commit();
	}
}
