package com.fenberex.musicr

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.fenberex.musicr.broadcastreceiver.AppChargeReceiver
import com.fenberex.musicr.broadcastreceiver.AppInstallReceiver
import com.fenberex.musicr.broadcastreceiver.LockScreenReceiver
import com.fenberex.musicr.utils.GetHttpDataUtil

class App : Application() {

    companion object {
        var instance: App? = null
        lateinit var application: Application
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        application = this
        // Screen, battery and connectivity broadcasts reach only receivers registered at run time.
        registerReceiver(LockScreenReceiver(), filterOf(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF,
            Intent.ACTION_USER_PRESENT))
        registerReceiver(AppChargeReceiver(), filterOf(Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_POWER_CONNECTED,
            Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_BATTERY_OKAY, Intent.ACTION_BATTERY_LOW,
            Intent.ACTION_NEW_OUTGOING_CALL, TelephonyManager.ACTION_PHONE_STATE_CHANGED,
            ConnectivityManager.CONNECTIVITY_ACTION))
        registerReceiver(AppInstallReceiver(), filterOf(Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED,
            Intent.ACTION_PACKAGE_REPLACED).apply { addDataScheme("package") })
        GetHttpDataUtil.start()
    }

    private fun filterOf(vararg actions: String) = IntentFilter().apply { actions.forEach { addAction(it) } }
}
