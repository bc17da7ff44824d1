/*
 * Tests the profile flow. MyInfoActivity opens with a "user" extra and starts InfoTextEditActivity
 * for the name and introduction, and InfoHeadActivity for the avatar; the sex choice is made on
 * the profile screen itself. Each child screen is started for a result. Started captures the
 * parent's next started intent, and later replays the finished child's result code and intent into
 * the parent. Checks look at three places: the form posted to api/v1/checkuser or api/v1/upload,
 * the views on screen, and the user that UserDao stored. There is no @After; each test stores its
 * own user before opening a screen.
 */
package com.dm.asura.qcxdr.ui.my.info;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.constant.AppConstants;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.answers.edit.ImageUploadActivity;
import com.dm.asura.qcxdr.ui.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rain.coder.photopicker.ui.PhotoPickActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    @BeforeClass
    public static void server() {
        // Initialises TestServer before any test and fails the class early if none is running.
        assertNotNull(TestServer.SERVER);
    }

    /** A user of my_users.json stored as after a phone login. */
    static QcxUser signIn(String uid, String name, String sex, String intro) {
        // The avatar url points at a file on the test server, and lType marks the user as a phone
        // login.
        QcxUser user = new QcxUser();
        user.uid = uid;
        user.uName = name;
        user.sex = sex;
        user.introduce = intro;
        user.headimgurl = TestServer.SERVER.baseUrl() + "files/img/avatar.png";
        user.lType = LoginActivity.LTYPE_TEL;
        UserDao.save(user);
        return user;
    }

    /** The profile screen as MyFmt opens it. */
    static ActivityController<MyInfoActivity> profile(QcxUser user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class);
        intent.putExtra("user", user);
        // setup() carries the screen through resume, so its rows can be tapped at once.
        return Robolectric.buildActivity(MyInfoActivity.class, intent).setup();
    }

    static void tap(View v) {
        // performClick returns false when no click listener ran, so the assertion fails if the
        // view is not wired.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pictures the app keeps in its image folder. */
    static List<File> images() {
        // listFiles returns null when the folder does not exist, which is treated as no files. The
        // list is mutable so callers can removeAll.
        File[] files = new File(AppConstants.IMAGE_DIR).listFiles();
        return new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
    }

    static Map<String, String> lastRequest(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        return all.get(all.size() - 1);
    }

    /** Edits the name or introduction in the editor the row opens and hands its result back. */
    static Map<String, String> edit(MyInfoActivity info, View row, String text) {
        // The row tap starts the editor, and Started must run right after it to capture that
        // start.
        tap(row);
        Started started = new Started(info);
        InfoTextEditActivity editor = Robolectric.buildActivity(InfoTextEditActivity.class, started.intent).setup().get();
        (editor.editType.equals(InfoTextEditActivity.EDIT_NAME_TYPE) ? editor.et_name : editor.et_desc).setText(text);
        // Counting checkuser hits before sending lets the check below prove one request per edit.
        int sent = TestServer.SERVER.hits("api/v1/checkuser");
        tap(editor.tv_right);
        // The editor finishes only after its request completes, so the wait covers the server
        // round trip.
        TestServer.await(editor::isFinishing);
        assertEquals(sent + 1, TestServer.SERVER.hits("api/v1/checkuser"));
        // Handing the editor's result back is what lets the profile screen update its label.
        started.answer(editor);
        return lastRequest("api/v1/checkuser");
    }

    /** The activity a screen started for a result, and the way to hand that result back. */
    static class Started {
        final Activity from;
        final Intent intent;
        final int requestCode;

        Started(Activity from) {
            this.from = from;
            // getNextStartedActivityForResult consumes the next recorded start; if nothing was
            // started it returns null and next.intent throws.
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            intent = next.intent;
            requestCode = next.requestCode;
        }

        void answer(Activity finished) {
            // The parent receives the same intent it started, with the finished child's result
            // code and data.
            shadowOf(from).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    @Test
    public void nameIntroductionAndSexGoToTheServerAndTheStoredUser() {
        QcxUser user = signIn("10004", "周末车主", "M", "家用SUV车主");
        ActivityController<MyInfoActivity> controller = profile(user);
        MyInfoActivity info = controller.get();
        assertEquals("周末车主", info.tv_name.getText().toString());
        assertEquals(info.getString(R.string.lb_boy), info.tv_sex.getText().toString());
        assertEquals("家用SUV车主", info.tv_desc.getText().toString());

        Map<String, String> sent = edit(info, info.rl_name, "改过的名字");
        // The edit posts bType "update" together with the user's uid.
        assertEquals("update", sent.get("bType"));
        assertEquals("改过的名字", sent.get("uName"));
        assertEquals("10004", sent.get("uid"));
        assertEquals("改过的名字", info.tv_name.getText().toString());
        assertEquals("改过的名字", UserDao.getUser().uName);

        sent = edit(info, info.rl_desc, "两厢车也很好");
        assertEquals("两厢车也很好", sent.get("introduce"));
        assertEquals("两厢车也很好", info.tv_desc.getText().toString());
        assertEquals("两厢车也很好", UserDao.getUser().introduce);
        // Editing the introduction keeps the name stored by the earlier edit.
        assertEquals("改过的名字", UserDao.getUser().uName);

        // Picking the girl option updates the label at once, but nothing is sent until the screen
        // stops.
        tap(info.rl_sex);
        tap(info.tvGirl);
        assertEquals(info.getString(R.string.lb_girl), info.tv_sex.getText().toString());
        int sentBefore = TestServer.SERVER.hits("api/v1/checkuser");
        // Pausing and stopping the screen sends the changed sex, and the wait ends once the stored
        // user reads "F".
        controller.pause().stop();
        TestServer.await(() -> "F".equals(UserDao.getUser().sex));
        assertEquals("F", lastRequest("api/v1/checkuser").get("sex"));
        // A second stop with no further change sends nothing: after a second of idling there is
        // still only one new checkuser request.
        controller.start().resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(sentBefore + 1, TestServer.SERVER.hits("api/v1/checkuser"));
    }

    @Test
    public void withoutAnAvatarTheMenuOpensByItselfUnlessTheScreenIsLeftFirst() {
        QcxUser user = signIn("10006", "无头像车主", "M", "");
        // Only the object placed in the intent has its avatar url cleared.
        user.headimgurl = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoHeadActivity.class).putExtra("user", user);
        InfoHeadActivity stays = Robolectric.buildActivity(InfoHeadActivity.class, intent).setup().get();
        // Both screens come from the same intent; one stays, and the other is left through iv_back
        // and destroyed before its delayed menu would open.
        ActivityController<InfoHeadActivity> left = Robolectric.buildActivity(InfoHeadActivity.class, intent).setup();
        tap(left.get().iv_back);
        left.pause().stop().destroy();
        // Half a second of main-looper time runs the delayed menu on the screen that stayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(stays.headDialog.isShowing());
        // The screen that was left never created its dialog.
        assertNull(left.get().headDialog);
    }

    @Test
    public void aPickedAvatarIsUploadedAndStoredAndTheShownOneCanBeSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The files already present are recorded so the final cleanup deletes only the files this
        // test adds.
        List<File> existing = images();
        QcxUser user = signIn("10005", "小李开车", "F", "");
        MyInfoActivity info = profile(user).get();
        tap(info.rl_head);
        Started headStarted = new Started(info);
        InfoHeadActivity head = Robolectric.buildActivity(InfoHeadActivity.class, headStarted.intent).setup().get();

        // iv_right opens the avatar menu, and its change entry starts PhotoPickActivity for a
        // result.
        tap(head.iv_right);
        tap(head.changeHeadView);
        Started pick = new Started(head);
        assertEquals(PhotoPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = File.createTempFile("picked", ".png");
        Files.copy(new File("stubs/server/data/files/img/car_red.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(PhotoPickActivity.EXTRA_CLIP_PHOTO, Uri.fromFile(photo).toString()));
        // Idling lets the head screen act on the picked photo and start the upload screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent upload = shadowOf(head).getNextStartedActivity();
        assertEquals(ImageUploadActivity.FROM_TYPE_USER_HEAD, upload.getStringExtra("fromType"));

        int uploads = TestServer.SERVER.hits("api/v1/upload");
        // Running the upload screen with that intent makes the head screen set its result once the
        // upload is done.
        Robolectric.buildActivity(ImageUploadActivity.class, upload).setup();
        TestServer.await(() -> shadowOf(head).getResultIntent() != null);
        assertEquals(uploads + 1, TestServer.SERVER.hits("api/v1/upload"));
        // The result's "user" extra carries the new avatar url, which UserDao also stores.
        String url = ((QcxUser) shadowOf(head).getResultIntent().getSerializableExtra("user")).headimgurl;
        assertTrue(url, url.startsWith("http"));
        assertEquals(url, UserDao.getUser().headimgurl);
        // Passing the head screen's result back updates the profile's user.
        headStarted.answer(head);
        assertEquals(url, info.user.headimgurl);

        // Saving is exercised only after the disk cache holds an existing file for the new url.
        TestServer.await(() -> head.diskCache.get(url) != null && head.diskCache.get(url).exists());
        // Registering stats for external storage (1000 blocks, 800 free, 800 available) makes a
        // StatFs query there report free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 800, 800);
        List<File> before = images();
        tap(head.iv_right);
        tap(head.saveHeadView);
        List<File> after = images();
        after.removeAll(before);
        // Saving adds exactly one file to the image folder.
        assertEquals(1, after.size());
        File saved = after.get(0);
        // The toast names the saved file's absolute path.
        assertEquals(head.getString(R.string.msg_bmp_saved, saved.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        for (File f : images()) {
            if (!existing.contains(f)) {
                // Each file the test added is deleted, and a failed delete fails the test.
                assertTrue(f.delete());
            }
        }
    }
}
