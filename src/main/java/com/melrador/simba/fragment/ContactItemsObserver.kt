/*
 * Rebuilds the contact list when a new list of Items is observed. On the main thread it empties
 * the adapter and hands the list to loadContactList on an IO coroutine. It then resets the app bar
 * and the pull-to-refresh indicator.
 */
package com.melrador.simba.fragment

import androidx.lifecycle.Observer
import com.google.android.material.appbar.AppBarLayout
import com.melrador.saasapp.R
import com.melrador.simba.viewholder.Item
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayList

internal
class ContactItemsObserver(private val fragment: CustomerContactFragment) : Observer<ArrayList<Item>?> {

    override fun onChanged(list: ArrayList<Item>?) {
        //真正刷新RecycleView
        fragment.run {
            launch(Dispatchers.Main) {
                list?.let {
                    adapter.removeAllData()

                    launch(Dispatchers.IO) {
                        loadContactList(fragment, it)
                    }
                }

                // The IO load is launched and not awaited, so this 200 ms pause and the reset run
                // alongside it, and they also run when the list is null.
                delay(200)
                mView.findViewById<AppBarLayout>(R.id.appbar).setExpanded(true)
                mView.findViewById<SwipeRefreshLayout>(R.id.custom_srl).isRefreshing = false
            }
        }
    }
}
