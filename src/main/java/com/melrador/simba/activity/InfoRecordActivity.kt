/*
 * Builds a record-entry screen with a menu of TimeRecord steps and a list whose rows depend on the
 * chosen step. Tapping a menu step fills the list from the view model's cached orderList or
 * categoryTree. Tapping a list row stores it as that step's value. Choosing an order starts a
 * fresh SaveRecordRequest, and choosing a category walks down the tree until a leaf asks for a
 * template. The view model's items LiveData then replaces the list with form rows and shows the
 * submit bar, whose button calls saveRecord.
 */
package com.melrador.simba.activity

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.api.domain.SaveRecordRequest
import com.melrador.simba.bean.CategoryTreeItem
import com.melrador.simba.bean.TimeRecord
import com.melrador.simba.viewholder.RecordInfoViewHolder
import com.melrador.simba.viewholder.RecordItemTextEditViewHolder
import com.melrador.simba.viewholder.RecordItemViewHolder
import com.melrador.simba.viewholder.RecordProjectViewHolder
import com.melrador.simba.viewholder.TimeLineViewHolder
import com.melrador.simba.viewmodel.InfoRecordViewModel
import com.jakewharton.rxbinding3.view.clicks
import com.mikepenz.iconics.view.IconicsImageView
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import java.util.concurrent.TimeUnit
import timber.log.Timber

class InfoRecordActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any observer is attached; both click listeners read it, so they
     * depend on onCreate having run first.
     */
    private lateinit var infoRecordViewModel: InfoRecordViewModel

    /**
     * Holds the TimeRecord steps; each step's value shows what the user picked for it.
     */
    private val menuAdapter = MoreAdapter()
    /**
     * Holds whatever the current step shows: orders, category nodes or the form rows delivered
     * through items.
     */
    private val listAdapter = MoreAdapter()

    /**
     * Id of the last tapped menu step, -1 until one is tapped; itemClickListener uses it to find
     * the step that receives the tapped value.
     */
    private var selected = -1

    private val menuClickListener = object : MoreClickListener() {
        override fun onItemClick(view: View, position: Int) {
            val item = menuAdapter.getData(position) as TimeRecord
            // The list is cleared first, so a step with no cached data leaves it empty.
            listAdapter.removeAllData()
            selected=item.id
            when (item.id) {
                1 -> {
                    // Only the LiveData's current value is read; if the orders have not arrived
                    // yet, nothing is loaded until the step is tapped again.
                    val data = infoRecordViewModel.orderList.value
                    findViewById<RelativeLayout>(R.id.submit).visibility = View.GONE
                    data?.orderList?.let {
                        listAdapter.loadData(it)
                    }
                }
                2 -> {
                    val data = infoRecordViewModel.categoryTree.value
                    if (data != null) {
                        listAdapter.loadData(data as List<Any>)
                    }
                    findViewById<RelativeLayout>(R.id.submit).visibility = View.GONE
                }
                3 -> findViewById<RelativeLayout>(R.id.submit).visibility = View.GONE
                else -> {
                    //do nothing
                }
            }
        }
    }


    private val itemClickListener = object : MoreClickListener() {
        // Taps within 1000 ms of the last accepted tap are dropped: with taps at 0 and 800 ms only
        // the first runs, and a tap at 1001 ms runs again.
        val TIME_INTERVAL = 1000L // 一秒内不能重复点击

        // 记录上次点击的时间
        private var mLastClickTime: Long = 0
        override fun onItemClick(view: View, position: Int) {
            //通过判定点击时间间隔防止快速重复点击
            val currentTime = System.currentTimeMillis()

            if (currentTime - mLastClickTime <= TIME_INTERVAL) {
                return
            }
            // Only accepted taps move the timestamp, so ignored taps do not extend the window.
            mLastClickTime = currentTime

            val obj = listAdapter.getData(position)
            val item =
                (menuAdapter.list.firstOrNull { (it as TimeRecord).id == selected }) as TimeRecord
            item.value = obj
            menuAdapter.refreshItem(item)
            when (selected) {
                1 -> {
                    // Picking an order replaces the whole request with an empty one, dropping
                    // earlier input, then stores that order's number.
                    infoRecordViewModel.request = SaveRecordRequest(null, ArrayList(), null, null, null)
                    infoRecordViewModel.request.orderId = (obj as OrderListResponse.Order).orderNum
                    listAdapter.removeAllData()
                }
                2 -> {
                    // For step 2 the tree is reloaded from its root; the when below may then swap
                    // in a node's children.
                    val data = infoRecordViewModel.categoryTree.value
                    if (data != null) {
                        listAdapter.loadData(data as List<Any>)
                    }
                    findViewById<RelativeLayout>(R.id.submit).visibility = View.GONE
                }
                3 -> {
                    findViewById<RelativeLayout>(R.id.submit).visibility = View.GONE
                }
                else -> {
                    //do nothing
                }
            }
            // A category node with null children is a leaf and asks the view model for its
            // template, which comes back through items; any other node replaces the list with its
            // children.
            when (obj) {
                is CategoryTreeItem -> {
                    if (obj.children == null) {
                        infoRecordViewModel.getTemplate(obj.code)
                    } else {
                        val data = obj.children
                        listAdapter.removeAllNotRefresh()
                        listAdapter.loadData(data)
                    }
                }
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_record)
        findViewById<IconicsImageView>(R.id.toolbar_left).setOnClickListener {
            finish()
        }
        // Both ids come from the extras and are null only when the intent carries no extras.
        val customerId = intent?.extras?.getLong("customerId")
        val customerUserUserId = intent?.extras?.getLong("customerUserUserId")

        findViewById<TextView>(R.id.toolbar_title).text =getString(R.string.records)

        findViewById<RecyclerView>(R.id.record_menu).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.record_menu).adapter = menuAdapter
        menuAdapter.register(TimeLineViewHolder::class.java, menuClickListener)
        menuAdapter.attachTo(findViewById<RecyclerView>(R.id.record_menu))
        // The menu ids 1 and 2 are the values both listeners switch on.
        val list = mutableListOf<TimeRecord>()
        list.add(
            TimeRecord(
                1,
                R.string.category_project,
                null
            )
        )
        list.add(
            TimeRecord(
                2,
                R.string.category_1,
                null
            )
        )

        menuAdapter.loadData(list)

        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = menuAdapter
        // Project and info rows react to taps; item and text-edit rows are registered without a
        // listener.
        listAdapter.register(RecordProjectViewHolder::class.java, itemClickListener)
        listAdapter.register(RecordInfoViewHolder::class.java, itemClickListener)
        listAdapter.register(RecordItemViewHolder::class.java)
        listAdapter.register(RecordItemTextEditViewHolder::class.java)
        listAdapter.attachTo(findViewById<RecyclerView>(R.id.rv_list))
        infoRecordViewModel = ViewModelProviders.of(this).get(InfoRecordViewModel::class.java)

        // The category tree is requested before the customer check, so it loads even when the
        // screen is about to close.
        infoRecordViewModel.loadTree("23")

        // Without a customer id the screen shows a toast and closes after 1500 ms; the return
        // skips the order request and every observer below.
        if (customerId == null) {
            getString(R.string.customer_noExist).toast()
            Handler().postDelayed({
                finish()
            }, 1500)
            return
        }
        // The callback closes the screen 1500 ms after it receives a non-null value.
        infoRecordViewModel.getCustomerOrder(customerUserUserId) {
            if (it != null) {
                Handler().postDelayed({
                    finish()
                }, 1500)
            }
        }
        infoRecordViewModel.customerName.observe(this, Observer {
        })
        // Each new items list replaces all rows, and the submit bar is shown only when there is at
        // least one row.
        infoRecordViewModel.items.observe(this, Observer {
            listAdapter.removeAllNotRefresh()
            listAdapter.loadData(it)
            if (it.isEmpty()) {
                findViewById<RelativeLayout>(R.id.submit).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.submit).visibility = View.VISIBLE
            }
        })

        // throttleFirst passes a click and drops any others within the next 2 seconds, so a quick
        // double tap sends one saveRecord.
        Timber.d(
            (findViewById<Button>(R.id.btn_submit).clicks()
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    infoRecordViewModel.saveRecord(customerUserUserId
                    ) {
                        // A null or empty result counts as success: a toast, then the screen
                        // closes after 1000 ms; any other string is shown as the error message.
                        if (TextUtils.isEmpty(it)) {
                            Toast.makeText(this, getString(R.string.record_success), Toast.LENGTH_SHORT).show()
                            Handler().postDelayed({
                                this.finish()
                            }, 1000)
                        } else {
                            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                        }
                    }
                }).toString()
        )
    }
}
