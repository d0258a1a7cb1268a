package com.fenberex.musicr

object AppConst {
    var battery_health = 0
    var batteryTemperature = 0
    var batteryVolt = 0
    var batteryElectricity = 0
    var technology = ""
    var sceneDetail = ""
    var adChainId = ""
    var showCallUp = false

    /** Switches from the backend's start data, off until it turns them on. */
    var is_show_ad = false
    var is_lockSwitch = false

    @JvmField
    var isCounting = false
}
