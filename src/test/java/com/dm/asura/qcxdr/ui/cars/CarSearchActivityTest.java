/*
 * Opens the brand picker in compare mode, follows its search button, and types into the search
 * box. It checks that matching brands list by name and that a tapped result opens brand detail in
 * compare mode. The brands come from the app's start sync, so the test first waits for CarBrandDao
 * to hold some. shown reads the titles of the rows the list has laid out. The search results
 * appear asynchronously, so each check after typing waits first.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.content.Intent;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.car.CarBrandDao;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;
import com.dm.asura.qcxdr.ui.cars.compare.CarCompareAddActivity;
import com.dm.asura.qcxdr.ui.cars.compare.CarsBrandActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarSearchActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Reads only the rows laid out as children, not the whole adapter.
     */
    static List<String> shown(CarSearchActivity search) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < search.lv_view.getChildCount(); i++) {
            out.add(((TextView) search.lv_view.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    @Test
    public void theBrandPickersSearchFindsBrandsByNameAndOpensOneForTheComparison() {
        // the brands the app stores from the start sync
        TestServer.await(() -> CarBrandDao.findChildBrands() != null && !CarBrandDao.findChildBrands().isEmpty());
        // The "compare" extra carries CarCompareAddActivity.TAG and must come back unchanged on
        // the detail intent.
        Intent picker = new Intent(RuntimeEnvironment.getApplication(), CarsBrandActivity.class)
                .putExtra("compare", CarCompareAddActivity.TAG);
        CarsBrandActivity brands = Robolectric.buildActivity(CarsBrandActivity.class, picker).setup().get();
        brands.findViewById(R.id.ll_search).performClick();
        Intent intent = shadowOf(brands).getNextStartedActivity();
        assertEquals(CarSearchActivity.class.getName(), intent.getComponent().getClassName());
        CarSearchActivity search = Robolectric.buildActivity(CarSearchActivity.class, intent).setup().get();

        search.et_search.setText("宝");
        TestServer.await(() -> search.lv_view.getChildCount() > 0);
        // One character gives exactly one brand.
        assertEquals(Arrays.asList("宝马"), shown(search));
        search.et_search.setText("本");
        // Waits for the new result itself; a bare child count could still see the rows from the
        // previous search.
        TestServer.await(() -> shown(search).contains("本田"));
        assertEquals(Arrays.asList("本田"), shown(search));

        shadowOf(search.lv_view).performItemClick(0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(CarsBrandDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row carries its brand model, with code "bentian".
        assertEquals("bentian", ((CarBrandModel) next.getSerializableExtra("brand")).brand_code);
        assertEquals(CarCompareAddActivity.TAG, next.getStringExtra("compare"));
        // Search finishes itself once it has opened the detail screen.
        assertTrue(search.isFinishing());
    }
}
