/*
 * Every call reaches EMUI classes by reflection, so the class loads on any device. Where those
 * classes or methods are missing, each method catches the exception and answers false or 0, or
 * leaves the window unchanged.
 */
package com.valvatra.mi.notch.impl;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.valvatra.mi.notch.core.NotchCallback;
import com.valvatra.mi.notch.device.NotchConfig;

/**
 * EMUI: HwNotchSizeUtil tells the notch and its size, and LayoutParamsEx lets the window use it.
 */
public class HuaweiNotchScreen extends DefaultNotchScreen {
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    @Override
    public boolean hasNotch(Window window) {
        try {
            // The method is static, so invoke gets null as its target. A missing class, a missing
            // method or a null answer (unboxing throws) all end in the catch as false.
            return (Boolean) notchSizeUtil("hasNotchInScreen");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getNotchHeight(Window window) {
        // A missing method, an answer that is not an int array, or an array shorter than two all
        // fall into the catch and give 0.
        try {
            // getNotchSize answers {width, height}.
            return ((int[]) notchSizeUtil("getNotchSize"))[1];
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void applyTo(Activity activity, NotchCallback callback) {
        if (!NotchConfig.enabled) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        try {
            Class<?> paramsEx = Class.forName("com.huawei.android.view.LayoutParamsEx");
            // The wrapper is built around the window's own params object, and after addHwFlags
            // those same params go back through setAttributes.
            Object hwParams = paramsEx.getConstructor(WindowManager.LayoutParams.class).newInstance(params);
            paramsEx.getMethod("addHwFlags", int.class).invoke(hwParams, FLAG_NOTCH_SUPPORT);
            window.setAttributes(params);
        } catch (Exception e) {
            // Not EMUI: the window stays as it is.
        }
    }

    private static Object notchSizeUtil(String method) throws Exception {
        return Class.forName("com.huawei.android.util.HwNotchSizeUtil").getMethod(method).invoke(null);
    }
}
