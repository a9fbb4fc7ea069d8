/*
 * Routes clicks from the car-friends header: the new-friend row opens AddCarYouActivity, the
 * suite-shop row opens SuiteShopActivity, and the close icon empties the search field.
 */
package com.android.superdrive.ui.carsquare;

import android.view.View;

import com.android.superdrive.R;
import com.android.superdrive.comutils.ActivityControllerUtils;

/**
 * 
 * @Description:我的汽友圈界面，点击事件
 * @File:MyCarFriendClickListener.java
 * @Package com.android.superdrive.ui.carsquare
 */
class MyCarFriendClickListener implements View.OnClickListener {
/**
 * The fragment whose activity starts the screens and whose search field gets cleared.
 */
final MyCarFriendFragment myCarFriendFragment;
	public MyCarFriendClickListener(MyCarFriendFragment myCarFriendFragment) {
	this.myCarFriendFragment = myCarFriendFragment;
}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 新的车友
		case R.id.rl_addcaryou:
			
			ActivityControllerUtils.getInstance().start_Activity(
					myCarFriendFragment.getActivity(),
					AddCarYouActivity.class);

			break;
		case R.id.rl_suiteshop:
			
			ActivityControllerUtils.getInstance().start_Activity(
					myCarFriendFragment.getActivity(),
					SuiteShopActivity.class);
			break;
		case R.id.close:
			// Clearing the text fires the fragment's afterTextChanged, which restores the full
			// friend list and the header rows.
			myCarFriendFragment.search_Ed.setText("");
		default:
			break;

		}
	}

}
