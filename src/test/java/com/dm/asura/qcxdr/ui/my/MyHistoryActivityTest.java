/*
 * Robolectric test of MyHistoryActivity, the read-history list. For a signed-in user, the list
 * comes from the server's "read" list and pages as the user scrolls. For a guest, it comes from
 * the local scan table with no server request. signInAndRead records reads by making the same body
 * request the article screen makes, one at a time in READ order. tapRow sends a real down/up touch
 * pair to a row and returns the screen that opened.
 */
package com.dm.asura.qcxdr.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.news.NewsScanDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;
import com.dm.asura.qcxdr.ui.view.NewsImageDetailActivity;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyHistoryActivityTest {
    /** Served articles, read oldest first. */
    static final String[] READ = {"n111-01", "n101-01", "n101-02", "n101-03", "n101-04", "n101-06", "n101-07",
            "n101-08", "n101-09", "n101-10", "n202-01", "n202-02"};

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** A user stored as after a login, who then read the articles (the body call the article screen makes). */
    static void signInAndRead(String uid) {
        TestServer.signIn(uid, "历史测试");
        Context app = RuntimeEnvironment.getApplication();
        for (String pid : READ) {
            int before = TestServer.SERVER.hits("api/v1/body");
            RequestParams params = new RequestParams();
            // substring(1, 4) of "n111-01" is "111".
            params.put("cid", pid.substring(1, 4));
            params.put("pid", pid);
            // The reply itself is ignored; only the server's record of the read matters.
            ApiRequest.getInstance(app).getBody(params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, String body) {
                }

                @Override
                public void onFailure(int status, Header[] headers, String body, Throwable error) {
                }
            }, false);
            // Each read must reach the server before the next starts, so the server's read order
            // matches READ.
            TestServer.await(() -> TestServer.SERVER.hits("api/v1/body") > before);
        }
    }

    static MyHistoryActivity open() {
        return Robolectric.buildActivity(MyHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHistoryActivity.class)).setup().get();
    }

    static void awaitRows(MyHistoryActivity a, int rows) {
        // Waits for the exact row count, then lets a second pass so the spinner must have stopped.
        TestServer.await(() -> a.rc_view.getAdapter().getItemCount() == rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(a.sr_refresh.isRefreshing());
    }

    static Map<String, String> lastRequest(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        return all.get(all.size() - 1);
    }

    /** A finger tap on the row; returns the screen it opened. */
    static Intent tapRow(MyHistoryActivity a, int position) {
        RecyclerView list = a.rc_view;
        // Scrolls so the row is laid out; findViewByPosition returns null for a row that is not
        // laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // The centre of the row, in the list's own coordinates, which is where the events are
        // dispatched.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point go through the list's touch handling as a
        // finger tap would, not through performClick.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void theServersReadListPagesAsTheUserScrollsAndATapOpensTheArticle() {
        signInAndRead("30301");
        MyHistoryActivity a = open();
        // The first page holds 10 of the 12 reads and is requested with fType "read".
        awaitRows(a, 10);
        assertEquals("read", lastRequest("api/v1/myfavorite").get("fType"));

        // Scrolls far past the end so the list asks for page 2, which brings the count to 12.
        a.rc_view.scrollBy(0, 20000);
        awaitRows(a, 12);
        assertEquals("2", lastRequest("api/v1/myfavorite").get("page"));

        Intent opened = tapRow(a, 0);
        assertEquals(NewDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Row 0 is the newest read and opens the article screen with that cell.
        assertEquals("n202-02", ((NewsCell) opened.getSerializableExtra("cell")).pid);
    }

    @Test
    public void aGuestSeesTheLocalHistoryWithoutAsking() {
        // No sign-in here, so this row exists only in the local scan table. style_type 1 with
        // daoliu_type 2 is expected to open the image detail screen.
        NewsCell read = new NewsCell();
        read.pid = "local-read-1";
        read.title = "本地读过的图集";
        read.style_type = 1;
        read.daoliu_type = 2;
        NewsScanDao.save(read);
        int lists = TestServer.SERVER.hits("api/v1/myfavorite");
        MyHistoryActivity a = open();
        TestServer.await(() -> a.rc_view.getAdapter().getItemCount() == 1);
        Intent opened = tapRow(a, 0);
        assertEquals(NewsImageDetailActivity.class.getName(), opened.getComponent().getClassName());
        // An unchanged hit count shows the guest list was built without asking the server.
        assertEquals(lists, TestServer.SERVER.hits("api/v1/myfavorite"));
    }
}
