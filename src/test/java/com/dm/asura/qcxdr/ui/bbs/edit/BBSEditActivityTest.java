/*
 * Drives the forum post editor as a signed-in user against TestServer: it picks a category, fills
 * the title and body, and sends. open waits for the six synced channels and passes the one whose
 * url matches as the "channel" extra. tap clicks and then idles the looper, so toasts and posted
 * work are visible when it returns. Each test ends by calling the server directly through call and
 * removeNewest to delete the post it made, after checking that post's title.
 */
package com.dm.asura.qcxdr.ui.bbs.edit;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.BBSChannelsDao;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.BBSChannels;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static com.dm.asura.qcxdr.TestServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The forum post editor, started as the forum tab's edit button starts it (extra "channel"). */
@RunWith(RobolectricTestRunner.class)
public class BBSEditActivityTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    @After
    public void logOut() {
        UserDao.clear();
    }

    static BBSEditActivity open(String channelUrl) {
        // The channels come from the start sync, so the search below runs only once all six are
        // stored.
        TestServer.await(() -> BBSChannelsDao.findAll().size() == 6);
        BBSChannels channel = null;
        // Matches on url, which holds the category id; when several match, the loop keeps the
        // last.
        for (BBSChannels c : BBSChannelsDao.findAll()) {
            if (c.url.equals(channelUrl)) {
                channel = c;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSEditActivity.class).putExtra("channel", channel);
        return Robolectric.buildActivity(BBSEditActivity.class, intent).setup().get();
    }

    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the first text item (the row under the title header). */
    static EditText firstText(BBSEditActivity edit) {
        // Row 0 of the list is the title header, so the first text item is the child at index 1.
        return (EditText) edit.lv_view.getChildAt(1).findViewById(R.id.et_text);
    }

    /**
     * Without a form it sends a GET; with one, setDoOutput makes HttpURLConnection send a POST
     * carrying the UTF-8 form. The reply body is read as UTF-8, and a non-2xx reply makes
     * getInputStream throw an IOException.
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

    /** Deletes the newest post of the category (the test's own), as its poster. */
    static JsonObject removeNewest(String category) throws Exception {
        // Reads page 1 of the category with method NEW and takes entry 0 as the newest post.
        JsonArray listed = JsonParser.parseString(call("api/v1/bbs?categoryid=" + category + "&method=NEW&page=1", null))
                .getAsJsonObject().getAsJsonArray("data");
        JsonObject post = listed.get(0).getAsJsonObject();
        // Deletes through asksave with fType=delete as uid 29001, the id the tests sign in with.
        call("api/v1/asksave", "uid=29001&fType=delete&pid=" + post.get("pid").getAsString());
        return post;
    }

    @Test
    public void aPostGoesToThePickedCategory() throws Exception {
        signIn("29001", "答疑测试");
        BBSEditActivity edit = open("20001");
        TextView type = edit.findViewById(R.id.tv_type);
        // The label starts with the name of channel 20001.
        assertEquals("用车交流", type.getText().toString());

        tap(type);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // Builds the type picker from the editor's own request intent, so it gets the extras the
        // editor set.
        BBSEditTypeActivity types = Robolectric.buildActivity(BBSEditTypeActivity.class, pick.intent).setup().get();
        // The picker lists four categories; item 2 is chosen.
        assertEquals(4, types.lv_view.getAdapter().getCount());
        shadowOf(types.lv_view).performItemClick(2);
        // Routes the picker's code and intent back to the editor, which then relabels the
        // category.
        shadowOf(edit).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("改装区", type.getText().toString());

        ((EditText) edit.findViewById(R.id.et_title)).setText("十八寸轮毂换装分享");
        firstText(edit).setText("换完操控好了<一点>");
        tap(edit.tv_right);
        TestServer.await(edit::isFinishing);
        List<Map<String, String>> all = TestServer.SERVER.requests("api/v1/savebbs");
        Map<String, String> sent = all.get(all.size() - 1);
        // The sent category is 20003, the one picked, not the 20001 the editor opened with;
        // producer is the signed-in user name.
        assertEquals("20003/答疑测试", sent.get("categoryid") + "/" + sent.get("producer"));
        // The body sends each text item in single quotes inside <div><p>, with < and > escaped to
        // &lt; and &gt;.
        assertEquals("<div><p>'换完操控好了&lt;一点&gt;'</p></div>", sent.get("article_body"));
        assertEquals(edit.getString(R.string.lb_send_bbs_succes), ShadowToast.getTextOfLatestToast());

        // Deletes the post so it is not the newest post of 20003 for later tests, and checks that
        // the stored title is the one typed.
        assertEquals("十八寸轮毂换装分享", removeNewest("20003").get("title").getAsString());
    }

    @Test
    public void aPostNeedsATitleOfFourAndSomeContent() throws Exception {
        signIn("29001", "答疑测试");
        BBSEditActivity edit = open("10001");
        // Channel 10001 shows an empty category label.
        assertEquals("", ((TextView) edit.findViewById(R.id.tv_type)).getText().toString());
        // The count before any send; the three refused sends below must not add to it.
        int sent = TestServer.SERVER.requests("api/v1/savebbs").size();
        EditText title = edit.findViewById(R.id.et_title);
        tap(edit.tv_right);
        // An empty title is refused first.
        assertEquals(edit.getString(R.string.lb_input_title), ShadowToast.getTextOfLatestToast());
        title.setText("轮毂");
        tap(edit.tv_right);
        // A two-character title gets the length tip; the five-character one below passes the title
        // checks.
        assertEquals(edit.getString(R.string.lb_bbs_title_title_length_tip), ShadowToast.getTextOfLatestToast());
        title.setText("轮毂怎么选");
        tap(edit.tv_right);
        // A valid title with an empty text item gets the no-content toast.
        assertEquals(edit.getString(R.string.lb_bbs_content_null), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, TestServer.SERVER.requests("api/v1/savebbs").size());

        firstText(edit).setText("求推荐");
        tap(edit.tv_right);
        TestServer.await(edit::isFinishing);
        // The entry at the earlier count is the first request sent, the one that passed the
        // checks, and it went to 10001.
        assertEquals("10001", TestServer.SERVER.requests("api/v1/savebbs").get(sent).get("categoryid"));
        assertEquals("轮毂怎么选", removeNewest("10001").get("title").getAsString());
    }
}
