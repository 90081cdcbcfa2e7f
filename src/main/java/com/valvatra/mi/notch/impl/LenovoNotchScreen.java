/*
 * Both answers come from system resources looked up by name on every call, with nothing cached.
 */
package com.valvatra.mi.notch.impl;

import android.content.res.Resources;
import android.view.Window;

/**
 * Lenovo: the android bool config_screen_has_notch and the android dimen notch_h. applyTo stays the
 * default one.
 */
public class LenovoNotchScreen extends DefaultNotchScreen {
    @Override
    public boolean hasNotch(Window window) {
        Resources resources = window.getContext().getResources();
        int resourceId = resources.getIdentifier("config_screen_has_notch", "bool", "android");
        // An identifier of 0 means the bool is absent, and the && keeps getBoolean from being
        // called with it, so such devices answer false.
        return resourceId > 0 && resources.getBoolean(resourceId);
    }

    @Override
    public int getNotchHeight(Window window) {
        return androidDimen(window, "notch_h");
    }
}
