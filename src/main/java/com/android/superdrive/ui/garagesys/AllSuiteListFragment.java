/*
 * Shows a swipeable list backed by ModifyListAdapter, where each row reveals an Open button and a
 * delete button. onCreateView inflates the layout, lets xUtils inject menu_listview, and then
 * wires the menu creator, the adapter and both listeners. Taps on a menu button and taps on a
 * plain row both only show a toast with the tapped position.
 */
package com.android.superdrive.ui.garagesys;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.superdrive.R;
import com.android.superdrive.adapter.ModifyListAdapter;
import com.android.superdrive.comutils.ConverUtils;
import com.android.superdrive.comutils.ToastUtils;
import com.android.superdrive.ui.swipemenulistview.SwipeMenu;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuCreator;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuItem;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuListView;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AllSuiteListFragment  extends Fragment{
	@ViewInject(R.id.menu_listview)
	private SwipeMenuListView menu_listview;
	/**
	 * Builds the menu for one row: an Open item with white text at size 18, then a delete item
	 * with an icon and no text. Both items are 90 dp wide, converted by ConverUtils.translateDP,
	 * and Open is added first.
	 */
	private SwipeMenuCreator creator=new SwipeMenuCreator() {
		
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
	        openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
	                0xCE)));
	        openItem.setWidth(ConverUtils.translateDP(90));
	        openItem.setTitle("Open");
	        openItem.setTitleSize(18);
	        openItem.setTitleColor(Color.WHITE);
	        menu.addMenuItem(openItem);
	        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            deleteItem.setWidth(ConverUtils.translateDP(90));
            deleteItem.setIcon(R.drawable.delete_button);
            menu.addMenuItem(deleteItem);	
		}
	};
	private void initMenuListView(){
		menu_listview.setMenuCreator(creator);
		menu_listview.setAdapter(new ModifyListAdapter(getActivity()));
		menu_listview.setOnMenuItemClickListener(new OnMenuItemClickListener() {

		    @Override
		    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		          // index identifies which menu button was tapped, and position identifies the row
		          // it belongs to.
		          ToastUtils.showToast("position:"+position+";index"+index);
		        return false;
		    }
		});
		menu_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				  ToastUtils.showToast("position:"+position);
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No parent is passed, so the root's layout_* attributes are ignored at inflation time.
		View contentView=inflater.inflate(R.layout.allcarsuite_list, null);
		// Injection must run before initMenuListView, because menu_listview stays null until
		// ViewUtils.inject fills it and the setup calls would then throw.
		ViewUtils.inject(this, contentView);
		initMenuListView();
		return contentView;
	}
}
