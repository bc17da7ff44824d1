/*
 * Opens RecommendActivity the way a recommended row does: RecommendViewBuilder builds the row in a
 * bare host Activity, a click on its ll_bg starts RecommendActivity, and the recorded intent
 * builds the screen. One test checks the answer's HTML given to the WebView, the recmAnsBody
 * request, and that a "chx:src=" address opens ShowImageFromWebActivity with the tapped image and
 * the page's image list. The other opens an answer the server lacks, expects the error image in
 * place of the WebView, and checks that tapping it sends one more request.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.ui.answers.model.AnswerItem;
import com.dm.asura.qcxdr.ui.view.ShowImageFromWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A recommended answer, opened from a recommended row (RecommendViewBuilder, as the video detail lists them). */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** Taps the recommended row of the answer and opens the screen the tap starts. */
    static RecommendActivity openFromRow(String pid, String title) {
        // A plain Activity is enough to build the row in, and it records the activity the row's
        // click starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerItem item = new AnswerItem();
        item.pid = pid;
        item.title = title;
        item.answer_from = "车友问答";
        View row = RecommendViewBuilder.buildView(host, item, null, -1);
        row.findViewById(R.id.ll_bg).performClick();
        // The click only records the intent, so the test checks it names RecommendActivity and
        // builds the screen from it.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(RecommendActivity.class, opened).setup().get();
    }

    @Test
    public void theAnswerIsRenderedAndATappedImageOpensTheImageBrowser() {
        RecommendActivity answer = openFromRow("ask-rec-01", "15万预算买哪款紧凑型SUV？");
        ShadowWebView web = shadowOf(answer.webview);
        // Waits until the answer is loaded with loadDataWithBaseURL; the page holds the title and
        // an img tag with the server's image address, and no "<!--IMG#" marker is left.
        TestServer.await(() -> web.getLastLoadDataWithBaseURL() != null);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("15万预算买哪款紧凑型SUV？"));
        assertTrue(html, html.contains("<img src='" + TestServer.SERVER.baseUrl() + "files/img/car_red.png' />"));
        assertTrue(html, !html.contains("<!--IMG#"));
        // The body request for the answer carries the answer's pid.
        assertEquals("ask-rec-01", TestServer.SERVER.requests("api/v1/recmAnsBody").get(
                TestServer.SERVER.requests("api/v1/recmAnsBody").size() - 1).get("pid"));

        // The page has loaded (the host's WebView loads nothing by itself).
        WebViewClient client = web.getWebViewClient();
        // Calling onPageFinished by hand shows the WebView and hides the error image.
        client.onPageFinished(answer.webview, "about:blank");
        assertEquals(View.VISIBLE, answer.webview.getVisibility());
        assertEquals(View.GONE, answer.iv_error.getVisibility());

        String image = TestServer.SERVER.baseUrl() + "files/img/car_teal.png";
        // A "chx:src=" address is taken over by the screen, which returns true and starts the
        // image browser with the tapped image under "image".
        assertTrue(client.shouldOverrideUrlLoading(answer.webview, "chx:src=" + image));
        Intent browser = shadowOf(answer).getNextStartedActivity();
        assertEquals(ShowImageFromWebActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(image, browser.getStringExtra("image"));
        // "images" lists both image addresses of this answer, car_red before car_teal.
        assertEquals(Arrays.asList(TestServer.SERVER.baseUrl() + "files/img/car_red.png", image),
                browser.getStringArrayListExtra("images"));
    }

    @Test
    public void anAnswerTheServerLacksShowsTheErrorImageWhichRetriesOnTap() {
        // The server has no answer ask-rec-99, so the error image shows and the WebView stays
        // hidden.
        RecommendActivity answer = openFromRow("ask-rec-99", "不存在的回答");
        TestServer.await(() -> answer.iv_error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, answer.webview.getVisibility());
        // The count before the tap; the wait below needs exactly one new body request from it.
        int asked = TestServer.SERVER.requests("api/v1/recmAnsBody").size();
        answer.iv_error.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.await(() -> TestServer.SERVER.requests("api/v1/recmAnsBody").size() == asked + 1);
    }
}
