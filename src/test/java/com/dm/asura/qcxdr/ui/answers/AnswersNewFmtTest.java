/*
 * Drives the main screen's Q&A tab against the test server's cid 222 feed: the first load, a
 * refresh that brings a newer ask, paging older asks by scrolling, tapping a row, showing cached
 * asks without a request, the banners for an empty or failed refresh, and the ask button for a
 * guest and a signed-in user. The tests share answers_asks.json: serveAsks rewrites it and keeps
 * its unchanged text in servedAsks, and restoreData writes that text back after each test. Each
 * test deletes the cid 222 rows from the app database at its start and again at its end, so one
 * test's cached asks do not reach the next. feedRequests keeps only the server's recorded article
 * requests for cid 222, so comparing its size before and after an action isolates the requests the
 * tab made.
 */
package com.dm.asura.qcxdr.ui.answers;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.db.dbDao.ChxChannelsDao;
import com.dm.asura.qcxdr.db.dbDao.TabBarDao;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCellDao;
import com.dm.asura.qcxdr.model.TabBarModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailInfoActivity;
import com.dm.asura.qcxdr.ui.answers.edit.AnswerCompileActivity;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.qcxdr.ui.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Q&A tab of the main screen (AnswersNewFmt) against the stand-in's cid 222 feed. */
@RunWith(RobolectricTestRunner.class)
public class AnswersNewFmtTest {
    /**
     * Name of the asks file under TestServer.DATA; serveAsks and restoreData read and write it
     * through asksFile.
     */
    static final String ASKS = "answers_asks.json";
    /**
     * One ask object ending in a comma and newline, so inserting it right after the first "[\n"
     * keeps the array valid and puts "ask-feed-new" first.
     */
    static final String NEW_ASK = "{\"pid\": \"ask-feed-new\", \"uid\": \"10002\", \"producer\": \"QQ车友\", \"user_header\": \"\", "
            + "\"title\": \"刚发的新问题\", \"desc\": \"\", \"cTime\": \"2025-06-13 08:00:00\", \"style_type\": 6, \"ask_type\": 1, "
            + "\"daoliu_type\": 1, \"replyCount\": 0, \"viewCount\": 0, \"followCount\": 0, \"upvoteCount\": 0},\n";

    /**
     * The asks file's text before this test's first serveAsks call; it stays null when the file
     * was never rewritten, and JUnit's new instance per test resets it.
     */
    String servedAsks;

    @BeforeClass
    public static void server() {
        // Reading TestServer.SERVER loads TestServer if needed, and the whole class fails early if
        // no server is set.
        assertNotNull(TestServer.SERVER);
    }

    @After
    public void restoreData() throws Exception {
        // Writes the file back only when serveAsks recorded its text, so tests that never rewrite
        // it leave it alone.
        if (servedAsks != null) {
            Files.write(asksFile().toPath(), servedAsks.getBytes(StandardCharsets.UTF_8));
        }
    }

    static File asksFile() {
        return new File(TestServer.DATA, ASKS);
    }

    /** Rewrites the served asks, keeping the file as it was for restoreData. */
    void serveAsks(String from, String to) throws Exception {
        String now = new String(Files.readAllBytes(asksFile().toPath()), StandardCharsets.UTF_8);
        // Only the first rewrite in a test records the text, so a later call cannot replace the
        // kept text with already changed content.
        if (servedAsks == null) {
            servedAsks = now;
        }
        // A marker missing from the file fails here, rather than leaving the file unchanged and
        // letting later waits time out.
        assertTrue(now.contains(from));
        // replaceFirst reads its arguments as a regex and a replacement, so Pattern.quote and
        // quoteReplacement make both literal; with from "[\n", only the first such bracket gets
        // the new text after it.
        Files.write(asksFile().toPath(), now.replaceFirst(java.util.regex.Pattern.quote(from),
                java.util.regex.Matcher.quoteReplacement(to)).getBytes(StandardCharsets.UTF_8));
    }

    static void clearCache() throws Exception {
        // Removes every stored NewsCell with cid 222 from the database opened with
        // BaseApplication.daoConfig, so the tab finds no cached asks.
        x.getDb(BaseApplication.daoConfig).delete(NewsCell.class, WhereBuilder.b("cid", "=", 222));
    }

    /** The main screen with its Q&A tab tapped. */
    static AnswersNewFmt openTab() {
        // Waits until startup has stored a tab bar entry for INDEX_MY and at least one channel,
        // and only then builds MainActivity.
        TestServer.await(() -> TabBarDao.findByPos(TabBarModel.INDEX_MY) != null && ChxChannelsDao.findAll().size() > 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicks the tab bar's Q&A entry; idling the main looper afterwards lets the fragment
        // change run before the fragments are searched.
        main.findViewById(R.id.ll_answers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first AnswersNewFmt the activity holds, and fails with an AssertionError
        // when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnswersNewFmt) {
                return (AnswersNewFmt) f;
            }
        }
        throw new AssertionError("no Q&A tab");
    }

