/*
 * Drives AnswerCompileActivity under Robolectric against the shared TestServer. Each test signs in
 * and opens the compose screen, either bare (a new question) or with a "news" NewsCell (a reply to
 * that question). It then types into the fields, taps send, and checks the form posted to
 * api/v1/save_ask, the toast, the broadcast and whether the screen finished. Network work
 * completes off the main thread, so those waits go through TestServer.await, while taps idle the
 * main looper at once. UserDao.clear runs after every test, and the first test deletes the
 * question it created by posting fType=delete to the same endpoint.
 */
package com.dm.asura.qcxdr.ui.answers.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.answers.detail.AnswersDetailInfoActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import rain.coder.photopicker.ui.PhotoPickActivity;

import static com.dm.asura.qcxdr.TestServer.listen;
import static com.dm.asura.qcxdr.TestServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The compose screen, opened as the Q&A tab (no extras) or a question's detail ("news") opens it. */
@RunWith(RobolectricTestRunner.class)
public class AnswerCompileActivityTest {
    /**
     * The one uid used by every signIn in this class and by the delete form in the first test's
     * cleanup.
     */
    static final String UID = "29001";

    @BeforeClass
    public static void server() {
        // Reading TestServer.SERVER initialises TestServer before any test runs, and the assertion
        // fails the whole class at once if no server came up.
        assertNotNull(TestServer.SERVER);
    }

    @After
    public void logOut() {
        // Runs after every test, including failed ones, so a test never starts with the previous
        // test's user still signed in.
        UserDao.clear();
    }

