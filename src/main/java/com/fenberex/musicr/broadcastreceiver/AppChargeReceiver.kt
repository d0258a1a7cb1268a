/*
 * Tracks battery, charger, call and network broadcasts in one receiver, and copies the latest
 * battery readings into AppConst. The private flags link one broadcast to the next. A charger
 * connect or disconnect sets a flag that the next ACTION_BATTERY_CHANGED consumes and clears. A
 * ringing or off-hook call marks a call that the next idle state ends. The first connectivity
 * broadcast only arms speedBoolean. Calls pause TimeSingUtils' countdown and restart it when they
 * end, and later mobile or Wi-Fi changes go through showProcess. These flags carry across
 * broadcasts only when they reach the same receiver instance.
 */
package com.fenberex.musicr.broadcastreceiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import androidx.annotation.RequiresApi
import com.fenberex.musicr.AppConst
import com.fenberex.musicr.App
import com.fenberex.musicr.util.AntiRepeatClickUtils
import com.fenberex.musicr.util.PhoneUtil
import com.fenberex.musicr.util.RepeatClickUtils
import com.fenberex.musicr.util.TimeSingUtils
import com.fenberex.musicr.utils.UserInfoModel

class AppChargeReceiver : BroadcastReceiver() {

    private val TAG = "TMediationSDK_DEMO_"

    private var conn: ServiceConnection?=null

    /**
     * Set while a call is ringing or off-hook, so only an idle state that follows a call restarts
     * the countdown; an idle state with no call before it does nothing.
     */
    private var isPhoneBoolean = false

    /**
     * Set by ACTION_POWER_DISCONNECTED and cleared by the next battery update, which then only
     * logs the level.
     */
    private var unplugBoolean = false//充电电源   充电功能来的时候 判断是拔掉电源还是接上电源

    /**
     * Set by ACTION_POWER_CONNECTED; the next battery update consumes it and, if the level is
     * above 20, sets all three low-battery flags back to true.
     */
    private var powerOnBoolean = false

    /**
     * Stays false until the first CONNECTIVITY_ACTION has been handled, so the first network
     * broadcast this instance sees never calls showProcess.
     */
    private var speedBoolean = false
    /**
     * True between a power-connected and a power-disconnected broadcast, and the low-battery bands
     * are not checked while it is true; it starts false, so before any charger broadcast the
     * device is treated as unplugged.
     */
    private var isChargeState = false

