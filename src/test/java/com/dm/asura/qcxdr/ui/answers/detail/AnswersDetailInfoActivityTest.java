/*
 * Opens AnswersDetailInfoActivity the way the Q&A feed does, with a NewsCell under "news", and
 * checks it against the test server. One test covers the question with its replies, a drag that
 * loads the next reply page, likes, follow, share and answer, the requests that services started
 * on leaving send, and how a reopened question shows what the server kept. The other has the
 * signed-in user delete their own ask, then opens the deleted ask again and tries to delete an ask
 * the server no longer has. restoreData writes answers_asks.json back from servedAsks when
 * serveOwnAsk changed it and clears the stored user after every test.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.service.AskReplyService;
import com.dm.asura.qcxdr.service.AskService;
import com.dm.asura.qcxdr.ui.answers.edit.AnswerCompileActivity;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.qcxdr.ui.view.NewsShareActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.listen;
import static com.dm.asura.qcxdr.TestServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The question detail, opened as the Q&A feed opens it (extra "news"). */
@RunWith(RobolectricTestRunner.class)
public class AnswersDetailInfoActivityTest {
    /**
     * The uid the tests sign in with; serveOwnAsk gives its ask this uid, which makes the more
     * button show.
     */
    static final String UID = "29001";

    /**
     * The asks file's text before serveOwnAsk first changed it in this test; null when it was
     * never changed.
     */
    String servedAsks;

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    @After
    public void restoreData() throws Exception {
        if (servedAsks != null) {
            Files.write(new File(TestServer.DATA, "answers_asks.json").toPath(), servedAsks.getBytes(StandardCharsets.UTF_8));
        }
        UserDao.clear();
    }

    /** The ask as the feed lists it. */
    static NewsCell feedCell(String pid, String title) {
        // Sets only the fields the feed gives an ask: cid 222, style_type 6, ask_type 1, no
        // replies and a share address.
        NewsCell cell = new NewsCell();
        cell.pid = pid;
        cell.cid = 222;
        cell.title = title;
        cell.style_type = 6;
        cell.ask_type = 1;
        cell.replyCount = 0;
        cell.share_uri = "https://m.service.example/ask/" + pid;
        return cell;
    }

