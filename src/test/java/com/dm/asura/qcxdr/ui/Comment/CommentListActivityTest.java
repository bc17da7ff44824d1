/*
 * Opens CommentListActivity for an article and checks paging and the like state of rows. The first
 * page, requested on start, replaces the comment carried in the news cell with five comments. A
 * simulated drag up then loads later pages, which are appended until the seven served comments run
 * out. The second test reads adapter rows with and without a recycled view to show that like
 * counts and icons are set again for each position.
 */
package com.dm.asura.qcxdr.ui.Comment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.waitFor;
import static com.dm.asura.qcxdr.TestServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The comment list (CommentListActivity) as the article screen's comment button opens it. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Maps comments to their pids, so order can be compared as a plain list.
     */
    static List<String> pids(List<CommentModel> list) {
        List<String> out = new ArrayList<>();
        for (CommentModel m : list) {
            out.add(m.pid);
        }
        return out;
    }

    /** A finger dragging the list up to its end. */
    static void pullUp(CommentListActivity a) {
        ListView list = a.lv_view.getRefreshableView();
        // Presses 10 px above the bottom edge and moves up in 20 steps of h/20, 10 ms apart, then
        // releases near the top. For h = 400 the moves run from y 370 down to y -10, a full list
        // height of travel.
        int h = list.getHeight();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h - 10, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, h - 10 - i * h / 20f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 10, 0));
        // Gives the refresh callback and its request time to run before the caller checks the
        // list.
        settle(500);
    }

    @Test
    public void theFirstPageReplacesTheCarriedCommentsAndEachPullUpAddsTheNextPage() {
        NewsCell news = new NewsCell();
        news.pid = "n101-01";
        news.cid = 101;
        CommentModel carried = new CommentModel();
        carried.pid = "c101-01-1";
        carried.content = "价格很有诚意，配置也够用。";
        // The carried list holds only the first comment. Since the first page starts with that
        // same comment, a result of exactly five shows replacement, not appending.
        news.comments = new ArrayList<>(Arrays.asList(carried));
        CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("news", news)).setup().get();

        waitFor(() -> a.list.size() == 5);
        assertEquals(Arrays.asList("c101-01-1", "c101-01-2", "c101-01-3", "c101-01-4", "c101-01-5"), pids(a.list));
        assertEquals(5, a.adapter.getCount());

        int before = TestServer.SERVER.hits("api/v1/getComment");
        pullUp(a);
        // The second page adds c101-01-6 and c101-01-7. settle(1500) lets any further page
        // requests finish, so the list can be checked as unchanged.
        waitFor(() -> a.list.size() == 7);
        settle(1500);
        assertEquals(Arrays.asList("c101-01-1", "c101-01-2", "c101-01-3", "c101-01-4", "c101-01-5", "c101-01-6", "c101-01-7"),
                pids(a.list));
        // each page was asked once, in order; the ones past the last changed nothing
        List<Map<String, String>> asked = TestServer.SERVER.requests("api/v1/getComment");
        // Starts at index before - 1, taken to be the first page's request, which must ask for
        // page 1; i - before + 2 gives 1 there, 2 at before, and so on. Every later request must
        // ask for the next page in turn.
        for (int i = before - 1; i < asked.size(); i++) {
            assertEquals("n101-01", asked.get(i).get("article_id"));
            assertEquals(String.valueOf(i - before + 2), asked.get(i).get("page"));
        }
    }

    @Test
    public void eachRowShowsItsServedLikeCountUntilLikedAndARecycledRowKeepsNothingOfTheLast() {
        NewsCell news = new NewsCell();
        news.pid = "n101-01";
        news.cid = 101;
        CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("news", news)).setup().get();
        waitFor(() -> a.list.size() == 5);
        ListView parent = a.lv_view.getRefreshableView();
        // A fresh row for position 0 shows the served count of 7 and the unlike icon.
        View row = a.adapter.getView(0, null, parent);
        assertEquals("7", ((TextView) row.findViewById(R.id.tv_like_num)).getText().toString());
        assertEquals(R.drawable.icon_unlike, shadowOf(((ImageView) row.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId());

        row.findViewById(R.id.iv_like).performClick();
        // The same view is passed back as convertView after the click, so the rebind shows the
        // raised count of 8 and the like icon.
        row = a.adapter.getView(0, row, parent);
        assertEquals("8", ((TextView) row.findViewById(R.id.tv_like_num)).getText().toString());
        assertEquals(R.drawable.icon_like, shadowOf(((ImageView) row.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId());

        // Reusing the liked view for position 1 must show 6 and the unlike icon, so no like state
        // from position 0 carries over.
        row = a.adapter.getView(1, row, parent);
        assertEquals("6", ((TextView) row.findViewById(R.id.tv_like_num)).getText().toString());
        assertEquals(R.drawable.icon_unlike, shadowOf(((ImageView) row.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId());
    }
}
