/*
 * Robolectric tests of SettingActivity: the version and cache-size labels, the agreement and about
 * rows, clearing the cache behind a confirm dialog and the storage permission, logout and how the
 * My tab follows it, and the update-check toasts. cacheOf2k empties the app's three cache folders
 * and leaves one 2048-byte file, so the size label has a known value. inDialog reads from the
 * newest dialog, so each tap of a row that opens a dialog must come right before it. The logout
 * test pauses the main screen under the settings screen and resumes it, as when returning from
 * settings.
 */
package com.dm.asura.qcxdr.ui.my;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.constant.AppConstants;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.service.PushMessageService;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.qcxdr.ui.main.MainActivity;
import com.dm.asura.qcxdr.utils.SystemUtil;
import com.dm.asura.utils.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** The settings screen as the My tab opens it (no extras). */
    static SettingActivity open() {
        // Built with no extras, as the My tab opens it.
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    /** The app's cache folders holding just one 2 KB file (other tests may have left files there). */
    static File cacheOf2k() throws Exception {
        // listFiles returns null for a folder that does not exist, hence the empty-array fallback.
        for (String dir : new String[]{AppConstants.TEMP_DIR, AppConstants.INJECTION_DIR, AppConstants.IMAGE_DIR}) {
            File[] files = new File(dir).listFiles();
            for (File f : files == null ? new File[0] : files) {
                // The assert fails if a leftover entry cannot be deleted, for example a folder
                // that is not empty.
                assertTrue(f.delete());
            }
        }
        File cached = new File(AppConstants.TEMP_DIR, "page.tmp");
        cached.getParentFile().mkdirs();
        // 2048 zero bytes, shown on the label as FileUtils.formatSize(2048).
        Files.write(cached.toPath(), new byte[2048]);
        return cached;
    }

    static void tap(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the dialog the screen shows last. */
    static View inDialog(int id) {
        // The newest dialog, so it must be called right after the tap that opened it.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static String started(SettingActivity a, View row) {
        tap(row);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aGuestSeesVersionAndCacheSizeAndOpensAgreementAndAbout() throws Exception {
        File cached = cacheOf2k();
        SettingActivity a = open();
        assertEquals(a.getString(R.string.lb_current_version, SystemUtil.getAppVersion(a)), a.tv_current_version.getText().toString());
        assertEquals(FileUtils.formatSize(2048), a.tv_cache_size.getText().toString());
        // The logout row is hidden when no user is stored.
        assertEquals(View.GONE, a.ll_loginout.getVisibility());
        assertEquals(HelperActivity.class.getName(), started(a, a.ll_userpro));
        assertEquals(AboutActivity.class.getName(), started(a, a.ll_about));

        // started() only records the intent, so the About screen is built separately to check its
        // version label.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(a, AboutActivity.class)).setup().get();
        assertEquals(a.getString(R.string.lb_current_version, SystemUtil.getAppVersion(a)),
                ((TextView) about.findViewById(R.id.tv_current_version)).getText().toString());
    }

    @Test
    public void cacheIsClearedOnlyWithStoragePermissionAfterConfirming() throws Exception {
        File cached = cacheOf2k();
        SettingActivity a = open();
        tap(a.ll_clean);
        tap(inDialog(R.id.tv_clean_sure));
        // Without storage permission, confirming only shows the permission toast, and the file
        // survives 3 s of clock.
        assertEquals(a.getString(R.string.lb_permission_read_external_storage), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(cached.exists());

        // After both storage permissions are granted, cancel must still keep the file, and only
        // confirm deletes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(a.ll_clean);
        tap(inDialog(R.id.tv_clean_canle));
        assertTrue(cached.exists());
        tap(a.ll_clean);
        tap(inDialog(R.id.tv_clean_sure));
        // Two seconds let the clearing finish. The label then reads "0k" and a finish toast is
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(cached.exists());
        assertEquals("0k", a.tv_cache_size.getText().toString());
        assertEquals(a.getString(R.string.lb_cache_clean_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutForgetsTheUserAndTheMyTabFollows() {
        QcxUser user = new QcxUser();
        user.uid = "10001";
        user.uName = "车友小王";
        user.lType = LoginActivity.LTYPE_TEL;
        // The user is saved directly, as after a login, so the My tab and the settings screen see
        // someone signed in.
        UserDao.save(user);
        List<Intent> loggedOut = new ArrayList<>();
        // Collects the logout broadcasts; exactly one is expected.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loggedOut.add(intent);
            }
        }, new IntentFilter("com.chehexun.action.Action_Login_Out"));
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        tap(main.findViewById(R.id.ll_my));
        // Running the push service makes the answers badge visible, so the test can see logout
        // hide it.
        Robolectric.buildService(PushMessageService.class).create().startCommand(0, 1);
        TestServer.await(() -> main.findViewById(R.id.tv_answers_push).getVisibility() == View.VISIBLE);

        tap(main.findViewById(R.id.ll_setting));
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The main screen is paused while settings is on top, as it would be in the app.
        mainController.pause();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertEquals(View.VISIBLE, a.ll_loginout.getVisibility());
        tap(a.ll_loginout);
        tap(inDialog(R.id.tv_login_out));
        // Confirming logout finishes the screen, forgets the user and clears the app's push
        // message. It also hides the badge while main is still paused.
        assertTrue(a.isFinishing());
        assertNull(UserDao.getUser());
        assertNull(((BaseApplication) a.getApplication()).pushMessage);
        assertEquals(1, loggedOut.size());
        assertEquals(View.GONE, main.findViewById(R.id.tv_answers_push).getVisibility());
        // Only on resume does the name row go back to the login prompt.
        mainController.resume();
        assertEquals(main.getString(R.string.lb_click_login), ((TextView) main.findViewById(R.id.tv_uname)).getText().toString());
    }

    @Test
    public void theUpdateCheckSaysWhetherItCanReachTheNetwork() {
        SettingActivity a = open();
        tap(a.ll_check_update);
        // The first check runs with a network available and shows the checking toast.
        assertEquals(a.getString(R.string.lb_check_updating), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same tap shows the bad-network toast instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(a.ll_check_update);
        assertEquals(a.getString(R.string.lb_network_bad), ShadowToast.getTextOfLatestToast());
    }
}
