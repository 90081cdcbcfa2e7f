/*
 * Chooses one notch-screen implementation per helper, based on the OS level and a vendor check,
 * and forwards notch queries and layout calls to it. A lazily created singleton keeps the chosen
 * NotchScreen; the first call to hasNotch, getNotchHeight or applyTo creates it, and later calls
 * reuse it. attach hooks the activity's decor view so that applyTo runs on every attach. hasNotch
 * also appends the SDK level, manufacturer and implementation name to the GameHelper debug log.
 */
package com.valvatra.mi.notch;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import com.valvatra.mi.Helper.GameHelper;
import com.valvatra.mi.notch.core.NotchCallback;
import com.valvatra.mi.notch.core.NotchScreen;
import com.valvatra.mi.notch.device.DeviceChecker;
import com.valvatra.mi.notch.device.NotchConfig;
import com.valvatra.mi.notch.impl.AndroidPNotchScreen;
import com.valvatra.mi.notch.impl.DefaultNotchScreen;
import com.valvatra.mi.notch.impl.HuaweiNotchScreen;
import com.valvatra.mi.notch.impl.LenovoNotchScreen;
import com.valvatra.mi.notch.impl.MeizuNotchScreen;
import com.valvatra.mi.notch.impl.NokiaNotchScreen;
import com.valvatra.mi.notch.impl.XiaomiNotchScreen;

public class StatusBarHelper {
    /**
     * Read once at class load; it selects the implementation family in createNotchScreen.
     */
    private static final int sdkInt = Build.VERSION.SDK_INT;
    private StatusBarHelper() {
        this.notchScreen = null;
    }

    /**
     * Double-checked locking creates the singleton once. NotchConfig.enabled is set to true on
     * every call, before the instance check.
     */
    public static StatusBarHelper getInstance() {
        NotchConfig.enabled = true;
        if (instance == null) {
            synchronized (StatusBarHelper.class) {
                if (instance == null) {
                    instance = new StatusBarHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Whatever callback is passed, the implementation receives null in its place; nothing happens
     * when no implementation exists.
     */
    private void applyTo(Activity activity, NotchCallback callback) {
        if (notchScreen == null) {
            createNotchScreen();    //确定厂商
        }

        if (notchScreen != null) {
            notchScreen.applyTo(activity, null);
        }
    }

    /**
     * Below API 26 this always uses DefaultNotchScreen. From API 26, the DeviceChecker tests run
     * in the order written, and the first match wins. A device matching none gets
     * DefaultNotchScreen on API 26 and 27, and AndroidPNotchScreen from API 28 up.
     */
    private void createNotchScreen() {
        if (null == notchScreen) {
            if (sdkInt < Build.VERSION_CODES.O){ // 版本小于26
                notchScreen = new DefaultNotchScreen();
            } else {
                DeviceChecker checker = DeviceChecker.getInstance();
                if (sdkInt < Build.VERSION_CODES.P){ // 版本小于28
                    if(DeviceChecker.isXiaomi()){
                        notchScreen = new XiaomiNotchScreen();
                    }else if(checker.isMeizu()){
                        notchScreen = new MeizuNotchScreen();
                    }else if(checker.isHuawei()){
                        notchScreen = new HuaweiNotchScreen();
                    }else if(DeviceChecker.isLenovo()){
                        notchScreen = new LenovoNotchScreen();
                    }else if(DeviceChecker.isNokia()){
                        notchScreen = new NokiaNotchScreen();
                    }else{ // 默认实现类
                        notchScreen = new DefaultNotchScreen();
                    }
                } else {
                    if(DeviceChecker.isXiaomi()) {
                        notchScreen = new XiaomiNotchScreen();
                    }else if(checker.isMeizu()) {
                        notchScreen = new MeizuNotchScreen();
                    }else if(checker.isHuawei()) {
                        notchScreen = new HuaweiNotchScreen();
                    }else if(DeviceChecker.isLenovo()) {
                        notchScreen = new LenovoNotchScreen();
                    }else if(DeviceChecker.isNokia()) {
                        notchScreen = new NokiaNotchScreen();
                    }else{ // 默认实现类
                        notchScreen = new AndroidPNotchScreen();
                    }
                }
            }
        }
    }

    /**
     * The implementation is queried on each call until unsupported is set; after that, calls
     * return the stored false without asking again.
     */
    public final boolean hasNotch(Window window) {
        if (!unsupported) {
            if (notchScreen == null) {
                createNotchScreen();
            }

            if (notchScreen != null) {
                notchPresent = notchScreen.hasNotch(window);
            } else {
                unsupported = true;
                notchPresent = false;
            }
        }
        // Each call appends three lines to the GameHelper debug log, such as "28", the
        // manufacturer string and the implementation name.
        GameHelper.Instance.SetLog(Build.VERSION.SDK_INT + "");
        GameHelper.Instance.SetLog(Build.MANUFACTURER);
        GameHelper.Instance.SetLog(notchScreen.getName());
        return notchPresent;
    }

    public final int getNotchHeight(Window window) {
        if (notchScreen == null) {
            createNotchScreen();
        }

        // Returns 0 when no implementation exists; otherwise it passes the implementation's value
        // through unchanged.
        return notchScreen == null ? 0 : notchScreen.getNotchHeight(window);
    }

    public final void applyTo(Activity activity) {
        this.applyTo(activity, null);
    }

    /**
     * Each call registers a new DecorAttachListener, so calling it twice makes applyTo run twice
     * per attach.
     */
    public final void attach(final Activity activity) {
        activity.getWindow().getDecorView().addOnAttachStateChangeListener(new DecorAttachListener(this, activity));
    }

    /**
     * Set only by hasNotch when no implementation could be made, and never cleared afterwards.
     */
    private boolean unsupported;
    /**
     * Caches the last answer from hasNotch and is returned as-is once unsupported is set.
     */
    private boolean notchPresent;
    private NotchScreen notchScreen;
    private static StatusBarHelper instance;
}
