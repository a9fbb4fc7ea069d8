/*
 * Routes taps on the post header to the owning SquareCommentActivity, calling its package-private
 * members directly. Each view id maps to one action: praise, the more menu, sending a comment, the
 * image pager, or the author's profile.
 */
package com.android.superdrive.ui.carsquare;

import android.text.TextUtils;
import android.view.View;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;
import com.android.superdrive.ui.view.ImagePagerDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class MyClickListener implements View.OnClickListener {

	/**
	 * This is the screen whose use cases, loaded post and helper methods every branch uses. It
	 * must have loaded carsquaredDto before the picture or avatar is tapped.
	 */
	private final SquareCommentActivity activity;
	MyClickListener(final SquareCommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.parise_layout:
			activity.pariseUseCase.doPost();
			break;
		case R.id.iv_more:
			activity.showMorePop();
			break;
		case R.id.tv_send:
			activity.sendComment();
			break;
			
		case R.id.iv_pic:
			// Builds full image URLs in stored order by putting IMGHOST in front of each relative
			// picture path.
			List<String> urls = new ArrayList<String>(activity.carsquaredDto.getOpictures().length);
			for (int i = 0; i < activity.carsquaredDto.getOpictures().length; i++) {
				urls.add(SquareCommentActivity.IMGHOST + activity.carsquaredDto.getOpictures()[i]);
			}
			ImagePagerDialog dialog = new ImagePagerDialog(activity, 0, urls);
			dialog.setDialogWindow(activity);
			dialog.show();
			break;
		case R.id.iv_headpic:
			// Opens the author's profile only for a non-empty user id other than "0"; otherwise
			// the tap does nothing.
			if (!TextUtils.isEmpty(activity.carsquaredDto.getUserId()) && !activity.carsquaredDto.getUserId().equals("0")) {
				ActivityControllerUtils.getInstance().start_Activity(activity, CarYouInfoActivity.class, new BasicNameValuePair("friendId", activity.carsquaredDto.getUserId()));
			}
			break;
			
		default:
			break;
		}
	}
}
