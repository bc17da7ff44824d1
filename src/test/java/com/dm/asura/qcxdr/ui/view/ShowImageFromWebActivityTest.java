/*
 * Opens the image browser through each of its entry points and checks which image shows first and
 * what the index label and caption read. These are an image tap inside an article's web view, the
 * static showImageBrowser helper, an intent with a list plus a chosen image, and an intent with a
 * single image. shown() reduces the screen to one comparable string.
 */
package com.dm.asura.qcxdr.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.view.adapter.ImageBrowserAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static com.dm.asura.qcxdr.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image browser (ShowImageFromWebActivity), opened the ways its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class ShowImageFromWebActivityTest {
    /**
     * The images are named under the server's base URL, so the URLs match what the article page
     * serves.
     */
    static final String IMG = TestServer.SERVER.baseUrl() + "files/img/";

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    static ShowImageFromWebActivity open(Intent i) {
        // Checks that the intent really targets the browser before building it, so a wrong target
        // fails here and not later inside Robolectric.
        assertEquals(ShowImageFromWebActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(ShowImageFromWebActivity.class, i).setup().get();
    }

    static String shown(ShowImageFromWebActivity b) {
        // Joins the index with the caption only when the caption view is visible, giving e.g. "2/3
        // 中控", or "3/3" when there are no captions.
        return b.tv_index.getText() + (b.tv_name.getVisibility() == View.VISIBLE ? " " + b.tv_name.getText() : "");
    }

    @Test
    public void anImageTappedInAnArticleOpensAmongTheArticlesImages() {
        NewsCell cell = new NewsCell();
        cell.pid = "n101-06";
        cell.cid = 101;
        cell.daoliu_type = 1;
        NewDetailActivity article = Robolectric.buildActivity(NewDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class).putExtra("cell", cell)).setup().get();
        // The article HTML arrives asynchronously. The image list in the intent comes from that
        // page, so the tap can't be simulated until it is loaded.
        waitFor(() -> shadowOf(article.webview).getLastLoadDataWithBaseURL() != null);
        // the page's script turns an image tap into this navigation
        shadowOf(article.webview).getWebViewClient().shouldOverrideUrlLoading(article.webview, "chx:src=" + IMG + "car_teal.png");

        Intent sent = shadowOf(article).getNextStartedActivity();
        // Both article images are passed in page order, and the tapped car_teal.png is second.
        assertEquals(Arrays.asList(IMG + "news_green.png", IMG + "car_teal.png"), sent.getStringArrayListExtra("images"));
        ShowImageFromWebActivity b = open(sent);
        // Position 1 is the tapped image, so the label reads 2/2.
        assertEquals(1, b.vp_image_browser.getCurrentItem());
        assertEquals("2/2", shown(b));

        // a tap on the image closes it
        b.vp_image_browser.setCurrentItem(0);
        waitFor(() -> ((ImageBrowserAdapter) b.vp_image_browser.getAdapter()).getCurrentView() != null);
        assertEquals("1/2", shown(b));
        ((ImageBrowserAdapter) b.vp_image_browser.getAdapter()).getCurrentView().findViewById(R.id.pv_show_image).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void theOtherOpenersShowTheirImageWithItsCaption() {
        // A bare host activity is used so that the intent showImageBrowser starts can be taken
        // from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> images = new ArrayList<>(Arrays.asList(IMG + "car_red.png", IMG + "car_teal.png", IMG + "news_blue.png"));

        // the car images screen: a position and a caption per image
        ShowImageFromWebActivity.showImageBrowser(host, null, 1, images, Arrays.asList("外观", "中控", "座椅"));
        ShowImageFromWebActivity b = open(shadowOf(host).getNextStartedActivity());
        assertEquals("2/3 中控", shown(b));
        b.vp_image_browser.setCurrentItem(2);
        assertEquals("3/3 座椅", shown(b));

        // the answers screens: the list and the tapped image as extras, no captions
        Intent answers = new Intent(host, ShowImageFromWebActivity.class);
        answers.putStringArrayListExtra("images", images);
        answers.putExtra("image", IMG + "news_blue.png");
        // news_blue.png is at index 2 of the list, so the browser opens on it as 3/3.
        assertEquals("3/3", shown(open(answers)));

        // a single image without a list
        Intent single = new Intent(host, ShowImageFromWebActivity.class).putExtra("image", IMG + "car_red.png");
        // With no list, the single image becomes a one-item list, "1/1".
        assertEquals("1/1", shown(open(single)));
    }
}
