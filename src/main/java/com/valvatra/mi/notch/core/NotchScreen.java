/*
 * Callers ask hasNotch and getNotchHeight per window and call applyTo per activity; getName labels
 * whichever implementation was chosen.
 */
package com.valvatra.mi.notch.core;

import android.app.Activity;
import android.view.Window;

/**
 * One vendor's way of telling a notch, its height, and letting a window use the notch area.
 */
public interface NotchScreen {
    boolean hasNotch(Window window);

    int getNotchHeight(Window window);

    void applyTo(Activity activity, NotchCallback callback);

    String getName();
}
