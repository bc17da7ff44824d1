/*
 * Hosts the forum fragment in a bare FragmentActivity and checks its category tabs, pull paging,
 * post button and post taps against TestServer. show waits until six channels are in
 * BBSChannelsDao before adding the fragment, and the tests then expect six tabs. page finds a
 * created child page by category id, drag sends a synthetic vertical gesture, and banner reads the
 * update-count text. Requests the server recorded are compared by index. The count is taken before
 * an action, so the entry at that index is the action's own request.
 */
package com.dm.asura.qcxdr.ui.bbs;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.BBSChannelsDao;
import com.dm.asura.qcxdr.model.BBSChannels;
import com.dm.asura.qcxdr.ui.bbs.edit.BBSEditActivity;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The forum tab (nothing in the app shows it), in a plain host as the main screen holds its tabs. */
@RunWith(RobolectricTestRunner.class)
public class BBSFmtTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    static BBSFmt show() {
        // The channels arrive through the app's start sync, so the fragment must not be built
        // before all six are stored.
        TestServer.await(() -> BBSChannelsDao.findAll().size() == 6);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BBSFmt fmt = new BBSFmt();
        // commitNow attaches the fragment at once; the idle call below then runs the work it
        // posted, such as the first page load.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fmt).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fmt;
    }

    static BBSFragment page(BBSFmt fmt, int cid) {
        // Only pages the child manager has already created are listed, so a tab must be shown
        // before its page can be found.
        for (Fragment f : fmt.getChildFragmentManager().getFragments()) {
            if (f instanceof BBSFragment && ((BBSFragment) f).cid == cid) {
                return (BBSFragment) f;
            }
        }
        // Fails the test at once when no created page has the category id.
        throw new AssertionError("no page " + cid);
    }

    static Map<String, String> last(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        return all.get(all.size() - 1);
    }

    /**
     * Sends DOWN, then twenty MOVE steps 10 ms apart, then UP at 220 ms, all at x=100 and sharing
     * downTime t. For 20→700 each step moves (700−20)/20 = 34 px, so the tenth MOVE is at y=360.
     */
    static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
        // Idles the looper, so work the gesture posts, such as starting a load, runs before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String banner(BBSFmt fmt) {
        return ((TextView) fmt.getView().findViewById(R.id.tv_news_count)).getText().toString();
    }

    @Test
    public void eachTabListsItsCategoryAndPullsNewerAndOlderPosts() {
        BBSFmt fmt = show();
        RadioGroup tabs = fmt.getView().findViewById(R.id.rg_title);
        assertEquals(6, tabs.getChildCount());
        BBSFragment featured = page(fmt, 10001);
        // The first page of the featured category has six posts, with pid bbs-108 first.
        TestServer.await(() -> featured.newsList.size() == 6);
        assertEquals("10001", last("api/v1/bbs").get("categoryid"));
        assertEquals("bbs-108", featured.newsList.get(0).pid);
        // The update banner is the app's pattern with %d filled by the six loaded posts.
        assertEquals(fmt.getString(R.string.ss_pattern_update).replace("%d", "6"), banner(fmt));

        // The request count before the gesture; the request at that index is the one the pull
        // sent.
        int asked = TestServer.SERVER.requests("api/v1/bbs").size();
        // Pulling the list down from its top asks for method NEW in category 10001; with nothing
        // newer the banner shows the no-new text and the list stays at six.
        drag(featured.lt_view, 20, 700);
        TestServer.await(() -> fmt.getString(R.string.list_noText).equals(banner(fmt)));
        assertEquals("NEW/10001", TestServer.SERVER.requests("api/v1/bbs").get(asked).get("method") + "/"
                + TestServer.SERVER.requests("api/v1/bbs").get(asked).get("categoryid"));
        assertEquals(6, featured.newsList.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Dragging the inner list upward pages on: the HIS request sends bbs-103 as pid, and two
        // more posts bring the list to eight.
        drag(featured.lt_view.getRefreshableView(), 380, 10);
        TestServer.await(() -> featured.newsList.size() == 8);
        assertEquals("HIS/bbs-103", last("api/v1/bbs").get("method") + "/" + last("api/v1/bbs").get("pid"));

        // Switching to the second tab creates its page, which loads category 20001 with three
        // posts.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BBSFragment talk = page(fmt, 20001);
        TestServer.await(() -> talk.newsList.size() == 3);
        assertEquals("20001", last("api/v1/bbs").get("categoryid"));

        fmt.getView().findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(fmt.getActivity()).getNextStartedActivity();
        assertEquals(BBSEditActivity.class.getName(), edit.getComponent().getClassName());
        // The edit button passes the channel of the tab now shown, so the editor opens on 20001.
        assertEquals("20001", ((BBSChannels) edit.getSerializableExtra("channel")).url);
    }

    @Test
    public void aTappedPostOpensInTheArticleScreenFromTheForumBody() {
        BBSFmt fmt = show();
        BBSFragment featured = page(fmt, 10001);
        TestServer.await(() -> featured.newsList.size() == 6);
        android.widget.ListView list = featured.lt_view.getRefreshableView();
        // Tapping the first row opens the article screen for that post.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(fmt.getActivity()).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), open.getComponent().getClassName());

        // Hits before the detail screen starts; exactly one more bbsBody hit must follow.
        int bodies = TestServer.SERVER.hits("api/v1/bbsBody");
        NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, open).setup().get();
        TestServer.await(() -> TestServer.SERVER.hits("api/v1/bbsBody") == bodies + 1);
        assertEquals("bbs-108", last("api/v1/bbsBody").get("pid"));
        // No test in the run may have hit the news body path, so forum posts load only through
        // bbsBody.
        assertEquals(0, TestServer.SERVER.hits("api/v1/body"));
        detail.finish();
    }
}
