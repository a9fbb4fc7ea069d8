/*
 * Lists QQ friends found, reusing the row layout of nearby users. Each row shows the friend's head
 * image from the server and the user name. The distance and add-friend views are hidden.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.superdrive.R;
import com.android.superdrive.adapterhelper.CommonAdapter;
import com.android.superdrive.adapterhelper.ViewHolder;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.dtos.NearByCarYouDto;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * QQ1好友查找数据
 * 
 */
public class QQFriendsAdapter extends CommonAdapter<NearByCarYouDto> {
	/**
	 * Defaults to the nearby_caryou_item layout that nearby-user rows also use.
	 */
	public QQFriendsAdapter(Context context, List<NearByCarYouDto> mDatas) {
		this(context, mDatas,R.layout.nearby_caryou_item);
	}

	public QQFriendsAdapter(Context context, List<NearByCarYouDto> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, NearByCarYouDto item) {
		ImageView nearby_head = helper.getView(R.id.nearby_head);
		// The head image URL is the server base plus getHeadData. Width and height are both
		// ConverUtils.translateDP(40).
		FinalBitmap.create(mContext).display(nearby_head,
				"http://server.example/" + item.getHeadData(),ConverUtils.translateDP(40),ConverUtils.translateDP(40));
		helper.setText(R.id.tv_nearby_name, item.getUserName());
		// These views are hidden on every bind because this shared layout carries fields that
		// friend rows do not use.
		helper.getView(R.id.tv_nearby_distance).setVisibility(View.GONE);
		helper.getView(R.id.tv_nearby_addfriends).setVisibility(View.GONE);
	}
}
