/*
 * hasNotch reads a system property through the hidden SystemProperties class, and applyTo calls
 * Window's hidden addExtraFlags. Both go through reflection, so where those methods are absent,
 * hasNotch answers false and the window is left unchanged.
 */
package com.valvatra.mi.notch.impl;

import android.app.Activity;
import android.view.Window;

import com.valvatra.mi.notch.core.NotchCallback;
import com.valvatra.mi.notch.device.NotchConfig;

/**
 * MIUI: the system property ro.miui.notch, the android dimen notch_height, and Window.addExtraFlags.
 */
public class XiaomiNotchScreen extends DefaultNotchScreen {
    /** addExtraFlags: use the notch area, in portrait and in landscape. */
    private static final int FLAG_NOTCH = 0x00000100 | 0x00000200 | 0x00000400;

    @Override
    public boolean hasNotch(Window window) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // getInt gives the default 0 for an unset property, so only a value of exactly 1 means
            // a notch.
            return (Integer) properties.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getNotchHeight(Window window) {
        return androidDimen(window, "notch_height");
    }

    @Override
    public void applyTo(Activity activity, NotchCallback callback) {
        if (!NotchConfig.enabled) {
            return;
        }
        try {
            // addExtraFlags is looked up on Window itself and called on the activity's window with
            // the three flags OR-ed into one value.
            Window.class.getMethod("addExtraFlags", int.class).invoke(activity.getWindow(), FLAG_NOTCH);
        } catch (Exception e) {
            // Not MIUI: the window stays as it is.
        }
    }
}
