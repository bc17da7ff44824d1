/*
 * Exercises the home tab's first news page under Robolectric against the shared test server.
 * openHome() waits for the start sync to store the channels and the channel-101 banner ad, starts
 * MainActivity, finds the NewsFragment through the home tab's pager adapter and waits for its
 * feed. row(), tap() and title() read and touch adapter rows, pids() flattens the list to ids with
 * split rows marked, and publish() adds a newer article to the server's data file. The tests cover
 * the first page under the banner and its reuse from the cache, refreshes that add rows above a
 * single split row, loading of older rows at the end of the list, and the screen each row type
 * opens.
 */
package com.dm.asura.qcxdr.ui.view;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.AdDao;
import com.dm.asura.qcxdr.db.dbDao.ChxChannelsDao;
import com.dm.asura.qcxdr.model.StyleType;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.register.RegisterModel;
import com.dm.asura.qcxdr.ui.ad.AdWebActivity;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailInfoActivity;
import com.dm.asura.qcxdr.ui.home.HomeFmt;
import com.dm.asura.qcxdr.ui.main.MainActivity;
import com.dm.asura.qcxdr.ui.video.VideoDetailActivity;
import com.dm.asura.qcxdr.ui.view.adapter.TabFragmentAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.waitFor;
import static com.dm.asura.qcxdr.TestServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The news feed (NewsFragment, HomeAdapter) as the home tab's first page shows it. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    /**
     * The first page's pids in list order. Adapter positions are one higher because position 0 is
     * the banner header.
     */
    static final String[] FIRST_PAGE = {"n101-01", "n101-02", "n101-03", "n101-04", "ask-101-05", "n101-06"};

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** The main screen once the start sync stored the channels and ads, and the recommended feed loaded. */
    static ActivityController<MainActivity> openHome() {
        // the ad table exists only once the sync stored its first row; until then the find gives null
        waitFor(() -> ChxChannelsDao.findAll().size() == 8
                && AdDao.findByKeyCodeAndColumnId(RegisterModel.keyCode_ban, 101) != null
                && !AdDao.findByKeyCodeAndColumnId(RegisterModel.keyCode_ban, 101).isEmpty());
        // The screen starts only after the sync has stored its data, so the feed it shows is built
        // on the stored channels and ads.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NewsFragment page = firstPage(main.get());
        // Waits for rows and for the refresh indicator to stop, then lets binding and animations
        // settle.
        waitFor(() -> page.newsList.size() > 0 && !page.sr_refresh.isRefreshing());
        settle(1000);
        // Drains every intent started so far, so later getNextStartedActivity calls see only what
        // the test's taps start.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the start's permission request is not this screen's
        }
        return main;
    }

    static NewsFragment firstPage(MainActivity main) {
        // Item 0 of the home tab's pager adapter is the first channel's page. Without a HomeFmt
        // among the fragments, the test fails with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFmt) {
                return (NewsFragment) ((TabFragmentAdapter) ((HomeFmt) f).viewPager.getAdapter()).getItem(0);
            }
        }
        throw new AssertionError("no home tab");
    }

    static List<String> pids(NewsFragment page) {
        List<String> out = new ArrayList<>();
        for (NewsCell c : page.newsList) {
            // A split row's pid is not compared; it shows as SPLIT so that the order around it can
            // be checked.
            out.add(c.getStyle_type() == StyleType.SPLIT.code ? "SPLIT" : c.pid);
        }
        return out;
    }

    static List<String> list(String... pids) {
        List<String> out = new ArrayList<>();
        for (String p : pids) {
            out.add(p);
        }
        return out;
    }

    static Map<String, String> lastArticleRequest() {
        List<Map<String, String>> r = TestServer.SERVER.requests("api/v2/article");
        return r.get(r.size() - 1);
    }

    /** The row at the adapter position, scrolled into view. */
    static View row(NewsFragment page, int position) {
        // Positions count the banner header at 0, so list index i is position i + 1.
        page.rc_view.scrollToPosition(position);
        settle(100);
        // findViewByPosition gives null while the row is off screen, and the assert reports that.
        View v = page.rc_view.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, v);
        return v;
    }

    /** A finger tap on the row at the adapter position. */
    static void tap(NewsFragment page, int position) {
        View v = row(page, position);
        float x = v.getLeft() + v.getWidth() / 2f;
        // Taps at the horizontal middle, and vertically at the middle or 20 px below the top,
        // whichever is less. For example, a 300 px row is hit at top + 20 and a 30 px row at top +
        // 15. The coordinates are in the RecyclerView's frame, and the up event comes 40 ms after
        // the down.
        float y = v.getTop() + Math.min(v.getHeight() / 2f, 20);
        long t = SystemClock.uptimeMillis();
        page.rc_view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.rc_view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        settle(400);
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.item_title)).getText().toString();
    }

    /** Puts a newer article of channel 101 on the server (in the run's data copy). */
    static void publish(File file, String pid, String cTime) throws Exception {
        String s = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String cell = "{\"pid\": \"" + pid + "\", \"cid\": 101, \"title\": \"快讯 " + pid + "\", \"cTime\": \"" + cTime
                + "\", \"style_type\": 0, \"daoliu_type\": 1, \"source_name\": \"快讯\", \"imgsrc\": \"{base}files/img/news_blue.png\","
                + " \"viewCount\": 10, \"body\": {\"article_body\": \"<p>快讯</p>\"}},\n";
        // Inserts the cell right after the array's opening bracket and newline, so it becomes the
        // file's first article.
        Files.write(file.toPath(), s.replaceFirst("\\[\n", "[\n" + cell).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void firstLoadShowsTheServersPageUnderTheBannerAndLaterStartsFromTheCache() {
        ActivityController<MainActivity> main = openHome();
        NewsFragment page = firstPage(main.get());
        assertEquals(list(FIRST_PAGE), pids(page));
        // The first load asks for channel 101 with method NEW, marked as a first load and without
        // a local cache.
        Map<String, String> asked = lastArticleRequest();
        assertEquals("101", asked.get("cid"));
        assertEquals("NEW", asked.get("method"));
        assertEquals("true", asked.get("isFirstDown"));
        assertEquals("0", asked.get("local_cache"));

        // the banner row: only the channel's unexpired ad, with one dot per ad
        assertNotNull(page.homeAdapter.headerView);
        // One ad in the pager, and seven adapter items: the banner header plus six cells.
        assertEquals(1, page.vp_pager.getAdapter().getCount());
        assertEquals(7, page.homeAdapter.getItemCount());
        // Position 1 is n101-01 and position 5 is ask-101-05, whose count label shows its answers.
        assertEquals("新款紧凑型SUV上市 售价12.98万起", title(row(page, 1)));
        assertEquals("自动挡车等红灯要挂N挡吗？", title(row(page, 5)));
        assertEquals("3 回答", ((TextView) row(page, 5).findViewById(R.id.tv_scan_num)).getText().toString());

        // the banner opens its page
        tap(page, 0);
        Intent ad = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://m.service.example/topic/suv-2027", ad.getStringExtra("url"));

        // a second start shows the cached page without asking the server
        main.pause().stop().destroy();
        // Counted after the first screen is destroyed, so an unchanged count shows the second
        // start made no article request.
        int requests = TestServer.SERVER.hits("api/v2/article");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fixed settle gives time for a request to happen if the screen made one.
        settle(1500);
        assertEquals(list(FIRST_PAGE), pids(firstPage(again)));
        assertEquals(requests, TestServer.SERVER.hits("api/v2/article"));
    }

    @Test
    public void newItemsGoAboveOneSplitRowAndTheEndOfTheListAppendsOlderOnes() throws Exception {
        ActivityController<MainActivity> main = openHome();
        NewsFragment page = firstPage(main.get());
        File data = new File(TestServer.DATA, "news_articles.json");
        byte[] original = Files.readAllBytes(data.toPath());
        Map<String, String> asked;
        try {
            publish(data, "n101-new1", "2025-06-10 11:00:00");
            // The home tab button refreshes the page that is shown.
            main.get().findViewById(R.id.ll_home).performClick();
            waitFor(() -> page.newsList.size() == 8);
            asked = lastArticleRequest();
            // The refresh reports a local cache and passes the cache's newest time as
            // article_cache_eTime.
            assertEquals("1", asked.get("local_cache"));
            assertEquals("2025-06-10 10:00:00", asked.get("article_cache_eTime"));
            // Eight rows: the new article, one split row, then the six cached ones.
            assertEquals(list("n101-new1", "SPLIT", "n101-01", "n101-02", "n101-03", "n101-04", "ask-101-05", "n101-06"), pids(page));
            settle(1000);

            // a second refresh keeps a single split row, under the newest batch
            publish(data, "n101-new2", "2025-06-10 11:30:00");
            main.get().findViewById(R.id.ll_home).performClick();
            waitFor(() -> page.newsList.size() == 9);
            // Nine rows, not ten, because the earlier split row is not kept. One split row goes
            // under the newest batch, so n101-new1 now sits below it.
            assertEquals(list("n101-new2", "SPLIT", "n101-new1", "n101-01", "n101-02", "n101-03", "n101-04", "ask-101-05", "n101-06"),
                    pids(page));
            settle(1000);
        } finally {
            // The original bytes go back before the end-of-list load, so that load sees the
            // unchanged data.
            Files.write(data.toPath(), original);
        }

        // scrolling to the end asks for what follows the last row and appends it
        page.rc_view.scrollBy(0, 100000);
        waitFor(() -> page.newsList.size() == 13);
        asked = lastArticleRequest();
        assertEquals("HIS", asked.get("method"));
        assertEquals("n101-06", asked.get("last_pid"));
        assertEquals(list("n101-new2", "SPLIT", "n101-new1", "n101-01", "n101-02", "n101-03", "n101-04", "ask-101-05", "n101-06",
                "n101-07", "n101-08", "n101-09", "n101-10"), pids(page));
        assertEquals(14, page.homeAdapter.getItemCount());
        // Position 13 is list index 12, which is n101-10.
        assertEquals("新能源车险费率调整", title(row(page, 13)));
        settle(1000);

        // tapping the split row goes back to the top and shows what is new above it
        byte[] before = Files.readAllBytes(data.toPath());
        try {
            publish(data, "n101-new3", "2025-06-10 12:00:00");
            // Counted before the tap, so requests(...).get(refreshes) below is the first article
            // request the tap made.
            int refreshes = TestServer.SERVER.hits("api/v2/article");
            // Position 2 is list index 1, the split row.
            tap(page, 2);
            waitFor(() -> page.newsList.size() >= 14);
            settle(1000);
            assertEquals("NEW", TestServer.SERVER.requests("api/v2/article").get(refreshes).get("method"));
            assertEquals(list("n101-new3", "SPLIT", "n101-new2", "n101-new1"), pids(page).subList(0, 4));
            // Fourteen rows: n101-new3 is added and the split row moves under it instead of a
            // second one being added.
            assertEquals(14, page.newsList.size());
            // The split row opens no screen.
            assertNull(shadowOf(main.get()).getNextStartedActivity());
        } finally {
            Files.write(data.toPath(), before);
        }
    }

    @Test
    public void eachRowOpensTheScreenItsTypeNames() {
        ActivityController<MainActivity> main = openHome();
        NewsFragment page = firstPage(main.get());

        // Positions 1 to 5 are the first five cells, each of a different type; each opens its own
        // screen and passes the cell under its own key.
        tap(page, 1);
        Intent article = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), article.getComponent().getClassName());
        NewsCell cell = (NewsCell) article.getSerializableExtra("cell");
        assertEquals("n101-01", cell.pid);
        assertEquals(Integer.valueOf(101), cell.cid);

        tap(page, 2);
        Intent gallery = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewsImageDetailActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery screen takes the cell as newsCell.
        assertEquals("n101-02", ((NewsCell) gallery.getSerializableExtra("newsCell")).pid);

        tap(page, 3);
        Intent web = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewDetailWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("n101-03", web.getStringExtra("pid"));
        // The web article screen gets the pid and cid as text, not a cell.
        assertEquals("101", web.getStringExtra("cid"));

        tap(page, 4);
        Intent video = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        // The video screen takes the cell under the key video.
        assertEquals("n101-04", ((NewsCell) video.getSerializableExtra("video")).pid);

        tap(page, 5);
        Intent ask = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AnswersDetailInfoActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("ask-101-05", ((NewsCell) ask.getSerializableExtra("news")).pid);
    }
}
