/*
 * Loads the chat's contact from the local database by the session's IM account and hands it to
 * every fragment as arguments. It then switches the activity to input and updates the title
 * subtitle on the main dispatcher when a contact was found. Finally it tags analytics events with
 * the account and contact name.
 */
package com.melrador.im.activity

import android.os.Bundle
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.tracker.setEventCustomId
import com.melrador.simba.tracker.setEventCustomName
import com.melrador.simba.widget.TitleLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun CoroutineScope.initChatView(activity: ChatActivity) {
    // This must run before the loop below, because each fragment's Bundle copies the customer
    // looked up here.
    activity.customer = ContactUserDaoSql.findOne(activity.chatSession.toImAccount)
    activity.fragments.forEach {
        val data = Bundle().apply {
            putInt("sessionType", activity.chatSession.sessionType)
            putSerializable("customer", activity.customer)
        }
        it.arguments = data
    }
    activity.toInput()
    // The launch returns at once, so the tracker calls below may run before the subtitle is set.
    launch(Dispatchers.Main) {
        if (activity.customer != null) {
            activity.findViewById<TitleLayout>(R.id.title_tl).setSubTitle(
                (if (activity.customer?.displayOrderStatus.isNullOrEmpty()) "" else activity.customer?.displayOrderStatus.toSafe()) + " " +
                        if (activity.customer?.displayProjectName.isNullOrEmpty()) "" else "(${activity.customer?.displayProjectName})"
            )
        }
    }
    setEventCustomId(activity.chatSession.toImAccount.toSafe())
    // A missing customer still reaches the tracker, with the null name passed through toSafe.
    setEventCustomName(activity.customer?.displayName.toSafe())
}
