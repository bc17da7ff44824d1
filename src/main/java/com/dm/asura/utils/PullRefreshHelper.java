/*
 * Sets the pull-to-refresh labels on a PullToRefreshListView each time a pull event fires, taking
 * the texts from string resources. The last-updated label is rebuilt with the current date and
 * time on every pull event.
 */
package com.dm.asura.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.dm.asura.qcxdr.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullRefreshHelper {

	/**
	 * pull list view label
	 * 
	 * @param elem
	 */
	public static void setupPullLabels(final Context context, PullToRefreshListView elem) {

		elem.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			/**
			 * pull down listener
			 */
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Lable
				refreshView.getLoadingLayoutProxy().setPullLabel(context.getString(R.string.list_down_label));
				// The no-argument proxy applies the pull, release and refreshing labels to the
				// loading layouts at both ends of the list.
				refreshView.getLoadingLayoutProxy().setReleaseLabel(context.getString(R.string.list_down_release));
				refreshView.getLoadingLayoutProxy().setRefreshingLabel(context.getString(R.string.list_down_refreshing));

				// show update time
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// The (true, false) proxy targets only the start loading layout, so the time label
				// appears on pull-down only. The timestamp is taken at the pull event, not when a
				// refresh completes.
				refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(context.getString(R.string.list_update_text) + " : " + label);
			}
		});
	}
}
