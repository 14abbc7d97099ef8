/*
 * Opens a solution link: values ending in ".mp4" go to PreviewActivity as a single preview at
 * index 0, and anything else goes to WebBridgeActivity with url and from extras.
 */
package com.melrador.im.activity

import android.app.Activity
import android.content.Intent

import androidx.core.content.ContextCompat

import com.melrador.simba.activity.WebBridgeActivity

class SolutionOpenAction(val item: Map.Entry<*, Any?>,
                         val chatActivity: ChatActivity) : (Activity) -> Unit{
    override fun invoke(activity: Activity) {
        // The check is case-sensitive, so "a.MP4" or a null value takes the web branch.
        if (item.value.toString().endsWith(".mp4")){
            PreviewActivity.start(
                chatActivity,
                arrayListOf(PreviewData(item.value?.toString(), true)),
                0
            )
        } else {
            val intent = Intent(activity, WebBridgeActivity::class.java)
            intent.putExtra("url", item.value?.toString())
            intent.putExtra("from", 3)
            ContextCompat.startActivity(chatActivity, intent, null)
        }
    }
}
