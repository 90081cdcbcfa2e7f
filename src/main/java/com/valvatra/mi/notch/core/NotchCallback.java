package com.valvatra.mi.notch.core;

/**
 * Handed to NotchScreen.applyTo; StatusBarHelper passes null.
 */
public interface NotchCallback {
}
