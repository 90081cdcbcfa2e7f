/*
 * Robolectric tests of the privacy agreement the game screen shows on first launch. They check the
 * dialog's text, what agreeing and refusing do, and how a permission result is logged. SDK calls
 * are counted from the MiSDK log tag, and buttons are found by their visible text.
 */
package com.valvatra.mi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /**
     * Counts items logged under MiSDK whose message equals the call name exactly; MiCommplatform
     * logs each method name there.
     */
    private static long sdkLog(String call) {
        return ShadowLog.getLogsForTag("MiSDK").stream().filter(item -> item.msg.equals(call)).count();
    }

    /**
     * Searches the whole view tree, from the title's root view, for views whose text contains the
     * word, ignoring case. It clicks the first Button found; get throws if there is none.
     */
    private static void click(Dialog dialog, String word) {
        ArrayList<View> found = new ArrayList<>();
        dialog.findViewById(R.id.tv_title).getRootView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(view -> view instanceof Button).findFirst().get().performClick();
    }

    @Test
    public void firstLaunchShowsTheAgreementAndAgreeingSkipsItLater() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The content must equal privacy.txt from the app's assets, read as UTF-8 relative to the
        // test's working directory.
        assertEquals("隐私政策", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/privacy.txt")), UTF_8),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // No agreement reaches the SDK before the player answers.
        assertEquals(0, sdkLog("onUserAgreed"));
        // Back must not dismiss the dialog, so the player has to choose.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // Agreeing closes the dialog and makes exactly one requestPermission and one onUserAgreed
        // call.
        click(dialog, "同意");
        assertFalse(dialog.isShowing());
        assertEquals(1, sdkLog("requestPermission"));
        assertEquals(1, sdkLog("onUserAgreed"));

        // A second launch in the same test must show no new dialog yet call onUserAgreed again, so
        // the agreement is kept across activities and reported on every launch.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(2, sdkLog("onUserAgreed"));
    }

    @Test
    public void disagreeingEndsTheProcess() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, "拒绝");
        assertFalse(dialog.isShowing());
        // Refusing must kill the app's own process; ShadowProcess records the kill instead of
        // ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void permissionResultLogsTheFirstDenial() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // Request 101 answers granted, denied, denied, and request 102 answers one denial.
        activity.onRequestPermissionsResult(101, new String[] {"a", "b", "c"}, new int[] {granted, denied, denied});
        activity.onRequestPermissionsResult(102, new String[] {"d"}, new int[] {denied});

        assertEquals(1, ShadowLog.getLogsForTag("SuperFortress").stream()
                .filter(item -> item.msg.startsWith("动态获取失败")).count());
        // Exactly one failure line is expected across both results, and it must be the prefix
        // followed directly by b. b is the first denied permission of request 101, so neither c
        // nor d is logged.
        assertTrue(ShadowLog.getLogsForTag("SuperFortress").stream().anyMatch(item -> item.msg.equals("动态获取失败b")));
    }
}
