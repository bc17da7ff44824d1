package com.dm.asura.qcxdr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dm.asura.qcxdr.db.dbDao.UserDao;
import com.dm.asura.qcxdr.model.user.QcxUser;
import com.dm.asura.qcxdr.ui.login.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stub.server.ApiStubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * One stand-in server for the whole test run, on a copy of stubs/server/data that tests may edit.
 * The app reads its base URL once, so it is set before any app class loads.
 */
public final class TestServer {
    public static final File DATA;
    public static final ApiStubServer SERVER;

    static {
        try {
            // Tests edit the data through DATA, so the server reads a temp copy and the checked-in
            // files stay unchanged.
            Path dir = Files.createTempDirectory("stub-data");
            Path from = new File("stubs/server/data").toPath();
            try (Stream<Path> files = Files.walk(from)) {
                // Files.walk returns each directory before the entries inside it, so a directory
                // exists in the copy before its files are copied in.
                for (Path f : (Iterable<Path>) files::iterator) {
                    Files.copy(f, dir.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            DATA = dir.toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SERVER = ApiStubServer.start(0, DATA);
        // This block runs the first time any test reads SERVER. Each test class does that in its
        // @BeforeClass.
        System.setProperty("qcxdr.api.base", SERVER.baseUrl());
    }

    private TestServer() {
    }

    /** Runs the main looper until the condition holds; replies arrive on it from the client. */
    public static void await(BooleanSupplier condition) {
        // This is a wall-clock limit of 30 seconds. fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idle runs only tasks that are already due. It does not move the looper clock, so
            // delayed tasks stay queued; waitFor handles those.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The real sleep gives the client's threads time to deliver replies onto the main
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** As await, with the main looper's clock moving 50 ms a step, for work posted with a delay. */
    public static void waitFor(BooleanSupplier condition) {
        await(() -> {
            // The clock moves inside the condition, so each poll advances it 50 ms before
            // checking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Moves the main looper's clock on by the milliseconds, 50 ms a step. */
    public static void settle(int millis) {
        // The time is rounded up to whole 50 ms steps: settle(120) moves 150 ms, and settle(0)
        // moves nothing.
        for (int t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Signs a phone user in, as the login screen stores one. */
    public static void signIn(String uid, String name) {
        QcxUser user = new QcxUser();
        user.uid = uid;
        user.uName = name;
        user.lType = LoginActivity.LTYPE_TEL;
        UserDao.save(user);
    }

    /** Collects the local broadcasts of the action from now on. */
    public static List<Intent> listen(String action) {
        final List<Intent> got = new ArrayList<>();
        // The receiver is never unregistered. Each call adds one more, and it keeps collecting for
        // the rest of the run.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }
}
