package com.dm.asura.qcxdr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: surefire's name patterns leave it out of `mvn test`.
 * It starts the server stand-in, launches the app the way Android does, from the manifest's
 * launcher intent, lets the splash hand over to the main screen, taps the four tabs and writes a
 * picture of each screen it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Relative to the working directory.
     */
    static final File OUT = new File("target/screens");

    /** Before the app is created, so that it talks to the stand-in. */
    @BeforeClass
    public static void server() {
        // Touching SERVER runs TestServer's static setup now, before any app is created.
        System.out.println("server stand-in: " + TestServer.SERVER.baseUrl());
    }

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        // The manifest's MAIN/LAUNCHER activity. Without one the intent is null and start fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launch);
        // Lets the splash lay out and draw before its picture is taken.
        settle(1);
        shoot(splash, "1-splash");

        // Robolectric records activities started by the splash instead of starting them, so the
        // hand-over is read from here.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Polls for up to 10 more seconds of app clock. If nothing is started, start(next) throws.
        for (int s = 0; next == null && s < 10; s++) {
            settle(1);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity main = start(next);
        settle(3);
        shoot(main, "2-tab-home");
        String[] tabs = {"ll_car", "ll_answers", "ll_my"};
        for (int i = 0; i < tabs.length; i++) {
            // Ids are found by name. An unknown name gives 0, findViewById then returns null, and
            // the click throws.
            int id = main.getResources().getIdentifier(tabs[i], "id", main.getPackageName());
            main.findViewById(id).performClick();
            settle(3);
            // substring(3) drops "ll_": "ll_car" is written as "3-tab-car".
            shoot(main, (3 + i) + "-tab-" + tabs[i].substring(3));
        }
        System.out.println("screens written to " + OUT.getAbsolutePath());
        TestServer.SERVER.stop();
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        // The class named by the intent's component must extend Activity, or the cast throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, as a launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app work for the given seconds of its own clock, with the server's replies. */
    static void settle(int seconds) throws InterruptedException {
        // Each step gives background threads 20 ms of real time, then advances the looper 100 ms.
        // settle(3) is 30 steps: 600 ms real and 3 s of app clock.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + name + ".png");
    }
}
