/*
 * Opens the configuration screen with a car or a quote in the Intent and reads its spec table row
 * by row. row builds each row through the adapter's getView, so any row can be read without
 * scrolling to it. It splits the row into the group title, the spec name and the first value cell.
 * The landscape test then scrolls to the end to check the pinned group title.
 */
package com.dm.asura.qcxdr.ui.cars.detail.config;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.quote.QuoteItemModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarConfigActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    static CarConfigActivity open(String extra, java.io.Serializable item) {
        // The extra key tells the screen what it was opened with: "car" with a CarModelModel, or
        // "quote" with a QuoteItemModel.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarConfigActivity.class).putExtra(extra, item);
        return Robolectric.buildActivity(CarConfigActivity.class, intent).setup().get();
    }

    static String text(View v) {
        return ((TextView) v.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The row as the table draws it: "[group] " when it opens a group, the name and the value. */
    static String row(ListView list, int i) {
        // A null convertView makes the adapter build a new row, separate from the list's own
        // children.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
        // Child 0 of the row is the group title strip. Child 1 is the line, with the name cell
        // first and the value cells nested under its second child.
        ViewGroup line = (ViewGroup) row.getChildAt(1);
        View value = ((ViewGroup) ((ViewGroup) line.getChildAt(1)).getChildAt(0)).getChildAt(0);
        // A row that opens a group reads like row 7's "[发动机] 排量(L): 1.2"; a row without a visible
        // title reads "name: value", like row 0.
        return (row.getChildAt(0).getVisibility() == View.VISIBLE ? "[" + text(row.getChildAt(0)) + "] " : "")
                + text(line.getChildAt(0)) + ": " + text(value);
    }

    static Map<String, String> last(String path) {
        // The last recorded request is the latest one, so at least one must have been recorded.
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        return all.get(all.size() - 1);
    }

    /** A small landscape screen, where the rows' area is shorter than two rows, so the last row can come to the top. */
    @Test
    @Config(qualifiers = "w470dp-h280dp-land")
    public void aCarsConfigurationListsItsSpecsByGroupDownToTheLastRow() {
        CarModelModel car = new CarModelModel();
        car.pid = "10101";
        car.car_name = "2024款 200TSI DSG飞越版";
        CarConfigActivity a = open("car", car);
        ListView list = a.vht_table.getListView();
        // The table fills only after the reply arrives, so the test waits for adapter rows before
        // reading.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The car's pid goes out as the pids parameter.
        assertEquals("10101", last("api/v1/comparecars").get("pids"));
        assertEquals("2024款 200TSI DSG飞越版", a.tv_carname.getText().toString());
        assertEquals("厂商指导价: 13.99万", row(list, 0));
        assertEquals("厂商: 一汽-大众", row(list, 1));
        assertEquals("级别: 紧凑型车", row(list, 2));
        assertEquals("[发动机] 排量(L): 1.2", row(list, 7));
        assertEquals("[舒适配置] 天窗类型: -", row(list, 16));

        // scrolled row by row to the end (the footer), the last row comes to the top under the
        // last group's title
        for (int i = 1; i <= 19; i++) {
            // Each selection is laid out before the next, so the pinned title follows the scroll.
            // Asking for 19 is expected to leave position 18 first.
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(18, list.getFirstVisiblePosition());
        // The title layout pinned over the list carries the last group's name.
        assertEquals("舒适配置", text(a.vht_table.getTitleLayout()));
    }

    @Test
    public void aQuoteOpensItsCarsConfigurationAndAnUnknownCarShowsTheFailure() {
        QuoteItemModel quote = new QuoteItemModel();
        quote.spec_code = "10502";
        quote.spec_name = "2024款 双擎 1.8L E-CVT 精英版";
        CarConfigActivity a = open("quote", quote);
        ListView list = a.vht_table.getListView();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("10502", last("api/v1/comparecars").get("pids"));
        assertEquals("厂商指导价: 14.28万", row(list, 0));
        assertEquals("能源类型: 油电混合", row(list, 3));

        // The same quote object is reused with an unknown code to open a second screen.
        quote.spec_code = "99999";
        CarConfigActivity unknown = open("quote", quote);
        // Requiring the 99999 request stops the wait from passing on the first screen's request,
        // and the toast count confirms that the failure was shown.
        TestServer.await(() -> "99999".equals(last("api/v1/comparecars").get("pids")) && ShadowToast.shownToastCount() > 0);
        assertEquals(unknown.getString(R.string.lb_request_fail), ShadowToast.getTextOfLatestToast());
    }
}
