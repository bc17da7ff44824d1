/*
 * Checks the city picker, which loads the city list into the database and then shows four parts.
 * These are a located-city grid, a recent grid, a hot-city grid and a letter-sorted list with a
 * side bar of letters. A chosen city is sent as a local broadcast, saved as the newest recent
 * city, and the picker finishes. The search screen is started for a result and broadcasts its own
 * choice, and a RESULT_OK return also closes the picker. Tapping the located cell when it shows
 * failure reads the last known location, stores it and shows a city name.
 */
package com.dm.asura.qcxdr.ui.quote.location;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.quote.LocationCityDao;
import com.dm.asura.qcxdr.model.location.LocationCityModel;
import com.dm.asura.qcxdr.model.location.LocationModel;
import com.dm.asura.qcxdr.utils.location.LocationHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuoteLocationActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** The picker once the shipped city list is in the table and sorted on screen. */
    static QuoteLocationActivity open() {
        // The cities are loaded off the main thread, so the next line waits until the table holds
        // all 97 rows.
        LocationHelper.loadCitiesAsync(RuntimeEnvironment.getApplication());
        TestServer.await(() -> LocationCityDao.findAll() != null && LocationCityDao.findAll().size() == 97);
        QuoteLocationActivity a = Robolectric.buildActivity(QuoteLocationActivity.class).setup().get();
        // The side bar becomes visible only once the list is sorted and labelled, so it marks the
        // screen as ready.
        TestServer.await(() -> a.sidebar.getVisibility() == View.VISIBLE);
        return a;
    }

    static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((LocationCityModel) grid.getAdapter().getItem(i)).name);
        }
        return out;
    }

    /** The cities broadcast as chosen. */
    static List<String> chosen() {
        List<String> out = new ArrayList<>();
        // Must be registered before the choice is made, because the list only gathers broadcasts
        // that arrive after registration.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                out.add(((LocationCityModel) intent.getSerializableExtra("city")).name);
            }
        }, new IntentFilter("com.chehexun.action.ACTION_CLICK_LOCATION"));
        return out;
    }

    static void touch(View v, float y) {
        long t = SystemClock.uptimeMillis();
        // A DOWN then an UP 10 ms later, both at the view's horizontal centre and the given
        // height.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
        // Runs the work the touch queued, such as the list scroll, before the caller reads
        // positions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recentHotAndLetteredCitiesAndAChoiceIsStoredAsRecentAndBroadcast() {
        QuoteLocationActivity a = open();
        List<String> chosen = chosen();
        assertEquals(List.of(a.getString(R.string.lb_location_fail)), names(a.fixCityGrid));
        assertEquals(List.of("北京"), names(a.latelyCityGrid));
        assertEquals(List.of("北京", "天津", "上海", "广州", "深圳", "武汉", "南京", "重庆", "杭州"), names(a.hotCityGrid));
        for (int i = 1; i < a.list.size(); i++) {
            // The list must be sorted by letter in ascending order, with equal letters allowed
            // next to each other.
            assertTrue(a.list.get(i - 1).letter.compareTo(a.list.get(i).letter) <= 0);
        }
        assertEquals("#", a.labels.get(0));
        assertEquals("A", a.labels.get(1));

        // the side bar's letter brings its first city to the top, below the grids
        int s = a.labels.indexOf("S");
        // The space inside the padding is split evenly among the labels. For example, 540 px with
        // 27 labels gives 20 px bands.
        float band = (a.sidebar.getHeight() - a.sidebar.getPaddingTop() - a.sidebar.getPaddingBottom()) / (float) a.labels.size();
        // Touching the middle of S's band, for example 20 × (19 + 0.5) = 390 px below the top
        // padding, selects S alone.
        touch(a.sidebar, a.sidebar.getPaddingTop() + band * (s + 0.5f));
        int first = a.lv_view.getFirstVisiblePosition();
        // List position 0 is the header holding the grids, so city i sits at position i + 1. The
        // first visible city is S and the one before it is not, so the top row is the first S
        // city.
        assertEquals("S", a.list.get(first - 1).letter);
        assertFalse("S".equals(a.list.get(first - 2).letter));

        int hangzhou = 0;
        while (!"杭州".equals(a.list.get(hangzhou).name)) {
            hangzhou++;
        }
        assertEquals("杭州", ((TextView) a.lv_view.getAdapter().getView(hangzhou + 1, null, a.lv_view)
                .findViewById(R.id.tv_title)).getText().toString());
        // The click position is hangzhou + 1 because of the header row.
        shadowOf(a.lv_view).performItemClick(hangzhou + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("杭州"), chosen);
        assertTrue(a.isFinishing());
        assertEquals("杭州", LocationCityDao.findRecentCities().get(0).name);
        // The new choice goes to the front of the recent cities, and Beijing moves to second
        // place.
        assertEquals("北京", LocationCityDao.findRecentCities().get(1).name);
    }

    @Test
    public void theCitySearchBroadcastsItsChoiceAndClosesThePicker() {
        QuoteLocationActivity a = open();
        List<String> chosen = chosen();
        a.ll_search.performClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        QuoteLocationSearchActivity search = Robolectric.buildActivity(QuoteLocationSearchActivity.class, next.intent).setup().get();
        // A single character matches every city whose name contains it, so at least two cities are
        // expected.
        search.et_search.setText("州");
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = new ArrayList<>();
        for (LocationCityModel c : search.searchResults) {
            found.add(c.name);
        }
        // The found names are used as the assertion message, so a failure shows what the search
        // returned.
        assertTrue(found.toString(), found.contains("杭州") && found.contains("广州"));
        shadowOf(search.lv_view).performItemClick(found.indexOf("广州"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("广州"), chosen);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertTrue(search.isFinishing());

        // RESULT_OK with no data is enough to make the picker finish.
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theFailedCellLocatesStoresTheFixAndShowsItsCity() {
        // Granting location permissions and seeding the network provider's last location lets the
        // locate call succeed without a real device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        // Stamps the fix with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        QuoteLocationActivity a = open();
        assertEquals(List.of(a.getString(R.string.lb_location_fail)), names(a.fixCityGrid));
        shadowOf(a.fixCityGrid).performItemClick(0);
        // Locating finishes asynchronously, so the test waits until the cell's text is no longer
        // the failure label.
        TestServer.await(() -> !a.getString(R.string.lb_location_fail).equals(names(a.fixCityGrid).get(0)));
        LocationModel stored = LocationModel.find();
        // Coordinates are compared with a 1e-6 tolerance, because double values can differ in
        // their last digits.
        assertEquals(39.9042, stored.latitude, 1e-6);
        assertEquals(116.4074, stored.longitude, 1e-6);
        // the host's geocoder names no city, so the located cell falls back to Beijing
        assertEquals(List.of("北京"), names(a.fixCityGrid));
        assertFalse(a.isFinishing());
    }
}
