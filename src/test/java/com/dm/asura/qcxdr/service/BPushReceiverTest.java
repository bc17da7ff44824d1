/*
 * Tests BPushReceiver's bind and notification-click paths against TestServer and the shadowed
 * application. Users stored through UserDao switch between guest and signed-in behavior. ASK is
 * the payload whose business_type the receiver treats as an ask notice.
 */
package com.dm.asura.qcxdr.service;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.qcxdr.ui.main.MainActivity;
import com.dm.asura.qcxdr.ui.spalash.SpalashActivity;
import com.dm.asura.utils.ActivityTracker;
import com.dm.asura.utils.PreferenceHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BPushReceiverTest {
    static final String ASK = "{\"business_type\":\"ask\"}";

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Idling the main looper first lets posted work start its intents. The loop then drains the
     * queue of started services or activities, discards intents for other classes and returns the
     * first match, or null once the queue is empty. Each call therefore consumes everything
     * started before it.
     */
    static Intent nextStarted(boolean service, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = service ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void aBoundChannelIsReportedOnce() throws Exception {
        // The hit count is a baseline, so only reports caused by this test are counted.
        int before = TestServer.SERVER.hits("api/v1/pushfeedback");
        BPushReceiver receiver = new BPushReceiver();
        receiver.onBind(RuntimeEnvironment.getApplication(), 0, "app", "push-user-1", "channel-1", "req-1");
        TestServer.await(() -> TestServer.SERVER.hits("api/v1/pushfeedback") == before + 1);
        assertEquals("channel-1", TestServer.SERVER.requests("api/v1/pushfeedback").get(before).get("pChannelId"));
        // the server's answer, which stores the reported channel, reaches the main looper a moment later
        TestServer.waitFor(() -> "channel-1".equals(
                PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getString(BPushReceiver.CHANNEL_ID_KEY)));

        // Neither a repeat bind of the stored channel nor a bind with 30607 as its second argument
        // may send another report. The sleep gives any stray request time to arrive before the
        // count is checked.
        receiver.onBind(RuntimeEnvironment.getApplication(), 0, "app", "push-user-1", "channel-1", "req-2");
        receiver.onBind(RuntimeEnvironment.getApplication(), 30607, "app", "push-user-2", "channel-2", "req-3");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, TestServer.SERVER.hits("api/v1/pushfeedback"));
    }

    @Test
    public void anAskNotificationFetchesTheNoticesAndTheBadgeShowsTheirCount() {
        QcxUser user = new QcxUser();
        user.uid = "10001";
        user.uName = "车友10001";
        user.lType = LoginActivity.LTYPE_TEL;
        UserDao.save(user);
        // setup runs the whole activity lifecycle, so the badge view exists before the click
        // arrives.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The click only starts PushMessageService. The test runs that intent service's
        // handleIntent by hand, after which the badge shows the count of 3 served by TestServer.
        new BPushReceiver().onNotificationClicked(main, "新回答", "你的提问有新回答", ASK);
        Intent fetch = nextStarted(true, PushMessageService.class);
        assertNotNull(fetch);
        Robolectric.buildIntentService(PushMessageService.class, fetch).create().handleIntent();
        TextView badge = main.findViewById(R.id.tv_my_push);
        TestServer.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void withNoScreenOpenTheClickStartsTheAppAndAGuestsClickDoesNothing() {
        // Clearing the tracked activity sends the click down the path where no screen is open and
        // the app is started through SpalashActivity.
        ActivityTracker.getInstance().trackActivity(null);
        new BPushReceiver().onNotificationClicked(RuntimeEnvironment.getApplication(), "t", "d", ASK);
        // No user is stored yet, so this click comes from a guest and nothing may be started.
        assertNull("a guest", nextStarted(false, SpalashActivity.class));

        QcxUser user = new QcxUser();
        user.uid = "10002";
        user.lType = LoginActivity.LTYPE_TEL;
        UserDao.save(user);
        new BPushReceiver().onNotificationClicked(RuntimeEnvironment.getApplication(), "t", "d", ASK);
        Intent start = nextStarted(false, SpalashActivity.class);
        assertNotNull(start);
        // An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK, because
        // it has no task of its own. A payload of another business_type starts nothing.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        new BPushReceiver().onNotificationClicked(RuntimeEnvironment.getApplication(), "t", "d", "{\"business_type\":\"news\"}");
        assertNull("other types", nextStarted(false, SpalashActivity.class));
    }
}
