/*
 * Sets the pull, release and refreshing labels of a PullToRefreshListView's header and footer from
 * string resources, read through the application context so no Activity is needed. The call
 * changes only the label texts, not the list's refresh mode, and must be made once for each list.
 */
package com.android.superdrive.ui.customview;

import com.android.superdrive.R;
import com.android.superdrive.application.SuperdriveApplication;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshViewTextUtils {

	public static void initIndicator(PullToRefreshListView listView) {
		// The flags (start true, end false) select only the header loading layout.
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(SuperdriveApplication.getContext().getResources().getString(R.string.pull_to_refresh_header_normal));
		startLabels.setRefreshingLabel(SuperdriveApplication.getContext().getResources().getString(R.string.pull_to_refresh_header_loading));
		startLabels.setReleaseLabel(SuperdriveApplication.getContext().getResources().getString(R.string.pull_to_refresh_header_ready));

		// The reversed flags select only the footer, which gets its own set of resource strings.
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(SuperdriveApplication.getContext().getResources().getString(R.string.pull_to_refresh_footer_normal));
		endLabels.setRefreshingLabel(SuperdriveApplication.getContext().getResources().getString(R.string.pull_to_refresh_footer_loading));
		endLabels.setReleaseLabel(SuperdriveApplication.getContext().getResources().getString(R.string.pull_to_refresh_footer_ready));

	}
}
