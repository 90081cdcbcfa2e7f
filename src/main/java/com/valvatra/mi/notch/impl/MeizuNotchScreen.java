/*
 * Reads a static flag by reflection and a dimen by name on each call.
 */
package com.valvatra.mi.notch.impl;

import android.view.Window;

/**
 * Flyme: FlymeFeature.IS_FRINGE_DEVICE and the android dimen fringe_height. applyTo stays the
 * default one.
 */
public class MeizuNotchScreen extends DefaultNotchScreen {
    @Override
    public boolean hasNotch(Window window) {
        try {
            // getBoolean takes null because the field is static; a missing class or field is
            // caught as false.
            return Class.forName("flyme.config.FlymeFeature").getDeclaredField("IS_FRINGE_DEVICE").getBoolean(null);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getNotchHeight(Window window) {
        return androidDimen(window, "fringe_height");
    }
}
