/*
 * Runs the feedback screen under Robolectric against TestServer. A text that is too short is
 * refused with a toast and the screen stays open. A longer text is posted once to the feedback
 * endpoint, with the text in the "context" field, and the screen then closes. The @BeforeClass
 * check fails the whole class early if the server object is missing.
 */
package com.dm.asura.qcxdr.ui.my;

import android.content.Intent;
import android.os.Looper;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    @Test
    public void feedbackOfEightCharactersOrMoreIsPostedAndTheScreenCloses() {
        SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SuggestionActivity.class)).setup().get();
        // Counts the earlier feedback hits first, so the later size check asks for exactly one new
        // post, whatever other tests sent before.
        int posts = TestServer.SERVER.hits("log/api/v1/userfeedback");
        // Six characters, fewer than the eight the test name requires, so the click must only show
        // the "null" toast and post nothing.
        a.et_content.setText("希望增加夜间");
        assertTrue(a.tv_commit.performClick());
        // Runs the queued main-thread work, so the toast from the click exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.lb_suggestion_null), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Eleven characters, counting the full-width comma, so this text passes the length rule.
        a.et_content.setText("希望增加夜间模式，谢谢");
        assertTrue(a.tv_commit.performClick());
        // The request list is read only after TestServer.await sees isFinishing turn true, which
        // happens once the screen has handled the post.
        TestServer.await(a::isFinishing);
        List<Map<String, String>> sent = TestServer.SERVER.requests("log/api/v1/userfeedback");
        assertEquals(posts + 1, sent.size());
        // The newest request is the one from this click, and its "context" field must carry the
        // text unchanged.
        assertEquals("希望增加夜间模式，谢谢", sent.get(sent.size() - 1).get("context"));
        assertEquals(a.getString(R.string.lb_suggestion_success), ShadowToast.getTextOfLatestToast());
    }
}
