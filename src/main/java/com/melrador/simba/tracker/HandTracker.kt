package com.melrador.simba.tracker

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melrador.sdk.android.analytics.AnalyticsManager

/**
 * 小艾事件埋点：code 为事件组（CATEGORY_2000 / CATEGORY_3000），category 为具体事件，json 为事件字段
 */
class HandTracker(context: Context) {

    fun sendEventTracker(category: String, code: String, json: String) {
        val properties: HashMap<String, Any?> = Gson().fromJson(json, object : TypeToken<HashMap<String, Any?>>() {}.type)
        AnalyticsManager.getInstance().trackPageEvent(properties["currentPage"]?.toString().orEmpty(), code, category, properties)
    }
}
