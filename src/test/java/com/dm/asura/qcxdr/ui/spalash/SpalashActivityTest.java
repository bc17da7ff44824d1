/*
 * Checks the splash screen when an active splash ad is already stored. The ad image and its skip
 * label show, and after a countdown of between two and three seconds the main screen opens and the
 * splash finishes. Tapping the ad opens its page with the ad's click URL and the "fromLanch" flag,
 * and the countdown no longer opens the main screen. An ad with an empty click URL sends the tap
 * straight to the main screen.
 */
package com.dm.asura.qcxdr.ui.spalash;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.AdDao;
import com.dm.asura.qcxdr.model.register.RegisterModel;
import com.dm.asura.qcxdr.ui.ad.AdWebActivity;
import com.dm.asura.qcxdr.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpalashActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    static SpalashActivity launchWithStoredAd() {
        // The stored splash ad must be active before launch, or the screen has no ad to show.
        TestServer.await(() -> AdDao.isActive(AdDao.findByKeyCode(RegisterModel.keyCode_splash)));
        SpalashActivity splash = Robolectric.buildActivity(SpalashActivity.class).setup().get();
        // The ad shows asynchronously, so the skip label's visibility is the signal that the
        // screen is ready.
        TestServer.await(() -> splash.tv_ad_id.getVisibility() == View.VISIBLE);
        return splash;
    }

    @Test
    public void theStoredAdShowsWithItsSkipLabelThenTheMainScreenOpens() {
        SpalashActivity splash = launchWithStoredAd();
        assertEquals(View.VISIBLE, splash.iv_launch.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds in, nothing has started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more second and the main screen has opened, so the switch happens between two and
        // three seconds.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aTapOnTheAdOpensItsPageAndATapOnAnAdWithoutPageOpensTheMainScreen() {
        SpalashActivity splash = launchWithStoredAd();
        splash.iv_launch.performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), page.getComponent().getClassName());
        // The page gets the ad's own click URL under "url".
        assertEquals(splash.adModel.cli_url, page.getStringExtra("url"));
        assertEquals("Y", page.getStringExtra("fromLanch"));
        // Idling five seconds, well past the countdown, checks that the timer no longer fires
        // after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("the countdown stops", shadowOf(splash).getNextStartedActivity());

        SpalashActivity second = launchWithStoredAd();
        // An empty click URL makes the same tap open the main screen directly and finish the
        // splash.
        second.adModel.cli_url = "";
        second.iv_launch.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }
}
