/*
 * Binds each picture path of a grid to a thumbnail and a check icon, and a tap on the thumbnail
 * toggles the path in a static selection list. Because the list is static, a selection made here
 * is shared by every instance and stays after the adapter is gone.
 */
package com.android.superdrive.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.superdrive.R;
import com.android.superdrive.adapterhelper.CommonAdapter;
import com.android.superdrive.adapterhelper.ViewHolder;
import com.android.superdrive.comutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片: the pictures of one folder (full paths); a tap chooses or un-chooses a picture. The
 * chosen paths, at most 9, are kept in mSelectedImage for the posting screen.
 */
public class SelectPhotoAdapter extends CommonAdapter<String> {

	public static List<String> mSelectedImage = new ArrayList<String>();

	public SelectPhotoAdapter(Context context, List<String> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(final ViewHolder helper, final String item) {
		helper.setImageByUrl(R.id.id_item_image, item);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		// The icon is set from the list on every bind, because recycled rows keep the previous
		// picture's state.
		mSelect.setImageResource(mSelectedImage.contains(item) ? R.drawable.choose_gar_on : R.drawable.choose_gar);
		helper.getView(R.id.id_item_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedImage.contains(item)) {
					mSelectedImage.remove(item);
					mSelect.setImageResource(R.drawable.choose_gar);
				} else if (mSelectedImage.size() >= 9) {
					ToastUtils.showToast("最多只能添加9张照片！");
				} else {
					mSelectedImage.add(item);
					mSelect.setImageResource(R.drawable.choose_gar_on);
				}
			}
		});
	}
}
