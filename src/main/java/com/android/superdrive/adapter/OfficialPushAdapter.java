/*
 * Binds official push messages to list rows. Each row shows the message picture, loaded by
 * FinalBitmap from the URL in getPics, along with its title and its text. It also shows the
 * publish time, formatted by InternvalUtils.shopConverTime with the short "MM-dd HH:mm" pattern
 * and the full-year pattern passed together.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.superdrive.R;
import com.android.superdrive.adapterhelper.CommonAdapter;
import com.android.superdrive.adapterhelper.ViewHolder;
import com.android.superdrive.comutils.InternvalUtils;
import com.android.superdrive.dtos.OfficialPushDto;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OfficialPushAdapter extends CommonAdapter<OfficialPushDto> {
	private final String formatStr="MM-dd HH:mm";
	private final String oldformatStr="yyyy-MM-dd HH:mm";
	public OfficialPushAdapter(Context context, List<OfficialPushDto> mDatas,
			int itemLayoutId) {
		// The row layout is always item_official_push, and the itemLayoutId argument is not passed
		// on to the base class.
		super(context, mDatas, R.layout.item_official_push);
	}

	@Override
	public void convert(ViewHolder helper, OfficialPushDto item) {
		ImageView iv_official=helper.getView(R.id.iv_official);
		FinalBitmap.create(mContext).display(iv_official, item.getPics());
		helper.setText(R.id.tv_official_title, item.getTitle());
		helper.setText(R.id.tv_official_content, item.getMessage());
		// publish time is in seconds; append "000" to get milliseconds
		helper.setText(R.id.tv_official_time, InternvalUtils.shopConverTime(item.getPublishTime()+"000", formatStr, oldformatStr));
	}

}
