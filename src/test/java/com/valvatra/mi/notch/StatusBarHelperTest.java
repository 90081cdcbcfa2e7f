/*
 * Robolectric tests of StatusBarHelper. They check which NotchScreen it picks for each maker and
 * what it appends to GameHelper.debugs. They also check that the game screen reports no notch
 * height without a cutout, and that the fallback sets the short-edges cutout mode both on applyTo
 * and once the game screen is attached.
 */
package com.valvatra.mi.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.valvatra.mi.Helper.GameHelper;
import com.valvatra.mi.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StatusBarHelperTest {

    /** StatusBarHelper keeps its first implementation for the process: each case starts afresh. */
    @Before
    public void freshHelper() {
        ReflectionHelpers.setStaticField(StatusBarHelper.class, "instance", null);
    }

    @Test
    public void picksTheMakersImplementationAndLogsIt() {
        // A plain activity's window has no cutout, so every implementation must answer false and 0
        // there.
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        // Google matches none of DeviceChecker's makers, so that case must get
        // AndroidPNotchScreen.
        String[][] cases = {
                {"Xiaomi", "XiaomiNotchScreen"}, {"Meizu", "MeizuNotchScreen"}, {"HUAWEI", "HuaweiNotchScreen"},
                {"LENOVO", "LenovoNotchScreen"}, {"HMD Global", "NokiaNotchScreen"}, {"Google", "AndroidPNotchScreen"}};
        for (String[] maker : cases) {
            // Cleared on every pass so each maker gets a fresh choice from the new
            // Build.MANUFACTURER.
            freshHelper();
            ShadowBuild.setManufacturer(maker[0]);
            // debugs is emptied so the comparison sees only what this pass appended.
            GameHelper.Instance.debugs = "";
            // The maker is the failure message, so a failing case names itself.
            assertFalse(maker[0], StatusBarHelper.getInstance().hasNotch(window));
            assertEquals(0, StatusBarHelper.getInstance().getNotchHeight(window));
            // Choosing appends three lines: "35", the maker and the chosen class name. They appear
            // once, so the second getInstance call reuses the instance without logging.
            assertEquals("35\n" + maker[0] + "\n" + maker[1] + "\n", GameHelper.Instance.debugs);
        }
    }

    @Test
    public void gameScreenWithoutCutoutHasNoAirHeight() {
        // AirHeight is zeroed first and must still be 0 after the game screen is set up on a
        // window without a cutout.
        GameHelper.Instance.AirHeight = 0;
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals(0, GameHelper.Instance.GetIntFromPlatform(1007));
    }

    @Test
    public void fallbackLetsTheWindowUseTheCutoutOnApplyAndOnAttach() {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // getInstance turns notch use on, so applyTo on a plain activity must set the short-edges
        // mode at once.
        StatusBarHelper.getInstance().applyTo(plain);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                plain.getWindow().getAttributes().layoutInDisplayCutoutMode);

        // After create alone, the game screen's window must still have the default mode.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        Window window = controller.get().getWindow();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT,
                window.getAttributes().layoutInDisplayCutoutMode);
        // Only after start, resume, visible and idling the looper, that is once the decor view is
        // attached and posted work has run, must the mode be short edges.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                window.getAttributes().layoutInDisplayCutoutMode);
    }
}
