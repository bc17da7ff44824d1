/*
 * Robolectric tests check the main screen against the shared test server. They open it after the
 * start sync has stored the tab skins and channels. The tests cover the bottom tabs and their
 * refresh spinners, a stored push article that opens once, pop ads shown ten seconds after the
 * start, and the update flow. That flow edits the server's register.json, makes the app fetch its
 * config again through reflection, and taps buttons in the dialogs that follow. Helpers wait for
 * started activities by class or action, and search a view tree for a running SwipeRefreshLayout.
 */
package com.dm.asura.qcxdr.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.base.BaseApplication;
import com.dm.asura.qcxdr.common.CommonStore;
import com.dm.asura.qcxdr.common.PageTag;
import com.dm.asura.qcxdr.constant.AppConstants;
import com.dm.asura.qcxdr.db.dbDao.ChxChannelsDao;
import com.dm.asura.qcxdr.db.dbDao.TabBarDao;
import com.dm.asura.qcxdr.model.AppVersionModel;
import com.dm.asura.qcxdr.model.TabBarModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.ad.PopAdActivity;
import com.dm.asura.qcxdr.ui.view.NewDetailActivity;
import com.dm.asura.utils.PreferenceHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dm.asura.qcxdr.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** The main screen once the start sync has stored the tab skins and the channels. */
    static MainActivity launch() {
        // Waits until the skin for the My tab is stored and at least one channel exists. Otherwise
        // the tab labels and channel tabs would not be ready.
        TestServer.await(() -> TabBarDao.findByPos(TabBarModel.INDEX_MY) != null && ChxChannelsDao.findAll().size() > 0);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the whole data file as UTF-8, replaces every occurrence of from, and writes it back.
     * If from is absent, the file is left unchanged.
     */
    static void edit(String file, String from, String to) throws Exception {
        File f = new File(TestServer.DATA, file);
        String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        Files.write(f.toPath(), s.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** The next started activity of that class or action, waiting for it a few seconds. */
    static Intent started(String classOrAction) {
        // Polls for up to five seconds and idles the main looper on each pass. Intents that match
        // neither the action nor the component class are taken off the queue and dropped. It
        // returns null on timeout.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (classOrAction.equals(i.getAction()) || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
        }
        return null;
    }

    /** Whether a list under the view still shows its refresh spinner. */
    static boolean refreshing(View v) {
        // Checks the view itself first, then each child depth-first, and stops at the first
        // spinner still running.
        if (v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing()) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (refreshing(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Asks the server for its config again, as the app does at start, and handles the reply. */
    static void fetchAndHandle(BaseApplication app) throws Exception {
        // Records the register hit count so the wait below sees exactly one new config request.
        int before = TestServer.SERVER.hits("api/v1/register");
        // fetchServerConfig is private, so it is called through reflection.
        java.lang.reflect.Method fetch = BaseApplication.class.getDeclaredMethod("fetchServerConfig");
        fetch.setAccessible(true);
        // the reply's handling stores the offered version, which nothing else reads
        AppVersionModel.delete(null);
        fetch.invoke(app);
        TestServer.await(() -> TestServer.SERVER.hits("api/v1/register") == before + 1);
        TestServer.waitFor(() -> AppVersionModel.getApp() != null);
    }

    @Test
    public void tabsShowTheStoredSkinsSwitchOnTapLogTheViewAndSpinWhileTheirListsLoad() {
        MainActivity main = launch();
        assertEquals("头条", main.tv_home.getText().toString());
        assertEquals("买车", main.tv_car.getText().toString());
        assertEquals("问一问", main.tv_answers.getText().toString());
        assertEquals("我", main.tv_my.getText().toString());

        main.ll_home.performClick();
        // The home spinner shows at once on the tap and hides when the list has loaded.
        assertEquals(View.VISIBLE, main.iv_home_refresh.getVisibility());
        waitFor(() -> main.iv_home_refresh.getVisibility() == View.GONE);

        List<Intent> carListsLoaded = new ArrayList<>();
        // Collects car-tab finish broadcasts, which mark the first load of the car lists.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                carListsLoaded.add(intent);
            }
        }, new IntentFilter("com.chehexun.action.ACTION_CAR_FINISH_ICON_ANIM"));
        main.ll_cars.performClick();
        // the first list is loaded before the re-tap, which a refresh still under way would skip
        waitFor(() -> !carListsLoaded.isEmpty());
        assertTrue(TestServer.SERVER.hits("api/v1/reduces_cars") > 0);
        // Gives the tab two seconds before checking that its page tag is in the stored patch ids.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(CommonStore.getInstance(main).getPatchIds().contains(PageTag.ChooseCarView.name()));
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass().getSimpleName().equals("CarQuoteFmt") && f.isVisible()));
        // the city the tab sets loads its lists again; a re-tap while one still loads only stops the icon
        View carTab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("CarQuoteFmt")).findFirst().get().getView();
        waitFor(() -> !refreshing(carTab));
        // Records the spinner's visibility at the moment the start broadcast arrives, to show that
        // the re-tap started a refresh.
        List<Integer> spinnerAtStart = new ArrayList<>();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                spinnerAtStart.add(main.iv_car_refresh.getVisibility());
            }
        }, new IntentFilter("com.chehexun.action.ACTION_CAR_START_ICON_ANIM"));
        main.ll_cars.performClick();
        waitFor(() -> !spinnerAtStart.isEmpty() && main.iv_car_refresh.getVisibility() == View.GONE);
        // The spinner was visible when the refresh started and hidden after it, while the plain
        // tab icon ends up visible.
        assertEquals(View.VISIBLE, (int) spinnerAtStart.get(0));
        assertEquals(View.VISIBLE, main.iv_car.getVisibility());

        main.ll_my.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass().getSimpleName().equals("MyFmt") && f.isVisible()));
    }

    @Test
    public void aPushedArticleOpensOnceAtTheStart() {
        PreferenceHelper pref = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // Stores a push payload under the key the screen reads at launch.
        pref.putString("BPushDataKey", "{\"pid\":\"push-1\",\"cid\":101,\"title\":\"推送的文章\"}");
        MainActivity main = launch();
        Intent opened = started(NewDetailActivity.class.getName());
        assertNotNull(opened);
        assertEquals("push-1", ((NewsCell) opened.getSerializableExtra("cell")).getPid());

        // A second main screen must not open the same pushed article again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(started(NewDetailActivity.class.getName()));
    }

    @Test
    public void popAdsShowTenSecondsAfterTheStart() {
        MainActivity main = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent pop = started(PopAdActivity.class.getName());
        // The pop ad screen receives a non-empty list of ads in its "pops" extra.
        assertFalse(((java.util.List<?>) pop.getSerializableExtra("pops")).isEmpty());
    }

    @Test
    public void anUpdateIsDownloadedAndInstalledAndADownloadedOneOffersTheInstall() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // Installs the downloads provider package and grants storage permissions for the update
        // download.
        shadowOf(app.getPackageManager()).installPackage(downloads);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The apk folder is fixed when the app first starts in this JVM; the host's storage is
        // pointed back at it so the file provider serves it.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.APK_DIR).getParentFile().getParentFile().toPath());
        MainActivity main = launch();
        // Turns on sendPatchInfo in the server's config reply. The finally block turns it off
        // again even if a check fails.
        edit("register.json", "\"sendPatchInfo\": false", "\"sendPatchInfo\": true");
        try {
            fetchAndHandle(app);
            // Runs 21 seconds of main looper time before the update dialog is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            update.getWindow().findViewById(main.getResources().getIdentifier("tv_update", "id", main.getPackageName())).performClick();
            Intent install = started(Intent.ACTION_VIEW);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The tap on update downloads the apk once and opens it with the package-archive type.
            assertEquals(1, TestServer.SERVER.hits("files/app/app-1.1.0.apk"));

            fetchAndHandle(app);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            // Waits for a dialog other than the first, which is the install offer for the file
            // already downloaded.
            TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != update);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            offer.getWindow().findViewById(main.getResources().getIdentifier("tv_install", "id", main.getPackageName())).performClick();
            assertNotNull(started(Intent.ACTION_VIEW));
            // The count is still one, so the offer installs the existing file without downloading
            // it again.
            assertEquals(1, TestServer.SERVER.hits("files/app/app-1.1.0.apk"));
        } finally {
            edit("register.json", "\"sendPatchInfo\": true", "\"sendPatchInfo\": false");
        }
    }
}
