/*
 * Shows pages of contact users for a tag request and opens a contact's detail screen on tap. The
 * request arrives as a serializable argument and is read in initViewModel. loadDate stamps it with
 * currentPage before asking ContactTagViewModel for data. Results come back through the liveData
 * and e observers, which feed loadList, onComplain and onError.
 */
package com.melrador.simba.fragment

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.tracker.setEventCustomId
import com.melrador.simba.tracker.setEventCustomName
import com.melrador.simba.utils.RNRouteUtils
import com.melrador.simba.viewholder.ContactTagViewHolder
import com.melrador.simba.viewmodel.ContactTagViewModel
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactListUserFragment :NormalRvFragment(){

    companion object {
        /**
         * Stores the request under the key "bean", the same key initViewModel reads back.
         */
        fun getInstance(bean: ContactTagRequest?): ContactListUserFragment {
            val fragment = ContactListUserFragment()
            val args = Bundle()
            args.putSerializable("bean", bean)
            fragment.arguments = args
            return fragment
        }
    }

    var bean: ContactTagRequest? = null
    private lateinit var contactViewModel: ContactTagViewModel

    /**
     * Needs initViewModel to have run first, since contactViewModel is lateinit; with no request,
     * loadData gets null.
     */
    override fun loadDate() {
        bean?.pageNo = currentPage
        contactViewModel.loadData(bean)
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        adapter.register(ContactTagViewHolder::class.java, object : MoreClickListener(){
            override fun onItemClick(view: View, position: Int) {
                // Only ContactUser items react: navigation by userId first, then tracking of
                // simbaId, displayName and the click on the IO dispatcher.
                adapter.list[position].apply {
                    if (this is ContactUser){
                        RNRouteUtils.jump2ContactDetailActivityWithUserId(requireContext(), userId.toSafe())
                        launch(Dispatchers.IO) {
                            setEventCustomId(simbaId.toString())

                            ContactUserDaoSql.findOne(simbaId)
                            setEventCustomName(displayName.toSafe())
                            trackerClickEventBase("选择客户", "进入客户详情页")
                        }

                    }
                }

            }
        })
    }

    override fun initViewModel() {
        bean = arguments?.getSerializable("bean") as? ContactTagRequest
        contactViewModel = ViewModelProviders.of(this).get(ContactTagViewModel::class.java)
        // A non-empty list shorter than pageSize calls onComplain and is then loaded; for example,
        // 7 items with pageSize 20 do both. A null or empty list calls onError(false).
        contactViewModel.liveData.observe(this, Observer<ArrayList<ContactUser>?> {
            it?.takeIf { it.isNotEmpty() }?.apply {
                if (size < bean?.pageSize.toSafe()){
                    onComplain()
                }
                if (isEmpty()){
                    onError(false)
                }else {
                    loadList(this)
                }
            } ?: run {
                onError(false)
            }
        })

        // Exceptions from the ViewModel report onError(true), unlike the empty case's false.
        contactViewModel.e.observe(this, Observer<Exception> {
            onError(true)
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attach()
    }

    /**
     * A no-op by default; it must be set through onFrgAttachToActivity before attachment to run in
     * onAttach.
     */
    var attach: () -> Unit = {}
    fun onFrgAttachToActivity(attach: () -> Unit){
        this.attach = attach
    }

}
