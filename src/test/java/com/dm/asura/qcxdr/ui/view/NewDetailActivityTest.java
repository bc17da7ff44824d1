/*
 * Exercises the article screen under Robolectric against the shared test server, opening it the
 * way a feed row does with a NewsCell extra. loaded() waits for the body to reach the WebView and
 * then calls the WebView client's onPageFinished itself. row() and texts() read list rows, click()
 * taps and lets a frame pass, and runStartedServices() runs the queued services so that their
 * requests reach the server. The tests cover the body, answers and comments and the screens the
 * buttons open. They also cover favorites and comment likes that are posted after the screen stops
 * and read back on reopening, the error view and its retry, and a comment written through the
 * editor.
 */
package com.dm.asura.qcxdr.ui.view;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.CommentDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCollDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsScanDao;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.service.CommentSendService;
import com.dm.asura.qcxdr.service.UpUserCollectionService;
import com.dm.asura.qcxdr.ui.Comment.CommentDetailActivity;
import com.dm.asura.qcxdr.ui.Comment.CommentEditActivity;
import com.dm.asura.qcxdr.ui.Comment.CommentListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.signIn;
import static com.dm.asura.qcxdr.TestServer.waitFor;
import static com.dm.asura.qcxdr.TestServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article screen (NewDetailActivity) as a feed row opens it. */
@RunWith(RobolectricTestRunner.class)
public class NewDetailActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** The cell a feed row carries: the channel's cid is set on it before it is sent. */
    static NewsCell feedCell(String pid, int cid) {
        // Each call returns a new cell, so the DAO checks and the reopened screens never share an
        // instance with a screen already open.
        NewsCell c = new NewsCell();
        c.pid = pid;
        c.cid = cid;
        c.daoliu_type = 1;
        c.style_type = 0;
        return c;
    }

    static ActivityController<NewDetailActivity> open(NewsCell cell) {
        // The cell travels as the cell extra. setup() runs create, start and resume, so the
        // returned screen has already started loading.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class).putExtra("cell", cell);
        return Robolectric.buildActivity(NewDetailActivity.class, i).setup();
    }

    /** Waits for the body, lets the opening animation end, then ends the page load as a WebView would. */
    static void loaded(NewDetailActivity a) {
        // Stays null until the screen first calls loadDataWithBaseURL.
        waitFor(() -> shadowOf(a.webview).getLastLoadDataWithBaseURL() != null);
        settle(400);
        // The shadowed WebView renders nothing, so the client's end-of-load work runs only when
        // the test calls it here.
        shadowOf(a.webview).getWebViewClient().onPageFinished(a.webview, "about:blank");
        settle(100);
    }

    /** The list row of the adapter item, scrolled into view (row 0 of the list is the article). */
    static View row(NewDetailActivity a, int item) {
        a.lv_view.setSelection(item + 1);
        settle(100);
        View v = a.lv_view.getChildAt(item + 1 - a.lv_view.getFirstVisiblePosition());
        assertNotNull("row " + item, v);
        return v;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Collects depth-first. A TextView adds its text, a ViewGroup adds its children's texts in
        // child order, and any other view adds nothing; e.g. a row holding a title TextView and an
        // ImageView yields a one-element list.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap; the bound buttons take one tap per frame, so the frame is let pass. */
    static void click(View v) {
        assertTrue(v.performClick());
        settle(50);
    }

    static int icon(ImageView v) {
        // The shadow reports the drawable resource the image was created from, so the favorite
        // state is compared by resource id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Runs the services the screens started, as the system would. */
    static List<Intent> runStartedServices() throws Exception {
        List<Intent> ran = new ArrayList<>();
        Intent i;
        // Drains the application's started-service queue until it returns null. Each service is
        // built with its own intent and given create and onStartCommand with flags 0 and start id
        // 1, and the list keeps the order in which the services were started.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ran.add(i);
            Class<? extends Service> type = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, i).create().startCommand(0, 1);
        }
        return ran;
    }

    static Map<String, String> last(String path) {
        List<Map<String, String>> r = TestServer.SERVER.requests(path);
        return r.get(r.size() - 1);
    }

    @Test
    public void theBodyItsAnswersAndCommentsShowAndTheButtonsOpenTheirScreens() {
        NewDetailActivity a = open(feedCell("n101-01", 101)).get();
        loaded(a);
        // The body request carries the cell's cid as text.
        assertEquals("101", last("api/v1/body").get("cid"));
        assertTrue(shadowOf(a.webview).getLastLoadDataWithBaseURL().data.contains("新款车型今日正式上市，共推出4款配置。"));
        // Opening the article records it in the scan table.
        assertTrue(NewsScanDao.isExit(feedCell("n101-01", 101)));

        // two recommended answers, then the first page of comments
        assertEquals(7, a.adapter.getCount());
        assertEquals("5", a.tv_reply_num.getText().toString());
        // Item 0 is the first recommended answer, so its question is searched across all of the
        // row's TextViews.
        assertTrue(texts(row(a, 0)).contains("15万预算买哪款紧凑型SUV？"));
        // Items 0 and 1 are the two answers, so item 2 is the first comment.
        View first = row(a, 2);
        assertEquals("车友小王", text(first, R.id.tv_name));
        assertEquals("价格很有诚意，配置也够用。", text(first, R.id.tv_desc));
        assertEquals("4", text(first, R.id.tv_reply_num));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_more_reply).getVisibility());
        assertEquals(View.VISIBLE, a.ll_send_comment.getVisibility());
        assertEquals(View.VISIBLE, a.goShare.getVisibility());

        // The detail screen receives both the tapped comment and the article cell.
        first.findViewById(R.id.iv_reply).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c101-01-1", ((CommentModel) detail.getSerializableExtra("comment")).pid);
        assertEquals("n101-01", ((NewsCell) detail.getSerializableExtra("news")).pid);

        click(a.ll_reply);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
        // The list screen receives the cell with the five loaded comments attached.
        assertEquals(5, ((NewsCell) list.getSerializableExtra("news")).comments.size());

        click(a.ll_send_comment);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("n101-01", ((NewsCell) edit.getSerializableExtra("news")).pid);

        click(a.goShare);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen takes the cell under the key newsCell, with share_uri filled from the
        // body.
        assertEquals("https://m.service.example/a/n101-01", ((NewsCell) share.getSerializableExtra("newsCell")).share_uri);
    }

    @Test
    public void theFavoriteAndTheCommentLikesReachTheServerOnLeaving() throws Exception {
        signIn("news-detail-1", "车友news-detail-1");
        ActivityController<NewDetailActivity> c = open(feedCell("n101-01", 101));
        NewDetailActivity a = c.get();
        loaded(a);
        assertEquals(R.drawable.web_favorite_off_gray, icon(a.goFavorite));

        click(a.goFavorite);
        assertEquals(R.drawable.web_favorite_on_gray, icon(a.goFavorite));
        // Items 0 and 1 are answers, so item 3 is the second comment, c101-01-2; its like count is
        // read from the adapter before the tap.
        View second = row(a, 3);
        int likes = ((CommentModel) a.adapter.getItem(3)).upvoteCount;
        second.findViewById(R.id.iv_like).performClick();
        // row() is called again so that the count is read from the row as it is now shown.
        assertEquals(String.valueOf(likes + 1), text(row(a, 3), R.id.tv_like_num));

        c.pause().stop();
        // Stopping queued the comment-like service first and the collection service second, the
        // order in which runStartedServices returns them.
        List<Intent> ran = runStartedServices();
        assertEquals(UpUserCollectionService.class.getName(), ran.get(1).getComponent().getClassName());
        assertEquals(CommentSendService.class.getName(), ran.get(0).getComponent().getClassName());
        // The like is kept locally as Y on the comment's record.
        assertEquals("Y", CommentDao.findByPid("c101-01-2").isClickLike);
        // The host does not copy extras as a device does: the screen clears its like list right
        // after handing it over, so the service is run again with the pid the row liked.
        ArrayList<String> liked = new ArrayList<>();
        liked.add("c101-01-2");
        Robolectric.buildService(CommentSendService.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentSendService.class).putExtra("likes", liked)).create().startCommand(0, 1);
        // The two requests can arrive in either order, so the wait checks both counts together.
        waitFor(() -> TestServer.SERVER.hits("api/v1/upvoteComment") > 0 && TestServer.SERVER.hits("api/v1/favorite") > 0);
        assertEquals("c101-01-2", last("api/v1/upvoteComment").get("pids"));
        Map<String, String> favorite = last("api/v1/favorite");
        assertEquals("n101-01", favorite.get("rawids"));
        assertEquals("101", favorite.get("cid"));
        assertEquals("favorite", favorite.get("fType"));
        assertEquals("favorite", favorite.get("bType"));
        assertEquals("news-detail-1", favorite.get("uid"));

        // the server keeps it: with the local record gone, the article still opens as a favorite
        NewsCollDao.uncollect(feedCell("n101-01", 101));
        NewDetailActivity again = open(feedCell("n101-01", 101)).get();
        loaded(again);
        assertEquals(R.drawable.web_favorite_on_gray, icon(again.goFavorite));
        assertTrue(NewsCollDao.isExit(feedCell("n101-01", 101)));

        // taking it back: the server drops it, the other screens hear of it, and it opens as none
        List<Intent> cancels = new ArrayList<>();
        // The receiver is registered before the screen opens, so the cancel broadcast sent while
        // the services run is caught.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cancels.add(intent);
            }
        }, new IntentFilter("com.chehexun.action.ACTION_CANCLE_FAVOTITE"));
        ActivityController<NewDetailActivity> back = open(feedCell("n101-01", 101));
        loaded(back.get());
        click(back.get().goFavorite);
        back.pause().stop();
        // Counted after the screen stops but before the services run, so the one extra request
        // comes from the queued collection service.
        int posts = TestServer.SERVER.hits("api/v1/favorite");
        runStartedServices();
        waitFor(() -> cancels.size() == 1);
        assertEquals(posts + 1, TestServer.SERVER.hits("api/v1/favorite"));
        assertEquals("unfavorite", last("api/v1/favorite").get("bType"));
        assertEquals("n101-01", ((NewsCell) cancels.get(0).getSerializableExtra("news")).pid);
        NewDetailActivity after = open(feedCell("n101-01", 101)).get();
        loaded(after);
        assertEquals(R.drawable.web_favorite_off_gray, icon(after.goFavorite));
    }

    @Test
    public void anArticleTheServerRefusesShowsTheErrorViewAndARetryRestoresTheScreen() throws Exception {
        // The server has no article n101-99 until the data file gains one below, so the body
        // request is refused.
        NewDetailActivity a = open(feedCell("n101-99", 101)).get();
        waitFor(() -> a.iv_error.getVisibility() == View.VISIBLE);
        settle(400);
        assertEquals(View.GONE, a.lv_view.getVisibility());
        assertEquals(View.GONE, a.ll_send_comment.getVisibility());
        assertEquals(View.GONE, a.goShare.getVisibility());

        // The finally block writes the original bytes back even when the retry fails, so the other
        // tests see unchanged data.
        File data = new File(TestServer.DATA, "news_articles.json");
        byte[] original = Files.readAllBytes(data.toPath());
        try {
            String s = new String(original, StandardCharsets.UTF_8);
            // replaceFirst puts the new cell right after the array's opening bracket and newline.
            // If the file began differently, the text would stay as it was and the retry would be
            // refused again.
            Files.write(data.toPath(), s.replaceFirst("\\[\n", "[\n{\"pid\": \"n101-99\", \"cid\": 101, \"title\": \"补发稿件\","
                    + " \"cTime\": \"2025-06-01 10:00:00\", \"style_type\": 0, \"daoliu_type\": 1, \"body\": {\"article_body\":"
                    + " \"<p>补发的正文</p>\", \"share_uri\": \"https://m.service.example/a/n101-99\"}},\n").getBytes(StandardCharsets.UTF_8));
            click(a.iv_error);
            loaded(a);
        } finally {
            Files.write(data.toPath(), original);
        }
        assertTrue(shadowOf(a.webview).getLastLoadDataWithBaseURL().data.contains("补发的正文"));
        assertEquals(View.GONE, a.iv_error.getVisibility());
        assertEquals(View.VISIBLE, a.lv_view.getVisibility());
        assertEquals(View.VISIBLE, a.ll_send_comment.getVisibility());
        assertEquals(View.VISIBLE, a.goShare.getVisibility());
        // Share must be enabled again, not only visible.
        assertTrue(a.goShare.isEnabled());
    }

    @Test
    public void aCommentWrittenOnTheArticleShowsThereAtOnceAndIsServedLater() {
        signIn("news-detail-2", "车友news-detail-2");
        NewDetailActivity a = open(feedCell("n202-02", 202)).get();
        loaded(a);
        // The item count before commenting is the baseline for the new row.
        int before = a.adapter.getCount();

        click(a.ll_send_comment);
        // The editor is built from the intent the article screen started, so it gets the same
        // article cell.
        Activity editor = Robolectric.buildActivity(CommentEditActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.et_send_comment)).setText("七座版本什么时候上市？");
        assertTrue(editor.findViewById(R.id.tv_comment).performClick());
        // Sending the comment finishes the editor.
        assertTrue(editor.isFinishing());

        // The new comment reaches the article screen, which is still open, and goes to adapter
        // item 0.
        waitFor(() -> a.adapter.getCount() == before + 1);
        View mine = row(a, 0);
        assertEquals("七座版本什么时候上市？", text(mine, R.id.tv_desc));
        assertEquals("车友news-detail-2", text(mine, R.id.tv_name));
        assertEquals(String.valueOf(before + 1), a.tv_reply_num.getText().toString());
        // The post names the article by its pid under article_id.
        Map<String, String> post = last("api/v1/savenewscomment");
        assertEquals("n202-02", post.get("article_id"));
        assertEquals("七座版本什么时候上市？", post.get("content"));

        // the server keeps it: the article opened again lists it
        NewDetailActivity again = open(feedCell("n202-02", 202)).get();
        loaded(again);
        assertEquals(before + 1, again.adapter.getCount());
        assertEquals("七座版本什么时候上市？", text(row(again, 0), R.id.tv_desc));
    }
}
