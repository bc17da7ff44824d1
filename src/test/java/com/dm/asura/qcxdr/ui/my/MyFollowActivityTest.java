/*
 * Robolectric test of MyFollowActivity's three pages (asked, answered and followed) for a
 * signed-in user. It checks the badges taken from the app's push message, which fType each page
 * requests, the order of the lists, and live updates when a question is followed, unfollowed or
 * deleted. The helper follow() runs AskService the way the question screen does and waits for the
 * server hit. page() fetches a page's fragment through the pager adapter. awaitLoaded advances the
 * clock past the page's delayed load and waits until the reply is in and the spinner has stopped.
 */
package com.dm.asura.qcxdr.ui.my;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.service.AskService;
import com.dm.asura.qcxdr.service.PushMessageService;
import com.dm.asura.qcxdr.ui.my.follow.MyFollowFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFollowActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** User 10001 of my_users.json (asker of ask-212/209/206/203, answerer of ask-211) as after a login. */

    static NewsCell ask(String pid) {
        // Only pid and ask_type are set; AskService and the delete broadcast are given this cell
        // as the question.
        NewsCell c = new NewsCell();
        c.pid = pid;
        c.ask_type = 1;
        return c;
    }

    /** Follows or unfollows the question the way the question screen does (AskService). */
    static void follow(String pid, String bType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskService.class);
        intent.putExtra("news", ask(pid));
        intent.putExtra("type", "follow");
        intent.putExtra("bType", bType);
        // The count is taken before the service runs, so the wait needs this follow request.
        int before = TestServer.SERVER.hits("api/v1/save_follow_ask");
        Robolectric.buildService(AskService.class, intent).create().startCommand(0, 1);
        TestServer.await(() -> TestServer.SERVER.hits("api/v1/save_follow_ask") > before);
    }

    static MyFollowFragment page(MyFollowActivity a, int index) {
        // The tests read the list and views of the fragment this returns.
        return (MyFollowFragment) a.viewPager.getAdapter().instantiateItem(a.viewPager, index);
    }

    static List<String> pids(MyFollowFragment f) {
        List<String> out = new ArrayList<>();
        // Keeps the fragment's list order, so the index checks below test the order the server
        // sent.
        for (NewsCell c : f.list) {
            out.add(c.pid);
        }
        return out;
    }

    /** Lets the page's delayed load run and its reply arrive (the spinner stops 500 ms after it). */
    static void awaitLoaded(MyFollowFragment f, String fType) {
        int before = TestServer.SERVER.hits("api/v1/get_follow_ask");
        // 600 ms covers the delayed load and the spinner's 500 ms stop, then the test waits for
        // the new request and the stopped spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestServer.waitFor(() -> TestServer.SERVER.hits("api/v1/get_follow_ask") > before && !f.sr_refresh.isRefreshing());
        List<Map<String, String>> all = TestServer.SERVER.requests("api/v1/get_follow_ask");
        // The newest request's fType names the page that loaded: "ask", "reply" or "follow".
        assertEquals(fType, all.get(all.size() - 1).get("fType"));
    }

    static void tap(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theThreePagesListAskedAnsweredAndFollowedWithBadgesAndFollowBroadcasts() {
        signIn("10001", "车友小王");
        // The push service is run directly so app.pushMessage is set before the screen reads its
        // badges.
        Robolectric.buildService(PushMessageService.class).create().startCommand(0, 1);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        TestServer.await(() -> app.pushMessage != null);

        MyFollowActivity a = Robolectric.buildActivity(MyFollowActivity.class,
                new Intent(app, MyFollowActivity.class)).setup().get();
        // Expected badges: none on asked, 2 on answered, 1 on followed.
        assertEquals(View.GONE, a.tv_push_ask.getVisibility());
        assertEquals("2", a.tv_push_answer.getText().toString());
        assertEquals("1", a.tv_push_follow.getText().toString());

        MyFollowFragment asked = page(a, 0);
        awaitLoaded(asked, "ask");
        List<String> mine = pids(asked);
        // The asked list must run newest first: 212, 209, 206, 203. The final >= 0 check matters
        // because if ask-212 were missing, indexOf would give -1 and the first comparison would
        // still pass.
        assertTrue(mine.toString(), mine.indexOf("ask-212") < mine.indexOf("ask-209")
                && mine.indexOf("ask-209") < mine.indexOf("ask-206") && mine.indexOf("ask-206") < mine.indexOf("ask-203")
                && mine.indexOf("ask-212") >= 0);
        // ask-211 is one this user answered, so it must not be among the asked questions.
        assertTrue(mine.toString(), !mine.contains("ask-211"));

        // Tapping the row switches the pager. The page is fetched after the tap so its delayed
        // load has been scheduled.
        tap(a.ll_answer);
        MyFollowFragment answered = page(a, 1);
        awaitLoaded(answered, "reply");
        assertTrue(pids(answered).toString(), pids(answered).contains("ask-211"));

        tap(a.ll_follow);
        MyFollowFragment followed = page(a, 2);
        awaitLoaded(followed, "follow");
        assertTrue(!pids(followed).contains("ask-210"));
        follow("ask-210", "follow");
        // A follow made elsewhere must show at the top of the followed page without a reload, and
        // unfollowing must remove it.
        TestServer.await(() -> pids(followed).indexOf("ask-210") == 0);
        assertEquals(View.VISIBLE, followed.rc_view.getVisibility());

        follow("ask-210", "unfollow");
        TestServer.await(() -> !pids(followed).contains("ask-210"));

        // The delete broadcast removes only the given question from the asked page; ask-212 stays.
        Intent deleted = new Intent("com.chehexun.action.ACTION_ANSWERS_DELETE_SUCCESS");
        deleted.putExtra("model", ask("ask-209"));
        LocalBroadcastManager.getInstance(a).sendBroadcast(deleted);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!pids(asked).contains("ask-209"));
        assertTrue(pids(asked).contains("ask-212"));
    }
}
