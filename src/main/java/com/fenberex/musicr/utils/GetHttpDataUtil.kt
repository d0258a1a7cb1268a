package com.fenberex.musicr.utils

import android.util.Log
import com.fenberex.musicr.AppConst
import com.fenberex.musicr.bean.StartRetItemList
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object GetHttpDataUtil {

    /** The backend's address: the stand-in of stubs/backend, on this machine. */
    const val BACKEND_URL = "http://127.0.0.1:18090/"

    private const val TAG = "GetHttpDataUtil"

    /** The ad list of the last start data fetched; TimeSingUtils walks it. */
    @Volatile
    var startRetList: List<StartRetItemList>? = null
        private set

    /** Fetches the start data off the main thread; on failure, what was there stays. */
    fun start() = Thread {
        try {
            val data = JSONObject(request("start", null))
            val ads = data.getJSONArray("list")
            startRetList = List(ads.length()) { StartRetItemList(ads.getJSONObject(it)) }
            AppConst.is_show_ad = data.optBoolean("is_show_ad")
            AppConst.is_lockSwitch = data.optBoolean("is_lockSwitch")
            UserInfoModel.setLockScreenInformation(data.optString("lockScreenInformation"))
            UserInfoModel.setStorageTime(System.currentTimeMillis().toString())
            Log.i(TAG, "start data: ${ads.length()} ads, is_show_ad=${AppConst.is_show_ad}")
        } catch (e: Exception) {
            Log.e(TAG, "start data not fetched: $e")
        }
    }.start()

    fun setActionLogHttp(type: String) = Thread {
        try {
            request("actionLog", "type=$type")
        } catch (e: Exception) {
            Log.e(TAG, "action log $type not sent: $e")
        }
    }.start()

    private fun request(path: String, body: String?): String {
        val connection = URL(BACKEND_URL + path).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode} from $path")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
