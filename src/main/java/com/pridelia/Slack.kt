package com.pridelia

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

class Slack {

    private val json = MediaType.parse("application/json; charset=utf-8")
    private val client = OkHttpClient()

    /**
     * Posts {"text": message} to Global.slackHookURL. The post runs on its own thread, so it is
     * safe to call from the UI thread; the result, and any failure, is ignored.
     */
    fun androidHook(message: String) {
        val url = Global.slackHookURL
        val jsonBody = JSONObject().put("text", message).toString()
        Thread {
            try {
                val request = Request.Builder()
                    .url(url)
                    .post(RequestBody.create(json, jsonBody))
                    .build()
                client.newCall(request).execute().close()
            } catch (e: Exception) {
            }
        }.start()
    }
}
