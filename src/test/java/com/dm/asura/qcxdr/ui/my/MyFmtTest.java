/*
 * Robolectric tests of the My tab on the main screen: what a guest sees, what a stored user sees,
 * and a login started from the tab. The helpers tap a view and then idle the main looper, read the
 * next activity the screen started, and run a service the app queued against the shared TestServer
 * until the server counts a new hit on its path. Call order matters. drainServices must run before
 * the action under test, so that the next queued service is the one that action caused. Assertions
 * read state back from UserDao, from the local DAOs and from the requests the server recorded.
 */
package com.dm.asura.qcxdr.ui.my;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsCollDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsFollowDao;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.service.AskService;
import com.dm.asura.qcxdr.service.PushMessageService;
import com.dm.asura.qcxdr.service.UpUserCollectionService;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.qcxdr.ui.login.LoginCodeInputView;
import com.dm.asura.qcxdr.ui.main.MainActivity;
import com.dm.asura.qcxdr.ui.my.info.MyInfoActivity;
import com.dm.asura.qcxdr.ui.view.NewsShareActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFmtTest {

    /**
     * Fails the whole class early if the shared test server is not there.
     */
    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** The main screen with the My tab tapped. */
    static ActivityController<MainActivity> myTab() {
        // setup() drives the activity through create, start and resume, so the tab row exists
        // before it is clicked.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get(), R.id.ll_my);
        return main;
    }

    static void tap(Activity a, int id) {
        // performClick returns false when no click listener is set, so a row that lost its handler
        // fails here. Idling runs whatever the click posted.
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String opened(Activity a, int id) {
        tap(a, id);
        // getNextStartedActivity removes the intent from the queue, so each call sees only what
        // this tap opened. It throws if the tap opened nothing.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs a service the app started, as Android would, until its request reached the server. */
    static void run(Intent started, Class<? extends Service> type, String path) {
        // Checks that the queued intent targets the expected service before running it.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The count is taken before the service starts, so the wait below needs a request from
        // this run, not an earlier one.
        int before = TestServer.SERVER.hits(path);
        Robolectric.buildService(type, started).create().startCommand(0, 1);
        TestServer.await(() -> TestServer.SERVER.hits(path) > before);
    }

    static Map<String, String> lastRequest(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        // Returns the newest request recorded for the path. It throws if there is none.
        return all.get(all.size() - 1);
    }

    /** Forgets the services started so far (those the main screen starts on its own). */
    static void drainServices(Activity a) {
        // Each call dequeues one started service. Idling in between lets posted work queue more,
        // and the loop only ends once none are left.
        while (shadowOf(a).getNextStartedService() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Object pushKey() throws Exception {
        // apiKey is a private static field, so it is read by reflection with a null receiver. The
        // login test compares it with the app's key.
        Field key = PushManager.class.getDeclaredField("apiKey");
        key.setAccessible(true);
        return key.get(null);
    }

    /**
     * Only pid and title are set, which is enough to store the cell through the local DAOs.
     */
    static NewsCell cell(String pid) {
        NewsCell c = new NewsCell();
        c.pid = pid;
        c.title = "local " + pid;
        return c;
    }

    @Test
    public void aGuestSeesTheLoginPromptAndEachRowOpensItsScreen() {
        MainActivity main = myTab().get();
        assertEquals(main.getString(R.string.lb_click_login), text(main, R.id.tv_uname));
        // No user is stored, so the answers badge stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_answers_push).getVisibility());
        // For a guest both the header and the Q&A row lead to login. The other rows open their
        // screens directly.
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.iv_uheader));
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.ll_answer));
        assertEquals(MyFavoriteActivity.class.getName(), opened(main, R.id.ll_favorite));
        assertEquals(MyHistoryActivity.class.getName(), opened(main, R.id.ll_history));
        assertEquals(SuggestionActivity.class.getName(), opened(main, R.id.ll_suggestion));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.ll_setting));
        assertEquals(NewsShareActivity.class.getName(), opened(main, R.id.ll_share));
    }

    @Test
    public void aStoredUserSeesNameAvatarAndQaBadgeAndOpensProfileAndQa() {
        // The avatar URL points at the test server, so the image load shows up as a server hit.
        QcxUser user = QcxUser.fromJson("{\"uid\":\"10001\",\"uName\":\"车友小王\",\"headimgurl\":\"" + TestServer.SERVER.baseUrl()
                + "files/img/avatar.png\",\"sex\":\"M\"}");
        user.lType = LoginActivity.LTYPE_TEL;
        UserDao.save(user);
        // The count is taken before the screen opens, so the wait at the next await proves the
        // screen fetched the avatar.
        int avatars = TestServer.SERVER.hits("files/img/avatar.png");
        MainActivity main = myTab().get();
        assertEquals("车友小王", text(main, R.id.tv_uname));
        TestServer.await(() -> TestServer.SERVER.hits("files/img/avatar.png") > avatars);

        // Clears the services the screen started at launch, so the next one is the one the focus
        // change starts.
        drainServices(main);
        main.onWindowFocusChanged(true);
        // Regaining window focus is expected to start PushMessageService, which then asks the
        // notice endpoint.
        run(shadowOf(main).getNextStartedService(), PushMessageService.class, "api/v1/notice");
        TestServer.await(() -> main.findViewById(R.id.tv_answers_push).getVisibility() == View.VISIBLE);
        // The badge is expected to show "3" once the notice reply has been handled.
        assertEquals("3", text(main, R.id.tv_answers_push));

        tap(main, R.id.iv_uheader);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(MyInfoActivity.class.getName(), info.getComponent().getClassName());
        // The profile screen gets the stored user as the serializable "user" extra.
        assertEquals("10001", ((QcxUser) info.getSerializableExtra("user")).uid);
        // Once a user is stored, the Q&A row opens the follow screen instead of login.
        assertEquals(MyFollowActivity.class.getName(), opened(main, R.id.ll_answer));
    }

    @Test
    public void aLoginFromTheTabUploadsLocalFavoritesAndFollowsAndStartsPush() throws Exception {
        // A favorite and a followed question are saved locally before any login, so the login must
        // upload them.
        NewsCollDao.collect(cell("local-fav-1"));
        NewsFollowDao.follow(cell("local-ask-1"));
        ActivityController<MainActivity> mainController = myTab();
        MainActivity main = mainController.get();
        tap(main, R.id.iv_uheader);
        Intent login = shadowOf(main).getNextStartedActivity();
        // Drains the launch services, so later getNextStartedService calls see only what the login
        // set off.
        drainServices(main);
        // Clears the push library's apiKey, so the last assertion proves that the login path set
        // it again.
        Field key = PushManager.class.getDeclaredField("apiKey");
        key.setAccessible(true);
        key.set(null, null);

        // The main screen is paused while the login screen is on top, and resumed afterwards,
        // where it is expected to refresh the name.
        mainController.pause();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) a.findViewById(R.id.et_tel)).setText("13800138000");
        tap(a, R.id.tv_get_code);
        // The test reads the code back from the server for this number.
        TestServer.await(() -> TestServer.SERVER.sentCode("13800138000") != null);
        String code = TestServer.SERVER.sentCode("13800138000");
        LoginCodeInputView input = a.findViewById(R.id.v_input_code);
        // Each of the four input boxes takes one character of the code. No submit tap follows; the
        // test waits for the stored user instead.
        for (int i = 0; i < 4; i++) {
            input.getEditText(i).setText(code.substring(i, i + 1));
        }
        TestServer.await(() -> UserDao.getUser() != null);
        mainController.resume();
        assertEquals("车友小王", text(main, R.id.tv_uname));

        // After resume, three services are expected in queue order: the favorites upload, the
        // follow upload, then push.
        run(shadowOf(main).getNextStartedService(), UpUserCollectionService.class, "api/v1/favorite");
        // rawids carries the local favorite's pid and uid carries the newly logged-in id.
        assertEquals("local-fav-1", lastRequest("api/v1/favorite").get("rawids"));
        assertEquals("10001", lastRequest("api/v1/favorite").get("uid"));
        Intent ask = shadowOf(main).getNextStartedService();
        assertEquals("follow", ask.getStringExtra("type"));
        run(ask, AskService.class, "api/v1/save_follow_ask");
        assertEquals("local-ask-1", lastRequest("api/v1/save_follow_ask").get("ask_ids"));
        assertEquals(PushMessageService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // Login is expected to restore the key to the app's configured push key string.
        assertEquals(main.getString(R.string.bPush_appkey), pushKey());
    }
}