    static ActivityController<AnswersDetailInfoActivity> open(NewsCell cell) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswersDetailInfoActivity.class);
        intent.putExtra("news", cell);
        // setup runs the activity to resume, so its first load starts before the controller is
        // returned.
        return Robolectric.buildActivity(AnswersDetailInfoActivity.class, intent).setup();
    }

    static View row(ListView list, int position) {
        // A ListView holds children only for visible rows, so position is shifted by the first
        // visible one: first visible 3 and position 5 give child 2, and an off-screen row gives
        // null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A tap, then the frame it lands in (the bound buttons take one tap per frame). */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        // The text of the TextView with this id under root; the id must name a TextView or the
        // cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger dragging the list up, as to read on past its end. */
    static void dragUp(View list) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 px above the list's bottom at x 100, then moves up 40 px every 10 ms in ten
        // steps and lifts 400 px higher; a list 800 px tall is dragged from 790 to 390.
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y - i * 40, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y - 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the services the screen started, as the system would, until their requests arrive. */
    static void runStartedServices(String path, int requests) {
        Intent started;
        // Drains every recorded service start; an intent naming AskService runs as AskService and
        // any other as AskReplyService.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = started.getComponent().getClassName().equals(AskService.class.getName())
                    ? AskService.class : AskReplyService.class;
            Robolectric.buildService(type, started).create().startCommand(0, 1);
        }
        // Waits until the path has at least this many requests in total, counted since the server
        // started, not since this call.
        TestServer.await(() -> TestServer.SERVER.requests(path).size() >= requests);
    }

    static Map<String, String> last(String path) {
        // The newest recorded request to this path; with none recorded, get(-1) throws
        // IndexOutOfBoundsException.
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        return all.get(all.size() - 1);
    }

    @Test
    public void theQuestionShowsWithItsRepliesAndTheUsersLikesAndFollowGoUpOnLeaving() {
        signIn(UID, "答疑测试");
        List<Intent> counts = listen("com.chehexun.action.ACTION_ANSWERS_UPDATE_COUNT");
        List<Intent> follows = listen("com.chehexun.action.ACTION_ADD_FOLLOW");
        ActivityController<AnswersDetailInfoActivity> controller = open(feedCell("ask-212", "新车磨合期需要注意什么？"));
        AnswersDetailInfoActivity detail = controller.get();
        // Six entries load for ask-212; row 0 is the question, showing its reply count, and row 1
        // is the first reply.
        TestServer.await(() -> detail.list.size() == 6);
        ListView list = detail.lv_view.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新车磨合期需要注意什么？", text(row(list, 0), R.id.tv_title));
        assertEquals("7 个回答", text(row(list, 0), R.id.tv_reply_num));
        assertEquals("老司机阿杰", text(row(list, 1), R.id.tv_name));
        assertEquals(View.GONE, detail.iv_right.getVisibility());
        // Loading the question broadcasts an update-count intent that carries the ask under
        // "model".
        assertEquals("ask-212", ((NewsCell) counts.get(counts.size() - 1).getSerializableExtra("model")).pid);

        // The count before the drag, so get(pages) is the request the drag sends, asking for page
        // "2"; that page brings the list from 6 to 8 entries.
        int pages = TestServer.SERVER.requests("api/v1/get_ask_replys").size();
        dragUp(list);
        TestServer.await(() -> detail.list.size() == 8);
        assertEquals("2", TestServer.SERVER.requests("api/v1/get_ask_replys").get(pages).get("page"));
        assertEquals("reply-212-1", detail.list.get(7).pid);

        // Jumping back to the top and letting 100 ms pass lays out row 0 again, so row(list, 0) is
        // not null.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        int likes = detail.newsCell.upvoteCount;
        tap(row(list, 0).findViewById(R.id.iv_like));
        // Liking the question raises its shown count by one at once; row 1's like and the follow
        // tap are sent only later.
        assertEquals(String.valueOf(likes + 1), text(row(list, 0), R.id.tv_like));
        tap(row(list, 1).findViewById(R.id.iv_like));
        tap(detail.ll_focus);
        assertEquals(detail.getString(R.string.lb_focused), detail.tv_focus.getText().toString());

        tap(detail.ll_share);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen is told it shares an ask through the boolean extra "ask".
        assertTrue(share.getBooleanExtra("ask", false));
        tap(detail.ll_answer);
        Intent answer = shadowOf(detail).getNextStartedActivity();
        assertEquals(AnswerCompileActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("ask-212", ((NewsCell) answer.getSerializableExtra("news")).pid);

        // Request and service counts before leaving, so the checks below see only what leaving
        // started.
        int upvotes = TestServer.SERVER.requests("api/v1/save_follow_ask").size();
        int replyUpvotes = TestServer.SERVER.requests("api/v1/save_ask_favorite").size();
        int started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size();
        controller.pause().stop();
        // Back from the share screen and away again, the screen sends nothing twice.
        controller.restart().resume().pause().stop();
        // Across both stops three services were started; running them yields two save_follow_ask
        // requests and one save_ask_favorite request.
        assertEquals(started + 3, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size());
        runStartedServices("api/v1/save_follow_ask", upvotes + 2);
        TestServer.await(() -> TestServer.SERVER.requests("api/v1/save_ask_favorite").size() == replyUpvotes + 1);
        // The reply like names the reply at list position 1, the row whose like was tapped, in
        // reply_ids.
        assertEquals(detail.list.get(1).pid, last("api/v1/save_ask_favorite").get("reply_ids"));
        // A TreeSet sorts the fType/bType/ask_ids strings, so the check holds whatever order the
        // two requests arrive in; "follow/…" sorts before "upvote/…".
        java.util.Set<String> sent = new java.util.TreeSet<>();
        for (Map<String, String> r : TestServer.SERVER.requests("api/v1/save_follow_ask").subList(upvotes, upvotes + 2)) {
            sent.add(r.get("fType") + "/" + r.get("bType") + "/" + r.get("ask_ids"));
        }
        assertEquals("[follow/follow/ask-212, upvote/upvote/ask-212]", sent.toString());
        // The follow also broadcasts one follow intent, carrying the ask under "news".
        TestServer.await(() -> follows.size() == 1);
        assertEquals("ask-212", ((NewsCell) follows.get(0).getSerializableExtra("news")).pid);

        // Back on the question later, the server knows the follow and the likes.
        AnswersDetailInfoActivity again = open(feedCell("ask-212", "新车磨合期需要注意什么？")).get();
        TestServer.await(() -> again.list.size() == 6);
        assertEquals(again.getString(R.string.lb_focused), again.tv_focus.getText().toString());
        // upvoted and the reply's isUpvote come from the server on reopening, showing it kept both
        // likes.
        assertTrue(again.upvoted);
        assertTrue(again.list.get(1).isUpvote());

        // A sign-in made from the asks tab reloads the open question instead of asking again.
        LocalBroadcastManager.getInstance(again).sendBroadcast(new Intent("com.chehexun.action.ACTION_LOGIN_SUCCESS")
                .putExtra(LoginActivity.LOGIN_FROM_VIEW_KEY, LoginActivity.ANSWERS_KEY));
        shadowOf(Looper.getMainLooper()).idle();
        // No screen was started by the broadcast, so the compose screen stays closed for a sign-in
        // made elsewhere.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Serves the file's asks and one more, asked by the test's user (restoreData puts the file back). */
    void serveOwnAsk(String pid) throws Exception {
        File f = new File(TestServer.DATA, "answers_asks.json");
        // The kept text is read only once, so the second call, for ask-own-2, builds on the
        // unchanged file and ask-own-1 is no longer served.
        if (servedAsks == null) {
            servedAsks = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        String own = "{\"pid\": \"" + pid + "\", \"uid\": \"" + UID + "\", \"producer\": \"答疑测试\", \"title\": \"我自己的问题\", "
                + "\"desc\": \"\", \"cTime\": \"2025-06-13 09:00:00\", \"style_type\": 6, \"ask_type\": 1, \"replyCount\": 0, "
                + "\"viewCount\": 0, \"followCount\": 0, \"upvoteCount\": 0},\n";
        // The regex "\\[\n" matches the first "[" followed by a newline, and the own ask with its
        // trailing comma goes right after it.
        Files.write(f.toPath(), servedAsks.replaceFirst("\\[\n", "[\n    " + own).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Opens the more dialog, then clicks its delete item without idling, so callers wait for the
     * outcome themselves.
     */
    static void delete(AnswersDetailInfoActivity detail) {
        tap(detail.iv_right);
        detail.moreDialog.getWindow().findViewById(R.id.tv_delete).performClick();
    }

    @Test
    public void theAskerDeletesTheQuestionAndAFailedDeleteSaysSo() throws Exception {
        signIn(UID, "答疑测试");
        serveOwnAsk("ask-own-1");
        List<Intent> deleted = listen("com.chehexun.action.ACTION_ANSWERS_DELETE_SUCCESS");
        AnswersDetailInfoActivity detail = open(feedCell("ask-own-1", "我自己的问题")).get();
        // The more button showing means the server returned the ask with the signed-in uid.
        TestServer.await(() -> detail.iv_right.getVisibility() == View.VISIBLE);
        delete(detail);
        TestServer.await(() -> deleted.size() == 1);
        Map<String, String> sent = last("api/v1/save_ask");
        // The delete goes to api/v1/save_ask as pid, fType "delete" and aType "ask"; a toast
        // reports success and the screen finishes.
        assertEquals("ask-own-1/delete/ask", sent.get("pid") + "/" + sent.get("fType") + "/" + sent.get("aType"));
        assertEquals("ask-own-1", ((NewsCell) deleted.get(0).getSerializableExtra("model")).pid);
        assertEquals(detail.getString(R.string.lb_delete_ask_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        // Opened again (from a stale list), the question is gone, and so nothing is offered.
        List<Intent> stale = listen("com.chehexun.action.ACTION_ANSWERS_UPDATE_COUNT");
        AnswersDetailInfoActivity gone = open(feedCell("ask-own-1", "我自己的问题")).get();
        // Waits a fixed second, since nothing is expected to happen; await serves only to let time
        // pass.
        long until = System.currentTimeMillis() + 1000;
        TestServer.await(() -> System.currentTimeMillis() > until);
        assertEquals(View.GONE, gone.rl_bottom.getVisibility());
        assertEquals(View.GONE, gone.iv_right.getVisibility());
        // Without the ask on the server, the bottom bar and more button stay hidden and no
        // update-count broadcast is sent.
        assertTrue(stale.isEmpty());

        // Deleted elsewhere while shown: the server refuses and the screen stays.
        serveOwnAsk("ask-own-2");
        AnswersDetailInfoActivity shown = open(feedCell("ask-own-2", "我自己的问题")).get();
        TestServer.await(() -> shown.iv_right.getVisibility() == View.VISIBLE);
        // Writes the unchanged asks back after the screen has shown ask-own-2, so the server no
        // longer has it when the delete is sent.
        Files.write(new File(TestServer.DATA, "answers_asks.json").toPath(), servedAsks.getBytes(StandardCharsets.UTF_8));
        delete(shown);
        TestServer.await(() -> shown.getString(R.string.lb_delete_ask_err).equals(ShadowToast.getTextOfLatestToast()));
        // The refused delete shows lb_delete_ask_err, sends no further delete broadcast and leaves
        // the screen open.
        assertEquals(1, deleted.size());
        assertTrue(!shown.isFinishing());
    }
}
