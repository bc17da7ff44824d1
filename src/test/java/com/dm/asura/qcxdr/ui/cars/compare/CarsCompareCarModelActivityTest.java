/*
 * Follows the add-a-car path across four screens: the compare list, the brand list, a brand's
 * series and a series' cars, then back. Robolectric only records the Intent each click starts, so
 * the test builds each next screen from that Intent and waits on TestServer for its data. The
 * compare list built first is the instance checked at the end. row scrolls a list position to the
 * top and returns its child, text reads one TextView from a row, and the teardown empties the
 * stored compare cars.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.car.CarBrandDao;
import com.dm.asura.qcxdr.db.dbDao.car.CarModelDao;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.ui.cars.CarsBrandDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarsCompareCarModelActivityTest {

    @BeforeClass
    public static void server() {
        // Reading the field initializes TestServer first, and a null server stops the class here.
        assertNotNull(TestServer.SERVER);
    }

    ActivityController<CarCompareAddActivity> screen;

    @After
    public void clean() {
        screen.pause().stop().destroy();
        for (CarModelModel m : CarModelDao.findAll()) {
            CarModelDao.deleteByPid(m);
        }
    }

    /** The row at the list position, scrolled to the top. */
    static View row(ListView list, int position) {
        // setSelection puts the position at the top only when the list can scroll that far. The
        // child index is the distance from the first visible row, so near the end it is above 0.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addingACarGoesThroughBrandSeriesAndModelAndBackToTheCompareList() throws Exception {
        // The brand screen reads its brands through CarBrandDao, so the test waits until child
        // brands are stored.
        TestServer.await(() -> CarBrandDao.findChildBrands() != null && !CarBrandDao.findChildBrands().isEmpty());
        screen = Robolectric.buildActivity(CarCompareAddActivity.class).setup();
        CarCompareAddActivity compareList = screen.get();
        compareList.btn_add.performClick();
        CarsBrandActivity brands = Robolectric.buildActivity(CarsBrandActivity.class,
                shadowOf(compareList).getNextStartedActivity()).setup().get();
        // A linear search finds the brand's index by code. A missing code runs the index past the
        // list's end, where get fails.
        int dazhong = 0;
        while (!"dazhong".equals(brands.list.get(dazhong).brand_code)) {
            dazhong++;
        }
        assertEquals("大众", text(row(brands.lv_view, dazhong), R.id.tv_name));
        shadowOf(brands.lv_view).performItemClick(dazhong);

        Intent toSeries = shadowOf(brands).getNextStartedActivity();
        assertEquals(CarsBrandDetailActivity.class.getName(), toSeries.getComponent().getClassName());
        CarsBrandDetailActivity series = Robolectric.buildActivity(CarsBrandDetailActivity.class, toSeries).setup().get();
        ListView seriesList = (ListView) series.findViewById(R.id.lt_view);
        // Six series rows are expected before row 4 is read.
        TestServer.await(() -> seriesList.getAdapter() != null && seriesList.getAdapter().getCount() == 6);
        assertEquals("速腾", text(row(seriesList, 4), R.id.tv_name));
        shadowOf(seriesList).performItemClick(4);

        Intent toModels = shadowOf(series).getNextStartedActivity();
        assertEquals(CarsCompareCarModelActivity.class.getName(), toModels.getComponent().getClassName());
        CarsCompareCarModelActivity models = Robolectric.buildActivity(CarsCompareCarModelActivity.class, toModels).setup().get();
        TestServer.await(() -> models.adapter != null);
        // The car list requests serieslist with the clicked series' code.
        assertEquals("101", last("api/v1/serieslist").get("series_code"));
        List<String> shown = new ArrayList<>();
        // Reads the first three rows, taking tv_section or tv_name depending on whether the
        // section strip shows.
        for (int i = 0; i < 3; i++) {
            View r = row(models.lt_view, i);
            shown.add(text(r, r.findViewById(R.id.ll_section).getVisibility() == View.VISIBLE ? R.id.tv_section : R.id.tv_name));
        }
        assertEquals(Arrays.asList("1.2T 116马力", "2024款 200TSI DSG飞越版", "1.4T 150马力"), shown);
        // Position 1 is the first car under the first power title.
        shadowOf(models.lt_view).performItemClick(1);

        // the compare list is brought back (it is single-task, so the one open comes to the front)
        // and holds the car, chosen and stored
        Intent back = shadowOf(models).getNextStartedActivity();
        assertEquals(CarCompareAddActivity.class.getName(), back.getComponent().getClassName());
        // The manifest's launch mode is checked instead of building a new compare screen, because
        // a single-task screen takes the Intent in its existing instance.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Idling lets the existing compare list refresh from the stored car before its first row
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("速腾2024款 200TSI DSG飞越版", text(compareList.lv_view.getChildAt(0), R.id.tv_name));
        CarModelModel stored = CarModelDao.findAll().get(0);
        assertEquals("10101", stored.pid);
        assertEquals(Boolean.TRUE, stored.isSelect);
    }

    /** The params of the latest request to the path (the server serves the whole run). */
    static Map<String, String> last(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        return all.get(all.size() - 1);
    }
}