    /**
     * One flag per band (16–20, 6–10, 0–5): each is cleared the first time an unplugged battery
     * update lands in its band, and it is set true again only by a charger connection seen at a
     * level above 20.
     */
    private var lowBattery_20 = true
    private var lowBattery_10 = true
    private var lowBattery_5 = true


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        Log.e(TAG, "BroadcastReceiver-- 广播进来！")
        if (intent.action == null) return
        when (intent.action) {
            Intent.ACTION_BATTERY_CHANGED-> {
                val health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
                Log.e(TAG , "health--"+ AppConst.battery_health)
                AppConst.battery_health = health

                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) //当前电量
                // The !! throws NullPointerException if the intent has no technology extra, which
                // ends onReceive after health is stored but before the readings below.
                val technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)!!
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius and integer division
                // truncates, so 325 becomes 32.
                val batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)/10//温度
                // EXTRA_VOLTAGE is in millivolts and dividing by 100 keeps tenths of a volt, so
                // 4200 becomes 42; a missing extra (-1) becomes 0.
                val batteryVolt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) / 100

                AppConst.run {
                    this.batteryTemperature = batteryTemperature
                    this.batteryVolt= batteryVolt
                    this.batteryElectricity = level
                    this.technology = technology
                }
                intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN)

                if (powerOnBoolean){
                    Log.e(TAG, "BroadcastReceiver-- 开始充电！")

                    if (level>20){
                        lowBattery_20 = true
                        lowBattery_10 = true
                        lowBattery_5 = true
                    }

                    powerOnBoolean = false
                }

                if (unplugBoolean){
                    unplugBoolean = false
                    Log.e(TAG, "BroadcastReceiver-- 拔出电源！$level")
                }

                if (!isChargeState){
                    // The bands leave gaps at 11–15 and above 20, where no flag changes; for
                    // example, unplugged at 18 clears lowBattery_20 once, and later updates at 17
                    // or 16 find it already false.
                    if (level in 16..20){
                        if (lowBattery_20){
                            lowBattery_20 = false
                        }
                    }

                    if (level in 6..10){
                        if (lowBattery_10){
                            lowBattery_10 = false
                        }
                    }

                    if (level in 0..5){
                        if (lowBattery_5){
                            lowBattery_5 = false
                        }
                    }

                }
                Log.e(TAG, "BroadcastReceiver-- 电量发生改变！$level")
            }
            Intent.ACTION_POWER_CONNECTED ->{
                powerOnBoolean = true
                unplugBoolean = false
                isChargeState = true
                Log.e(TAG, "BroadcastReceiver-- 接通电源！")
            }

            Intent.ACTION_POWER_DISCONNECTED->{
                unplugBoolean = true
                powerOnBoolean = false
                isChargeState = false
                Log.e(TAG, "BroadcastReceiver-- 拔出电源！")
            }

            Intent.ACTION_BATTERY_OKAY->{//电池电量充满至设备仍在工作所需电量以上的水平
                Log.e(TAG, "BroadcastReceiver-- 电量充满！")
            }

            Intent.ACTION_BATTERY_LOW->{//电池电量即将用完/变低时发出的警告
                Log.e(TAG, "BroadcastReceiver-- 电量低！")
            }

            Intent.ACTION_NEW_OUTGOING_CALL ->{//拨打电话
                Log.e(TAG, "BroadcastReceiver--  电话监听 拨打电话！")
            }

            TelephonyManager.ACTION_PHONE_STATE_CHANGED -> {
                Log.e(TAG, "BroadcastReceiver--  电话监听！")
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val callState = tm.callState
                when(callState){
                    TelephonyManager.CALL_STATE_RINGING->{//电话呼入 打电话
                        AppConst.showCallUp = false
                        isPhoneBoolean = true
                        TimeSingUtils.stopCountdown()
                        Log.d(TAG, "**********************监测到电话呼入!!!!*****")
                    }

                    // Idle is also reported when no call came before it; isPhoneBoolean limits the
                    // restart to the end of a call, and this path passes false to startCountdown,
                    // while unlocking in LockScreenReceiver passes true.
                    TelephonyManager.CALL_STATE_IDLE->{
                        if (isPhoneBoolean) {
                            isPhoneBoolean = false
                            AppConst.showCallUp = true
                            AppConst.sceneDetail = "5"
                            TimeSingUtils.startCountdown(false,context)
                            Log.d(TAG, "**********************监测到挂断电话!!!!*******************")
                        }

                    }

                    TelephonyManager.CALL_STATE_OFFHOOK->{
                        Log.d(TAG, "**********************监测到接听电话!!!!************")
                        AppConst.showCallUp = false
                        isPhoneBoolean = true
                        TimeSingUtils.stopCountdown()
                    }
                }
            }

            ConnectivityManager.CONNECTIVITY_ACTION ->{//网络变化
                val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // activeNetworkInfo is null when no network is connected; nothing is shown then,
                // but speedBoolean is still armed below.
                val activeNetInfo = connectivityManager.activeNetworkInfo
                Log.e(TAG, "BroadcastReceiver--  网络")
                if (activeNetInfo != null) {
                    // Skipped for the first connectivity broadcast. After that, every broadcast
                    // with an active mobile or Wi-Fi network calls showProcess.
                    if (speedBoolean){
                        AppConst.sceneDetail = "6"
                        // Only the mobile and Wi-Fi types reach showProcess; any other type falls
                        // to the empty branch.
                        when(activeNetInfo.type){
                            ConnectivityManager.TYPE_MOBILE -> {//2/3/4G网络连接
                                showProcess(context,"移动付费网络",8)
                                Log.e(TAG, "BroadcastReceiver--  网络切换！ MOBILE")
                            }
                            ConnectivityManager.TYPE_WIFI -> {
                                showProcess(context,"WIFI网络",8)
                                Log.e(TAG, "BroadcastReceiver--  网络切换！ wifi")
                            }
                            else -> {}
                        }
                    }

                }
                // Set after every connectivity broadcast, including one with no active network, so
                // the first broadcast arms it whatever it carries.
                speedBoolean = true
            }
        }
    }


    /**
     * The stored information-flow time goes to RepeatClickUtils.judgmentTimeHour, and
     * AntiRepeatClickUtils.isFastClick runs only when that check passes and PhoneUtil reports no
     * active call.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun showProcess(
        context: Context, packageName: String = "", type: Int,
        fileSize: Long = 0
    ) {
        val millisecond = UserInfoModel.getInformationFlowTime().toLong()
        if (RepeatClickUtils.judgmentTimeHour(millisecond) && !PhoneUtil.isInCall(App.application)) {
            AntiRepeatClickUtils.isFastClick()
        }
    }

    fun showActivityChange(
        context: Context, packageName: String = "", type: Int,
        fileSize: Long = 0
    ) {
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun showActivity(
        context: Context, packageName: String = "", type: Int,
        fileSize: Long = 0
    ) {
    }
}
