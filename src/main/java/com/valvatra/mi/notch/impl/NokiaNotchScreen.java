/*
 * Both answers rest on the same single resource lookup.
 */
package com.valvatra.mi.notch.impl;

import android.view.Window;

/**
 * Nokia (HMD Global): the android dimen notch_height, which is there only on a notched screen.
 * applyTo stays the default one.
 */
public class NokiaNotchScreen extends DefaultNotchScreen {
    @Override
    public boolean hasNotch(Window window) {
        // A missing dimen reads as 0 in androidDimen, so it counts as no notch.
        return getNotchHeight(window) > 0;
    }

    @Override
    public int getNotchHeight(Window window) {
        return androidDimen(window, "notch_height");
    }
}
