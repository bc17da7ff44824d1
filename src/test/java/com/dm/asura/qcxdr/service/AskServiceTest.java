/*
 * Stores two followed asks through NewsFollowDao and starts AskService with them, first as a guest
 * and then with a stored user. It checks the requests recorded for api/v1/save_follow_ask on
 * TestServer.
 */
package com.dm.asura.qcxdr.service;

import android.content.Intent;

import com.dm.asura.qcxdr.TestServer;
import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.db.dbDao.news.NewsFollowDao;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.login.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The follows a guest made on this device, sent once the guest signs in, as the my tab starts
 * AskService ("list" of the stored follows, type "follow").
 */
@RunWith(RobolectricTestRunner.class)
public class AskServiceTest {

    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    /**
     * Runs even when an assertion fails, so a stored user never leaks into later tests; the
     * unfollow loop at the end runs only when the test passes.
     */
    @After
    public void clean() {
        UserDao.clear();
    }

    /**
     * Drives create and then startCommand directly on the built service. The list is cast to
     * Serializable because putExtra needs that type.
     */
    static void run(List<NewsCell> follows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskService.class);
        intent.putExtra("list", (Serializable) follows);
        intent.putExtra("type", "follow");
        Robolectric.buildService(AskService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aGuestsFollowsGoUpOnceSignedInAndNotBefore() {
        for (String pid : new String[]{"ask-209", "ask-211"}) {
            NewsCell ask = new NewsCell();
            ask.pid = pid;
            ask.cid = 222;
            ask.style_type = 6;
            NewsFollowDao.follow(ask);
        }
        List<NewsCell> follows = NewsFollowDao.findAll();
        assertEquals(2, follows.size());
        // Counting first keeps the checks relative, since earlier tests may already have posted
        // follows.
        int sent = TestServer.SERVER.requests("api/v1/save_follow_ask").size();

        run(follows);
        // The absence of a request cannot be waited for, so 500 ms of wall time pass before the
        // count is checked unchanged.
        long until = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > until);
        assertEquals(sent, TestServer.SERVER.requests("api/v1/save_follow_ask").size());

        QcxUser user = new QcxUser();
        user.uid = "29002";
        user.uName = "关注测试";
        user.lType = LoginActivity.LTYPE_TEL;
        UserDao.save(user);
        // With user 29002 stored, the same intent sends exactly one request. Its ask_ids join the
        // pids with a backtick and are compared as a set, so their order does not matter.
        run(follows);
        TestServer.await(() -> TestServer.SERVER.requests("api/v1/save_follow_ask").size() == sent + 1);
        Map<String, String> up = TestServer.SERVER.requests("api/v1/save_follow_ask").get(sent);
        assertEquals("follow/follow/29002", up.get("fType") + "/" + up.get("bType") + "/" + up.get("uid"));
        assertEquals(new TreeSet<>(Arrays.asList("ask-209", "ask-211")), new TreeSet<>(Arrays.asList(up.get("ask_ids").split("`"))));
        // Removes the two follows so the follow table is as before for later tests.
        for (NewsCell ask : follows) {
            NewsFollowDao.unfollow(ask);
        }
    }
}
