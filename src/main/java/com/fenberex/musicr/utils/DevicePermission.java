package com.fenberex.musicr.utils;

import android.os.Build;

public class DevicePermission {

    public static boolean isVIVO() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOPPO() {
        return DeviceInfoUtil.INSTANCE.isOppoPhone();
    }
}
