/*
 * Both queries read the cutout through the decor view's root insets, which are null before
 * attachment, so early calls answer false and 0. applyTo only sets the short-edges cutout mode,
 * and it skips even that while NotchConfig.enabled is off.
 */
package com.valvatra.mi.notch.impl;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.valvatra.mi.notch.core.NotchCallback;
import com.valvatra.mi.notch.device.NotchConfig;

/**
 * From API 28: the window's DisplayCutout, known once the decor view is attached.
 */
public class AndroidPNotchScreen extends DefaultNotchScreen {
    @Override
    public boolean hasNotch(Window window) {
        return cutout(window) != null;
    }

    @Override
    public int getNotchHeight(Window window) {
        DisplayCutout cutout = cutout(window);
        // getSafeInsetTop is the top inset in pixels that content must leave to clear the cutout.
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    @Override
    public void applyTo(Activity activity, NotchCallback callback) {
        if (!NotchConfig.enabled) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The attributes object is changed in place, and setAttributes hands it back so the window
        // applies the new mode.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }

    private static DisplayCutout cutout(Window window) {
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
