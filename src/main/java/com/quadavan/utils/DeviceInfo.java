package com.quadavan.utils;

import android.os.Build;

/**
 * What the SDK reports of the device.
 */
public class DeviceInfo {
    public static final String PLATFORM = "android";

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
