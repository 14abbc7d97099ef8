/*
 * Shows customer search results as a paged list and lets the user open a customer's extra orders
 * or start binding them as family. The arguments supply the query, a custom id and a customer user
 * id. loadDate writes the page number into the shared request and asks the view model for data.
 * The observed results are flattened into rows: a BasicInfo header, its first order and a button
 * row. Clicks on a button row find the matching header by id and either open FamilyBindActivity,
 * sometimes after a confirmation dialog, or insert and remove the remaining orders in place.
 */
package com.melrador.simba.fragment

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.saasapp.R
import com.melrador.simba.activity.FamilyBindActivity
import com.melrador.simba.api.domain.BasicInfo
import com.melrador.simba.api.domain.SearchListRequest
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.tracker.eventCustomId
import com.melrador.simba.tracker.eventCustomName
import com.melrador.simba.viewholder.SearchCustomButtonItem
import com.melrador.simba.viewholder.SearchCustomButtonViewHolder
import com.melrador.simba.viewholder.SearchCustomOrderViewHolder
import com.melrador.simba.viewholder.SearchCustomViewHolder
import com.melrador.simba.viewmodel.SearchListViewModel
import com.melrador.simba.widget.NormalDialog
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchListFrg: NormalRvFragment() {

    lateinit var model: SearchListViewModel

    /**
     * One request object is reused for every page: queryStr is set once in initViewModel, and
     * pageNo is overwritten on each load.
     */
    val bean = SearchListRequest()

    /**
     * Uses the lateinit model, so initViewModel must have run before the first load.
     */
    override fun loadDate() {
        bean.pageNo = currentPage

        model.loadDate(bean)

        // Sets the tracker's customer id and name from the local contact table on an IO thread,
        // apart from the page request, so these values may be set after the list data arrives.
        GlobalScope.launch(context = Dispatchers.IO) {
            eventCustomId = customId
            val user = ContactUserDaoSql.findOne(eventCustomId.toSafe())
            eventCustomName = user?.displayName.toSafe()
        }
    }



    lateinit var text: String

    lateinit var customId: String

    /**
     * bindFamilyOperate compares this with each row's userId to stop a customer user from being
     * added as their own family member.
     */
    var customerUserUserId: Long = 0
    override fun initViewModel() {

        // Paired with unRegisterEventBus in onDestroy, so onSearchRefresh only receives events
        // while the fragment is alive.
        registerEventBus(this)

        text = arguments?.getString("text").toSafe()
        customId = arguments?.getString("customId").toSafe()
        customerUserUserId = arguments?.getLong("customerUserUserId").toSafe()

        bean.queryStr = text


        model = ViewModelProviders.of(this).get(SearchListViewModel::class.java)

        model.date.observe(this, Observer {
            // A null or empty result shows the empty state instead of a list.
            if(it == null || it.isEmpty()){
                //无数据
               loadEmpty()
            } else {

                // Each customer becomes two or three rows. With 3 orders the rows are header,
                // order 0 and a button with isShow true and count 3. With 1 order the button has
                // isShow false and count 1. With no orders there is only a header and a button
                // with count 0.
                val temp = ArrayList<Any>()

                it.forEach {
                    // customerId is filled from userId, and the button row's id copies it; the
                    // click handler uses that id to find this header again.
                    val  basicInfo = BasicInfo(
                        customerId = it.userId,
                        customerName = it.customerName,
                        mobile = it.mobile,
                        userId = it.userId,
                        xiaoaiBetaName = it.betaUserNameZh,
                        xiaoaiBetaId = it.betaUserId,
                        customerOrderList = it.orderList,
                        mainCustomerName = it.mainCustomerName
                    )

                    temp.add(basicInfo)

                    // Only the first order is listed at first; the show_all button inserts the
                    // rest.
                    it.orderList?.forEachIndexed { index, customerOrder ->
                        if (index == 0) temp.add(customerOrder)

                    }


                    // isShow true means there are more orders and they are currently collapsed;
                    // the show_all branch flips it on each click.
                    temp.add(SearchCustomButtonItem(
                        id = basicInfo.customerId,
                        customerUserUserId = customerUserUserId,
                        isShow = !it.orderList.isNullOrEmpty() && it.orderList.size > 1,
                        count =  if(it.orderList.isNullOrEmpty()) 0 else it.orderList.size,
                        basicInfo = basicInfo
                    ))


                }
                loadList(temp)
            }

        })

        // Any error emission switches the fragment to its error state.
        model.e.observe(this, Observer {
            onError(true)
        })
    }

    override fun onDestroy() {
        unRegisterEventBus(this)
        super.onDestroy()
    }

    /**
     * The posted BasicInfo is ignored; any such event reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchRefresh(bean: BasicInfo){
        onRefresh()
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        adapter.register(SearchCustomViewHolder::class.java)
        adapter.register(SearchCustomOrderViewHolder::class.java)
        adapter.register(SearchCustomButtonViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {


                // Only button rows react to clicks; header and order rows are registered without a
                // listener.
                if (adapter.list[position] is SearchCustomButtonItem){

                    // Takes the first header whose customerId equals the button id, so if the same
                    // user appears twice in the list, the first header is used.
                    val data = adapter.list.firstOrNull { it is BasicInfo && it.customerId == (adapter.list[position] as SearchCustomButtonItem).id } as BasicInfo

                    when(view.id){

                        R.id.bind_family -> {

                            context?.let {

                                // Customers without a beta id skip the check and go straight to
                                // binding.
                                if (data.xiaoaiBetaId != null){

                                    val savedLogin = PrefUtil.getInstance().getPreferencesObj("login") as? BetaLogin
                                    // If there is no saved login, or its userId differs from the
                                    // customer's beta id, a dialog built from customer name, beta
                                    // name and customer name again asks for confirmation, and
                                    // binding runs only if the user accepts.
                                    if (savedLogin?.userId != "${data.xiaoaiBetaId}"){
                                        var content: String = context?.getString(R.string.family_bind_tips_content).toSafe()

                                        content = String.format(
                                            content,
                                            data.customerName,
                                            data.xiaoaiBetaName,
                                            data.customerName
                                        )

                                        NormalDialog.showDialog(
                                            title = context?.getString(R.string.dialog_tips_title),
                                            content = content,
                                            ok = "继续操作",
                                            onSuccess = { bindFamilyOperate(data) }
                                        )
                                        // Leaves the let block so the direct bindFamilyOperate
                                        // call below is skipped.
                                        return@let
                                    }


                                }

                                bindFamilyOperate(data)
                            }

                        }

                        R.id.show_all -> {
                            // isShow true is the collapsed state, so this branch expands the list.
                            if ((adapter.list[position] as SearchCustomButtonItem).isShow) {
                                //打开
                                ((adapter.list[position]) as SearchCustomButtonItem).isShow = false

                                refreshItem(adapter, adapter.list[position])

                                // Inserts orders 1..n-1 at position + index - 1. With the button
                                // at 2, order 1 goes to 2 and pushes the button to 3, then order 2
                                // goes to 3, so the orders keep their order above the button.
                                data.customerOrderList?.forEachIndexed { index, customerOrder ->
                                    if (index > 0 && customerOrder != null) {
                                        adapter.loadData(index = position + index - 1,
                                            any = customerOrder)
                                    }
                                }



                                refreshItem(adapter, data)

                                trackerClickEventBase("展开查看订单", "展开")

                            } else {
                                //关闭
                                (adapter.list[position] as SearchCustomButtonItem).isShow = true
                                refreshItem(adapter, adapter.list[position])

                                // Removes the same order objects that expanding inserted, leaving
                                // order 0 in place.
                                data.customerOrderList?.forEachIndexed { index, customerOrder ->
                                    if (index > 0 && customerOrder != null) {
                                        adapter.removeData(any = customerOrder)
                                    }
                                }
                                refreshItem(adapter, data)

                                trackerClickEventBase("展开查看订单", "收起")

                            }

                        }


                    }

                }

            }
        })
    }

    //绑定为家属操作
    private fun bindFamilyOperate(data: BasicInfo){
        context?.let {
            // The user id taken from the arguments marks the customer's own account, and picking
            // it shows a toast instead of opening the bind screen.
            if (data.userId != customerUserUserId){
                //进入亲属选择角色页
                val intent = Intent(it, FamilyBindActivity::class.java)
                intent.putExtra("memberUserId", "${data.userId}".toSafe())
                intent.putExtra("memberUserName", "${data.customerName}".toSafe())
                intent.putExtra("mainUserId", "$customerUserUserId")
                it.startActivity(intent)

                trackerClickEventBase("点击选择角色按钮", "进入选择家属角色页")

            }else{
                toast("不能添加自己为家属。")
            }
        }
    }

}
