/*
 * Robolectric tests drive the home tab of the main screen against the shared test server. Each
 * test opens MainActivity once the channel table holds eight rows, then finds the HomeFmt fragment
 * and reads its tabs, pager pages and banners through small static helpers. The first test checks
 * that each stored channel gets one radio tab and one NewsFragment page carrying that channel's
 * cid, and that loading a channel shows the count banner for a while. The second test hides the
 * article data file so a refresh fails, restores it, and then checks that the next refresh brings
 * back the list and clears the error banner.
 */
package com.dm.asura.qcxdr.ui.home;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.ChxChannelsDao;
import com.dm.asura.qcxdr.ui.main.MainActivity;
import com.dm.asura.qcxdr.ui.view.NewsFragment;
import com.dm.asura.qcxdr.ui.view.adapter.TabFragmentAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.waitFor;
import static com.dm.asura.qcxdr.TestServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home tab (HomeFmt) inside the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeFmtTest {
    /**
     * Channel titles in tab order. CIDS holds the cid that the page at the same index must carry,
     * so both arrays must keep the same length and order as the stored channels.
     */
    static final String[] CHANNELS = {"推荐", "新车", "导购", "评测", "视频", "问答", "用车", "豪车汇"};
    static final int[] CIDS = {101, 202, 204, 205, 111, 206, 203, 207};

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    static MainActivity openMain() {
        // Building the activity before the start sync has stored all eight channels would give
        // fewer tabs than CHANNELS expects.
        waitFor(() -> ChxChannelsDao.findAll().size() == 8);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Takes the first HomeFmt the fragment manager holds. If none is there, the test fails with an
     * AssertionError instead of getting null.
     */
    static HomeFmt home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFmt) {
                return (HomeFmt) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    static NewsFragment page(HomeFmt home, int i) {
        // Assumes the pager adapter is a TabFragmentAdapter and that i is below its count.
        return (NewsFragment) ((TabFragmentAdapter) home.viewPager.getAdapter()).getItem(i);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static Map<String, String> lastArticleRequest() {
        List<Map<String, String>> r = TestServer.SERVER.requests("api/v2/article");
        // Uses the most recent article request the server recorded, and throws if none has been
        // made yet.
        return r.get(r.size() - 1);
    }

    @Test
    public void oneTabAndPagePerStoredChannelAndTheUpdateCountBanner() {
        MainActivity main = openMain();
        HomeFmt home = home(main);
        RadioGroup tabs = main.findViewById(R.id.rg_title);
        assertEquals(CHANNELS.length, tabs.getChildCount());
        assertEquals(CHANNELS.length, home.viewPager.getAdapter().getCount());
        for (int i = 0; i < CHANNELS.length; i++) {
            assertEquals(CHANNELS[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
            assertEquals(CIDS[i], page(home, i).getArguments().getInt("cid"));
        }
        assertTrue(tabs.getChildAt(0).isSelected());

        // the first channel loads and the banner tells how many items came, for two seconds
        waitFor(() -> shown(main, R.id.ll_news_count));
        assertEquals("为您更新了6条内容", text(main, R.id.tv_news_count));
        assertEquals(6, page(home, 0).newsList.size());
        // 2100 ms is just past the two seconds the count banner stays up, so the banner should be
        // gone by the next check.
        settle(2100);
        assertEquals(View.GONE, main.findViewById(R.id.ll_news_count).getVisibility());

        // a tab moves the pager to its channel, which loads then
        tabs.getChildAt(1).performClick();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        waitFor(() -> page(home, 1).newsList.size() == 2);
        // The server records parameters as strings, so the cid of the second channel (202) is
        // compared as text.
        assertEquals("202", lastArticleRequest().get("cid"));
        waitFor(() -> shown(main, R.id.ll_news_count));
        assertEquals("为您更新了2条内容", text(main, R.id.tv_news_count));
    }

    @Test
    public void aFailedRefreshShowsTheErrorBannerOnlyUntilTheNextRefreshSucceeds() {
        MainActivity main = openMain();
        NewsFragment first = page(home(main), 0);
        waitFor(() -> first.newsList.size() == 6);
        // Lets the first count banner time out, so a banner seen later must come from the refresh
        // below.
        settle(2500);

        File data = new File(TestServer.DATA, "news_articles.json");
        File away = new File(TestServer.DATA, "news_articles.away");
        // Moves the article data away so the next refresh gets no articles. If the rename fails,
        // the test stops before changing anything.
        assertTrue(data.renameTo(away));
        try {
            main.findViewById(R.id.ll_home).performClick();
            waitFor(() -> shown(main, R.id.ll_network_bad));
            assertEquals(main.getString(R.string.list_noText), text(main, R.id.list_view_error_text));
            assertEquals(View.GONE, main.findViewById(R.id.ll_news_count).getVisibility());
        } finally {
            // Runs in finally so the data file is back even when an assertion above fails, which
            // keeps later tests working.
            assertTrue(away.renameTo(data));
        }
        settle(2500);

        // the next refresh works: the count banner replaces the error one, which stays away
        main.findViewById(R.id.ll_home).performClick();
        waitFor(() -> shown(main, R.id.ll_news_count));
        // The count banner is expected to show the same list_noText string that the error banner
        // showed.
        assertEquals(main.getString(R.string.list_noText), text(main, R.id.tv_news_count));
        settle(1500);
        assertEquals(View.GONE, main.findViewById(R.id.ll_network_bad).getVisibility());
        assertEquals(6, first.newsList.size());
    }
}
