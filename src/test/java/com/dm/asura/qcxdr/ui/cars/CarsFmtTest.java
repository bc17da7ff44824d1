/*
 * Opens the main screen, moves to the car tab and then its brand page, and checks the brand list,
 * the side-bar jump and the Intent a brand starts. find walks the fragment tree depth first,
 * because the brand page sits inside another fragment's child manager. The main screen is torn
 * down after each test so that its receivers stop listening.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.ui.carQuote.CarQuoteFmt;
import com.dm.asura.qcxdr.ui.main.MainActivity;
import com.dm.asura.qcxdr.ui.view.SideBar.SideBar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarsFmtTest {

    @BeforeClass
    public static void server() {
        // Reading the field initializes TestServer before the test, and a null server stops the
        // class here.
        assertNotNull(TestServer.SERVER);
    }

    ActivityController<MainActivity> screen;

    /** Its receivers go, so later tests' broadcasts do not reach it. */
    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    @Test
    public void theCarPageListsTheBrandsAndABrandOpensItsSeriesForTheTabsCity() {
        // setup() takes the main screen through create, start and resume before the tab is tapped.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.ll_car).performClick();
        // Advancing the main looper by a second runs the posted and delayed work from the tab
        // switch before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CarQuoteFmt carTab = find(main.getSupportFragmentManager(), CarQuoteFmt.class);
        carTab.getView().findViewById(R.id.tv_car).performClick();
        // The page can exist before its city is set or its list has rows, so the condition checks
        // all three together.
        TestServer.await(() -> {
            CarsFmt page = find(main.getSupportFragmentManager(), CarsFmt.class);
            return page != null && page.city != null && page.lv_view.getChildCount() > 0;
        });
        CarsFmt cars = find(main.getSupportFragmentManager(), CarsFmt.class);
        assertEquals("北京", cars.city.name);
        // brands.json's brands in first-letter order, with a letter over the first of each group
        View first = cars.lv_view.getChildAt(0);
        assertEquals("A", ((TextView) first.findViewById(R.id.tv_first_char)).getText().toString());
        assertEquals("奥迪", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(14, cars.lv_view.getAdapter().getCount());

        // the side bar's D (4th of its 10 letters) brings 大众 to the top; a tap opens it
        SideBar bar = cars.sidebar;
        // The touch lands at 3.5/10 of the bar's height, the middle of the 4th of ten equal slots
        // (3/10 to 4/10), 5 px in from the left.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3.5f / 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After the jump, the click goes to whichever adapter position is first visible, which is
        // the row read just below.
        int top = cars.lv_view.getFirstVisiblePosition();
        assertEquals("大众", ((TextView) cars.lv_view.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        shadowOf(cars.lv_view).performItemClick(top);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CarsBrandDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("大众", ((CarBrandModel) next.getSerializableExtra("brand")).brand_name);
        assertEquals("北京", ((LocationCityModel) next.getSerializableExtra("city")).name);
    }

    /** The first fragment of the type, looking into the fragments' own children too. */
    static <T> T find(FragmentManager fm, Class<T> type) {
        // Fragments at this level are checked before their children, so a match here wins over a
        // deeper one. The method returns null when nothing matches.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // getChildFragmentManager throws on a fragment with no host, so such fragments are not
            // searched.
            T inner = f.getHost() != null ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
