/*
 * Exercises AnswersEditActivity, opened with a "channel" BBSChannels extra, through the three
 * screens it starts for results. AnswersEditTypeActivity picks the channel, ImgSelActivity picks
 * the images, and ImageUploadActivity uploads them. The test plays each hand-off by building the
 * started activity from its intent, or by answering the start itself with receiveResult. Sending
 * posts to api/v1/asksave, broadcasts ACTION_ANSWERS_SEND_SUCCESS and finishes. The test then
 * reads the bbs list back from the server and deletes the question it created.
 */
package com.dm.asura.qcxdr.ui.answers.edit;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.BBSChannelsDao;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.BBSChannels;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older question editor (nothing in the app opens it), started with the "channel" extra it
 * reads, with its channel picker and the upload screen it hands the picked images to.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswersEditActivityTest {

    @BeforeClass
    public static void server() {
        // Initialises TestServer before any test and fails the class early if no server is
        // running.
        assertNotNull(TestServer.SERVER);
    }

    @After
    public void logOut() {
        // Clears the stored user after each test, pass or fail.
        UserDao.clear();
    }

    static BBSChannels channel(String url) {
        // BBSChannelsDao is filled in the background, so the helper first waits until it holds six
        // channels. It then returns the one whose url matches, and throws an AssertionError when
        // none does.
        TestServer.await(() -> BBSChannelsDao.findAll().size() == 6);
        for (BBSChannels c : BBSChannelsDao.findAll()) {
            if (c.url.equals(url)) {
                return c;
            }
        }
        throw new AssertionError("no channel " + url);
    }

    static void tap(View v) {
        v.performClick();
        // Runs the work the click posted to the main looper before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the raw body rather than a JsonObject because the bbs endpoint's "data" is read as
     * an array. A form makes the request a POST, and null keeps it a GET.
     */
    static String call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.SERVER.baseUrl() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aQuestionWithTwoImagesGoesToThePickedChannel() throws Exception {
        // The user is stored directly with UserDao.save, as after a phone login, without any
        // request to the server.
        QcxUser user = new QcxUser();
        user.uid = "29001";
        user.uName = "答疑测试";
        user.lType = LoginActivity.LTYPE_TEL;
        UserDao.save(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The receiver collects every matching broadcast into sent and is registered before the
        // screen opens, so none is missed.
        List<Intent> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.chehexun.action.ACTION_ANSWERS_SEND_SUCCESS"));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), AnswersEditActivity.class);
        start.putExtra("channel", channel("10001"));
        AnswersEditActivity edit = Robolectric.buildActivity(AnswersEditActivity.class, start).setup().get();
        // The channel passed in the "channel" extra is shown as the current destination before
        // anything is picked.
        assertEquals("用车交流", edit.tv_location_select.getText().toString());

        tap(edit.ll_send_where);
        ShadowActivity.IntentForResult where = shadowOf(edit).getNextStartedActivityForResult();
        // The type screen is built from the exact intent the edit screen started, so it sees the
        // same extras.
        AnswersEditTypeActivity types = Robolectric.buildActivity(AnswersEditTypeActivity.class, where.intent).setup().get();
        assertEquals(4, types.lv_view.getAdapter().getCount());
        shadowOf(types.lv_view).performItemClick(1);
        assertTrue(types.isFinishing());
        // The picker's result code and intent, set when the click finished it, are handed back to
        // the edit screen.
        shadowOf(edit).receiveResult(where.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        // Position 1 is the channel later posted as categoryid 20002, while the broadcast below
        // still carries cid 10001 from the opening extra.
        assertEquals("买车问答", edit.tv_location_select.getText().toString());

        // The image view of the grid's first cell starts ImgSelActivity for a result.
        tap(edit.gv_photo.getChildAt(0).findViewById(R.id.iv_img));
        ShadowActivity.IntentForResult select = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImgSelActivity.class.getName(), select.intent.getComponent().getClassName());
        List<String> paths = new ArrayList<>();
        // Each served image is copied to a temp file, so the paths returned as the selection name
        // real files.
        for (String served : new String[]{"car_red.png", "car_teal.png"}) {
            File f = File.createTempFile("selected", ".png");
            Files.copy(new File(TestServer.DATA, "files/img/" + served).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            paths.add(f.getPath());
        }
        shadowOf(edit).receiveResult(select.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImgSelActivity.INTENT_RESULT, new ArrayList<>(paths)));
        // Half a second of main-looper time lets the edit screen start the upload screen after
        // receiving the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.IntentForResult upload = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImageUploadActivity.FROM_TYPE_ANSWERS, upload.intent.getStringExtra("fromType"));
        // ImageUploadActivity runs from the intent the edit screen built, carrying fromType
        // FROM_TYPE_ANSWERS and the selected paths.
        ImageUploadActivity uploading = Robolectric.buildActivity(ImageUploadActivity.class, upload.intent).setup().get();
        // The upload screen finishes by itself once its uploads are done, and the final idle lets
        // the edit screen refresh its grid.
        TestServer.await(uploading::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        // Two picked images leave three entries in the grid, and images keeps them in selection
        // order.
        assertEquals(3, edit.gv_photo.getAdapter().getCount());
        assertEquals(paths.get(1), edit.images.get(1).imagePath);

        edit.et_title.setText("新手上路买什么保险？");
        edit.et_content.setText("第一年开车，想买全一点");
        tap(edit.tv_right);
        TestServer.await(() -> sent.size() == 1);
        Map<String, String> saved = TestServer.SERVER.requests("api/v1/asksave").get(TestServer.SERVER.requests("api/v1/asksave").size() - 1);
        // fType "save", categoryid 20002 from the channel picked at position 1, and recm_type
        // "recommend" are checked together.
        assertEquals("save/20002/recommend", saved.get("fType") + "/" + saved.get("categoryid") + "/" + saved.get("recm_type"));
        // The body holds one placeholder paragraph per image, numbered in grid order.
        assertEquals("<div><p><!--IMG#0--></p><p><!--IMG#1--></p></div>", saved.get("article_body"));
        // ref_imgcodes joins the image refs with a backtick; refImages lists the same refs, in the
        // same order, as JSON objects.
        assertEquals(edit.images.get(0).ref + "`" + edit.images.get(1).ref, saved.get("ref_imgcodes"));
        assertEquals("[{\"ref\":\"" + edit.images.get(0).ref + "\"},{\"ref\":\"" + edit.images.get(1).ref + "\"}]", saved.get("refImages"));
        // The broadcast's cid is the channel the screen was opened with, not the one picked later.
        assertEquals("10001", sent.get(0).getStringExtra("cid"));
        assertTrue(edit.isFinishing());

        JsonArray listed = JsonParser.parseString(call("api/v1/bbs?categoryid=20002&method=NEW&page=1", null))
                .getAsJsonObject().getAsJsonArray("data");
        assertEquals("新手上路买什么保险？", listed.get(0).getAsJsonObject().get("title").getAsString());
        // The listed question's imgsrc equals file0 of the latest upload request, the first
        // uploaded image.
        assertEquals(last(TestServer.SERVER.requests("api/v1/askupload")).get("file0"), listed.get(0).getAsJsonObject().get("imgsrc").getAsString());
        // Deleting the question keeps it out of later reads of the same list.
        call("api/v1/asksave", "uid=29001&fType=delete&pid=" + listed.get(0).getAsJsonObject().get("pid").getAsString());
    }

    static Map<String, String> last(List<Map<String, String>> all) {
        // Throws on an empty list.
        return all.get(all.size() - 1);
    }
}
