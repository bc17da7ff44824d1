/*
 * Opens CommentDetailActivity with a news cell and a comment in its intent, then checks the first
 * page of replies requested from TestServer and the rows its adapter builds. The adapter has one
 * more row than the loaded list: position 0 shows the carried comment with its article title and
 * reply count, and replies start at position 1.
 */
package com.dm.asura.qcxdr.ui.Comment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.CommentModel;
import com.dm.asura.qcxdr.model.news.NewsCell;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A comment with its replies (CommentDetailActivity) as a comment row's reply button opens it. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Reads the text of the TextView with this id in a row; the cast fails if the view is not a
     * TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theCommentWithItsArticleComesFirstThenItsReplies() {
        NewsCell news = new NewsCell();
        news.pid = "n101-01";
        news.cid = 101;
        news.title = "新款紧凑型SUV上市 售价12.98万起";
        CommentModel comment = new CommentModel();
        comment.pid = "c101-01-1";
        comment.content = "价格很有诚意，配置也够用。";
        comment.userName = "车友小王";
        comment.replyCount = 4;
        CommentDetailActivity a = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                        .putExtra("news", news).putExtra("comment", comment)).setup().get();

        // The server holds four replies for this comment, so the wait ends when all four are
        // loaded.
        waitFor(() -> a.list.size() == 4);
        List<Map<String, String>> asked = TestServer.SERVER.requests("api/v1/getComment");
        // The newest recorded getComment request is taken as this screen's first-page request.
        Map<String, String> page = asked.get(asked.size() - 1);
        assertEquals("c101-01-1", page.get("comment_id"));
        assertEquals("n101-01", page.get("article_id"));
        assertEquals("1", page.get("page"));

        // 5 rows: the comment's own row plus the 4 replies.
        assertEquals(5, a.adapter.getCount());
        // getView gets no recycled view and the list view as parent, as the ListView itself would
        // pass.
        View head = a.adapter.getView(0, null, a.lv_view.getRefreshableView());
        assertEquals("价格很有诚意，配置也够用。", text(head, R.id.tv_desc));
        assertEquals("新款紧凑型SUV上市 售价12.98万起", text(head, R.id.tv_news_title));
        assertEquals("4", text(head, R.id.tv_reply_num));
        View reply = a.adapter.getView(1, null, a.lv_view.getRefreshableView());
        assertEquals("同问，坐等答案。", text(reply, R.id.tv_desc));
        assertEquals("QQ车友", text(reply, R.id.tv_name));
    }
}
