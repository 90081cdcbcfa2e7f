/*
 * Fallback NotchScreen and base class: each subclass overrides only the answers its maker
 * supports. Subclasses share androidDimen to read a pixel size from the system's android resources
 * by name.
 */
package com.valvatra.mi.notch.impl;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Window;

import com.valvatra.mi.notch.core.NotchCallback;
import com.valvatra.mi.notch.core.NotchScreen;

/**
 * No notch: height 0, and applyTo leaves the window as it is. The vendor implementations override
 * what their maker offers.
 */
public class DefaultNotchScreen implements NotchScreen {
    @Override
    public boolean hasNotch(Window window) {
        return false;
    }

    @Override
    public int getNotchHeight(Window window) {
        return 0;
    }

    @Override
    public void applyTo(Activity activity, NotchCallback callback) {
    }

    @Override
    public String getName() {
        // This is the runtime class, so each subclass reports its own simple name, for example
        // XiaomiNotchScreen.
        return getClass().getSimpleName();
    }

    /**
     * The system's android dimen of that name in pixels, or 0 where the system has none.
     */
    static int androidDimen(Window window, String name) {
        Resources resources = window.getContext().getResources();
        // getIdentifier answers 0 for a missing name, so a device without that dimen gives 0
        // instead of a Resources.NotFoundException.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
