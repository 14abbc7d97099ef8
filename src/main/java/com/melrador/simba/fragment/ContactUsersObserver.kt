/*
 * Turns a changed list of ContactUser values into adapter rows. On the main thread it empties the
 * adapter, then builds and sorts Items on an IO coroutine and passes them through dealList. It
 * switches back to the main thread to refill dateList with those rows plus a count footer.
 * Meanwhile the app bar and refresh indicator are reset after 200 ms.
 */
package com.melrador.simba.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.viewholder.InfoTextBean
import com.melrador.simba.viewholder.Item
import com.melrador.simba.widget.search.CNPinyinFactory
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * 这里监听每次修改，然后刷新界面
 */
internal
class ContactUsersObserver(private val fragment: CustomerContactFragment) : Observer<ArrayList<ContactUser?>?> {

    override fun onChanged(l: ArrayList<ContactUser?>?) {
        //真正刷新RecycleView
        fragment.run {
            launch(Dispatchers.Main) {
                adapter.removeAllData()

                l?.run {
                    launch(Dispatchers.IO) {
                        val mList = ArrayList<Item>()
                        for (item: ContactUser? in this@run) {
                            // Users for which createCNPinyin returns null are dropped, so three
                            // users with one null result give two Items.
                            CNPinyinFactory.createCNPinyin(item)?.let {
                                mList.add(Item(it.data, it))
                            }
                        }

                        // Sorting relies on Item being Comparable, and the footer counts mList
                        // after filtering but before dealList.
                        mList.sort()
                        val rows = dealList(mList)

                        val footer = InfoTextBean("${mList.size.toSafe()}位联系人")

                        // Switches back to the main thread to replace dateList and load the
                        // adapter.
                        launch(Dispatchers.Main) {
                            dateList.clear()
                            dateList.addAll(rows)
                            dateList.add(footer)
                            adapter.loadData(dateList)
                            mView.findViewById<RecyclerView>(R.id.custom_rv).scrollToPosition(0)
                        }
                    }
                }

                delay(200)
                mView.findViewById<AppBarLayout>(R.id.appbar).setExpanded(true)
                mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl).isRefreshing = false
            }

        }
    }
}
