/*
 * Loads all stored contacts, pairs each with its pinyin form, sorts them by Item's ordering and
 * publishes the list through LiveData for a contact picker.
 */
package com.melrador.im.viewmodel

import androidx.lifecycle.MutableLiveData

import com.melrador.commonlib.ex.toast
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.viewholder.Item
import com.melrador.simba.viewmodel.BaseViewModel
import com.melrador.simba.widget.search.CNPinyinFactory

class SelectSessionViewModel:BaseViewModel(){
    val users = MutableLiveData<ArrayList<*>>()

    fun loadUsers() {
        val items = java.util.ArrayList<Item>()
        val contactUsers = ContactUserDaoSql.findAll()
        for (user in contactUsers) {
            val pinyin = CNPinyinFactory.createCNPinyin(user)
            // Contacts for which no pinyin can be built are dropped from the list.
            pinyin?.let {
                items.add(
                    Item(
                        user,
                        pinyin
                    )
                )
            }
        }
        items.sort()

        if (!items.isNullOrEmpty()) {
            // Clears any selection flag left on the user objects so the picker starts with nothing
            // chosen.
            items.forEach {
                it.user.isSelect = false
            }
            // postValue lets this run off the main thread; with no items a toast is shown instead
            // and users keeps its previous value.
            users.postValue(items)
        } else {
            "未查询到客户!".toast()
        }
    }
}
