/*
 * Shows a contact picker list inside a host activity and keeps each row's selection flag in step
 * with that activity. The view model's user list is grouped off the main thread by dealList and
 * then loaded into the adapter. Row clicks flip user.isSelect and report the change to
 * SelectSessionActivity, which decides whether more can be added. A side letter index scrolls the
 * list to the first row of a group, and onRemove clears a row's flag when a selection is dropped
 * elsewhere. The view must be inflated before the index and the list are set up.
 */
package com.melrador.im.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.melrador.commonlib.ex.invisible
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.im.viewholder.SelectAndCreateSessionBean
import com.melrador.im.viewmodel.SelectSessionViewModel
import com.melrador.saasapp.R
import com.melrador.simba.ex.launchUI
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.fragment.CustomerContactFragment
import com.melrador.simba.viewholder.ContactMainItemViewHolder
import com.melrador.simba.viewholder.CustomerLine
import com.melrador.simba.viewholder.CustomerLineViewHolder
import com.melrador.simba.viewholder.CustomerPinyin
import com.melrador.simba.viewholder.CustomerPinyinViewHolder
import com.melrador.simba.viewholder.Item
import com.melrador.simba.widget.search.CharIndexView
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import kotlinx.android.synthetic.main.activity_select_session.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectSessionFragment: BaseFragment(), RemoveSelectListener {
    lateinit var mView: View
    val adapter = MoreAdapter()
    lateinit var sessionViewModel: SelectSessionViewModel

    /**
     * Copy of the last non-empty user list as received, before it is grouped into rows and
     * separators.
     */
    private val dataList = ArrayList<Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mView is assigned first because initCharIndex and initList both reach their views
        // through it.
        mView = View.inflate(activity, R.layout.activity_select_session, null)
        initCharIndex()
        initList()

        return mView
    }

    private fun initList() {
        sessionViewModel = ViewModelProviders.of(this)[SelectSessionViewModel::class.java]

        // A null or empty emission is ignored, so the rows from the previous load stay on screen.
        sessionViewModel.users.observe(this, Observer {
            launchUI {
                if (!it.isNullOrEmpty()) {
                    dataList.clear()
                    dataList.addAll(it as Collection<Any>)
                    // dealList suspends while it groups on the IO dispatcher, and loadData runs
                    // only after it returns inside the launchUI block.
                    adapter.loadData(dealList(it))
                }
            }
        })

        mView.custom_rv.layoutManager = LinearLayoutManager(activity)

        adapter.apply {
            register(CustomerLineViewHolder::class.java, null, hashMapOf("type" to 140f))
            register(CustomerPinyinViewHolder::class.java)
            register(
                ContactMainItemViewHolder::class.java,
                object : MoreClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        // Positions index the adapter's processed list, so a tap can land on a
                        // separator or the footer; those are not Items and are skipped.
                        val bean = list[position]
                        if (bean is Item && (activity as? SelectSessionActivity) != null) {
                            val act = activity as SelectSessionActivity
                            // Deselecting is always allowed, while selecting first asks the host
                            // canAdd and shows a limit message when it refuses. The flag flips
                            // before refreshItem so the row redraws in its new state.
                            if (bean.user.isSelect) {
                                bean.user.isSelect = !bean.user.isSelect
                                adapter.refreshItem(bean)
                                act.removeSelect(bean as Item)
                            } else {
                                if (act.canAdd()) {
                                    bean.user.isSelect = !bean.user.isSelect
                                    adapter.refreshItem(bean)
                                    act.addSelect(bean as Item)
                                } else {
                                    "最多选择20个联系人和群组".toast()
                                }
                            }
                        }
                    }
                },
                hashMapOf("type" to "select")
            )
            attachTo(mView.custom_rv)
        }

        // Loading starts only after the observer and view holders are registered, so the first
        // emission finds a ready adapter.
        sessionViewModel.loadUsers()
    }

    // Groups items by pinyin initial; items whose initial is not in the index go into a trailing "#" group
    private suspend fun dealList(list: List<*>) : ArrayList<*> {
        return withContext(Dispatchers.IO) {
            LogUtils.httpLog("----->" + "deal list size = ${list.size}")
            val others = ArrayList<Any>()
            val set = hashSetOf<Char>()
            val result = arrayListOf<Any>()
            val temp = arrayListOf<Item>()
            list.forEach {
                if (it is Item) temp.add(it)
            }
            // Items are not sorted here: each keeps its input position, and a letter's isFirst
            // goes to that letter's first occurrence. Example: A1 and A2, then one item whose
            // initial is missing from charList, give A1(isFirst), line, A2, line, item('#',
            // isFirst), line, footer.
            temp.forEach {
                if (CustomerContactFragment.Companion.charList.contains(it.pinyin.firstChar)) {
                    if (set.contains(it.pinyin.firstChar)) {
                        result.add(it)
                        result.add(CustomerLine())
                    } else {
                        it.isFirst = true
                        result.add(it)
                        result.add(CustomerLine())
                        set.add(it.pinyin.firstChar)
                    }
                } else {
                    if (others.isEmpty()) {
                        // Only the first unindexed item is renamed to '#', and the change is made
                        // on the shared Item object itself.
                        it.pinyin.firstChar = '#'
                        it.isFirst = true
                    }
                    others.add(it)
                    others.add(CustomerLine())
                }
            }
            if (others.size != 1) {
                result.addAll(others)
            }
            if (result.isNotEmpty()) {
                // A blank CustomerPinyin closes a non-empty list.
                result.add(CustomerPinyin("", ' '))
            }
            result
        }
    }

    private fun initCharIndex() {
        mView.custom_civ.setOnCharIndexChangedListener(object : CharIndexView.OnCharIndexChangedListener {
            override fun onCharIndexSelected(currentIndex: String?) {
                LogUtils.httpLog("----->" + "char index =  $currentIndex")
                // A null index hides the overlay letter; otherwise the overlay shows the letter
                // being touched.
                if (currentIndex == null) {
                    mView.tv_index.invisible()
                } else {
                    mView.tv_index.show()
                    mView.tv_index.text = currentIndex
                }
            }

            override fun onCharIndexChanged(currentIndex: Char) {
                // Only group heads, flagged isFirst by dealList, are jump targets; when no group
                // uses the letter, nothing scrolls.
                val target = adapter.list.firstOrNull { it is Item && it.isFirst && it.pinyin.firstChar == currentIndex }
                LogUtils.httpLog("----->" + "char index =  $currentIndex  && ${target != null}")
                target?.apply {
                    if (currentIndex == 'A') {
                        mView.custom_rv.scrollTo(0, 0)
                    } else {
                        mView.custom_rv.scrollTo(0, Int.MAX_VALUE)
                    }
                    mView.custom_rv.scrollToPosition(adapter.list.indexOf(this))
                }
            }
        })
    }

    /**
     * Called when a selection is dropped outside this list. It only clears the flag of the row
     * that matches by equality and does not call back into the host. Non-Item beans are ignored.
     */
    override fun onRemove(any: SelectAndCreateSessionBean) {
        if (any.bean is Item) {
            adapter.list.firstOrNull {
                it == any.bean
            }?.apply {
                if (this is Item) {
                    this.user.isSelect = false
                    adapter.refreshItem(this)
                }
            }
        }
    }
}
