package com.fenberex.musicr.bean

import org.json.JSONObject

/** One entry of the backend's ad list. */
class StartRetItemList(json: JSONObject) {
    val adType: String = json.optString("adType")
    val number: String = json.optString("number")
    val id: String = json.optString("id")
    val triggerForm: String = json.optString("triggerForm")
    val placementId: String = json.optString("placementId")
    val interval: String = json.optString("interval")
}
