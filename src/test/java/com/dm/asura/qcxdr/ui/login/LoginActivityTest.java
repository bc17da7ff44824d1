/*
 * Robolectric tests cover the login screen and the profile form it opens, against the shared test
 * server. Helpers open LoginActivity with no extras, type a mobile number and ask for a code, type
 * the code one digit per box, and tap views while running what the tap posts. The tests cover
 * phone login, number and code checks, the 60-second countdown that survives reopening, QQ and
 * Weibo logins, WeChat without its app installed, and the form's checks. They also check that
 * UserDao keeps one user row, whose login type and uid appear in ApiRequest's network params. A
 * finished login is detected through the LOGIN_SUCCESS broadcast gathered by listen.
 */
package com.dm.asura.qcxdr.ui.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.http.ApiRequest;
import com.dm.asura.qcxdr.model.login.LoginCacheModel;
import com.dm.asura.qcxdr.model.user.QcxUser;

import com.loopj.android.http.RequestParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.listen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Broadcast action the tests collect to learn that a login has completed.
     */
    static final String LOGIN_SUCCESS = "com.chehexun.action.ACTION_LOGIN_SUCCESS";

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** The login screen as MyFmt opens it (no extras). */
    static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class))
                .setup().get();
    }

    /** Types the number and taps "get code"; returns the code the server made for it. */
    static String askCode(LoginActivity a, String mobile) {
        a.et_tel.setText(mobile);
        // The get-code button is enabled only for a number the screen accepts. A later test shows
        // that ten digits, or eleven digits starting with 12, keep it disabled.
        assertTrue(a.tv_get_code.isEnabled());
        tap(a.tv_get_code);
        // The code row becoming visible is how the helper knows the code request has been handled.
        TestServer.await(() -> a.ll_code.getVisibility() == View.VISIBLE);
        // Reads back the code the server recorded for this number, so the test can type the real
        // value.
        return TestServer.SERVER.sentCode(mobile);
    }

    static void typeCode(LoginActivity a, String code) {
        for (int i = 0; i < code.length(); i++) {
            // Fills one input box per character of the code.
            a.v_input_code.getEditText(i).setText(code.substring(i, i + 1));
        }
    }

    /** A tap, then the main looper runs what it posted (ButterKnife takes one tap per frame). */
    static void tap(View v) {
        assertTrue(v.performClick());
        // Idling the main looper runs whatever the click posted, so the effects can be checked
        // right after tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, String> lastRequest(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        // Uses the most recent request on that path, and throws if the server has recorded none.
        return all.get(all.size() - 1);
    }

    static void installed(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package with the shadow package manager so the login screen finds that app
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void phoneLoginStoresTheUserTellsTheAppAndCloses() {
        List<Intent> logins = listen(LOGIN_SUCCESS);
        LoginActivity a = open();
        String code = askCode(a, "13512340001");
        assertEquals("get", lastRequest("api/v1/checkcode").get("sType"));
        assertFalse(a.tv_again_code.isEnabled());
        // Right after a code is sent, the resend label shows 59 seconds and the button stays
        // disabled.
        assertEquals(a.getString(R.string.lb_again_code_count, 59L), a.tv_again_code.getText().toString());

        typeCode(a, code);
        // Waits for the success broadcast rather than the request, so the user row and the toast
        // are in place before the checks.
        TestServer.await(() -> !logins.isEmpty());
        Map<String, String> sent = lastRequest("api/v1/checkuser");
        assertEquals("binding", sent.get("bType"));
        assertEquals(code, sent.get("vcode"));
        QcxUser user = UserDao.getUser();
        assertEquals(LoginActivity.LTYPE_TEL, user.lType);
        assertEquals("车友0001", user.uName);
        assertNotNull(user.uid);
        assertEquals(a.getString(R.string.lb_login_success), ShadowToast.getTextOfLatestToast());
        // Runs the main looper 500 ms ahead so the delayed finish after the success toast takes
        // effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(a.isFinishing());
    }

    @Test
    public void onlyAValidNumberGetsACodeAndAWrongCodeShowsTheServersMessage() {
        LoginActivity a = open();
        a.et_tel.setText("1351234000");
        assertFalse(a.tv_get_code.isEnabled());
        a.et_tel.setText("12512340002");
        assertFalse(a.tv_get_code.isEnabled());

        String code = askCode(a, "13512340002");
        // Picks a four-digit code that surely differs from the one the server sent.
        String wrong = code.equals("0000") ? "1111" : "0000";
        // Counts checkuser requests first, so the check below proves that exactly one more was
        // sent for the wrong code.
        int sent = TestServer.SERVER.hits("api/v1/checkuser");
        typeCode(a, wrong);
        TestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent + 1, TestServer.SERVER.hits("api/v1/checkuser"));
        assertNull(UserDao.getUser());
        assertFalse(a.isFinishing());
    }

    @Test
    public void theFormAndCountdownComeBackWithinSixtySecondsOnly() {
        LoginActivity a = open();
        askCode(a, "13512340003");
        // Ten seconds of the countdown pass before the screen is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        tap(a.iv_close);
        assertTrue(a.isFinishing());

        // A fresh screen opened within the 60 seconds brings back the number, the code row and the
        // running countdown.
        LoginActivity again = open();
        assertEquals("13512340003", again.et_tel.getText().toString());
        assertEquals(View.VISIBLE, again.ll_code.getVisibility());
        assertFalse(again.tv_again_code.isEnabled());
        // Another 51 seconds makes 61 in all, past the countdown, so the resend button becomes
        // enabled with its plain label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(again.tv_again_code.isEnabled());
        assertEquals(again.getString(R.string.lb_again_code), again.tv_again_code.getText().toString());

        LoginCacheModel cache = LoginCacheModel.findCache();
        // Moves the stored close time 61 seconds back. The next screen then restores the number
        // only, and the code row is hidden.
        cache.closeTime = new Date(System.currentTimeMillis() - 61000);
        LoginCacheModel.save(cache);
        LoginActivity late = open();
        assertEquals("13512340003", late.et_tel.getText().toString());
        assertEquals(View.GONE, late.ll_code.getVisibility());
        assertTrue(late.tv_get_code.isEnabled());
    }

    @Test
    public void aBoundQqAccountIsStoredAndLoggedIn() {
        installed("com.tencent.mobileqq");
        List<Intent> logins = listen(LOGIN_SUCCESS);
        LoginActivity a = open();
        // The test expects the QQ account from the server to be already bound, so login finishes
        // without the profile form.
        tap(a.iv_login_qq);
        TestServer.await(() -> !logins.isEmpty());
        Map<String, String> sent = lastRequest("api/v1/checkuser");
        assertEquals("qq", sent.get("lType"));
        assertEquals("binding", sent.get("bType"));
        QcxUser user = UserDao.getUser();
        assertEquals("10002", user.uid);
        assertEquals("qq", user.lType);
        assertEquals("QQ车友", user.uName);
    }

    @Test
    public void anUnboundWeiboAccountCompletesItsProfileThenLogsIn() {
        installed("com.sina.weibo");
        List<Intent> logins = listen(LOGIN_SUCCESS);
        LoginActivity a = open();
        tap(a.iv_login_wb);
        // An unbound Weibo account makes the login screen start UserInfoGatherActivity for a
        // result instead of finishing.
        TestServer.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent gather = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UserInfoGatherActivity.class.getName(), gather.getComponent().getClassName());
        assertEquals("weibo", gather.getStringExtra("lType"));

        // Builds the form from the captured intent so it gets the same extras the login screen
        // passed.
        UserInfoGatherActivity g = Robolectric.buildActivity(UserInfoGatherActivity.class, gather).setup().get();
        assertTrue(g.et_name.getText().toString().startsWith("微博用户"));
        g.et_name.setText("微博车迷");
        g.et_tel.setText("13512340004");
        tap(g.tv_get_code);
        TestServer.await(() -> TestServer.SERVER.sentCode("13512340004") != null);
        g.et_code.setText(TestServer.SERVER.sentCode("13512340004"));
        // Opens the sex chooser, then picks the girl option, which is sent as "F".
        tap(g.tv_sex);
        tap(g.girlView);
        tap(g.tv_save);
        TestServer.await(() -> !logins.isEmpty());

        Map<String, String> sent = lastRequest("api/v1/checkuser");
        assertEquals("save", sent.get("bType"));
        assertEquals("F", sent.get("sex"));
        assertEquals("微博车迷", sent.get("uName"));
        assertTrue(g.isFinishing());
        QcxUser user = UserDao.getUser();
        assertEquals("weibo", user.lType);
        assertEquals("微博车迷", user.uName);
        assertEquals("F", user.sex);
    }

    @Test
    public void weChatWithoutTheAppSaysSo() {
        LoginActivity a = open();
        tap(a.iv_login_wx);
        assertEquals(a.getString(R.string.lb_wx_nuinstall), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theProfileFormChecksNameThenPhoneThenCodeAndShowsTheServersRefusal() {
        // Third-party params built like those the login screen passes to the form. The test relies
        // on the server refusing the five-digit code typed later.
        RequestParams third = new RequestParams();
        third.add("lType", "qq");
        third.add("openid", "FORMTEST0000000000000000000000001");
        third.add("uName", "QQ用户0001");
        third.add("bType", LoginActivity.BIND_TYPE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoGatherActivity.class);
        intent.putExtra("user", "{\"nickname\":\"QQ用户0001\",\"figureurl_qq_2\":\"\",\"isBinding\":\"no\"}");
        intent.putExtra("parames", third);
        intent.putExtra("lType", "qq");
        UserInfoGatherActivity g = Robolectric.buildActivity(UserInfoGatherActivity.class, intent).setup().get();
        assertEquals("QQ用户0001", g.et_name.getText().toString());
        int sent = TestServer.SERVER.hits("api/v1/checkuser");

        // Checks run in the order name, phone, code. Each failure shows its own toast, and none
        // sends a request.
        g.et_name.setText("");
        tap(g.tv_save);
        assertEquals(g.getString(R.string.lb_input_username), ShadowToast.getTextOfLatestToast());
        g.et_name.setText("表单车友");
        g.et_tel.setText("1351234");
        assertFalse(g.tv_get_code.isEnabled());
        tap(g.tv_save);
        assertEquals(g.getString(R.string.lb_input_enable_tel), ShadowToast.getTextOfLatestToast());
        g.et_tel.setText("13512340005");
        tap(g.tv_save);
        assertEquals(g.getString(R.string.lb_input_code), ShadowToast.getTextOfLatestToast());
        // No checkuser request may be sent while any local check fails.
        assertEquals(sent, TestServer.SERVER.hits("api/v1/checkuser"));

        // A five-digit code passes the local checks and reaches the server, whose refusal text
        // appears as a toast while the form stays open.
        g.et_code.setText("12345");
        tap(g.tv_save);
        TestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("save", lastRequest("api/v1/checkuser").get("bType"));
        assertFalse(g.isFinishing());
    }

    @Test
    public void theStoredUserIsOneRowThatEveryRequestNames() {
        ApiRequest api = ApiRequest.getInstance(RuntimeEnvironment.getApplication());
        // With no stored user, the network params carry no uid.
        assertFalse(api.getNetParams(null).has("uid"));
        QcxUser phone = QcxUser.fromJson("{\"uid\":\"10001\",\"uName\":\"车友小王\",\"sex\":\"M\"}");
        phone.lType = LoginActivity.LTYPE_TEL;
        UserDao.save(phone);
        QcxUser qq = QcxUser.fromJson("{\"uid\":\"10002\",\"uName\":\"QQ车友\",\"sex\":\"F\",\"introduce\":\"\"}");
        qq.lType = LoginActivity.LTYPE_QQ;
        // The second save replaces the first, so getUser returns the QQ user alone.
        UserDao.save(qq);
        QcxUser stored = UserDao.getUser();
        assertEquals("10002", stored.uid);
        assertEquals("QQ车友", stored.uName);
        assertEquals("F", stored.sex);
        assertEquals("qq", stored.lType);
        assertTrue(UserDao.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertTrue(api.getNetParams(null).toString().contains("loginType=qq"));
        assertTrue(api.getNetParams(null).toString().contains("uid=10002"));

        UserDao.save(phone);
        // A phone user is reported with loginType LTYPE_DEF, not LTYPE_TEL.
        assertTrue(api.getNetParams(null).toString().contains("loginType=" + LoginActivity.LTYPE_DEF));
        UserDao.clear();
        assertNull(UserDao.getUser());
        assertFalse(UserDao.isLoggedIn(RuntimeEnvironment.getApplication()));
        assertFalse(api.getNetParams(null).has("uid"));
    }
}
