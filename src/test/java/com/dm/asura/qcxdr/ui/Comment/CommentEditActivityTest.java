/*
 * Drives CommentEditActivity through the intents other screens start and watches the comment post
 * on TestServer. A guest's send opens LoginActivity and closes the editor without posting. A
 * signed-in user's reply sent from CommentDetailActivity shows in the open detail list and is
 * served again when that comment is reopened.
 */
package com.dm.asura.qcxdr.ui.Comment;

import android.content.Intent;

import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.ui.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.signIn;
import static com.dm.asura.qcxdr.TestServer.waitFor;
import static com.dm.asura.qcxdr.TestServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment editor (CommentEditActivity), opened from the screens that ask for a comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentEditActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /** A user the server knows (my_users.json), stored as a login stores it. */

    static CommentEditActivity editor(Intent sent) {
        // The intent must target the editor, so a wrong start fails here instead of building some
        // other screen.
        assertEquals(CommentEditActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(CommentEditActivity.class, sent).setup().get();
    }

    /**
     * Setting text must enable the send button. Asserting that before the click tells an unenabled
     * button apart from a click that does nothing.
     */
    static void send(CommentEditActivity e, String text) {
        e.et_send_comment.setText(text);
        assertTrue(e.tv_comment.isEnabled());
        e.tv_comment.performClick();
    }

    /**
     * Returns the newest recorded request for a path; fails with an exception if none was made.
     */
    static Map<String, String> last(String path) {
        List<Map<String, String>> r = TestServer.SERVER.requests(path);
        return r.get(r.size() - 1);
    }

    @Test
    public void aGuestsSendOpensTheLoginAndClosesTheEditor() {
        NewsCell news = new NewsCell();
        news.pid = "n202-02";
        CommentEditActivity e = editor(new Intent(RuntimeEnvironment.getApplication(), CommentEditActivity.class).putExtra("news", news));
        int posts = TestServer.SERVER.hits("api/v1/savenewscomment");
        send(e, "写点什么");
        assertEquals(LoginActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        assertTrue(e.isFinishing());
        // settle gives any post that would have gone out time to reach the server before the count
        // is compared.
        settle(300);
        assertEquals(posts, TestServer.SERVER.hits("api/v1/savenewscomment"));
    }

    @Test
    public void aReplySentFromACommentShowsUnderItAndIsServedLater() {
        // Stores user 10001, whom the server knows, before any screen is built.
        signIn("10001", "车友小王");
        NewsCell news = new NewsCell();
        news.pid = "n202-01";
        news.cid = 202;
        news.title = "新车速递：两款纯电轿车申报";
        CommentModel comment = new CommentModel();
        comment.pid = "c202-01-1";
        comment.content = "已经去店里看过实车了。";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("news", news).putExtra("comment", comment);
        // Counting reads before the screen is built lets the wait match exactly this screen's
        // first load. The settle then lets the empty answer be applied, so the list is empty.
        int reads = TestServer.SERVER.hits("api/v1/getComment");
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, open).setup().get();
        waitFor(() -> TestServer.SERVER.hits("api/v1/getComment") == reads + 1);
        settle(300);
        assertEquals(0, detail.list.size());

        // performClick returns true only when a click listener ran, so this proves the send area
        // is wired.
        assertTrue(detail.ll_send_comment.performClick());
        CommentEditActivity e = editor(shadowOf(detail).getNextStartedActivity());
        send(e, "续航实测能到多少？");
        assertTrue(e.isFinishing());
        waitFor(() -> detail.list.size() == 1);
        assertEquals("续航实测能到多少？", detail.list.get(0).content);
        assertEquals("车友小王", detail.list.get(0).userName);
        // The post names the article and, as ref, the comment being answered, plus the signed-in
        // uid.
        Map<String, String> post = last("api/v1/savenewscomment");
        assertEquals("n202-01", post.get("article_id"));
        assertEquals("c202-01-1", post.get("ref"));
        assertEquals("save", post.get("cType"));
        assertEquals("10001", post.get("uid"));

        // the server keeps it: the comment opened again lists it first
        CommentDetailActivity again = Robolectric.buildActivity(CommentDetailActivity.class, open).setup().get();
        waitFor(() -> again.list.size() == 1);
        assertEquals("续航实测能到多少？", again.list.get(0).content);
        assertEquals("车友小王", again.list.get(0).userName);
    }
}
