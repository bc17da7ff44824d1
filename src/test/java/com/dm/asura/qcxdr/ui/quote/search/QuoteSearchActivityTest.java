/*
 * Tests the quote search screen and its results screen under Robolectric against TestServer:
 * hot-name and history tags starting a search in the chosen city, the history surviving a new
 * activity, a repeated search in a full history, paging results on a pull, taps opening the detail
 * screen, and the empty-result toast. Helpers build a Beijing city model, read tag texts off a
 * TagLayout, submit text through the editor's search action, and draw a finger up a ListView.
 * Searches are seen through the intents each screen starts or returns.
 */
package com.dm.asura.qcxdr.ui.quote.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;
import com.dm.asura.qcxdr.ui.quote.detail.QuoteDetailActivity;
import com.dm.asura.qcxdr.ui.view.TagLayout.TagLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuoteSearchActivityTest {

    /**
     * Runs once before the tests and fails the class early if TestServer.SERVER is null; reading
     * the field also initializes TestServer.
     */
    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /**
     * The code 110100 is what the results screen later sends as area_id.
     */
    static LocationCityModel beijing() {
        LocationCityModel city = new LocationCityModel();
        city.code = "110100";
        city.name = "北京";
        city.letter = "B";
        return city;
    }

    static List<String> tags(TagLayout layout) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            out.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key; idling the looper
     * runs what the action posts.
     */
    static void search(TextView field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotNamesAndTheKeptHistoryStartSearchesInTheCityAndTheResultsNewSearchJoinsTheHistory() {
        Intent start = new Intent().putExtra("city", beijing());
        ActivityController<QuoteSearchActivity> first = Robolectric.buildActivity(QuoteSearchActivity.class, start).setup();
        QuoteSearchActivity a = first.get();
        assertEquals(List.of("奥迪A4L", "宝马3系", "雅阁", "迈腾", "哈弗H6", "博越", "卡罗拉"), tags(a.flowlayout_hot_car));
        assertEquals(View.GONE, a.ll_search_history.getVisibility());

        // Child 3 of the hot names is 迈腾, the text the started results screen receives.
        a.flowlayout_hot_car.getChildAt(3).performClick();
        ShadowActivity.IntentForResult result = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(QuoteSearchResultActivity.class.getName(), result.intent.getComponent().getClassName());
        assertEquals("迈腾", result.intent.getStringExtra("text"));
        assertEquals("北京", ((LocationCityModel) result.intent.getSerializableExtra("city")).name);

        // The typed search starts the results screen too, and joins the history after the tapped
        // 迈腾.
        search(a.et_search, "卡罗拉");
        assertEquals("卡罗拉", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("text"));
        // a search typed on the results screen comes back and joins the history, newest first
        shadowOf(a).receiveResult(result.intent, Activity.RESULT_OK, new Intent().putExtra("text", "雅阁"));
        assertEquals(View.VISIBLE, a.ll_search_history.getVisibility());
        // Newest first: 雅阁 from the results screen, then 卡罗拉 typed, then 迈腾 tapped.
        assertEquals(List.of("雅阁", "卡罗拉", "迈腾"), tags(a.flowlayout_search_history));
        // The first instance is destroyed before a second is built, so the history the second
        // shows is kept outside the activity.
        first.pause().stop().destroy();

        QuoteSearchActivity again = Robolectric.buildActivity(QuoteSearchActivity.class, start).setup().get();
        assertEquals(List.of("雅阁", "卡罗拉", "迈腾"), tags(again.flowlayout_search_history));
        again.flowlayout_search_history.getChildAt(1).performClick();
        assertEquals("卡罗拉", shadowOf(again).getNextStartedActivityForResult().intent.getStringExtra("text"));
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the history hides its section and removes every tag.
        again.tv_clean.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, again.ll_search_history.getVisibility());
        assertEquals(0, again.flowlayout_search_history.getChildCount());
    }

    @Test
    public void aSearchAlreadyInAFullHistoryKeepsAllTenEntries() {
        Intent start = new Intent().putExtra("city", beijing());
        ActivityController<QuoteSearchActivity> first = Robolectric.buildActivity(QuoteSearchActivity.class, start).setup();
        // Ten searches, 车型0 to 车型9, fill the history to ten entries.
        for (int i = 0; i < 10; i++) {
            search(first.get().et_search, "车型" + i);
        }
        // 车型3 is already kept, so the history stays at 10 and 车型0, the oldest, is still last at
        // index 9 rather than dropped.
        search(first.get().et_search, "车型3");
        first.pause().stop().destroy();
        List<String> kept = tags(Robolectric.buildActivity(QuoteSearchActivity.class, start).setup().get().flowlayout_search_history);
        assertEquals(10, kept.size());
        assertEquals("车型0", kept.get(9));
    }

    /** A finger drawn up the list, as a user scrolls to its end. */
    static void pullUp(ListView list) {
        // A down at y 200, twenty moves from y 190 to 0 in steps of 10 timed t+10 to t+200, then
        // an up at t+250, scroll the list to its end.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int y = 190; y >= 0; y -= 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultsPageOnAPullOpenTheTappedRowAndSayWhenThereIsNothingMoreOrNothingAtAll() {
        Intent start = new Intent().putExtra("city", beijing()).putExtra("text", "大众");
        QuoteSearchResultActivity a = Robolectric.buildActivity(QuoteSearchResultActivity.class, start).setup().get();
        // lt_view wraps the list; getRefreshableView gives the ListView the touches go to.
        ListView list = a.lt_view.getRefreshableView();
        TestServer.await(() -> a.list.size() == 4);
        int before = TestServer.SERVER.hits("api/v1/search");
        pullUp(list);
        TestServer.await(() -> a.list.size() == 5);
        // The request at index before is the one the pull made, since hits counted the earlier
        // ones.
        Map<String, String> second = TestServer.SERVER.requests("api/v1/search").get(before);
        assertEquals("大众", second.get("conditions"));
        assertEquals("110100", second.get("area_id"));
        assertEquals("2", second.get("page"));
        assertEquals("迈腾 2024款 330TSI DSG 领先型", a.list.get(4).spec_name);
        shadowOf(Looper.getMainLooper()).idle();
        // A second pull finds nothing more: the lb_no_more_data toast shows and the list stays at
        // 5.
        pullUp(list);
        TestServer.await(() -> a.getString(R.string.lb_no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, a.list.size());

        // Checks rows 0 and 4, the first and the last; the header count is added because item
        // positions include the list's headers.
        for (int row = 0; row < 5; row += 4) {
            shadowOf(list).performItemClick(row + list.getHeaderViewsCount());
            Intent detail = shadowOf(a).getNextStartedActivity();
            assertEquals(QuoteDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(a.list.get(row).pid, ((QuoteItemModel) detail.getSerializableExtra("quote")).pid);
            assertEquals("北京", ((LocationCityModel) detail.getSerializableExtra("city")).name);
        }

        // A search with no results shows the st_search_isNull toast, empties the list and sets
        // RESULT_OK with the text, which the search screen adds to its history.
        search(a.et_search, "奥迪A4L");
        TestServer.await(() -> a.getString(R.string.st_search_isNull).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, a.list.size());
        assertEquals("奥迪A4L", shadowOf(a).getResultIntent().getStringExtra("text"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
