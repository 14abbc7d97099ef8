/*
 * Shows external contacts as a two-level list. The top level lists partner groups, and tapping a
 * group replaces the list with that group's partners and their contacts. currentTop records which
 * level is showing. After each successful load the title's back button is rewired: it closes the
 * page at the top level, or rebuilds the top level from that load's response and turns
 * pull-to-refresh back on after a drill-down switched it off. Tapping a contact opens its detail
 * page.
 */
package com.melrador.simba.activity

import android.content.Context
import android.view.View
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OuterContactResponse
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.fragment.NormalRvFragment
import com.melrador.simba.viewholder.OuterContactGroupViewHolder
import com.melrador.simba.viewholder.OuterContactTitleViewHolder
import com.melrador.simba.viewholder.OuterContactUserViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import kotlinx.coroutines.launch
import ru.gildor.coroutines.retrofit.await

class OuterContactFrg : NormalRvFragment() {

    /**
     * True while the group list is showing, false after drilling into a group.
     */
    var currentTop: Boolean = true

    override fun initViewModel() {

    }

    override fun loadDate() {
        launch {
            // Any exception from the request or from building the list lands in onFailure, which
            // calls loadEmpty(true). Every branch finishes with onComplain().
            runCatching {
                val response = simbaUserStore.queryPartnerList().await()

                if (!response.data.isNullOrEmpty()) {
                    loadList(response.data)
                    // Back closes the page at the top level, otherwise returns to the group list
                    (activity as OuterContactActivity).getBackView().setOnClickListener {
                        if (currentTop) {
                            activity?.finish()
                        } else {
                            // Re-enabled here because drilling into a group disabled it.
                            mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isEnabled =
                                true
                            currentTop = true
                            removeAllData()
                            loadList(response.data)
                        }
                    }
                    onComplain()
                } else {
                    loadEmpty()
                    onComplain()
                }
            }.onFailure {
                loadEmpty(true)
                onComplain()
            }
        }
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        adapter.register(
            OuterContactGroupViewHolder::class.java,
            object : MoreClickListener() {
                override fun onItemClick(view: View, pos: Int) {
                    val data: Any = adapter.list[pos]
                    if (data is OuterContactResponse) {
                        // For each partner with a non-null contacts list, the list gets a spacer,
                        // then the partner, then its contacts. Partners with a null list are
                        // skipped. For example, partners with 2 and 3 contacts give 4 + 5 = 9
                        // items.
                        val mList = arrayListOf<Any>()
                        data.partnerList?.forEach {
                            if (it?.contactsList != null) {
                                mList.add(SpaceItem(8f.toPx()))
                                mList.add(it)
                                mList.addAll(it.contactsList)
                            }
                        }
                        // If no partner has contacts, the group list stays in place and a toast
                        // names the group's type instead.
                        if (mList.isNotEmpty()) {
                            removeAllData()
                            loadList(mList)
                            onComplain()
                            // Stays off while inside a group, and the back handler turns it on
                            // again.
                            mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isEnabled =
                                false
                            currentTop = false
                        } else {
                            (data.partnerTypeName + "无下级联系人").toast()
                        }


                    }
                }
            })
        // Title rows and spacers are registered without click listeners.
        adapter.register(OuterContactTitleViewHolder::class.java)
        adapter.register(
            OuterContactUserViewHolder::class.java,
            object : MoreClickListener() {
                override fun onItemClick(view: View, pos: Int) {
                    val data: Any = adapter.list[pos]
                    // Each field goes through toSafe() before it is passed to the detail page.
                    if (data is OuterContactResponse.Partner.Contacts) {
                        ContactDetailActivity.start(
                            activity as Context,
                            data.userName.toSafe(),
                            data.partnerTypeName.toSafe(),
                            data.userMobile.toSafe(),
                            data.shortName.toSafe(),
                            data.fullName.toSafe(),
                            data.position.toSafe(),
                        )
                    }
                }
            })
        adapter.register(SpaceViewHolder::class.java)
    }
}
