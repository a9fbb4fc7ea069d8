/*
 * Lists recent chat conversations. Each row shows the contact's nickname, looked up by user name
 * through EaseUserUtils, along with the last message text and an unread-count badge.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.superdrive.R;
import com.android.superdrive.adapterhelper.CommonAdapter;
import com.android.superdrive.adapterhelper.ViewHolder;
import com.android.superdrive.translate.dto.RecentMsgDto;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.List;

public class RecentlyMsgAdapter extends CommonAdapter<RecentMsgDto> {
	
	private Context context;

	public RecentlyMsgAdapter(Context context, List<RecentMsgDto> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context=context;
	}

	@Override
	public void convert(ViewHolder helper, RecentMsgDto item) {
		helper.setText(R.id.msg_name, EaseUserUtils.getUserInfo(item.getUserName()).getNick());
		helper.setText(R.id.last_msg, item.getLastContent());
		TextView tv_unRead_count=helper.getView(R.id.tv_unRead_count);
		ImageView view = helper.getView(R.id.msg_logo);
		// INVISIBLE rather than GONE hides the badge but keeps its space, so rows with and without
		// unread messages keep the same layout.
		if(item.getUnreadMsgCount()!=0){
			tv_unRead_count.setVisibility(View.VISIBLE);
			tv_unRead_count.setText(String.valueOf(item.getUnreadMsgCount()));
		}else{
			tv_unRead_count.setVisibility(View.INVISIBLE);
		}
	}
}
