/*
 * Exercises BaseApplication's startup sync against the shared TestServer. Each test first waits
 * until every dictionary table in the app's database holds its served rows. The tests then check
 * which endpoints are asked again when register.json announces a new version, how a failed
 * channels fetch is retried, and when delayed broadcasts reach the main looper. Tests rewrite JSON
 * files under TestServer.DATA through edit and undo each change in a finally block, so later tests
 * see the same served data. A restore must match its edit exactly, because edit fails when the
 * text it looks for is absent.
 */
package com.dm.asura.qcxdr.base;

import android.content.Intent;
import android.os.Looper;

import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.RegisterDao;
import com.dm.asura.qcxdr.model.BBSChannels;
import com.dm.asura.qcxdr.model.ChxChannels;
import com.dm.asura.qcxdr.model.TabBarModel;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;
import com.dm.asura.qcxdr.model.cars.images.CarImagesCategoryModel;
import com.dm.asura.qcxdr.model.quote.QuoteTypeModel;
import com.dm.asura.qcxdr.model.register.RegisterModel;
import com.dm.asura.qcxdr.ui.ad.model.AdModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dm.asura.qcxdr.TestServer.listen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    /**
     * Reading the static server field forces the TestServer class to initialize before any test in
     * this class runs.
     */
    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Reads every row of one table through the app's daoConfig. A null result or any exception,
     * such as a table not yet created, becomes an empty list, so a polling condition can call this
     * before the sync has written anything.
     */
    static <T> List<T> rows(Class<T> type) {
        try {
            List<T> rows = x.getDb(BaseApplication.daoConfig).selector(type).findAll();
            return rows == null ? new ArrayList<T>() : rows;
        } catch (Exception e) {
            return new ArrayList<T>();
        }
    }

    /**
     * Holds until the startup sync has stored every dictionary: exact counts for the four tables
     * with fixed served sizes (10 register keys, 8 channels, 4 tab bars, 6 BBS channels) and at
     * least one row for the others.
     */
    static void awaitStored() {
        TestServer.await(() -> rows(RegisterModel.class).size() == 10 && rows(ChxChannels.class).size() == 8
                && rows(TabBarModel.class).size() == 4 && rows(BBSChannels.class).size() == 6
                && !rows(CarBrandModel.class).isEmpty() && !rows(QuoteTypeModel.class).isEmpty()
                && !rows(CarImagesCategoryModel.class).isEmpty() && !rows(AdModel.class).isEmpty());
    }

    /**
     * Replaces every occurrence of the literal text in a served file. The assertion makes a test
     * fail loudly when the text is missing, instead of silently serving unchanged data.
     */
    static void edit(String file, String from, String to) throws Exception {
        File f = new File(TestServer.DATA, file);
        String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        assertTrue(file + " holds " + from, s.contains(from));
        Files.write(f.toPath(), s.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void startSyncsEachDictionaryAndShowsActivePops() {
        // Listening starts before awaitStored, so a broadcast sent during startup cannot be
        // missed.
        List<Intent> pops = listen("com.chehexun.action.ACTION_AD_SHOW_POPS");
        awaitStored();
        // Stored ads may only carry the banner, pop or splash key codes.
        for (AdModel ad : rows(AdModel.class)) {
            assertTrue(ad.keyCode, ad.keyCode.equals(RegisterModel.keyCode_ban) || ad.keyCode.equals(RegisterModel.keyCode_pop)
                    || ad.keyCode.equals(RegisterModel.keyCode_splash));
        }
        assertEquals("0", TestServer.SERVER.requests("api/v1/channels").get(0).get("channel_ver"));

        // The pops broadcast is scheduled on the main looper. Nothing arrives after 9 seconds of
        // virtual time and exactly one arrives after 10, so the delay lies in (9, 10] seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(pops.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pops.size());
        List<?> shown = (List<?>) pops.get(0).getSerializableExtra("pops");
        assertFalse(shown.isEmpty());
    }

    @Test
    public void onlyChangedKeysAreFetchedAgainAndReplaceTheOldRows() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        awaitStored();
        // Hit counts are captured after the initial sync, so later checks compare against this
        // baseline and not against absolute numbers.
        int channels = TestServer.SERVER.hits("api/v1/channels");
        int skins = TestServer.SERVER.hits("api/v1/appskin");
        int registers = TestServer.SERVER.hits("api/v1/register");

        // With register.json unchanged, a refetch asks api/v1/register. Idling the looper lets any
        // follow-up request go out before the check that channels was not asked again.
        app.fetchServerConfig();
        TestServer.await(() -> TestServer.SERVER.hits("api/v1/register") == registers + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(channels, TestServer.SERVER.hits("api/v1/channels"));

        edit("register.json", "\"1.0.0.8\"", "\"1.0.0.9\"");
        String dropped = "    {\"pid\": \"chn-207\", \"cid\": 207, \"title\": \"豪车汇\", \"pos\": 8}";
        edit("channels.json", ",\n" + dropped, "");
        try {
            app.fetchServerConfig();
            TestServer.await(() -> TestServer.SERVER.hits("api/v1/channels") == channels + 1);
            List<java.util.Map<String, String>> asked = TestServer.SERVER.requests("api/v1/channels");
            assertEquals("1.0.0.8", asked.get(asked.size() - 1).get("channel_ver"));
            TestServer.await(() -> rows(ChxChannels.class).size() == 7);
            assertEquals(skins, TestServer.SERVER.hits("api/v1/appskin"));
        } finally {
            // The dropped entry is put back just before the closing "\n]". That text matches only
            // because the entry was the last element of the array.
            edit("register.json", "\"1.0.0.9\"", "\"1.0.0.8\"");
            edit("channels.json", "\n]", ",\n" + dropped + "\n]");
        }
    }

    @Test
    public void aFailedFetchIsAskedForAgainOnTheNextSyncAndItsVersionKeptOnceItArrives() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        awaitStored();
        int channels = TestServer.SERVER.hits("api/v1/channels");
        // The original bytes are kept so the exact file can be written back after it is replaced
        // by an unparsable "[".
        File f = new File(TestServer.DATA, "channels.json");
        byte[] served = Files.readAllBytes(f.toPath());
        edit("register.json", "\"1.0.0.8\"", "\"1.0.0.9\"");
        // A lone "[" cannot be parsed, so the channels fetch in the next sync fails.
        Files.write(f.toPath(), "[".getBytes(StandardCharsets.UTF_8));
        try {
            app.fetchServerConfig();
            TestServer.await(() -> TestServer.SERVER.hits("api/v1/channels") == channels + 1);
            Files.write(f.toPath(), served);
            app.fetchServerConfig();
            TestServer.await(() -> TestServer.SERVER.hits("api/v1/channels") == channels + 2);
            List<java.util.Map<String, String>> asked = TestServer.SERVER.requests("api/v1/channels");
            assertEquals("1.0.0.8", asked.get(asked.size() - 1).get("channel_ver"));
            TestServer.await(() -> "1.0.0.9".equals(RegisterDao.findByKeyCode(RegisterModel.keyCode_channels).keyValue));
            assertEquals(10, rows(RegisterModel.class).size());
        } finally {
            Files.write(f.toPath(), served);
            edit("register.json", "\"1.0.0.9\"", "\"1.0.0.8\"");
        }
    }

    @Test
    public void aNewerAppVersionIsAnnouncedTwentySecondsLater() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        awaitStored();
        List<Intent> updates = listen("com.chehexun.action.ACTION_APP_UPDATE");
        // Turning sendPatchInfo on makes the refetch deliver an app version. The wait condition
        // then needs app.appVersion to be null while AppVersionModel.getApp() returns a value.
        edit("register.json", "\"sendPatchInfo\": false", "\"sendPatchInfo\": true");
        try {
            app.fetchServerConfig();
            TestServer.await(() -> app.appVersion == null && com.dm.asura.qcxdr.model.AppVersionModel.getApp() != null);
        } finally {
            edit("register.json", "\"sendPatchInfo\": true", "\"sendPatchInfo\": false");
        }
        // Like the pops, the update broadcast falls in (19, 20] seconds of virtual looper time and
        // carries version 1.1.0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(updates.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, updates.size());
        assertEquals("1.1.0", ((com.dm.asura.qcxdr.model.AppVersionModel) updates.get(0).getSerializableExtra("version")).app_v);
    }
}
