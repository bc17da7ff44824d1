/*
 * Tests CarCompareActivity, which receives a "list" of CarModelModel and posts their pids, joined
 * by backticks, to api/v1/comparecars. It fills vht_table with a header row of car cells and a
 * grouped list of parameter rows. The helpers walk the table's views by child index to turn the
 * header and rows into strings, so they depend on that exact nesting. Cars leave through a header
 * cell's delete icon, which broadcasts ACTION_CAR_COMPARE_DELETECAR, and join through the local
 * broadcast ACTION_CAR_COMPARE_SELECTECAR. tv_right switches between all rows and only the rows
 * whose values differ.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.cars.CarModelModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.listen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarCompareActivityTest {

    @BeforeClass
    public static void server() {
        // Initialises TestServer before any test and fails the class early if none is running.
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Set by open and used by close, so every test must call open before it ends.
     */
    ActivityController<CarCompareActivity> screen;

    /** Its receiver goes, so later tests' broadcasts do not reach it. */
    @After
    public void close() {
        // Driving the controller to destroy lets the activity unregister its broadcast receiver.
        screen.pause().stop().destroy();
    }

    static CarModelModel car(String pid, String name) {
        // Every car shares the series name "速腾" and comes marked as selected; only pid and car
        // name vary.
        CarModelModel car = new CarModelModel();
        car.pid = pid;
        car.series_name = "速腾";
        car.car_name = name;
        car.isSelect = true;
        return car;
    }

    /** The comparison of the cars, as the compare list starts it, once the table has loaded. */
    CarCompareActivity open(CarModelModel... cars) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarCompareActivity.class)
                .putExtra("list", new ArrayList<>(Arrays.asList(cars)));
        screen = Robolectric.buildActivity(CarCompareActivity.class, intent).setup();
        CarCompareActivity a = screen.get();
        // tv_right turns visible only once the table has loaded, so waiting for it keeps the
        // helpers from reading an empty table.
        TestServer.await(() -> a.tv_right.getVisibility() == View.VISIBLE);
        return a;
    }

    static void click(View view) {
        view.performClick();
        // Runs the work the click posted to the main looper before the caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The header cells of the car columns (after the names column). */
    static List<View> headerCells(CarCompareActivity a) {
        // The header cells sit at table child 0, then its child 1, then that child's child 0.
        // There is one more cell than there are cars: two cars give three cells, and the last one
        // holds iv_add.
        ViewGroup scrolled = (ViewGroup) ((ViewGroup) ((ViewGroup) a.vht_table.getChildAt(0)).getChildAt(1)).getChildAt(0);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < scrolled.getChildCount(); i++) {
            out.add(scrolled.getChildAt(i));
        }
        return out;
    }

    static String text(View v) {
        return ((TextView) v.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Each row as the table draws it: "[group] " when the row opens a group, the name, the values. */
    static List<String> rows(CarCompareActivity a) {
        ListView list = a.vht_table.getListView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            View group = row.getChildAt(0);
            ViewGroup line = (ViewGroup) row.getChildAt(1);
            // A row's first child is its group header and is visible only on the row that opens a
            // group, giving strings such as "[发动机] 排量(L): 1.2|1.4".
            StringBuilder s = new StringBuilder(group.getVisibility() == View.VISIBLE ? "[" + text(group) + "] " : "");
            s.append(text(line.getChildAt(0)));
            ViewGroup cells = (ViewGroup) ((ViewGroup) line.getChildAt(1)).getChildAt(0);
            // The loop stops one short of the child count, so the trailing cell that matches the
            // header's add cell is skipped. Values follow the name after ": " and are separated by
            // "|".
            for (int c = 0; c < cells.getChildCount() - 1; c++) {
                s.append(c == 0 ? ": " : "|").append(text(cells.getChildAt(c)));
            }
            out.add(s.toString());
        }
        return out;
    }

    @Test
    public void theTableComparesTheCarsAndCarsAreRemovedAndAdded() {
        CarCompareActivity a = open(car("10101", "2024款 200TSI DSG飞越版"), car("10102", "2024款 280TSI DSG超越版"));
        // The pids go out joined by a backtick in the order the list carried them.
        assertEquals("10101`10102", last("api/v1/comparecars").get("pids"));
        List<View> header = headerCells(a);
        assertEquals(3, header.size());
        assertEquals("速腾 2024款 200TSI DSG飞越版", text(header.get(0)));
        List<String> rows = rows(a);
        // Two cars give 19 rows; row 7 opens the 发动机 group and row 13 opens the 安全装备 group.
        assertEquals(19, rows.size());
        assertEquals("厂商指导价: 13.99万|15.49万", rows.get(0));
        assertEquals("[发动机] 排量(L): 1.2|1.4", rows.get(7));
        assertEquals("[安全装备] 主/副驾驶座安全气囊: ●|●", rows.get(13));

        // remove the second car: the others hear of it, the column goes
        List<Intent> removed = listen("com.chehexun.action.ACTION_CAR_COMPARE_DELETECAR");
        click(header.get(1).findViewById(R.id.img_del));
        // The broadcast carries the removed car as the "model" extra.
        assertEquals("10102", ((CarModelModel) removed.get(0).getSerializableExtra("model")).pid);
        assertEquals(2, headerCells(a).size());
        // Removing a column also removes its values from every row.
        assertEquals("厂商指导价: 13.99万", rows(a).get(0));

        // add: the brand picker opens for this screen; the car picked there joins the table
        click(headerCells(a).get(1).findViewById(R.id.iv_add));
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(CarsBrandActivity.class.getName(), pick.getComponent().getClassName());
        // The "compare" extra names the screen the brand picker was opened for.
        assertEquals("CarCompareActivity", pick.getStringExtra("compare"));
        // Sending the selection broadcast directly plays the part of the picker; the screen then
        // requests the remaining pid plus the new one.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.chehexun.action.ACTION_CAR_COMPARE_SELECTECAR")
                .putExtra("model", car("10201", "迈腾 2024款 330TSI DSG 领先型")));
        // The request, the header and the rows update asynchronously, so one wait covers all
        // three.
        TestServer.await(() -> "10101`10201".equals(last("api/v1/comparecars").get("pids")) && headerCells(a).size() == 3
                && rows(a).get(0).equals("厂商指导价: 13.99万|19.99万"));

        // a car whose values cannot be loaded gets no column: columns and rows stay in step
        int asked = TestServer.SERVER.hits("api/v1/comparecars");
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.chehexun.action.ACTION_CAR_COMPARE_SELECTECAR")
                .putExtra("model", car("99999", "未上市车型")));
        TestServer.await(() -> TestServer.SERVER.hits("api/v1/comparecars") == asked + 1);
        // The failure callback is posted to the main looper, so idling lets its toast appear
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.lb_request_fail), ShadowToast.getTextOfLatestToast());
        // The rows are unchanged: the car that failed to load got no column.
        assertEquals("厂商指导价: 13.99万|19.99万", rows(a).get(0));
        // Deleting header cell 1 removes 10201, showing that the columns still match the loaded
        // rows.
        click(headerCells(a).get(1).findViewById(R.id.img_del));
        assertEquals(2, headerCells(a).size());
        assertEquals("厂商指导价: 13.99万", rows(a).get(0));
    }

    @Test
    public void theDifferingRowsAreThoseWhoseValuesAreNotAllTheSame() {
        CarCompareActivity a = open(car("10101", "2024款 200TSI DSG飞越版"), car("10102", "2024款 280TSI DSG超越版"),
                car("10103", "2023款 200TSI DSG飞越版"));
        // The label starts as lb_hiden_save_info while all rows show; tapping keeps only rows
        // whose values are not all equal.
        assertEquals(a.getString(R.string.lb_hiden_save_info), a.tv_right.getText().toString());
        click(a.tv_right);
        assertEquals(a.getString(R.string.lb_show_all_info), a.tv_right.getText().toString());
        // A row is kept when any value differs, so 排量 1.2|1.4|1.2 stays even though two of its
        // three values match.
        assertEquals(Arrays.asList(
                "厂商指导价: 13.99万|15.49万|13.99万",
                "[发动机] 排量(L): 1.2|1.4|1.2",
                "最大功率(kW): 85|110|85",
                "最大扭矩(N·m): 200|250|200",
                "[安全装备] 胎压监测装置: ●|●|○",
                "车道保持辅助系统: -|○|-",
                "[舒适配置] 天窗类型: -|电动天窗|-",
                "座椅材质: 织物|皮/织物混搭|织物",
                "自动空调: ○|●|-"), rows(a));

        // without the third car the tyre-pressure row no longer differs
        click(headerCells(a).get(2).findViewById(R.id.img_del));
        // With two cars, 胎压监测装置 reads ●|● and drops out, so 车道保持辅助系统 now opens the 安全装备 group.
        assertEquals(Arrays.asList(
                "厂商指导价: 13.99万|15.49万",
                "[发动机] 排量(L): 1.2|1.4",
                "最大功率(kW): 85|110",
                "最大扭矩(N·m): 200|250",
                "[安全装备] 车道保持辅助系统: -|○",
                "[舒适配置] 天窗类型: -|电动天窗",
                "座椅材质: 织物|皮/织物混搭",
                "自动空调: ○|●"), rows(a));
        click(a.tv_right);
        // The second tap restores all 19 rows.
        assertEquals(19, rows(a).size());
        // all rows again: a differing row's cells are green, the others grey
        assertEquals(R.drawable.bg_shape_green, background(a, 7));
        assertEquals(R.drawable.bg_shape_gray, background(a, 14));
    }

    /** The drawable behind the first car's cell of the row. */
    static int background(CarCompareActivity a, int row) {
        ListView list = a.vht_table.getListView();
        ViewGroup line = (ViewGroup) ((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(1);
        View cell = ((ViewGroup) ((ViewGroup) line.getChildAt(1)).getChildAt(0)).getChildAt(0);
        // getCreatedFromResId gives the drawable resource the cell's background was loaded from.
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    /** The params of the latest request to the path (the server serves the whole run). */
    static Map<String, String> last(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        return all.get(all.size() - 1);
    }
}
