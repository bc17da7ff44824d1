/*
 * Drives the main screen's car tab under Robolectric against TestServer and checks the pages it
 * builds, the rows' text, loading more rows on scroll, pull-to-refresh with a new car and with a
 * failing answer, and the screens each part of a row opens. The static helpers find the QuoteFmt
 * among the main activity's fragments, reach a page by index, bring a row into view, and fire a
 * pull through the layout's own listener. The test edits quote_reduces.json in TestServer.DATA to
 * change what the server answers, and undoes each edit in a finally block so the file is restored
 * even when a wait fails. Results are awaited with TestServer.await, and the main looper is idled
 * so posted UI work runs before assertions.
 */
package com.dm.asura.qcxdr.ui.quote;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.AdDao;
import com.dm.asura.qcxdr.db.dbDao.RegisterDao;
import com.dm.asura.qcxdr.db.dbDao.quote.LocationCityDao;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.model.register.RegisterModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.ui.cars.detail.config.CarConfigActivity;
import com.dm.asura.qcxdr.ui.cars.detail.images.CarImagesActivity;
import com.dm.asura.qcxdr.ui.main.MainActivity;
import com.dm.asura.qcxdr.ui.quote.compute.QuoteComputeActivity;
import com.dm.asura.qcxdr.ui.quote.detail.QuoteDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuoteFmtTest {

    /**
     * Runs once before the tests and fails the class early if TestServer.SERVER is null; reading
     * the field also initializes the TestServer class.
     */
    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** The car tab as the main screen opens it, once its first load has reached the pages. */
    static QuoteFmt open(MainActivity main) {
        // The tab is opened only once cities are stored; findAll is checked for null before its
        // size is read.
        TestServer.await(() -> LocationCityDao.findAll() != null && LocationCityDao.findAll().size() > 0);
        main.findViewById(R.id.ll_car).performClick();
        // Idles a second of looper time so the click's fragment change and the work it posts run
        // before the polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tab counts as loaded once the page at index 2 has rows, which is the first page the
        // later assertions read.
        TestServer.await(() -> quoteFmt(main) != null && page(quoteFmt(main), 2).list.size() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return quoteFmt(main);
    }

    /**
     * Returns the first QuoteFmt the activity's fragment manager holds, or null while the tab
     * hasn't been added, which open polls for.
     */
    static QuoteFmt quoteFmt(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuoteFmt) {
                return (QuoteFmt) f;
            }
        }
        return null;
    }

    /**
     * Indexes from 0 in the adapter's page list, in the same order as the buttons in rg_title, so
     * button 2 and page 2 match.
     */
    static QuoteFragment page(QuoteFmt fmt, int index) {
        return fmt.adapter.fragments.get(index);
    }

    /**
     * scrollToPosition only requests a layout; idling the looper lets it run so findViewByPosition
     * finds the row instead of returning null for a row that is off screen.
     */
    static View row(QuoteFragment page, int position) {
        page.rc_view.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return page.rc_view.getLayoutManager().findViewByPosition(position);
    }

    /** What a pull on the list does: the spinner shows and the layout's listener runs. */
    static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // mListener is read by reflection because the public API can set the listener but not fire
        // it; setRefreshing(true) first puts the spinner in the state a real drag leaves, so the
        // later isRefreshing checks show the code under test turned it off.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /**
     * The id must name a TextView inside the row, or the cast fails.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Every occurrence of from is replaced, so both strings must be unique in the file for the
     * reverse call to restore it exactly.
     */
    static void edit(String from, String to) throws Exception {
        File f = new File(TestServer.DATA, "quote_reduces.json");
        String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        Files.write(f.toPath(), s.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void onePagePerTypeWithTheCitysReducedCarsPullDownAndLoadMoreAndRowsOpeningTheirScreens() throws Exception {
        // setup runs the activity through create, start and resume, which starts its sync with the
        // server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the start's sync marks the banner's version as changed, so the first load asks for its ads
        TestServer.await(() -> RegisterDao.findByKeyCode(RegisterModel.keyCode_SAD_REDU_BAN_V1001) != null
                && RegisterDao.findByKeyCode(RegisterModel.keyCode_SAD_REDU_BAN_V1001).isVerChange);
        QuoteFmt fmt = open(main);
        assertEquals(View.VISIBLE, fmt.vp_ad.getVisibility());
        assertEquals(1, fmt.ads.size());
        assertEquals("https://m.service.example/topic/price-cut", AdDao.findByKeyCode(RegisterModel.keyCode_SAD_REDU_BAN_V1001).cli_url);
        assertEquals(10, fmt.rg_title.getChildCount());
        assertEquals("紧凑型车", ((RadioButton) fmt.rg_title.getChildAt(2)).getText().toString());
        // One page per radio button, 10 in all; the counts show where the first load put its 10
        // cars, with 4 on page 2.
        assertEquals(List.of(0, 0, 4, 4, 0, 1, 0, 1, 0, 0), fmt.adapter.fragments.stream().map(f -> f.list.size()).toList());

        fmt.rg_title.getChildAt(2).performClick();
        assertEquals(2, fmt.viewPager.getCurrentItem());
        QuoteFragment compact = page(fmt, 2);
        View first = row(compact, 0);
        assertEquals("卡罗拉 2024款 1.2T S-CVT 先锋版", text(first, R.id.tv_name));
        // The row shows both prices and their difference: 10.98 − 10.0 gives the "降0.98万" in
        // tv_price3.
        assertEquals("10.0万", text(first, R.id.tv_price1));
        assertEquals("10.98万", text(first, R.id.tv_price2));
        assertEquals("降0.98万", text(first, R.id.tv_price3));
        assertEquals("北京盛世丰田4S店", text(first, R.id.tv_seller));
        assertEquals("[朝阳区]", text(first, R.id.tv_sell_area));

        // scrolling to the end asks once for the rows after the last one shown
        int before = TestServer.SERVER.hits("api/v1/reduces_cars");
        compact.rc_view.scrollBy(0, 2000);
        // The second page brings two more rows, so the list grows from 4 to 6.
        TestServer.await(() -> compact.list.size() == 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Map<String, String>> more = TestServer.SERVER.requests("api/v1/reduces_cars");
        assertEquals(before + 1, more.size());
        assertEquals("3", more.get(before).get("series_level"));
        assertEquals("2", more.get(before).get("page"));
        assertEquals("qbj10301", more.get(before).get("last_pid"));
        assertEquals("秦PLUS 2024款 DM-i 55KM 领先型", compact.list.get(5).spec_name);

        // pulling down puts a car the server lists anew on top
        String newQuote = "{\"pid\": \"qbj10104\", \"series_level\": \"3\", \"spec_code\": \"10104\", \"dealers\": [{\"dealer_code\": \"bj01\", \"bare_price\": 15.19}]},\n";
        // The new entry goes in front of qbj10501 with the file's own indentation, so the
        // finally's replace removes exactly the text that was added.
        edit("            {\"pid\": \"qbj10501\"", "            " + newQuote + "            {\"pid\": \"qbj10501\"");
        try {
            pullDown(compact.sr_refresh);
            // A refresh that finds one car not yet listed grows the list from 6 to 7.
            TestServer.await(() -> compact.list.size() == 7);
        } finally {
            edit("            " + newQuote, "");
        }
        // The new car is put first and the earlier first row moves down to index 1.
        assertEquals("速腾 2023款 280TSI DSG豪华智联版", compact.list.get(0).spec_name);
        assertEquals("卡罗拉 2024款 1.2T S-CVT 先锋版", compact.list.get(1).spec_name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(false, compact.sr_refresh.isRefreshing());
        assertEquals(View.VISIBLE, fmt.ll_news_count.getVisibility());
        // The update bar formats ss_pattern_update with 1, the number of cars the refresh added.
        assertEquals(String.format(fmt.getString(R.string.ss_pattern_update), 1), fmt.tv_news_count.getText().toString());

        // a pull the server cannot answer shows the error bar
        edit("\"cities\"", "\"cities\" broken");
        try {
            pullDown(compact.sr_refresh);
            TestServer.await(() -> fmt.ll_network_bad.getVisibility() == View.VISIBLE);
        } finally {
            edit("\"cities\" broken", "\"cities\"");
        }
        assertEquals(fmt.getString(R.string.list_noText), fmt.list_view_error_text.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spinner is turned off after a failed refresh as well.
        assertEquals(false, compact.sr_refresh.isRefreshing());

        // Row 1 is the car that was first before the refresh, pid qbj10501.
        View corolla = row(compact, 1);
        corolla.findViewById(R.id.ll_quote).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(QuoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("qbj10501", ((QuoteItemModel) detail.getSerializableExtra("quote")).pid);
        assertEquals("北京", ((LocationCityModel) detail.getSerializableExtra("city")).name);

        // The two arrays are parallel: the button at index i must open the screen at index i with
        // the row's quote.
        Class<?>[] screens = {CarImagesActivity.class, CarConfigActivity.class, QuoteComputeActivity.class};
        int[] buttons = {R.id.ll_image, R.id.ll_config, R.id.ll_compute};
        for (int i = 0; i < buttons.length; i++) {
            // Idles before each click so the work queued by the previous start has run.
            shadowOf(Looper.getMainLooper()).idle();
            corolla.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("10501", ((QuoteItemModel) next.getSerializableExtra("quote")).spec_code);
        }
    }
}
