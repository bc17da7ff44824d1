/*
 * Fills the compare list's storage through CarModelDao before the screen opens, then drives
 * selection, swipe-to-delete, and the compare and add buttons. rows reads the on-screen rows and
 * marks a selected one with "+", and the test checks the stored cars against what the screen
 * shows. The teardown destroys the screen and empties the DAO, because stored cars would otherwise
 * carry into the next test.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.car.CarModelDao;
import com.dm.asura.qcxdr.model.cars.CarModelModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarCompareAddActivityTest {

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

    /**
     * Sets only the fields the list shows plus the selected flag, then writes the car through
     * replaceModel.
     */
    static void store(String pid, String series, String name, boolean selected) {
        CarModelModel car = new CarModelModel();
        car.pid = pid;
        car.series_name = series;
        car.car_name = name;
        car.isSelect = selected;
        CarModelDao.replaceModel(car);
    }

    /** A tap, and the frame after it (the screen's click handlers take one tap per frame). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row as shown: its name, with "+" when it is selected. */
    static List<String> rows(CarCompareAddActivity a) {
        // Idling first lets a redraw pending from a click or delete reach the rows before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so this covers the on-screen rows, which here are all
        // three.
        for (int i = 0; i < a.lv_view.getChildCount(); i++) {
            View row = a.lv_view.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.tv_name)).getText()
                    + (row.findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE ? "+" : ""));
        }
        return out;
    }

    /** Swipes the row left and taps the delete button the swipe shows. */
    static void swipeDelete(CarCompareAddActivity a, int position) {
        View row = a.lv_view.getChildAt(position);
        // The gesture runs along the row's vertical middle, starting 20 px in from the list's
        // right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = a.lv_view.getWidth() - 20;
        a.lv_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves 10 ms apart carry the finger 150 px and then 400 px left, and lifting at 400
        // px ends the swipe.
        a.lv_view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        a.lv_view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x - 400, y, 0));
        a.lv_view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x - 400, y, 0));
        // Child 1 of the row slides left, and its first child is the delete button that gets
        // clicked.
        assertTrue("the swipe shows the delete button", ((ViewGroup) row).getChildAt(1).getTranslationX() < 0);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
    }

    @Test
    public void theStoredCarsAreSelectedDeletedAndTheSelectedOnesCompared() {
        store("10101", "速腾", "2024款 200TSI DSG飞越版", true);
        store("10201", "迈腾", "2024款 330TSI DSG 领先型", false);
        store("10301", "朗逸", "2024款 1.5L 自动新逸版", false);
        screen = Robolectric.buildActivity(CarCompareAddActivity.class).setup();
        CarCompareAddActivity a = screen.get();
        // Only the first stored car was saved as selected, so only that row carries the "+".
        assertEquals(Arrays.asList("速腾2024款 200TSI DSG飞越版+", "迈腾2024款 330TSI DSG 领先型", "朗逸2024款 1.5L 自动新逸版"), rows(a));

        // one selected car is not enough
        click(a.tv_compare);
        assertEquals(a.getString(R.string.lb_car_compare_nummin), ShadowToast.getTextOfLatestToast());
        // An item click selects row 2, which brings the selected count to two.
        shadowOf(a.lv_view).performItemClick(2);
        assertEquals("朗逸2024款 1.5L 自动新逸版+", rows(a).get(2));
        // Row 1 is the only unselected car, and deleting it removes it from both the list and the
        // DAO.
        swipeDelete(a, 1);
        assertEquals(Arrays.asList("速腾2024款 200TSI DSG飞越版+", "朗逸2024款 1.5L 自动新逸版+"), rows(a));
        List<String> stored = new ArrayList<>();
        for (CarModelModel m : CarModelDao.findAll()) {
            stored.add(m.pid + (m.isSelect ? "+" : ""));
        }
        // The DAO keeps the flags the screen set, so both remaining cars are stored as selected.
        assertEquals(Arrays.asList("10101+", "10301+"), stored);

        click(a.tv_compare);
        Intent compare = shadowOf(a).getNextStartedActivity();
        assertEquals(CarCompareActivity.class.getName(), compare.getComponent().getClassName());
        // The compare screen receives the selected cars in list order under "list".
        List<CarModelModel> sent = (List<CarModelModel>) compare.getSerializableExtra("list");
        assertEquals(Arrays.asList("10101", "10301"), Arrays.asList(sent.get(0).pid, sent.get(1).pid));

        click(a.btn_add);
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(CarsBrandActivity.class.getName(), add.getComponent().getClassName());
        // The add button starts the brand list with the compare screen's TAG under "compare".
        assertEquals(CarCompareAddActivity.TAG, add.getStringExtra("compare"));
    }
}
