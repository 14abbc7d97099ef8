/*
 * Reacts to each emitted contact user by filling the chat screen's title bar and handing the user
 * to the activity's fragments. The first non-null user is stored on the chat session and persisted
 * on the IO dispatcher, while later emissions only refresh the views.
 */
package com.melrador.im.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.saasapp.R
import com.melrador.simba.ex.launchIO
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.widget.SimbaITypeface
import com.melrador.simba.widget.TitleLayout
import com.mikepenz.iconics.view.IconicsImageView

class ContactUserObserver(private val activity: ChatActivity) : Observer<ContactUser> {

    override fun onChanged(user: ContactUser?) {
        if (null != user) {
            // Only the first user is kept, so a later emission never replaces the session's user
            // or persists again.
            if (activity.chatSession.user == null) {
                activity.chatSession.user = user
                launchIO { addCustomerUser(user) }
            }
            // An order status "A" with project "B" gives "A (B)", while both empty gives a single
            // space.
            activity.findViewById<TitleLayout>(R.id.title_tl).setSubTitle(
                (if (user.displayOrderStatus.isNullOrEmpty()) "" else user.displayOrderStatus) + " " +
                        if (user.displayProjectName.isNullOrEmpty()) "" else "(${user.displayProjectName})"
            )
            if (user.displayName.isNotNull()) {
                activity.findViewById<TitleLayout>(R.id.title_tl).setTitle(user.displayName)
            }
            // the icon's int argument keeps its default value
            activity.findViewById<TitleLayout>(R.id.title_tl).showExtra(
                SimbaITypeface.Icon.sim_bodadianhua_new
            ) {
                ChatActivityShowPhoneDialog(activity, user).invoke()
            }
            // For group chats, the phone icon added just above is hidden again.
            if (activity.chatSession.isGroupChat)
                activity.findViewById<TitleLayout>(R.id.title_tl).findViewById<IconicsImageView>(R.id.title_ext).hide()
            val data = Bundle().apply {
                putSerializable("customer", user)
                putSerializable("sessionType", activity.chatSession.sessionType)
            }
            activity.chatSessionViewModel.queryLatestRecordByUserId(user.userId)
            // Every fragment receives the same Bundle instance, replacing any arguments it already
            // had.
            activity.fragments.forEach { it.arguments = data }
        }
    }

}
