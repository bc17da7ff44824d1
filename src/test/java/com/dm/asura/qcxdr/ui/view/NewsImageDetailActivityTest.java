/*
 * Opens the gallery article from a feed row as a signed-in user and checks the title, paging,
 * captions, saving an image and the favorite. The activity fetches its images from TestServer, so
 * each step after launch waits for the view to change. The favorite is checked in two places: in
 * the local collection table and in the request sent to "api/v1/favorite" once the screen is
 * paused.
 */
package com.dm.asura.qcxdr.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCollDao;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.qcxdr.ui.view.adapter.ImageBrowserAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image-gallery article (NewsImageDetailActivity) as a feed row opens it. */
@RunWith(RobolectricTestRunner.class)
public class NewsImageDetailActivityTest {

    @BeforeClass
    public static void server() {
        // Reading TestServer.SERVER runs TestServer's static set-up before any activity is built,
        // and the whole class fails at once if no server came up.
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Lists the images that saving wrote: files named "chx…" ending in ".jpg" in external storage.
     * listFiles gives null when the directory can't be listed, so that case counts as zero files
     * and the before and after comparison still works.
     */
    static File[] saved() {
        File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("chx") && name.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void pagesTheImagesWithTheirTextSavesOneAndSyncsTheFavorite() {
        // A phone sign-in is saved first so that the favorite request carries this uid, which the
        // last assertion checks.
        QcxUser u = new QcxUser();
        u.uid = "news-gallery-1";
        u.lType = LoginActivity.LTYPE_TEL;
        UserDao.save(u);
        NewsCell row = new NewsCell();
        row.pid = "n101-02";
        row.cid = 101;
        row.daoliu_type = 2;
        row.title = "图集：全新中型轿车实拍";
        Bundle extras = new Bundle();
        extras.putSerializable("newsCell", row);
        ActivityController<NewsImageDetailActivity> c = Robolectric.buildActivity(NewsImageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsImageDetailActivity.class).putExtras(extras)).setup();
        NewsImageDetailActivity a = c.get();
        assertEquals("图集：全新中型轿车实拍", a.tv_title.getText().toString());

        // The adapter is set only after the gallery data comes back from the server, so the count
        // can't be read until then.
        waitFor(() -> a.vpImageBrowser.getAdapter() != null);
        assertEquals(3, a.vpImageBrowser.getAdapter().getCount());
        assertEquals("1", a.tvImageIndex.getText().toString());
        assertEquals("3", a.tvImageSize.getText().toString());
        assertEquals("前脸采用贯穿式灯带", a.tv_desc.getText().toString());
        a.vpImageBrowser.setCurrentItem(1);
        // Paging only takes effect once the adapter reports the new current view. The index and
        // caption are read after that, and btn_save is looked up in that view.
        waitFor(() -> ((ImageBrowserAdapter) a.vpImageBrowser.getAdapter()).getCurrentView() != null);
        assertEquals("2", a.tvImageIndex.getText().toString());
        assertEquals("内饰换装双联屏", a.tv_desc.getText().toString());

        // saving downloads the image shown and writes it to the storage
        int before = saved().length;
        ((ImageBrowserAdapter) a.vpImageBrowser.getAdapter()).getCurrentView().findViewById(R.id.btn_save).performClick();
        // The download and the write happen asynchronously. Waiting for exactly one more file
        // shows that one click saved one image.
        waitFor(() -> saved().length == before + 1);
        assertTrue(TestServer.SERVER.hits("files/img/news_orange.png") > 0);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // the favorite is kept locally and sent when the screen goes away
        a.goFavorite.performClick();
        assertEquals(R.drawable.web_favorite_on_gray, shadowOf(a.goFavorite.getDrawable()).getCreatedFromResId());
        // The hit count is taken before pausing, so the wait below counts only the request that
        // pausing sends.
        int favorites = TestServer.SERVER.hits("api/v1/favorite");
        c.pause();
        assertTrue(NewsCollDao.isExit(row));
        waitFor(() -> TestServer.SERVER.hits("api/v1/favorite") == favorites + 1);
        List<Map<String, String>> posts = TestServer.SERVER.requests("api/v1/favorite");
        // The last recorded request is the one this pause sent. Its fields come from the row's pid
        // and cid and the saved user.
        Map<String, String> post = posts.get(posts.size() - 1);
        assertEquals("n101-02", post.get("rawids"));
        assertEquals("101", post.get("cid"));
        assertEquals("favorite", post.get("bType"));
        assertEquals("news-gallery-1", post.get("uid"));
    }
}
