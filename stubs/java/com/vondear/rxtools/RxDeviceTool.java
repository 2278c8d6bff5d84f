/*
 * Stand-in for RxTools 1.x (com.vondear.rxtools, not served): facts about the device, from android.os.Build.
 */
package com.vondear.rxtools;

import android.os.Build;

public class RxDeviceTool {

    public static String getBuildMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    /** Brand and model, e.g. "Xiaomi MI 8". */
    public static String getBuildBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }
}
