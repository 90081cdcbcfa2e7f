/*
 * One static flag, false by default, shared by every NotchScreen in the process.
 */
package com.valvatra.mi.notch.device;

/**
 * StatusBarHelper.getInstance turns notch use on; while it is off, applyTo leaves windows as they
 * are.
 */
public final class NotchConfig {
    public static boolean enabled;
}
