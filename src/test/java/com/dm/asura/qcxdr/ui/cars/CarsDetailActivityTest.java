/*
 * Drives the series detail screen through Robolectric against the shared TestServer and checks
 * what it shows and which screens its rows start. open builds the screen from a series and a city
 * in the Intent, and gives TestServer.await the condition that the power list has rows. row
 * scrolls an adapter position into view and returns its child view, rows reads every position
 * through row, and tap clicks a view inside a row and returns the Intent that the click started.
 * The compare test writes through CarModelDao, whose contents last beyond one test, so it deletes
 * every stored car before it returns.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.car.CarModelDao;
import com.dm.asura.qcxdr.model.cars.CarDetailModel;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.ui.cars.detail.config.CarConfigActivity;
import com.dm.asura.qcxdr.ui.cars.detail.images.CarImagesActivity;
import com.dm.asura.qcxdr.ui.quote.detail.QuoteDetailActivity;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarsDetailActivityTest {

    @BeforeClass
    public static void server() {
        // Reading the static field initializes TestServer before any test in the class runs, and a
        // null server stops the whole class here.
        assertNotNull(TestServer.SERVER);
    }

    /** 速腾 as the brand's series list hands it on, opened for Beijing. */
    static CarsDetailActivity open() {
        CarDetailModel series = new CarDetailModel();
        series.series_code = "101";
        series.series_name = "速腾";
        series.bseries_state = "1";
        // The two prices form the header's range: 12.29 and 17.49 give "12.29-17.49万".
        series.bmin_price = "12.29";
        series.bmax_price = "17.49";
        LocationCityModel city = new LocationCityModel();
        city.code = "110100";
        city.name = "北京";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarsDetailActivity.class)
                .putExtra("model", series).putExtra("city", city);
        CarsDetailActivity a = Robolectric.buildActivity(CarsDetailActivity.class, intent).setup().get();
        // If open returned before the adapter had rows, every caller would read an empty list.
        TestServer.await(() -> a.powerAdapter.getCount() > 0);
        return a;
    }

    /** The list row of the adapter position (the header is row 0), scrolled into view. */
    static View row(CarsDetailActivity a, int position) {
        // The list holds a header at list position 0, so adapter position p is list position p+1.
        // Idling the main looper lets the layout run before a child is read.
        a.lt_view.setSelection(position + 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible row. For adapter position 3 (list position
        // 4) with the first visible row at 4, this reads child 0. Near the end, setSelection may
        // stop short, and the index grows by the shortfall.
        return a.lt_view.getChildAt(position + 1 - a.lt_view.getFirstVisiblePosition());
    }

    /** The power titles and car names the list shows. */
    static List<String> rows(CarsDetailActivity a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.powerAdapter.getCount(); i++) {
            View row = row(a, i);
            // When a row's section strip shows, the row is a power title and is read from
            // tv_section. Otherwise tv_name holds a car, so the result interleaves titles and cars
            // in list order.
            boolean section = row.findViewById(R.id.ll_section).getVisibility() == View.VISIBLE;
            out.add(((TextView) row.findViewById(section ? R.id.tv_section : R.id.tv_name)).getText().toString());
        }
        return out;
    }

    static Intent tap(CarsDetailActivity a, int position, int id) {
        row(a, position).findViewById(id).performClick();
        // Robolectric only records started activities, so the Intent is read back from the shadow.
        // It is null when the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void theSeriesShowsItsYearsPowersAndImagesAndEachCarOpensItsConfigImagesAndQuote() {
        CarsDetailActivity a = open();
        Map<String, String> sent = last("api/v1/seriesall");
        assertEquals("101", sent.get("series_code"));
        assertEquals("110100", sent.get("area_id"));
        assertEquals("12.29-17.49万", a.tv_price.getText().toString());
        assertEquals(5, a.vp_pager.getAdapter().getCount());
        // the tabs: all, then the years, newest first; the newest is chosen
        assertEquals(3, a.rg_type.getChildCount());
        assertEquals("2024", ((RadioButton) a.rg_type.getChildAt(1)).getText().toString());
        assertEquals(Arrays.asList("1.2T 116马力", "2024款 200TSI DSG飞越版", "1.4T 150马力", "2024款 280TSI DSG超越版"), rows(a));
        // Child 2 is the older year: the power titles stay the same and that year's cars fill the
        // rows.
        a.rg_type.getChildAt(2).performClick();
        assertEquals(Arrays.asList("1.2T 116马力", "2023款 200TSI DSG飞越版", "1.4T 150马力", "2023款 280TSI DSG豪华智联版"), rows(a));

        // On the older-year tab, position 3 is the car under the second power title, pid 10104.
        // Config, images and quote each receive that car in the "car" extra.
        Intent config = tap(a, 3, R.id.ll_config);
        assertEquals(CarConfigActivity.class.getName(), config.getComponent().getClassName());
        assertEquals("10104", ((CarModelModel) config.getSerializableExtra("car")).pid);
        Intent images = tap(a, 3, R.id.ll_image);
        assertEquals(CarImagesActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("10104", ((CarModelModel) images.getSerializableExtra("car")).pid);
        assertEquals("101", ((CarDetailModel) images.getSerializableExtra("detail")).series_code);
        Intent quote = tap(a, 3, R.id.ll_content);
        assertEquals(QuoteDetailActivity.class.getName(), quote.getComponent().getClassName());
        CarModelModel car = (CarModelModel) quote.getSerializableExtra("car");
        assertEquals("10104", car.spec_code);
        assertEquals("5", car.seat);
        assertEquals("1.4", car.output_volume);
        assertEquals("110100", ((LocationCityModel) quote.getSerializableExtra("city")).code);

        // the recommended articles open the news area's article screen
        a.tv_art.performClick();
        shadowOf(a.lt_recommend).performItemClick(0);
        assertEquals(NewDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCarJoinsAndLeavesTheCompareListOfAtMostSix() {
        CarsDetailActivity a = open();
        // Position 1 is the first car of the default tab, pid 10101. The same tap first adds it to
        // the stored compare list and then removes it.
        tap(a, 1, R.id.ll_compare);
        assertEquals("10101", CarModelDao.findAll().get(0).pid);
        assertEquals("速腾", CarModelDao.findAll().get(0).series_name);
        assertEquals(a.getString(R.string.lb_cancle_to_compare), ((TextView) row(a, 1).findViewById(R.id.tv_add_compare)).getText().toString());
        // The compare button shows the stored count, "对比(1)" with one car and plain "对比" at zero.
        assertEquals("对比(1)", a.tv_compare.getText().toString());
        tap(a, 1, R.id.ll_compare);
        assertEquals(0, CarModelDao.findAll().size());
        assertEquals("对比", a.tv_compare.getText().toString());

        // five other cars stored: the 6th joins, a 7th is refused
        for (int i = 1; i <= 5; i++) {
            CarModelModel other = new CarModelModel();
            other.pid = "9990" + i;
            CarModelDao.replaceModel(other);
        }
        tap(a, 1, R.id.ll_compare);
        assertEquals(6, CarModelDao.findAll().size());
        // Position 3 is a different car. With six stored, the tap is refused, the count stays at
        // 6, and a toast gives the limit.
        tap(a, 3, R.id.ll_compare);
        assertEquals(6, CarModelDao.findAll().size());
        assertEquals(a.getString(R.string.lb_car_compare_nummax), ShadowToast.getTextOfLatestToast());
        for (CarModelModel m : CarModelDao.findAll()) {
            CarModelDao.deleteByPid(m);
        }
    }

    /** The params of the latest request to the path (the server serves the whole run). */
    static Map<String, String> last(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        // The last recorded request is the latest one. With none recorded, get(-1) fails the test.
        return all.get(all.size() - 1);
    }
}
