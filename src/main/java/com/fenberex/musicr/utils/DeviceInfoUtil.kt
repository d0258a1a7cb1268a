package com.fenberex.musicr.utils

import android.os.Build

object DeviceInfoUtil {
    fun isXiaoMiPhone() = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    fun isOppoPhone() = Build.MANUFACTURER.equals("OPPO", ignoreCase = true)
}
