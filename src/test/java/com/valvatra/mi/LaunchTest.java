/*
 * Robolectric tests that drive the splash and game activities and check what reaches UnityPlayer,
 * which logs each call under the tag Unity. The first test follows the app from SplashActivity
 * into UnityPlayerActivity. The second feeds the game screen memory warnings, a configuration
 * change, focus and input, then counts the logged calls. UnityBridgeTest reuses unityLog to read
 * replies sent to Unity.
 */
package com.valvatra.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.valvatra.mi.Helper.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Collects, in logging order, the message text of every item logged under the tag Unity.
     */
    static List<String> unityLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void splashOpensTheGameOnceTheSdkEndsTheSplash() {
        // setup takes the splash through create, start and resume; the flag must already be true
        // before any looper time passes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(MiAppApplication.splashEnded);

        // Advances the main looper by 300 ms so that work the splash posted with a delay up to
        // that long runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The splash must have started UnityPlayerActivity and be finishing itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The game screen is built from the splash's own intent and taken through its whole
        // lifecycle, so every lifecycle step must reach the player.
        Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().pause().stop().destroy();
        List<String> log = unityLog();
        // The whole log is the failure message, so a missing call shows what did arrive.
        assertTrue(log.toString(), log.containsAll(List.of("start", "resume", "pause", "stop", "destroy")));
    }

    @Test
    public void gameScreenHandsLifecycleMemoryFocusAndInputToThePlayer() {
        GameHelper.SDKTypeValue = 2;
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        // The game screen must hide the status bar; SYSTEM_UI_FLAG_FULLSCREEN is checked as one
        // bit of the decor view's visibility flags.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // The player view must be the first child of the content root.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);

        // Three memory callbacks; levels 15 and 10 are TRIM_MEMORY_RUNNING_CRITICAL and
        // TRIM_MEMORY_RUNNING_LOW. The assertion below expects exactly two of these three to end
        // in lowMemory.
        activity.onLowMemory();
        activity.onTrimMemory(15);
        activity.onTrimMemory(10);
        // A copy of the current configuration turned to landscape; Configuration's string form
        // then contains "land", which the log check looks for.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.windowFocusChanged(true);
        long now = SystemClock.uptimeMillis();
        // Two motion events and three key events, and five injectEvent entries are expected, so
        // each must reach the player exactly once.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // The characters constructor makes an ACTION_MULTIPLE event with KEYCODE_UNKNOWN, which
        // must be forwarded like the plain key presses.
        activity.dispatchKeyEvent(new KeyEvent(now, "xy", 0, 0));
        controller.pause().stop().destroy();

        List<String> log = unityLog();
        // Exactly two lowMemory calls are expected, not one per memory callback.
        assertEquals(2, log.stream().filter("lowMemory"::equals).count());
        assertTrue(log.contains("windowFocusChanged true"));
        assertTrue(log.stream().anyMatch(m -> m.startsWith("configurationChanged") && m.contains("land")));
        assertEquals(5, log.stream().filter(m -> m.startsWith("injectEvent")).count());
        assertTrue(log.containsAll(List.of("start", "resume", "pause", "stop", "destroy")));
        // On destroy the activity must also tell the SDK, which MiCommplatform logs under the tag
        // MiSDK.
        assertTrue(ShadowLog.getLogsForTag("MiSDK").stream().anyMatch(item -> item.msg.equals("onMainActivityDestory")));
    }
}
