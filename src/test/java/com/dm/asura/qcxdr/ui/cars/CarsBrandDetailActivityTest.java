/*
 * Opens the brand detail screen for a brand and a hand-built Beijing city, then checks the rows
 * against TestServer's findfactory replies. A known brand lists each factory as a section row
 * followed by its series with their prices. Tapping a series opens the series detail with that
 * series' code and the same city. An unknown brand shows the request-failure toast and no rows.
 * rows flattens the laid-out list into strings, and last reads the newest request sent to a path.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;
import com.dm.asura.qcxdr.model.cars.CarDetailModel;
import com.dm.asura.qcxdr.model.location.LocationCityModel;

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
public class CarsBrandDetailActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Only brand_code and brand_name are set, as are the city's code and name, which is all the
     * screen reads here.
     */
    static CarsBrandDetailActivity open(String code, String name) {
        CarBrandModel brand = new CarBrandModel();
        brand.brand_code = code;
        brand.brand_name = name;
        LocationCityModel city = new LocationCityModel();
        city.code = "110100";
        city.name = "北京";
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CarsBrandDetailActivity.class).putExtra("brand", brand).putExtra("city", city);
        return Robolectric.buildActivity(CarsBrandDetailActivity.class, intent).setup().get();
    }

    /** Each row as shown: the factory's section title, or the series name and price. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row with its section bar shown is a factory header; any other row is a series.
            if (row.findViewById(R.id.ll_section).getVisibility() == View.VISIBLE) {
                out.add(((TextView) row.findViewById(R.id.tv_section)).getText().toString());
            } else {
                out.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_price)).getText());
            }
        }
        return out;
    }

    @Test
    public void aBrandsFactoriesListTheirSeriesAndASeriesOpensItsDetailForTheCity() {
        CarsBrandDetailActivity a = open("dazhong", "大众");
        // Waits for the adapter and at least one laid-out row before reading them.
        TestServer.await(() -> a.lt_view.getAdapter() != null && a.lt_view.getChildCount() > 0);
        assertEquals("dazhong", last("api/v1/findfactory").get("brand_code"));
        assertEquals("大众", a.tv_name.getText().toString());
        // Six rows: two factory headers, each followed by its series; one series shows a text
        // where the price range would be.
        assertEquals(Arrays.asList("上汽大众", "朗逸 11.99-15.59万", "桑塔纳志俊 停售",
                "一汽-大众", "速腾 12.29-17.49万", "迈腾 18.69-27.69万"), rows(a.lt_view));

        // Position 4 counts the headers: rows 0 to 3 are a factory, two series and the second
        // factory, so 4 is that factory's first series, code 101.
        shadowOf(a.lt_view).performItemClick(4);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CarsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", ((CarDetailModel) next.getSerializableExtra("model")).series_code);
        // The city built in open is passed on unchanged.
        assertEquals("110100", ((LocationCityModel) next.getSerializableExtra("city")).code);
    }

    @Test
    public void aBrandTheServerDoesNotKnowShowsTheFailure() {
        CarsBrandDetailActivity a = open("nosuchbrand", "?");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.lb_request_fail), ShadowToast.getTextOfLatestToast());
        // A failed reply leaves the list with no rows.
        assertEquals(0, a.lt_view.getChildCount());
    }

    /** The params of the latest request to the path (the server serves the whole run). */
    static Map<String, String> last(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        // With no recorded request for the path, get(-1) throws IndexOutOfBoundsException.
        return all.get(all.size() - 1);
    }
}
