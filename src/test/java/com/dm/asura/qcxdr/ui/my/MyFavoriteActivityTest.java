/*
 * Robolectric tests check the favorites screen for a signed-in user and for a guest. For a user,
 * favorites are seeded by running UpUserCollectionService with twelve NewsCells, then read back
 * from the server in pages of ten. For a guest, favorites come from NewsCollDao. Helpers list the
 * adapter's pids, swipe a row to its delete button with synthetic touch events, and tap rows to
 * capture the started activity. The tests cover paging, deleting through the server or only
 * locally, removal by broadcast, and which detail screen each row style opens.
 */
package com.dm.asura.qcxdr.ui.my;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCollDao;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.service.UpUserCollectionService;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailInfoActivity;
import com.dm.asura.qcxdr.ui.video.VideoDetailActivity;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;
import com.dm.asura.qcxdr.ui.view.NewDetailWebActivity;
import com.dm.asura.qcxdr.ui.view.NewsImageDetailActivity;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.SwipeMenuListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {
    /** Newest first, as the login sync sends the local favorites. */
    static final String[] SEEDED = {"n202-02", "n202-01", "n101-10", "n101-09", "n101-08", "n101-07", "n101-06",
            "ask-101-05", "n101-04", "n101-03", "n101-02", "n101-01"};

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Style 0 with daoliu_type 1 is the default row. The style test overrides both.
     */
    static NewsCell cell(String pid) {
        NewsCell c = new NewsCell();
        c.pid = pid;
        c.title = "收藏 " + pid;
        c.style_type = 0;
        c.daoliu_type = 1;
        return c;
    }

    /** A user stored as after a login, with the favorites uploaded as the login sync does. */
    static void signInWithFavorites(String uid) {
        TestServer.signIn(uid, "收藏测试");
        ArrayList<NewsCell> list = new ArrayList<>();
        for (String pid : SEEDED) {
            list.add(cell(pid));
        }
        Intent sync = new Intent(RuntimeEnvironment.getApplication(), UpUserCollectionService.class);
        sync.putExtra("list", (Serializable) list);
        int before = TestServer.SERVER.hits("api/v1/favorite");
        // Starts the upload service directly with start id 1, then waits for the favorite request
        // it sends.
        Robolectric.buildService(UpUserCollectionService.class, sync).create().startCommand(0, 1);
        TestServer.await(() -> TestServer.SERVER.hits("api/v1/favorite") > before);
    }

    static MyFavoriteActivity open() {
        return Robolectric.buildActivity(MyFavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFavoriteActivity.class)).setup().get();
    }

    static List<String> pids(MyFavoriteActivity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.listView.getAdapter().getCount(); i++) {
            out.add(((NewsCell) a.listView.getAdapter().getItem(i)).pid);
        }
        return out;
    }

    static void awaitRows(MyFavoriteActivity a, int rows) {
        TestServer.await(() -> a.listView.getAdapter().getCount() == rows);
        // Idling after the count matches lets the list lay out its rows before the helpers touch
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, String> lastRequest(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        return all.get(all.size() - 1);
    }

    /** Swipes the row left to show its menu and taps "delete". */
    static void swipeDelete(SwipeMenuListView list, int position) {
        // Rows are list children counted from the first visible position, so the position is
        // shifted by it.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The touch starts 20 px from the right edge and moves 300 px left, far enough to open the
        // row's menu.
        float x = list.getWidth() - 20;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 300, y, 0));
        // The menu is the row's second child, and delete is its first button. Its label is checked
        // before the click.
        View delete = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        assertEquals(list.getContext().getString(R.string.lb_delete), ((TextView) delete).getText().toString());
        assertTrue(delete.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent tapRow(MyFavoriteActivity a, int position) {
        a.listView.performItemClick(a.listView.getChildAt(position - a.listView.getFirstVisiblePosition()), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void theServersListPagesDeletesEverywhereAndOpensTheTappedItem() {
        signInWithFavorites("30201");
        MyFavoriteActivity a = open();
        awaitRows(a, 10);
        assertEquals("favorite", lastRequest("api/v1/myfavorite").get("fType"));
        assertEquals("n202-02", pids(a).get(0));
        // The count text is the ss_pattern_update string formatted with the ten loaded rows.
        assertEquals(a.getString(R.string.ss_pattern_update, 10), a.tv_news_count.getText().toString());

        // Pulling up asks for page 2, which adds the remaining two rows.
        a.onPullUpToRefresh(a.pt_favorite);
        awaitRows(a, 12);
        assertEquals("2", lastRequest("api/v1/myfavorite").get("page"));
        assertEquals("n101-01", pids(a).get(11));

        swipeDelete(a.listView, 0);
        TestServer.await(() -> "unfavorite".equals(lastRequest("api/v1/favorite").get("bType")));
        // The unfavorite request names the deleted pid in rawids.
        assertEquals("n202-02", lastRequest("api/v1/favorite").get("rawids"));
        assertEquals(11, a.listView.getAdapter().getCount());
        // A reopened screen's first page no longer starts with the deleted pid, so the server
        // dropped it too.
        MyFavoriteActivity reopened = open();
        awaitRows(reopened, 10);
        assertEquals("n202-01", pids(reopened).get(0));

        // The cancel-favorite broadcast removes the matching pid from the open list, taking it
        // from 11 rows to 10.
        Intent removed = new Intent("com.chehexun.action.ACTION_CANCLE_FAVOTITE");
        removed.putExtra("news", cell("n101-10"));
        LocalBroadcastManager.getInstance(a).sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, a.listView.getAdapter().getCount());
        assertEquals("n202-01", pids(a).get(0));
        assertEquals("n101-09", pids(a).get(1));

        Intent opened = tapRow(a, 0);
        assertEquals(NewDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n202-01", ((NewsCell) opened.getSerializableExtra("cell")).pid);
    }

    @Test
    public void aGuestSeesTheLocalFavoritesAndDeletesThemOnlyLocally() {
        // No user is signed in, so the screen lists these local favorites and deletes without
        // server calls.
        NewsCollDao.collect(cell("local-1"));
        NewsCollDao.collect(cell("local-2"));
        int lists = TestServer.SERVER.hits("api/v1/myfavorite");
        int posts = TestServer.SERVER.hits("api/v1/favorite");
        MyFavoriteActivity a = open();
        awaitRows(a, 2);
        String deleted = pids(a).get(0);
        swipeDelete(a.listView, 0);
        assertEquals(1, a.listView.getAdapter().getCount());
        assertEquals(1, NewsCollDao.findAll().size());
        // The row left in the local store is not the one deleted from the screen.
        assertTrue(!deleted.equals(NewsCollDao.findAll().get(0).pid));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lists, TestServer.SERVER.hits("api/v1/myfavorite"));
        assertEquals(posts, TestServer.SERVER.hits("api/v1/favorite"));
    }

    @Test
    public void everyRowStyleShowsAndATapOpensTheScreenForTheItemsKind() {
        // Each row holds a style_type, a daoliu_type, an ask_type and the activity expected on a
        // tap. A row's index equals its style_type, so kinds[c.style_type] finds it whatever order
        // the list uses.
        Object[][] kinds = {
                {0, 1, null, NewDetailActivity.class}, {1, 2, null, NewsImageDetailActivity.class},
                {2, 3, null, NewDetailWebActivity.class}, {3, 1, null, NewDetailActivity.class},
                {4, 5, null, VideoDetailActivity.class}, {5, 4, null, NewDetailActivity.class},
                {6, 1, 1, AnswersDetailInfoActivity.class}, {7, 0, null, NewDetailActivity.class},
                {8, 1, null, NewDetailActivity.class}, {9, 1, null, NewDetailActivity.class}};
        for (Object[] k : kinds) {
            NewsCell c = cell("style-" + k[0]);
            c.style_type = (Integer) k[0];
            c.daoliu_type = (Integer) k[1];
            c.ask_type = (Integer) k[2];
            NewsCollDao.collect(c);
        }
        MyFavoriteActivity a = open();
        awaitRows(a, kinds.length);
        android.widget.ListAdapter rows = a.listView.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            NewsCell c = (NewsCell) rows.getItem(i);
            assertTrue(c.pid, rows.getItemViewType(i) < rows.getViewTypeCount());
            View row = rows.getView(i, null, a.listView);
            TextView title = row.findViewById(R.id.item_title);
            // Rows of style 9 skip the title check, and every other style must show the cell's
            // title.
            assertTrue(c.pid, c.style_type == 9 || title.getText().toString().equals(c.title));
            Intent opened = tapRow(a, i);
            assertEquals(c.pid, ((Class<?>) kinds[c.style_type][3]).getName(), opened.getComponent().getClassName());
        }
    }
}
