/*
 * Sets the pull-to-refresh list's pull, release and refreshing labels from string resources on
 * every pull event. It also sets the header's last-updated label to the current date and time.
 * Because the listener sets the labels each time, the time shown is that of the latest pull rather
 * than the last finished refresh.
 */
package com.dm.asura.qcxdr.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.ListView;

import com.dm.asura.qcxdr.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 刷新工具类
 */
public class PullToRefreshListViewUtil {

    /**
     * 设置默认样式
     * @param context
     * @param lv
     */
    public static void setDefaultRefreshStyle(final Context context, PullToRefreshListView lv){
        // Replaces any pull-event listener already set on this list.
        lv.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                refreshView.getLoadingLayoutProxy().setPullLabel(context.getString(R.string.list_down_label));
                refreshView.getLoadingLayoutProxy().setReleaseLabel(context.getString(R.string.list_down_release));
                refreshView.getLoadingLayoutProxy().setRefreshingLabel(context.getString(R.string.list_down_refreshing));
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // The flags (true, false) target only the start (header) loading layout, so the
                // footer keeps its own last-updated text. The label reads the resource text, then
                // " : ", then the abbreviated date and time.
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                        context.getString(R.string.list_update_text) + " : " + label);
            }
        });
    }
}
