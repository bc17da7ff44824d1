/*
 * Drives the video detail screen under Robolectric against the shared test server. launch() builds
 * a feed cell, lets VideoDetailActivity.launch start the screen from a bare activity, and replays
 * the intent that was started. The row, text, click and last helpers read list rows and labels,
 * tap views, and fetch the parameters of the latest server request. The signed-in test checks the
 * player, labels and comment rows, then shows that a follow tap flips the label at once, that one
 * follow request is made after the screen stops, and that a fresh launch reads the follow back
 * from the server. The guest test shows that a follow tap opens the login screen and that no
 * request follows.
 */
package com.dm.asura.qcxdr.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.model.VideoSubVideo;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.service.UpUserCollectionService;
import com.dm.asura.qcxdr.ui.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static com.dm.asura.qcxdr.TestServer.signIn;
import static com.dm.asura.qcxdr.TestServer.waitFor;
import static com.dm.asura.qcxdr.TestServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screen (VideoDetailActivity) as a feed row opens it, through launch(). */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    /**
     * The video address set on the cell; the first test expects the player to hold it unchanged.
     */
    static final String URL = "https://v.service.example/n111-01.mp4";

    @BeforeClass
    public static void server() {
        // Fails the whole class early if the shared test server is not up.
        assertNotNull(TestServer.SERVER);
    }

    /** Opens the video the way the feed does, and waits for its body. */
    static ActivityController<VideoDetailActivity> launch() {
        NewsCell row = new NewsCell();
        row.pid = "n111-01";
        row.cid = 111;
        row.daoliu_type = 5;
        row.style_type = 4;
        row.video = new VideoSubVideo();
        row.video.url = URL;
        // A bare activity gives launch() a context whose started intents the shadow records; the
        // next one started is then built into the video screen.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.launch(feed, JCVideoPlayerStandard.class, row, "");
        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup();
        // Waiting for a non-null title keeps the asserts off a screen whose data has not arrived;
        // the settle then lets layout finish.
        waitFor(() -> c.get().news.title != null);
        settle(200);
        return c;
    }

    static View row(VideoDetailActivity a, int item) {
        // List position 0 is a leading row, so adapter item n sits at position n + 1; the child
        // index is relative to the first visible position, e.g. item 2 with position 1 first
        // visible is child 2.
        a.lv_view.setSelection(item + 1);
        settle(100);
        View v = a.lv_view.getChildAt(item + 1 - a.lv_view.getFirstVisiblePosition());
        assertNotNull("row " + item, v);
        return v;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        // performClick returns false when the view has no click listener, so tapping an unbound
        // view fails the test here.
        assertTrue(v.performClick());
        settle(50);
    }

    static Map<String, String> last(String path) {
        List<Map<String, String>> r = TestServer.SERVER.requests(path);
        // If the path has no recorded request, get(-1) throws IndexOutOfBoundsException and the
        // test fails there.
        return r.get(r.size() - 1);
    }

    @Test
    public void thePlayerTitleCountsProducerAndCommentsShowAndTheFollowIsKept() {
        signIn("news-video-1", null);
        ActivityController<VideoDetailActivity> c = launch();
        VideoDetailActivity a = c.get();
        // The player is the first child the screen put into its video container.
        View player = ((ViewGroup) a.videoContainer).getChildAt(0);
        assertTrue(player instanceof JCVideoPlayerStandard);
        assertEquals(URL, ((JCVideoPlayerStandard) player).url);

        assertEquals("视频：新车主动刹车实测", a.tv_title.getText().toString());
        assertEquals("8800次播放", a.tv_scan_num.getText().toString());
        assertEquals("车评老王", a.producerName.getText().toString());
        assertEquals(View.VISIBLE, a.producerLayout.getVisibility());
        assertEquals("关注", a.tv_follow.getText().toString());
        // one recommended answer, then the comments; the one without a name is anonymous
        assertEquals(3, a.adapter.getCount());
        assertEquals("2", a.tv_reply_num.getText().toString());
        assertEquals("车友小王", text(row(a, 1), R.id.tv_name));
        assertEquals("匿名用户", text(row(a, 2), R.id.tv_name));

        click(a.tv_follow);
        assertEquals("已关注", a.tv_follow.getText().toString());
        click(a.iv_favorite);
        // Counted after both taps, so the request waited for below is one made after the screen
        // stops.
        int follows = TestServer.SERVER.hits("api/v1/favorite");
        c.pause().stop();
        waitFor(() -> TestServer.SERVER.hits("api/v1/favorite") == follows + 1);
        Map<String, String> follow = last("api/v1/favorite");
        assertEquals("follow", follow.get("fType"));
        assertEquals("follow", follow.get("bType"));
        assertEquals("n111-01", follow.get("rawids"));
        assertEquals("news-video-1", follow.get("uid"));
        // The favorite tap starts the collection service; the test checks only its intent and does
        // not run it.
        Intent favorite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpUserCollectionService.class.getName(), favorite.getComponent().getClassName());
        assertEquals("favorite", favorite.getStringExtra("bType"));
        c.destroy();

        // the server kept the follow
        VideoDetailActivity again = launch().get();
        assertEquals("已关注", again.tv_follow.getText().toString());
    }

    @Test
    public void aGuestsFollowTapOpensTheLogin() {
        ActivityController<VideoDetailActivity> c = launch();
        VideoDetailActivity a = c.get();
        click(a.tv_follow);
        // Without signIn the user is a guest, so the tap opens the login screen and the label
        // stays unfollowed.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("关注", a.tv_follow.getText().toString());
        int posts = TestServer.SERVER.hits("api/v1/favorite");
        c.pause().stop();
        // A fixed settle is used instead of waitFor because the check is that no request arrives.
        settle(500);
        assertEquals(posts, TestServer.SERVER.hits("api/v1/favorite"));
    }
}
