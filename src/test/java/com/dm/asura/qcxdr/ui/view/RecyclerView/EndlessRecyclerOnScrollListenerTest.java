/*
 * Drives the endless-scroll listener through a layout manager whose item count and last visible
 * row are set by hand, then records the page numbers passed to onLoadMore. Each onScrolled call
 * stands in for a scroll of 30 px. Between calls the fields are changed to imitate the list
 * growing from 20 to 40 rows.
 */
package com.dm.asura.qcxdr.ui.view.RecyclerView;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The listener asks for the next page once near the end, and again only after the list has grown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a plain app: this test needs none of the app's start-up sync
public class EndlessRecyclerOnScrollListenerTest {

    /** A layout manager whose item count and last visible row the test sets. */
    static class FakeManager extends LinearLayoutManager {
        /**
         * Read by the listener through getItemCount, so setting it imitates a page having been
         * appended.
         */
        int itemCount;
        int lastVisible;

        FakeManager(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int findLastVisibleItemPosition() {
            return lastVisible;
        }
    }

    @Test
    public void loadsEachNextPageOnceNearTheEnd() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        FakeManager manager = new FakeManager(context);
        final List<Integer> pages = new ArrayList<>();
        EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int currentPage) {
                pages.add(currentPage);
            }
        };

        manager.itemCount = 20;
        manager.lastVisible = 5;
        // Row 5 of 20 is far from the end, so no page is requested.
        listener.onScrolled(list, 0, 30);
        assertEquals(Collections.<Integer>emptyList(), pages);

        manager.lastVisible = 19;
        listener.onScrolled(list, 0, 30);
        // A second scroll at the same end adds nothing, because the list hasn't grown since page 2
        // was asked for.
        listener.onScrolled(list, 0, 30);
        assertEquals(Arrays.asList(2), pages);

        manager.itemCount = 40;
        // After growing to 40, row 25 is not yet near the new end, so page 3 waits.
        manager.lastVisible = 25;
        listener.onScrolled(list, 0, 30);
        assertEquals(Arrays.asList(2), pages);

        // Row 39 of 40 is at the end of the grown list, so page 3 is requested exactly once.
        manager.lastVisible = 39;
        listener.onScrolled(list, 0, 30);
        assertEquals(Arrays.asList(2, 3), pages);
    }
}
