/*
 * Drives automatic paging of the activity's view pager through delayed messages. An update
 * advances one page and posts the next update MSG_DELAY later; keep-silent pauses the cycle,
 * break-silent restarts it, and page-changed syncs the counter with the page the user landed on.
 * The activity is held weakly so queued messages do not keep it alive.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ViewPagerScroHandler extends Handler {
	protected static final int MSG_UPDATE_IMAGE = 1;
	protected static final int MSG_KEEP_SILENT = 2;
	protected static final int MSG_BREAK_SILENT = 3;
	protected static final int MSG_PAGE_CHANGED = 4;
	// 轮播间隔时间
	protected static final long MSG_DELAY = 5000;
	private WeakReference<CarsDetailActivity> weakReference;
	private int currentItem = 0;

	protected ViewPagerScroHandler(WeakReference<CarsDetailActivity> wk) {
		weakReference = wk;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		CarsDetailActivity activity = weakReference.get();
		if (activity == null) {
			// Activity已经回收，无需再处理UI了
			return;
		}
		// 检查消息队列并移除未发送的消息
		if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
			activity.handler.removeMessages(MSG_UPDATE_IMAGE);
		}
		// Every message has already cancelled any pending update above, so keep-silent pauses
		// simply by not posting a new one.
		switch (msg.what) {
		case MSG_UPDATE_IMAGE:
			currentItem++;
			activity.vp_pager.setCurrentItem(currentItem);
			// 准备下次播放
			activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
					MSG_DELAY);
			break;
		case MSG_KEEP_SILENT:
			// 只要不发送消息就暂停了
			break;
		case MSG_BREAK_SILENT:
			activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
					MSG_DELAY);
			break;
		case MSG_PAGE_CHANGED:
			// 记录当前的页号
			currentItem = activity.vp_pager.getCurrentItem();
			break;
		default:
			break;
		}
	}
}
