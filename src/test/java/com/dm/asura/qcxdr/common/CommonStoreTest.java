/*
 * Checks that CommonStore collects page tags, clicks, item ids, shown ids and server errors, then
 * uploads them together as one log entry on TestServer and empties its lists. Two saveClids calls
 * with the same r1 and 101 are merged into one entry whose item_ids read "11,12,13". The page tag
 * and the click land in patchIds in that order.
 */
package com.dm.asura.qcxdr.common;

import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.FeedbackClids;
import com.dm.asura.qcxdr.model.FeedbackServerError;
import com.dm.asura.qcxdr.model.FeedbackShowIds;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonStoreTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    @Test
    public void storedUsageGoesUpOnceAndIsCleared() {
        CommonStore store = new CommonStore(RuntimeEnvironment.getApplication());
        store.setPageTag("page_setting");
        store.recordClick("my_favorite");
        store.saveClids(new FeedbackClids("r1", "11,12", "101"));
        store.saveClids(new FeedbackClids("r1", "13", "101"));
        store.saveShowIds(new FeedbackShowIds("r1", "101"));
        store.saveServerError(new FeedbackServerError("r2", "202", "timeout"));
        // Counting logs before the upload makes before the index of the new entry, whatever
        // earlier tests have logged.
        int before = TestServer.SERVER.logs().size();

        store.uploadFeedback();
        TestServer.await(() -> TestServer.SERVER.logs().size() == before + 1);

        JsonObject logs = TestServer.SERVER.logs().get(before).getAsJsonObject();
        assertEquals("11,12,13", logs.getAsJsonArray("clids").get(0).getAsJsonObject().get("item_ids").getAsString());
        assertEquals("[\"page_setting\",\"my_favorite\"]", logs.getAsJsonArray("patchIds").toString());
        assertEquals("timeout", logs.getAsJsonArray("serverErrors").get(0).getAsJsonObject().get("msg").getAsString());
        assertEquals(1, logs.getAsJsonArray("showIds").size());
        assertTrue(store.getClids().isEmpty());
        assertTrue(store.getPatchIds().isEmpty());
    }
}
