/*
 * Opens the main screen and drives its car-quote tab against TestServer. It checks the default
 * Beijing city, the search hand-off, a repeat tap that refreshes while the tab icon spins, and a
 * city picked in the location picker reaching the header, the quote page and the cars page. tab
 * and page walk the fragment tree and return null until the fragment exists. The await conditions
 * rely on that null to keep polling. Server requests are checked by area_id, with 110100 for
 * Beijing and 310100 for Shanghai.
 */
package com.dm.asura.qcxdr.ui.carQuote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.quote.LocationCityDao;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.ui.cars.CarsBrandDetailActivity;
import com.dm.asura.qcxdr.ui.main.MainActivity;
import com.dm.asura.qcxdr.ui.quote.QuoteFragment;
import com.dm.asura.qcxdr.ui.quote.adapter.QuoteFragmentAdapter;
import com.dm.asura.qcxdr.ui.quote.location.QuoteLocationActivity;
import com.dm.asura.qcxdr.ui.quote.search.QuoteSearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarQuoteFmtTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Returns null until the main screen has added the quote tab.
     */
    static CarQuoteFmt tab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarQuoteFmt) {
                return (CarQuoteFmt) f;
            }
        }
        return null;
    }

    /** The quote page of the type (its keyValue). */
    static QuoteFragment page(CarQuoteFmt tab, String type) {
        // Walks the pager adapter's own fragment list, matching on the quote type's keyValue.
        for (QuoteFragment f : ((QuoteFragmentAdapter) tab.fragmentAdapter.quoteFragment.viewPager.getAdapter()).fragments) {
            if (type.equals(f.quoteType.keyValue)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theTabTakesBeijingWithoutRecentCitySearchesInItSpinsOnARepeatTapAndTakesThePickersCity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the city table is filled from the shipped list while the home tab shows
        TestServer.await(() -> LocationCityDao.findAll() != null && LocationCityDao.findAll().size() > 0);
        // The count before the first tap, so the request at that index is the first quote load the
        // tab sends.
        int start = TestServer.SERVER.hits("api/v1/reduces_cars");
        main.findViewById(R.id.ll_car).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for the tab, then the type "3" page, then its four cars, in that order, so no step
        // reads a missing object.
        TestServer.await(() -> tab(main) != null && page(tab(main), "3") != null && page(tab(main), "3").list.size() == 4);
        CarQuoteFmt tab = tab(main);
        assertEquals("北京", tab.tv_location.getText().toString());
        assertEquals("110100", TestServer.SERVER.requests("api/v1/reduces_cars").get(start).get("area_id"));
        assertEquals("卡罗拉 2024款 1.2T S-CVT 先锋版", page(tab, "3").list.get(0).spec_name);

        tab.ll_search.performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(QuoteSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets the tab's current city.
        assertEquals("北京", ((LocationCityModel) search.getSerializableExtra("city")).name);
        shadowOf(Looper.getMainLooper()).idle();

        // a repeat tap on the tab refreshes the page shown and spins the tab's icon until the reply
        List<Integer> spinner = new ArrayList<>();
        // Records the refresh icon's visibility each time the spin broadcast arrives.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                spinner.add(main.findViewById(R.id.iv_car_refresh).getVisibility());
            }
        }, new IntentFilter("com.chehexun.action.ACTION_CAR_START_ICON_ANIM"));
        // The count before the repeat tap, so the await below needs a new quote request.
        int before = TestServer.SERVER.hits("api/v1/reduces_cars");
        main.findViewById(R.id.ll_car).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestServer.await(() -> main.findViewById(R.id.iv_car_refresh).getVisibility() == View.GONE
                && TestServer.SERVER.hits("api/v1/reduces_cars") > before);
        // Exactly one spin broadcast arrived, and the icon was visible at that moment; the await
        // already saw it hidden once the reply came.
        assertEquals(List.of(View.VISIBLE), spinner);

        // the picker's choice reaches the header, the quote page and the cars page
        tab.tv_location.performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(QuoteLocationActivity.class.getName(), picker.getComponent().getClassName());
        QuoteLocationActivity location = Robolectric.buildActivity(QuoteLocationActivity.class, picker).setup().get();
        GridView hot = location.findViewById(R.id.gv_hot_city);
        // Item 2 of the hot-city grid is the city picked here.
        assertEquals("上海", ((LocationCityModel) hot.getAdapter().getItem(2)).name);
        shadowOf(hot).performItemClick(2);
        // The quote page reloads for the new city and shows three cars.
        TestServer.await(() -> page(tab, "3").list.size() == 3);
        assertEquals("上海", tab.tv_location.getText().toString());
        assertEquals("速腾 2023款 280TSI DSG豪华智联版", page(tab, "3").list.get(0).spec_name);
        // Some recorded quote request used Shanghai's area id.
        assertTrue(TestServer.SERVER.requests("api/v1/reduces_cars").stream().anyMatch(r -> "310100".equals(r.get("area_id"))));

        tab.tv_car.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView brands = tab.fragmentAdapter.carsFragment.getView().findViewById(R.id.lv_view);
        // Tapping the first brand on the cars page opens brand detail with the picked city.
        shadowOf(brands).performItemClick(0);
        Intent series = shadowOf(main).getNextStartedActivity();
        assertEquals(CarsBrandDetailActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("上海", ((LocationCityModel) series.getSerializableExtra("city")).name);
    }
}
