/*
 * Shows image folders in a popup list, each row with the folder name, its first image and its
 * image count, and a check mark on the selected row. The selected index starts from the
 * constructor and changes on row clicks. Each click also reports the chosen folder to the
 * registered OnImageDirSelected callback.
 */
package com.android.superdrive.ui.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.superdrive.R;
import com.android.superdrive.adapterhelper.CommonAdapter;
import com.android.superdrive.adapterhelper.ViewHolder;
import com.android.superdrive.dtos.ImageFloder;

import java.util.List;

public class ListImageDirPopupWindow extends BasePopupWindowForListView<ImageFloder> {

	private ListView id_list_dir;

	private CommonAdapter<ImageFloder> commonAdapter;

	/**
	 * Index of the marked row; the adapter compares each row's position against it.
	 */
	private int position;

	public ListImageDirPopupWindow(View contentView, int width, int height,
			boolean focusable, List<ImageFloder> mDatas, int position) {
		super(contentView, width, height, focusable, mDatas);
		this.position = position;
	}

	@Override
	protected void beforeInitWeNeedSomeParams(Object... params) {
	}

	@Override
	protected void initViews() {
		id_list_dir = (ListView) findViewById(R.id.id_list_dir);
		commonAdapter = new CommonAdapter<ImageFloder>(context, mDatas,
				R.layout.list_dir_item) {
			@Override
			public void convert(ViewHolder helper, ImageFloder item) {
				helper.setText(R.id.id_dir_item_name, item.getName());
				helper.setImageByUrl(R.id.id_dir_item_image,
						item.getFirstImagePath());
				helper.setText(R.id.id_dir_item_count, item.getCount() + "张");
				// Only the row at the current index gets the check drawable. Every other row has
				// its icon cleared, so at most one row shows the mark.
				if (helper.getPosition() == position) {
					helper.setImageResource(R.id.id_selected_iv,
							R.drawable.choose_gar_on);
				}else{
					helper.setImageBitmap(R.id.id_selected_iv, null);
				}
			}
		};

		id_list_dir.setAdapter(commonAdapter);

		// The scroll is posted so it runs after the list has laid out the adapter's rows.
		id_list_dir.post(new Runnable() {
			@Override
			public void run() {
				id_list_dir.setSelection(position);
			}
		});

	}

	@Override
	protected void initEvents() {
		id_list_dir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks do nothing until a callback is set. The click parameter hides the field,
				// hence the qualified assignment, and notifyDataSetChanged redraws the check marks
				// for the new index.
				if (mImageDirSelected != null) {
					ListImageDirPopupWindow.this.position = position;
					commonAdapter.notifyDataSetChanged();
					mImageDirSelected.selected(mDatas.get(position));
					id_list_dir.setSelection(position);
				}
			}
		});
	}

	/**
	 * Receives the folder picked by a row click; stays null until setOnImageDirSelected is called.
	 */
	private OnImageDirSelected mImageDirSelected;

	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}

	@Override
	protected void init() {

	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

}