    static List<Map<String, String>> feedRequests() {
        List<Map<String, String>> out = new ArrayList<>();
        // Keeps the recorded article requests whose cid is "222", in the order the server got
        // them; a request without cid fails the equals check and is skipped.
        for (Map<String, String> r : TestServer.SERVER.requests("api/v2/article")) {
            if ("222".equals(r.get("cid"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The count banner's text once its delay has passed. */
    static String banner(AnswersNewFmt fmt) {
        // Advances the main looper clock by 600 ms so that tasks delayed within that time, such as
        // the banner's update, run before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return ((TextView) fmt.getView().findViewById(R.id.tv_news_count)).getText().toString();
    }

    /**
     * Tapping the shown tab again refreshes it, as a pull does (the pull itself ends in an
     * animation the host never draws).
     */
    static void refresh(AnswersNewFmt fmt) {
        // Clicks the Q&A entry while the tab is already shown, then runs 500 ms of delayed main
        // looper work.
        fmt.getActivity().findViewById(R.id.ll_answers).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime; the last argument is a metaState
        // of 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event goes back to the pool once dispatched and must not be used after this.
        e.recycle();
    }

    static void tapRow(RecyclerView list, int position) {
        // The row at this position must be laid out, or findViewByPosition returns null and the
        // next line throws.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's left and top are relative to the list, so this is the row's center in the
        // list's own coordinates; a row at left 0 and width 480 gives x 240.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events go to the list, not to the row, at the same point and with no move between,
        // so the list's own touch handling sees a plain tap.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void theTabListsTheNewestAsksPullsNewerOnesPagesOlderOnesAndOpensATappedOne() throws Exception {
        clearCache();
        // The count before the tab opens; feedRequests().get(asked) is then the first request this
        // tab sends.
        int asked = feedRequests().size();
        AnswersNewFmt fmt = openTab();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestServer.await(() -> fmt.list.size() == 10);
        // With the cache cleared, the first request has isFirstDown "true" and local_cache "0".
        assertEquals("true", feedRequests().get(asked).get("isFirstDown"));
        assertEquals("0", feedRequests().get(asked).get("local_cache"));
        assertEquals("ask-212", fmt.list.get(0).pid);
        // The banner is ss_pattern_update with its %d replaced by the number of new asks, here all
        // 10.
        assertEquals(fmt.getString(R.string.ss_pattern_update).replace("%d", "10"), banner(fmt));

        // Serves NEW_ASK ahead of every other ask, so the refresh finds exactly one new ask.
        serveAsks("[\n", "[\n    " + NEW_ASK);
        refresh(fmt);
        TestServer.await(() -> fmt.list.size() == 11);
        assertEquals("ask-feed-new", fmt.list.get(0).pid);
        // Now that asks are cached, the refresh sends local_cache "1", the list goes from 10 to 11
        // rows with the new ask on top, and the banner reports 1.
        assertEquals("1", feedRequests().get(feedRequests().size() - 1).get("local_cache"));
        assertEquals(fmt.getString(R.string.ss_pattern_update).replace("%d", "1"), banner(fmt));

        // Scrolling far past the end asks for an older page: method "HIS" with last_pid "ask-203",
        // and the list grows from 11 to 13 rows, ending at ask-201.
        fmt.rc_view.scrollBy(0, 100000);
        TestServer.await(() -> fmt.list.size() == 13);
        Map<String, String> older = feedRequests().get(feedRequests().size() - 1);
        assertEquals("HIS", older.get("method"));
        assertEquals("ask-203", older.get("last_pid"));
        assertEquals("ask-201", fmt.list.get(12).pid);

        fmt.rc_view.scrollToPosition(0);
        // Idling after scrolling back lays out row 0, which tapRow needs.
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(fmt.rc_view, 0);
        // The tap starts AnswersDetailInfoActivity with the tapped NewsCell under "news".
        Intent opened = shadowOf(fmt.getActivity()).getNextStartedActivity();
        assertEquals(AnswersDetailInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ask-feed-new", ((NewsCell) opened.getSerializableExtra("news")).pid);
        clearCache();
    }

    @Test
    public void cachedAsksShowAtOnceWithoutARequest() throws Exception {
        clearCache();
        List<NewsCell> cached = new ArrayList<>();
        // The pid's last character becomes the day digit of cTime, so ask-cached-2 gets a later
        // time than ask-cached-1.
        for (String pid : new String[]{"ask-cached-1", "ask-cached-2"}) {
            NewsCell cell = new NewsCell();
            cell.pid = pid;
            cell.cid = 222;
            cell.title = "缓存的问题 " + pid;
            cell.cTime = "2025-06-0" + pid.charAt(pid.length() - 1) + " 10:00:00";
            cell.style_type = 6;
            cell.replyCount = 0;
            cached.add(cell);
        }
        NewsCellDao.saveAll(cached);
        int before = feedRequests().size();

        AnswersNewFmt fmt = openTab();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both cached asks show at once with the later one first, the adapter holds 2 items, and
        // no cid 222 request was sent.
        assertEquals(2, fmt.list.size());
        assertEquals("ask-cached-2", fmt.list.get(0).pid);
        assertEquals(2, fmt.rc_view.getAdapter().getItemCount());
        assertEquals(before, feedRequests().size());
        clearCache();
    }

    @Test
    public void aRefreshWithNothingNewOrAFailedOneShowsItsBanner() throws Exception {
        clearCache();
        AnswersNewFmt fmt = openTab();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestServer.await(() -> fmt.list.size() == 10);
        // Reading the banner runs out its delay, and the further 3 seconds let the first load's
        // banner work finish before the next refresh.
        banner(fmt);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // With the served file unchanged, the refresh sends exactly one request, shows
        // list_noText_ask in the banner and keeps all 10 asks.
        int asked = feedRequests().size();
        refresh(fmt);
        TestServer.await(() -> fmt.getString(R.string.list_noText_ask).equals(banner(fmt)));
        assertEquals(asked + 1, feedRequests().size());
        assertEquals(10, fmt.list.size());

        View errorBar = fmt.getView().findViewById(R.id.ll_network_bad);
        TextView errorText = fmt.getView().findViewById(R.id.list_view_error_text);
        // An object that does not parse is put first, so the next refresh fails and the error bar
        // shows with list_noText_ask.
        serveAsks("[\n", "[\n    {broken\n");
        refresh(fmt);
        TestServer.await(() -> errorBar.getVisibility() == View.VISIBLE);
        assertEquals(fmt.getString(R.string.list_noText_ask), errorText.getText().toString());

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the screen reports lb_network_bad instead of sending a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The error text is not empty at this point, so it is cleared first and the wait below
        // ends only when new text is set.
        errorText.setText("");
        fmt.refreshData();
        TestServer.await(() -> errorText.getText().length() > 0);
        assertEquals(fmt.getString(R.string.lb_network_bad), errorText.getText().toString());
        // A failed refresh keeps the asks already shown.
        assertEquals(10, fmt.list.size());
        clearCache();
    }

    @Test
    public void askOpensTheLoginForAGuestAndTheComposeScreenOnceSignedIn() throws Exception {
        // With no user stored, tapping ask treats the user as a guest.
        UserDao.clear();
        clearCache();
        AnswersNewFmt fmt = openTab();
        View ask = fmt.getView().findViewById(R.id.bt_ask);

        ask.performClick();
        Intent login = shadowOf(fmt.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told it was opened from the Q&A tab through LOGIN_FROM_VIEW_KEY set
        // to ANSWERS_KEY.
        assertEquals(LoginActivity.ANSWERS_KEY, login.getStringExtra(LoginActivity.LOGIN_FROM_VIEW_KEY));

        // What the login screen does once the user is in (LoginActivity.finishLogin).
        signIn("29001", "答疑测试");
        Intent done = new Intent("com.chehexun.action.ACTION_LOGIN_SUCCESS");
        done.putExtra(LoginActivity.LOGIN_FROM_VIEW_KEY, login.getStringExtra(LoginActivity.LOGIN_FROM_VIEW_KEY));
        LocalBroadcastManager.getInstance(fmt.getActivity()).sendBroadcast(done);
        // LocalBroadcastManager delivers on the main looper, so idling makes the tab receive the
        // broadcast before the next started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent compose = shadowOf(fmt.getActivity()).getNextStartedActivity();
        assertEquals(AnswerCompileActivity.class.getName(), compose.getComponent().getClassName());
        // The compose screen is opened with no "news" extra, so it starts a new question.
        assertEquals(null, compose.getSerializableExtra("news"));

        // Once signed in, tapping ask opens the compose screen directly.
        ask.performClick();
        assertEquals(AnswerCompileActivity.class.getName(),
                shadowOf(fmt.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // Clears the stored user so later tests do not start signed in.
        UserDao.clear();
        clearCache();
    }
}
