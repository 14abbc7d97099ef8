/*
 * Replaces fragment.dateList with the rows from dealList plus a trailing contact-count line. It
 * then loads the adapter and scrolls custom_rv back to the top on the Main dispatcher.
 */
package com.melrador.simba.fragment

import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.viewholder.InfoTextBean
import com.melrador.simba.viewholder.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun CoroutineScope.loadContactList(fragment: CustomerContactFragment, contactList: ArrayList<Item>) {
    // dateList is cleared and refilled on the caller's dispatcher, before the Main-thread adapter
    // load reads it.
    fragment.dateList.clear()
    fragment.dateList.addAll(fragment.dealList(contactList))

    // The count is the input size, not the number of rows, since rows include dividers.
    fragment.dateList.add(InfoTextBean("${contactList.size.toSafe()}位联系人"))
    launch(Dispatchers.Main) {
        fragment.adapter.loadData(fragment.dateList)
        fragment.mView.findViewById<RecyclerView>(R.id.custom_rv).scrollToPosition(0)
    }
}
