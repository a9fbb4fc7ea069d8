/*
 * Builds SwipeMenuCreator instances that fill a swipe list's menu with 60dp-wide coloured buttons
 * whose titles are white and of size 14. Each item gets its background, title and width from one
 * helper, so both menus look alike.
 */
package com.android.superdrive.comutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.android.superdrive.ui.swipemenulistview.SwipeMenu;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuCreator;
import com.android.superdrive.ui.swipemenulistview.SwipeMenuItem;

/**
 * 侧滑菜单
 */
public class CreatorUtils {
	private static SwipeMenuItem item(Context context, String title, int color) {
		SwipeMenuItem item = new SwipeMenuItem(context);
		item.setBackground(new ColorDrawable(color));
		item.setWidth(ConverUtils.translateDP(60));
		item.setTitle(title);
		item.setTitleSize(14);
		item.setTitleColor(Color.WHITE);
		return item;
	}

	/** 编辑(0)、删除(1) */
	public static SwipeMenuCreator createCreator(final Context context) {
		return new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Menu indices follow the order of these calls, so swapping the calls swaps the
				// meaning of 0 and 1.
				menu.addMenuItem(item(context, "编辑", Color.rgb(0xC9, 0xC9, 0xCE)));
				menu.addMenuItem(item(context, "删除", Color.rgb(0xF9, 0x3F, 0x25)));
			}
		};
	}

	/** 只有删除 */
	public static SwipeMenuCreator singlereateCreator(final Context context) {
		return new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Here delete is the only button, so it takes index 0.
				menu.addMenuItem(item(context, "删除", Color.rgb(0xF9, 0x3F, 0x25)));
			}
		};
	}
}
