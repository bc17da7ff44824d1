/*
 * Exercises the web article screen under Robolectric, started as a feed row starts it, with pid
 * and cid as text extras. start() keeps the controller for lifecycle calls, and open() returns
 * only the screen. The first test puts a favorite on the server through the collection service
 * alone. It then shows that the screen loads the article's own page, writes the favorite into the
 * local table and records the visit on back. The second test shows that the favorite button
 * appears once the article is known and that a tap is posted on leaving. The third shows a refused
 * article's error view, where a tap asks for the body again.
 */
package com.dm.asura.qcxdr.ui.view;

import android.content.Intent;
import android.view.View;

import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCollDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsScanDao;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.service.UpUserCollectionService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.dm.asura.qcxdr.TestServer.signIn;
import static com.dm.asura.qcxdr.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web article screen (NewDetailWebActivity) as a feed row opens it: pid and cid as text. */
@RunWith(RobolectricTestRunner.class)
public class NewDetailWebActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    static NewsCell cell(String pid) {
        // Used only to query the local tables; its cid matches the cid text that start() passes.
        NewsCell c = new NewsCell();
        c.pid = pid;
        c.cid = 101;
        return c;
    }

    static ActivityController<NewDetailWebActivity> start(String pid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewDetailWebActivity.class)
                .putExtra("pid", pid).putExtra("cid", "101");
        return Robolectric.buildActivity(NewDetailWebActivity.class, i).setup();
    }

    static NewDetailWebActivity open(String pid) {
        return start(pid).get();
    }

    @Test
    public void loadsTheOriginalPageWithTheFavoriteTheServerKeepsAndIsRememberedOnBack() {
        signIn("news-web-1", null);
        // the user made it a favorite elsewhere (the sync after login sends it the same way)
        int favorites = TestServer.SERVER.hits("api/v1/favorite");
        // Running the service directly sends the favorite to the server without adding a local
        // record, as the next assert confirms.
        Robolectric.buildService(UpUserCollectionService.class, new Intent(RuntimeEnvironment.getApplication(), UpUserCollectionService.class)
                .putExtra("news", cell("n101-03")).putExtra("bType", "favorite")).create().startCommand(0, 1);
        waitFor(() -> TestServer.SERVER.hits("api/v1/favorite") == favorites + 1);
        assertFalse(NewsCollDao.isExit(cell("n101-03")));

        NewDetailWebActivity a = open("n101-03");
        waitFor(() -> shadowOf(a.webview).getLastLoadedUrl() != null);
        assertEquals("https://www.autonews.example/2025/0610/ev-range-test.html", shadowOf(a.webview).getLastLoadedUrl());
        // The latest body request carries the cid text unchanged.
        assertEquals("101", TestServer.SERVER.requests("api/v1/body").get(TestServer.SERVER.hits("api/v1/body") - 1).get("cid"));
        // Before opening, the favorite was known only to the server, and now the local table has
        // it.
        assertTrue(NewsCollDao.isExit(cell("n101-03")));
        waitFor(() -> a.webview.getVisibility() == View.VISIBLE && a.rl_bottom.getVisibility() == View.VISIBLE);

        a.onBackPressed();
        assertTrue(a.isFinishing());
        // After back, the visit is in the scan table.
        assertTrue(NewsScanDao.isExit(cell("n101-03")));
    }

    @Test
    public void theFavoriteButtonShowsOnceTheArticleIsKnownAndATapReachesTheServerOnLeaving() {
        signIn("news-web-2", null);
        ActivityController<NewDetailWebActivity> c = start("n101-03");
        NewDetailWebActivity a = c.get();
        waitFor(() -> a.goFavorite.getVisibility() == View.VISIBLE);
        assertFalse(NewsCollDao.isExit(cell("n101-03")));

        int favorites = TestServer.SERVER.hits("api/v1/favorite");
        a.goFavorite.performClick();
        a.onBackPressed();
        c.pause();
        waitFor(() -> TestServer.SERVER.hits("api/v1/favorite") == favorites + 1);
        // Index favorites is the first request recorded after the count was taken, which is the
        // one this tap caused.
        assertEquals("favorite", TestServer.SERVER.requests("api/v1/favorite").get(favorites).get("bType"));
        assertEquals("n101-03", TestServer.SERVER.requests("api/v1/favorite").get(favorites).get("rawids"));
        assertTrue(NewsCollDao.isExit(cell("n101-03")));
    }

    @Test
    public void anArticleTheServerRefusesShowsTheErrorViewAndATapOnItAsksAgain() {
        NewDetailWebActivity a = open("n101-98");
        waitFor(() -> a.iv_error.getVisibility() == View.VISIBLE);
        // The bottom bar is shown even while the error view is up.
        waitFor(() -> a.rl_bottom.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.webview.getVisibility());
        assertEquals(View.VISIBLE, a.iv_error.getVisibility());

        // The count before the tap lets the wait show that the retry made one more body request.
        int bodies = TestServer.SERVER.hits("api/v1/body");
        a.iv_error.performClick();
        waitFor(() -> TestServer.SERVER.hits("api/v1/body") == bodies + 1);
    }
}
