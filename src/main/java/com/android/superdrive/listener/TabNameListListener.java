/*
 * Click handler for a horizontal list. The constructor stores two horizontal lists and two
 * adapters. A click moves the selection of whichever list was clicked to the tapped position.
 */
package com.android.superdrive.listener;

import android.view.View;
import android.widget.AdapterView;

import com.android.superdrive.adapter.ProductsAdapter;
import com.android.superdrive.adapter.TabNameAdapter;
import com.android.superdrive.ui.view.HorizontalListView;

public class TabNameListListener implements AdapterView.OnItemClickListener {
	private HorizontalListView tabList;
	private HorizontalListView productsList;
	private TabNameAdapter tabAdapter;
	private ProductsAdapter proAdapter;

	/**
	 * The second list argument is stored as productsList.
	 */
	public TabNameListListener(HorizontalListView tab_horizontalListView, HorizontalListView ponit_horizontalListView, TabNameAdapter tabAdapter,
			ProductsAdapter proAdapter) {
		this.tabList = tab_horizontalListView;
		this.productsList = ponit_horizontalListView;
		this.tabAdapter = tabAdapter;
		this.proAdapter = proAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent is the AdapterView that received the click, which may differ from tabList.
		parent.setSelection(position);
		
	}


}
