/*
 * Opens AnswersDetailActivity directly with a "model" post and a "cid" extra and checks it against
 * the test server. One test checks the loaded post, its recommended answers and comments, and a
 * like that shows at once, is sent through NewsLikeService when the screen stops, and is still
 * counted when the post is opened again. The other saves a user, serves a post of that user ahead
 * of answers_bbs.json's own posts, and deletes it through the more dialog. restore writes the
 * posts file back when it was changed and clears the stored user after every test.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.service.NewsLikeService;
import com.dm.asura.qcxdr.ui.answers.model.AnswerItem;
import com.dm.asura.qcxdr.ui.login.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older question detail (nothing in the app opens it), started with the extras it reads:
 * "model" (the post) and "cid".
 */
@RunWith(RobolectricTestRunner.class)
public class AnswersDetailActivityTest {
    /**
     * Name of the posts file under TestServer.DATA that the delete test rewrites.
     */
    static final String POSTS = "answers_bbs.json";

    /**
     * The posts file's text as it was before the delete test rewrote it; null in the other test,
     * so restore skips the write.
     */
    String servedPosts;

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    @After
    public void restore() throws Exception {
        if (servedPosts != null) {
            Files.write(new File(TestServer.DATA, POSTS).toPath(), servedPosts.getBytes(StandardCharsets.UTF_8));
        }
        // Clears the user the delete test saved, so no test starts with a user stored.
        UserDao.clear();
    }

    /**
     * Builds a post in category 10001, given both as the post's int cid and as the "cid" string
     * extra; the like request later carries this as categoryid.
     */
    static ActivityController<AnswersDetailActivity> open(String pid, String title) {
        NewsCell post = new NewsCell();
        post.pid = pid;
        post.cid = 10001;
        post.title = title;
        post.share_uri = "https://m.service.example/bbs/" + pid;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswersDetailActivity.class);
        intent.putExtra("model", post);
        intent.putExtra("cid", "10001");
        // setup takes the activity through create, start and resume, so loading begins before it
        // is returned.
        return Robolectric.buildActivity(AnswersDetailActivity.class, intent).setup();
    }

    static void tap(View v) {
        v.performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, String> last(String path) {
        // The newest recorded request to this path; with none recorded, get(-1) throws
        // IndexOutOfBoundsException.
        List<Map<String, String>> all = TestServer.SERVER.requests(path);
        return all.get(all.size() - 1);
    }

    @Test
    public void thePostShowsItsRecommendedAnswersAndCommentsAndALikeGoesUpOnLeaving() {
        ActivityController<AnswersDetailActivity> controller = open("bbs-108", "周末川西自驾，分享一路风景");
        AnswersDetailActivity detail = controller.get();
        // The bottom bar becoming visible marks the end of loading.
        TestServer.await(() -> detail.rl_bottom.getVisibility() == View.VISIBLE);
        // The adapter holds 4 entries here: position 1 is a recommended AnswerItem and position 2
        // a CommentModel, with the answer count showing 2 and the more button hidden.
        assertEquals(4, detail.lv_view.getAdapter().getCount());
        assertEquals("ask-rec-01", ((AnswerItem) detail.lv_view.getAdapter().getItem(1)).pid);
        assertEquals("风景太美了，路况怎么样？", ((CommentModel) detail.lv_view.getAdapter().getItem(2)).content);
        assertEquals("2", detail.tv_answers_num.getText().toString());
        assertEquals(View.GONE, detail.iv_right.getVisibility());

        String likes = detail.tv_like_num.getText().toString();
        tap(detail.ll_like);
        // The like count rises by one as soon as it is tapped.
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), detail.tv_like_num.getText().toString());

        int sent = TestServer.SERVER.requests("api/v1/askfavorite").size();
        // Stopping the screen starts NewsLikeService; Robolectric only records started services,
        // so the test builds the service from the recorded intent and runs its command to send the
        // like.
        controller.pause().stop();
        Intent like = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NewsLikeService.class.getName(), like.getComponent().getClassName());
        Robolectric.buildService(NewsLikeService.class, like).create().startCommand(0, 1);
        TestServer.await(() -> TestServer.SERVER.requests("api/v1/askfavorite").size() == sent + 1);
        Map<String, String> up = last("api/v1/askfavorite");
        // The like goes out as fType and bType "upvote", with the post's pid as bbsids and 10001
        // as categoryid.
        assertEquals("upvote/upvote/bbs-108/10001", up.get("fType") + "/" + up.get("bType") + "/" + up.get("bbsids") + "/" + up.get("categoryid"));

        AnswersDetailActivity again = open("bbs-108", "周末川西自驾，分享一路风景").get();
        TestServer.await(() -> again.rl_bottom.getVisibility() == View.VISIBLE);
        // Opening the post again shows the raised count, so the server kept the like.
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), again.tv_like_num.getText().toString());
    }

    @Test
    public void itsPosterDeletesThePost() throws Exception {
        QcxUser user = new QcxUser();
        user.uid = "29001";
        user.uName = "答疑测试";
        user.lType = LoginActivity.LTYPE_TEL;
        // Saves uid 29001 with phone login type as the current user, the same uid as the post
        // served below.
        UserDao.save(user);
        File f = new File(TestServer.DATA, POSTS);
        servedPosts = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        // Puts a post owned by uid 29001 first in the served array; the unchanged text stays in
        // servedPosts for restore.
        Files.write(f.toPath(), servedPosts.replaceFirst("\\[\n", "[\n    {\"pid\": \"bbs-own-1\", \"categoryid\": 10001, \"uid\": \"29001\", "
                + "\"title\": \"我发的帖子\", \"cTime\": \"2025-06-13 09:00:00\", \"upvoteCount\": 0, \"viewCount\": 0},\n").getBytes(StandardCharsets.UTF_8));
        List<Intent> deleted = new ArrayList<>();
        // Collects each delete success broadcast so the test can wait for one.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                deleted.add(intent);
            }
        }, new IntentFilter("com.chehexun.action.ACTION_ANSWERS_DELETE_SUCCESS"));

        AnswersDetailActivity detail = open("bbs-own-1", "我发的帖子").get();
        // The more button shows only once the loaded post is known to belong to the saved user.
        TestServer.await(() -> detail.iv_right.getVisibility() == View.VISIBLE);
        tap(detail.iv_right);
        // The delete item lives in the more dialog's window, not in the activity's views.
        detail.moreDialog.getWindow().findViewById(R.id.tv_delete).performClick();
        TestServer.await(() -> deleted.size() == 1);
        // The delete goes to api/v1/asksave with the post's pid and fType "delete"; the broadcast
        // then carries the post under "model" and the screen finishes.
        assertEquals("bbs-own-1/delete", last("api/v1/asksave").get("pid") + "/" + last("api/v1/asksave").get("fType"));
        assertEquals("bbs-own-1", ((NewsCell) deleted.get(0).getSerializableExtra("model")).pid);
        assertTrue(detail.isFinishing());
    }
}
