/*
 * Checks that the side bar reports each letter once when the finger enters its band, and again
 * when a new touch starts. Touches are sent straight through dispatchTouchEvent at a fixed x, and
 * reported letters are collected in order.
 */
package com.dm.asura.qcxdr.ui.view.SideBar;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    /**
     * Filled by the listener in the order letters are reported. A fresh list per test instance
     * keeps the tests apart.
     */
    private final List<String> reported = new ArrayList<>();
    private SideBar bar;

    @Before
    public void setUp() {
        bar = new SideBar(RuntimeEnvironment.getApplication());
        // Five letters over 500px: each letter owns a 100px band.
        bar.setLabels(Arrays.asList("#", "A", "B", "C", "D"));
        // The layout gives the bar a real height of 500 px, which the band arithmetic relies on.
        bar.layout(0, 0, 30, 500);
        bar.setOnTouchingLetterChangedListener(reported::add);
    }

    private void touch(int action, float y) {
        // x = 15 lies inside the 30 px wide bar.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 15, y, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reportsTheLetterUnderTheFingerOncePerBand() {
        touch(MotionEvent.ACTION_DOWN, 5);     // top
        touch(MotionEvent.ACTION_MOVE, 95);    // still in the top band
        touch(MotionEvent.ACTION_MOVE, 250);   // middle
        touch(MotionEvent.ACTION_MOVE, 299);   // still in the middle band
        touch(MotionEvent.ACTION_MOVE, 499);   // bottom
        touch(MotionEvent.ACTION_MOVE, 800);   // below the strip stays on the last letter
        // 5 falls in band 0 ("#"). 95 stays in the same band and is not reported. 250 and 299 both
        // fall in band 2 ("B"). 499 and 800 both land on "D", because positions past the bottom
        // are clamped to the last band.
        assertEquals(Arrays.asList("#", "B", "D"), reported);
    }

    @Test
    public void aNewTouchReportsTheSameLetterAgain() {
        touch(MotionEvent.ACTION_DOWN, 150);
        touch(MotionEvent.ACTION_UP, 150);
        touch(MotionEvent.ACTION_DOWN, 120);
        // The UP ends the touch, so a new DOWN at 120, still band 1, reports "A" a second time.
        assertEquals(Arrays.asList("A", "A"), reported);
    }
}
