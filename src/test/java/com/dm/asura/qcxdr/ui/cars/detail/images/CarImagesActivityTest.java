/*
 * Opens the series images screen with only a series in the Intent. It checks the category tabs,
 * the paging of each category's images, the browser an image starts, and the car panel that
 * replaces the series' images with one car's. Each category is a CarImageFragment whose recycler
 * is read after settle advances the main looper. The TestServer conditions call settle themselves
 * so that delayed work runs between checks. The screen is torn down after each test.
 */
package com.dm.asura.qcxdr.ui.cars.detail.images;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;

import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.cars.CarDetailModel;
import com.dm.asura.qcxdr.model.cars.images.CarImagesCategoryModel;
import com.dm.asura.qcxdr.ui.view.ShowImageFromWebActivity;
import com.dm.asura.utils.ImageUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarImagesActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    ActivityController<CarImagesActivity> screen;

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    /** 速腾's images, as its series detail opens them (no car chosen), with the synced categories. */
    CarImagesActivity open() {
        // The test expects one tab per stored category, so it waits until all six are stored.
        TestServer.await(() -> CarImagesCategoryModel.findAll().size() == 6);
        CarDetailModel series = new CarDetailModel();
        series.series_code = "101";
        series.series_name = "速腾";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarImagesActivity.class).putExtra("detail", series);
        screen = Robolectric.buildActivity(CarImagesActivity.class, intent).setup();
        return screen.get();
    }

    /**
     * Advances the main looper's clock by one second, running posted work and anything delayed up
     * to that time.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Map<String, String> last(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        return all.get(all.size() - 1);
    }

    static void tap(View view, float x, float y) {
        // Sends down and up at the same point 50 ms apart, stamped with the current uptime so the
        // pair reads as a tap. Idling afterwards lets the click handler run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCategoriesPageTheirImagesAndAnImageOpensTheBrowser() {
        CarImagesActivity a = open();
        assertEquals(6, a.rg_title.getChildCount());
        assertEquals("外观", ((RadioButton) a.rg_title.getChildAt(0)).getText().toString());
        assertEquals("速腾", a.tv_title.getText().toString());
        CarImageFragment appearance = a.carImageAdapter.fragments.get(0);
        TestServer.await(() -> {
            settle();
            // The first page gives 15 images, and the child count confirms the recycler has laid
            // out rows.
            return appearance.rc_view.getAdapter().getItemCount() == 15 && appearance.rc_view.getChildCount() > 0;
        });
        Map<String, String> sent = last("api/v1/series_images");
        assertEquals("appearance", sent.get("img_type"));
        // The first request asks for page 1 of the category's img_type for series code 101.
        assertEquals("1", sent.get("page"));
        assertEquals("101", sent.get("series_code"));

        // scrolling down loads the next page, which ends the category
        appearance.rc_view.scrollBy(0, 200);
        TestServer.await(() -> {
            settle();
            return appearance.rc_view.getAdapter().getItemCount() == 20;
        });
        assertEquals("2", last("api/v1/series_images").get("page"));

        appearance.rc_view.scrollToPosition(0);
        settle();
        // After scrolling back to the top, child 2 is the third image, and the tap lands 10 px
        // inside its top-left corner.
        View third = appearance.rc_view.getChildAt(2);
        tap(appearance.rc_view, third.getX() + 10, third.getY() + 10);
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowImageFromWebActivity.class.getName(), browser.getComponent().getClassName());
        // The browser receives all 20 loaded images, plus the tapped image's URL built on the
        // server's base URL.
        assertEquals(20, browser.getStringArrayListExtra(ImageUtils.IMAGES_TYPE).size());
        assertEquals("{base}files/img/car_red.png?p=10101-appearance-3".replace("{base}", TestServer.SERVER.baseUrl()),
                browser.getStringExtra(ImageUtils.IMAGE_TYPE));

        // another category loads its own images when chosen
        a.rg_title.getChildAt(1).performClick();
        CarImageFragment interior = a.carImageAdapter.fragments.get(1);
        TestServer.await(() -> {
            settle();
            return interior.rc_view.getAdapter().getItemCount() == 5 && interior.rc_view.getChildCount() == 5;
        });
        assertEquals("interior", last("api/v1/series_images").get("img_type"));
    }

    @Test
    public void theModelPanelListsTheSeriesCarsByYearAndAChosenCarsImagesReplaceTheSeries() {
        CarImagesActivity a = open();
        CarImageFragment appearance = a.carImageAdapter.fragments.get(0);
        TestServer.await(() -> {
            settle();
            // The title button must be enabled and the 15 first-page images loaded before the
            // panel opens.
            return a.ll_carimage_title.isEnabled() && appearance.list.size() == 15;
        });
        a.ll_carimage_title.performClick();
        settle();
        assertEquals(View.VISIBLE, a.rl_series.getVisibility());
        // The panel's year tabs run newest first.
        assertEquals("2024", ((RadioButton) a.rg_series_title.getChildAt(0)).getText().toString());
        assertEquals("2023", ((RadioButton) a.rg_series_title.getChildAt(1)).getText().toString());
        CarImageSeriesFragment newest = a.seriesImageAdapter.fragments.get(0);
        // Child 1 of the newest year's list holds the first car.
        View car = newest.lt_view.getChildAt(1);
        assertEquals("2024款 200TSI DSG飞越版", ((TextView) car.findViewById(R.id.tv_name)).getText().toString());

        // Choosing a car closes the panel and puts the car's name in the title.
        shadowOf(newest.lt_view).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024款 200TSI DSG飞越版", a.tv_title.getText().toString());
        assertEquals(View.GONE, a.rl_series.getVisibility());
        TestServer.await(() -> {
            settle();
            // The car's images replace the series' images, 12 on the first page.
            return appearance.rc_view.getAdapter().getItemCount() == 12;
        });
        Map<String, String> sent = last("api/v1/series_images");
        // The request now carries the car's spec_code and starts again from page 1.
        assertEquals("10101", sent.get("spec_code"));
        assertEquals("1", sent.get("page"));
    }
}
