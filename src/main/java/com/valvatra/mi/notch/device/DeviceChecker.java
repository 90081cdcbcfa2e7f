/*
 * Each check compares one maker name with Build.MANUFACTURER, ignoring case, so "xiaomi" and
 * "XIAOMI" both match. The checks are static and read Build on every call, and the shared instance
 * holds no state.
 */
package com.valvatra.mi.notch.device;

import android.os.Build;

/**
 * Tells the device's maker from Build.MANUFACTURER.
 */
public final class DeviceChecker {
    private static final DeviceChecker instance = new DeviceChecker();

    public static DeviceChecker getInstance() {
        return instance;
    }

    public static boolean isXiaomi() {
        return madeBy("Xiaomi");
    }

    public static boolean isMeizu() {
        return madeBy("Meizu");
    }

    public static boolean isHuawei() {
        return madeBy("HUAWEI");
    }

    public static boolean isLenovo() {
        return madeBy("LENOVO");
    }

    /**
     * Nokia's phones name their maker HMD Global.
     */
    public static boolean isNokia() {
        return madeBy("HMD Global") || madeBy("Nokia");
    }

    private static boolean madeBy(String maker) {
        // The literal is the receiver of equalsIgnoreCase, so a null Build.MANUFACTURER gives
        // false rather than throwing.
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
