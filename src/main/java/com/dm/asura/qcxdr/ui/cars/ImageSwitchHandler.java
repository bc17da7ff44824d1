/*
 * Drives automatic paging of the activity's vp_pager. Each update message advances one page and
 * schedules the next one after MSG_DELAY (5000 ms); the other messages pause the paging, resume
 * it, or resynchronize the page counter. The activity is held through a WeakReference, and
 * messages that arrive after it has been collected are ignored.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ImageSwitchHandler extends Handler {
	protected static final int MSG_UPDATE_IMAGE = 1;
	protected static final int MSG_KEEP_SILENT = 2;
	protected static final int MSG_BREAK_SILENT = 3;
	protected static final int MSG_PAGE_CHANGED = 4;
	protected static final long MSG_DELAY = 5000;

	private int currentItem = 0;
	private WeakReference<CarsDetailActivity> activityRef;

	protected ImageSwitchHandler(
			WeakReference<CarsDetailActivity> activityRef) {
		this.activityRef = activityRef;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		CarsDetailActivity activity = activityRef.get();
		if (activity != null) {
			// Pending update messages (what 1) are removed before any message is handled, so at
			// most one advance stays scheduled; this removal is also how MSG_KEEP_SILENT pauses
			// the paging.
			if (activity.handler.hasMessages(1)) {
				activity.handler.removeMessages(1);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				currentItem++;
				activity.vp_pager.setCurrentItem(currentItem);
				activity.handler.sendEmptyMessageDelayed(1, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂停了
				break;
			case MSG_BREAK_SILENT:
				activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// 记录当前的页号，避免播放的时候页面显示不正确。
				currentItem = activity.vp_pager.getCurrentItem();
				break;
			default:
				break;
			}
		}
	}
}