    /**
     * With a null cell the intent carries no "news" extra and the screen composes a new question.
     * With a cell it becomes a reply, whose title is prefilled and locked, as the second test
     * checks. setup() drives the activity through creation and resume, so its views can be clicked
     * right away.
     */
    static AnswerCompileActivity open(NewsCell news) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerCompileActivity.class);
        if (news != null) {
            intent.putExtra("news", news);
        }
        return Robolectric.buildActivity(AnswerCompileActivity.class, intent).setup().get();
    }

    /**
     * Only pid and title vary between calls; cid 222 matches the feed the first test reads back,
     * and style_type and replyCount are fixed values.
     */
    static NewsCell ask(String pid, String title) {
        NewsCell cell = new NewsCell();
        cell.pid = pid;
        cell.cid = 222;
        cell.title = title;
        cell.style_type = 6;
        cell.replyCount = 0;
        return cell;
    }

    /** A tap, then the frame it lands in (the bound buttons take one tap per frame). */
    static void tap(View v) {
        v.performClick();
        // Idling runs whatever the click posted to the main looper, such as toasts or started
        // activities, before the caller's next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * requests returns every recorded form for the path across the whole run, so the last entry is
     * the newest call. If the path was never hit, the get(-1) throws.
     */
    static Map<String, String> last(String path) {
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        return all.get(all.size() - 1);
    }

    /** The stand-in's reply to a request the test makes itself (to look or to clean up). */
    static JsonObject call(String path, String form) throws Exception {
        // The path is appended as given, for example "api/v2/article?cid=222&method=NEW&page=1",
        // so callers pass it without a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.SERVER.baseUrl() + path).openConnection();
        // Writing a body with setDoOutput makes HttpURLConnection send a POST with the form in
        // UTF-8. A null form leaves the request a GET.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            // The whole response body is read and parsed; a body that is not a JSON object makes
            // getAsJsonObject throw.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void anAskWithAPickedImageIsUploadedSavedAndShowsInTheFeedAndItsDetail() throws Exception {
        signIn(UID, "答疑测试");
        // Storage permissions are granted up front so the image tap goes straight to the picker
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picture handed back is a temp copy of a served PNG, so the URI in the result points
        // at a real, readable file.
        File picture = File.createTempFile("picked", ".png");
        Files.copy(new File(TestServer.DATA, "files/img/car_red.png").toPath(), picture.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The listener is registered before the screen opens so the success broadcast cannot be
        // sent before anyone records it.
        List<Intent> sent = listen("com.chehexun.action.ACTION_ANSWERS_SEND_SUCCESS");

        AnswerCompileActivity compose = open(null);
        compose.et_title.setText("坡道起步总溜车怎么办？");
        compose.et_desc.setText("手动挡新手求教");
        // A title alone enables send; the description is not required, which the third test also
        // shows with an empty description.
        assertTrue(compose.tv_right.isEnabled());
        tap(compose.iv_default_image);
        // The picker is never run: the test takes the started intent and answers it itself with
        // receiveResult and RESULT_OK.
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent().putExtra("extra_clip_photo", Uri.fromFile(picture).toString());
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(View.VISIBLE, compose.iv_selected_image.getVisibility());

        tap(compose.tv_right);
        // The upload and save run in the background; waiting for the one broadcast ensures both
        // requests are already recorded.
        TestServer.await(() -> sent.size() == 1);
        String uploaded = last("api/v1/askupload").get("file");
        assertTrue(uploaded, uploaded.startsWith(TestServer.SERVER.baseUrl() + "files/upload/"));
        Map<String, String> saved = last("api/v1/save_ask");
        // Joining three params compares them in one assertion: fType "save", aType "ask", and
        // producer, which is the name given to signIn.
        assertEquals("save/ask/答疑测试", saved.get("fType") + "/" + saved.get("aType") + "/" + saved.get("producer"));
        assertTrue(saved.get("ref_imgcodes").startsWith("img"));
        // refImages is a JSON array with one object per image whose ref equals ref_imgcodes. The
        // body places that image as IMG#0 in the paragraph after the description text.
        assertEquals("[{\"ref\":\"" + saved.get("ref_imgcodes") + "\"}]", saved.get("refImages"));
        assertEquals("<div><p>手动挡新手求教</p><p><!--IMG#0--></p></div>", saved.get("article_body"));
        assertEquals(compose.getString(R.string.lb_talk_success), ShadowToast.getTextOfLatestToast());
        assertTrue(compose.isFinishing());

        // The first item of the cid 222 feed is taken as the question just saved, and its key
        // looks up the full record in the feed's "asks" map.
        JsonObject feed = call("api/v2/article?cid=222&method=NEW&page=1", null).getAsJsonObject("data");
        String pid = feed.getAsJsonArray("items").get(0).getAsJsonObject().get("key").getAsString();
        NewsCell listed = NewsCell.fromJson(feed.getAsJsonObject("asks").get(pid).toString());
        assertEquals("坡道起步总溜车怎么办？", listed.title);
        assertEquals(uploaded, listed.imgsrc);
        // The delete sits in finally so the created question is removed from the server even when
        // the detail check fails.
        try {
            AnswersDetailInfoActivity detail = Robolectric.buildActivity(AnswersDetailInfoActivity.class,
                    new Intent(compose, AnswersDetailInfoActivity.class).putExtra("news", listed)).setup().get();
            View remove = detail.findViewById(R.id.iv_right);
            // iv_right only becomes visible after the detail screen's own load finishes, so the
            // test waits for it instead of asserting once.
            TestServer.await(() -> remove.getVisibility() == View.VISIBLE);
        } finally {
            call("api/v1/save_ask", "uid=" + UID + "&fType=delete&aType=ask&pid=" + pid);
        }
    }

    @Test
    public void aReplyGoesUnderItsQuestion() {
        signIn(UID, "答疑测试");
        List<Intent> replied = listen("com.chehexun.action.ACTION_ANSWERS_REPLY_SUCCESS");
        AnswerCompileActivity compose = open(ask("ask-210", "轮胎多久换一次比较合适？"));
        // In reply mode the title comes from the NewsCell and cannot be edited.
        assertFalse(compose.et_title.isEnabled());
        assertEquals("轮胎多久换一次比较合适？", compose.et_title.getText().toString());
        compose.et_desc.setText("看胎纹深度，低于1.6毫米就该换了");
        tap(compose.tv_right);
        TestServer.await(() -> replied.size() == 1);
        Map<String, String> saved = last("api/v1/save_ask");
        // A reply is saved with aType "reply" and ask_id set to the question's pid.
        assertEquals("reply/ask-210", saved.get("aType") + "/" + saved.get("ask_id"));
        assertEquals(compose.getString(R.string.lb_reply_success), ShadowToast.getTextOfLatestToast());
        assertTrue(compose.isFinishing());

        AnswersDetailInfoActivity detail = Robolectric.buildActivity(AnswersDetailInfoActivity.class,
                new Intent(compose, AnswersDetailInfoActivity.class).putExtra("news", ask("ask-210", "轮胎多久换一次比较合适？"))).setup().get();
        View first = detail.findViewById(R.id.lv_view);
        // Waits until the detail list holds three entries, then reads position 1 as the reply just
        // posted.
        TestServer.await(() -> ((android.widget.ListView) first.findViewById(android.R.id.list)).getCount() == 3);
        NewsCell reply = (NewsCell) ((android.widget.ListView) first.findViewById(android.R.id.list)).getItemAtPosition(1);
        assertEquals("看胎纹深度，低于1.6毫米就该换了", reply.desc);
        assertEquals("答疑测试", reply.producer);
    }

    @Test
    public void sendWaitsForATitleAndAReplyTextAndARefusedReplySaysSo() {
        signIn(UID, "答疑测试");
        AnswerCompileActivity compose = open(null);
        // With both fields empty, send starts disabled.
        assertFalse(compose.tv_right.isEnabled());
        compose.et_title.setText("油耗");
        // A two-character title still leaves send disabled; the three-character "油耗高" below
        // enables it.
        assertFalse(compose.tv_right.isEnabled());
        // performClick calls the click listener even on a disabled view, so the tap reaches the
        // handler, which answers with the lb_input_your_ques toast.
        tap(compose.tv_right);
        assertEquals(compose.getString(R.string.lb_input_your_ques), ShadowToast.getTextOfLatestToast());
        compose.et_title.setText("油耗高");
        assertTrue(compose.tv_right.isEnabled());
        compose.et_desc.setText("");
        // Clearing the description does not disable send again once the title is long enough.
        assertTrue(compose.tv_right.isEnabled());

        // The test expects the server to refuse a reply to this pid, so this screen's save fails.
        AnswerCompileActivity reply = open(ask("ask-gone", "已经删掉的问题"));
        reply.et_desc.setText("好的");
        // In reply mode the description text decides; two characters keep send disabled.
        assertFalse(reply.tv_right.isEnabled());
        reply.et_desc.setText("");
        tap(reply.tv_right);
        assertEquals(reply.getString(R.string.lb_input_your_answer), ShadowToast.getTextOfLatestToast());
        reply.et_desc.setText("我来回答这个问题");
        assertTrue(reply.tv_right.isEnabled());
        // Counting the saves first lets the assertion below prove that exactly one request went
        // out.
        int saves = TestServer.SERVER.requests("api/v1/save_ask").size();
        tap(reply.tv_right);
        TestServer.await(() -> reply.getString(R.string.lb_reply_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saves + 1, TestServer.SERVER.requests("api/v1/save_ask").size());
        // After a refused reply the screen stays open, so the typed answer is not lost.
        assertFalse(reply.isFinishing());
    }
}
