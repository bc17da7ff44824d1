/*
 * Drives the image upload screen under Robolectric against the shared TestServer in two ways:
 * through the avatar flow, and with the answer-image lists the editor passes. Helpers save a
 * logged-in user in UserDao, copy served images into fresh temp files for the pick, build the
 * upload activity from an "images" list and a "fromType" extra, and read the newest request the
 * server recorded for a path. Each test polls TestServer.await until the upload screen finishes
 * itself. It then checks the recorded form fields, the progress views, the stored user and the
 * result or broadcast handed back. The @After hook clears the stored user, so a login never
 * carries into the next test.
 */
package com.dm.asura.qcxdr.ui.answers.edit;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.answers.model.AnswerModel;
import com.dm.asura.qcxdr.ui.login.LoginActivity;
import com.dm.asura.qcxdr.ui.my.info.InfoHeadActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.listen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload screen, started as My info's avatar screen and the question editor start it. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadActivityTest {

    /**
     * Reading TestServer.SERVER once before any test makes the class fail at setup, not in the
     * middle of a test, when the server reference is null.
     */
    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    @After
    public void logOut() {
        // Runs after every test, so the user saved by logIn is gone before the next test starts in
        // the same process.
        UserDao.clear();
    }

    /**
     * Saves a phone-login user with uid 29001 and returns the same object, so the caller can pass
     * it as the avatar screen's "user" extra.
     */
    static QcxUser logIn() {
        QcxUser user = new QcxUser();
        user.uid = "29001";
        user.uName = "答疑测试";
        // The avatar URL points at the test server, so any load of the current avatar goes to it
        // and not to the network.
        user.headimgurl = TestServer.SERVER.baseUrl() + "files/img/avatar.png";
        user.lType = LoginActivity.LTYPE_TEL;
        UserDao.save(user);
        return user;
    }

    static File picture(String served) throws Exception {
        // Every call makes a new temp file, so each picked picture has its own path that the test
        // can compare later.
        File f = File.createTempFile("picked", ".png");
        // REPLACE_EXISTING is needed because createTempFile already made the empty target, and
        // Files.copy would otherwise throw FileAlreadyExistsException.
        Files.copy(new File(TestServer.DATA, "files/img/" + served).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    /**
     * Needs at least one recorded request for the path; with an empty list, get(-1) throws
     * IndexOutOfBoundsException.
     */
    static Map<String, String> last(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        return all.get(all.size() - 1);
    }

    static ImageUploadActivity upload(String fromType, String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageUploadActivity.class);
        // The varargs become an ArrayList, cast to Serializable so putExtra stores the whole list
        // as one extra; calling with no paths sends an empty list.
        intent.putExtra("images", (Serializable) new ArrayList<>(Arrays.asList(paths)));
        intent.putExtra("fromType", fromType);
        // setup() takes the activity through create, start and resume before the test gets it.
        return Robolectric.buildActivity(ImageUploadActivity.class, intent).setup().get();
    }

    @Test
    public void aNewAvatarPickedOnTheAvatarScreenIsUploadedAndKept() throws Exception {
        QcxUser user = logIn();
        // Grants both storage permissions up front, so the change-avatar path goes on to the
        // picker without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InfoHeadActivity head = Robolectric.buildActivity(InfoHeadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoHeadActivity.class).putExtra("user", user)).setup().get();
        head.findViewById(R.id.iv_right).performClick();
        // The toolbar tap opens a menu dialog, and the change-avatar item lives in that dialog's
        // window, not in the activity's views.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.getWindow().findViewById(R.id.tv_change_head).performClick();
        // The menu starts a picker for a result, and its intent is kept so the answer can be
        // routed back to the same request.
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        // Answers the picker with RESULT_OK and the temp file's URI string under
        // "extra_clip_photo", the key the avatar screen reads.
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("extra_clip_photo", Uri.fromFile(picture("avatar.png")).toString()));
        // Runs 500 ms of main-looper time, so work the avatar screen posts after the result has
        // run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent start = shadowOf(head).getNextStartedActivity();
        assertEquals(ImageUploadActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(ImageUploadActivity.FROM_TYPE_USER_HEAD, start.getStringExtra("fromType"));

        // Builds the upload screen from the exact intent the avatar screen sent, so the extras are
        // the ones that screen set.
        ImageUploadActivity uploading = Robolectric.buildActivity(ImageUploadActivity.class, start).setup().get();
        TestServer.await(uploading::isFinishing);
        // The server records the stored URL of the first uploaded file under file0; it must be
        // under files/upload/ on the test server.
        String url = last("api/v1/upload").get("file0");
        assertTrue(url, url.startsWith(TestServer.SERVER.baseUrl() + "files/upload/"));
        assertEquals("100%", uploading.tv_pre.getText().toString());
        assertEquals(100, uploading.seekBar.getProgress());
        // The same URL must reach both the stored user and the avatar screen's result intent, so
        // the change survives beyond this screen.
        assertEquals(url, UserDao.getUser().headimgurl);
        assertEquals(Activity.RESULT_OK, shadowOf(head).getResultCode());
        assertEquals(url, ((QcxUser) shadowOf(head).getResultIntent().getSerializableExtra("user")).headimgurl);
    }

    @Test
    public void answerImagesComeBackAsKeysAndRefsAndAFailedUploadSaysSo() throws Exception {
        // Collects each success broadcast from here on, so the list size counts the batches that
        // uploaded.
        List<Intent> uploaded = listen("com.chehexun.action.ACTION_IMAGE_UPLOAD_SUCCESS");
        File first = picture("car_red.png");
        File second = picture("car_teal.png");
        ImageUploadActivity two = upload(ImageUploadActivity.FROM_TYPE_ANSWERS, first.getPath(), second.getPath());
        TestServer.await(two::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());
        // One broadcast carries the whole batch: two paths in give two AnswerModel entries in the
        // list.
        List<?> models = (List<?>) uploaded.get(0).getSerializableExtra("model");
        assertEquals(2, models.size());
        AnswerModel one = (AnswerModel) models.get(1);
        // Keys are zero-based by position: the second picture, index 1, gets "<!--IMG#1-->".
        assertEquals("<!--IMG#1-->", one.key);
        assertEquals(second.getPath(), one.imagePath);
        assertTrue(one.ref.startsWith("img"));
        // Both pictures went in one request, as file0 and file1.
        assertTrue(last("api/v1/askupload").containsKey("file1"));

        // A picture gone before the upload: the server gets no file and refuses.
        File gone = new File(first.getParent(), "gone-" + first.getName());
        // The file is never created, so the request carries no file and the screen shows the
        // upload-error toast.
        ImageUploadActivity none = upload(ImageUploadActivity.FROM_TYPE_ANSWERS, gone.getPath());
        TestServer.await(none::isFinishing);
        assertEquals(none.getString(R.string.lb_imgae_up_error), ShadowToast.getTextOfLatestToast());
        // The count stays at one: a failed upload sends no success broadcast.
        assertEquals(1, uploaded.size());

        ImageUploadActivity nothing = upload(ImageUploadActivity.FROM_TYPE_ANSWERS);
        // With an empty list the screen finishes during setup with RESULT_OK, sends no broadcast
        // and needs no await.
        assertTrue(nothing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nothing).getResultCode());
        assertEquals(1, uploaded.size());
    }
}
