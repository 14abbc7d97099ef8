/*
 * Shows an account's point totals and a list of point records, both handed in through the Intent
 * that start builds. start packs a detail response and a record list as extras. onCreate runs
 * initView first, which sets up the title bar and registers the record view holder on a shared
 * MoreAdapter. It then runs initData, which reads the extras back, fills the amount fields and
 * loads the records into that adapter. A missing response leaves every amount field empty rather
 * than failing.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.QueryAjbDetailInfoResponse
import com.melrador.simba.api.domain.QueryAjbItem
import com.melrador.simba.viewholder.AiPointRecordViewHolder
import com.melrador.simba.widget.TitleLayout
import com.mikepenz.iconics.view.IconicsImageView
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

class AiPointActivity : BaseActivity(){

    companion object{

        /**
         * Does nothing when context is null. Either extra may be null, and initData treats a
         * missing value as empty.
         */
        fun start(context: Context?, queryAjbDetailInfoResponse: QueryAjbDetailInfoResponse?, listQueryAjbItem: ArrayList<QueryAjbItem>?) {
            context?.let {
                it.startActivity(Intent(it, AiPointActivity::class.java)
                        .putExtra("queryAjbDetailInfoResponse", queryAjbDetailInfoResponse)
                        .putParcelableArrayListExtra("listQueryAjbItem", listQueryAjbItem))
            }
        }
    }

    /**
     * One adapter is shared: initView registers and attaches it, and initData fills it.
     */
    private val adapter = MoreAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarColor()
        setContentView(R.layout.activity_ai_point)
        // initView must run first so the adapter is registered and attached before initData loads
        // records into it.
        initView()
        initData()
    }

    private fun initData() {
        // The response was stored with putExtra and is read back as Serializable. A missing extra
        // gives null, which each later use handles with safe calls.
        val queryAjbDetailInfoResponse = intent.getSerializableExtra("queryAjbDetailInfoResponse") as QueryAjbDetailInfoResponse?
        val listQueryAjbItem = intent.getParcelableArrayListExtra<QueryAjbItem>("listQueryAjbItem")
        findViewById<TextView>(R.id.expired_amount).text = queryAjbDetailInfoResponse?.expiredAmount?.let { AiPointRecordViewHolder.addComma(it.toString()) } ?: ""
        findViewById<TextView>(R.id.usable_amount).text = queryAjbDetailInfoResponse?.usableAmount?.let { AiPointRecordViewHolder.addComma(it.toString()) } ?: ""
        findViewById<TextView>(R.id.used_amount).text = queryAjbDetailInfoResponse?.usedAmount?.let { AiPointRecordViewHolder.addComma(it.toString()) } ?: ""
        findViewById<TextView>(R.id.freeze_amount).text = queryAjbDetailInfoResponse?.freezeAmount?.let { AiPointRecordViewHolder.addComma(it.toString()) } ?: ""
        findViewById<TextView>(R.id.total_amount).text = queryAjbDetailInfoResponse?.totalAmount?.let { AiPointRecordViewHolder.addComma(it.toString()) } ?: ""
        findViewById<TextView>(R.id.expired_time).text = queryAjbDetailInfoResponse?.expireTime ?: ""
        // A missing amount counts as 0. For example, with usable 12345 and expired 345,
        // countAvailable is 12000.
        val countAvailable = (queryAjbDetailInfoResponse?.usableAmount ?: 0).toFloat() - (queryAjbDetailInfoResponse?.expiredAmount ?: 0).toFloat()
        // Continuing the example, 12000 / 100 gives 120.0, so this text is "(120.0元)".
        val countAvailableSmall: String = String.format("(%s元)", (countAvailable / 100).toString())
        val countAvailableBig = AiPointRecordViewHolder.addComma(countAvailable.toLong().toString())
        val sbAi = SpannableStringBuilder("$countAvailableBig$countAvailableSmall")
        // The color and size spans cover only the leading count, not the bracketed amount. If
        // countAvailableBig is null, both spans have length 0.
        sbAi.setSpan(ForegroundColorSpan(Color.parseColor("#4480F3")), 0, countAvailableBig?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sbAi.setSpan(RelativeSizeSpan(2F), 0, countAvailableBig?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Replaces the plain usable amount set above with the styled available count.
        findViewById<TextView>(R.id.usable_amount).text = sbAi
        // A null record list leaves the adapter empty.
        listQueryAjbItem?.apply {
            adapter.loadData(this)
        }
    }

    private fun initView() {
        // With nested scrolling off, the record list does not pass its scroll events to a
        // scrolling parent.
        findViewById<RecyclerView>(R.id.rv_records).isNestedScrollingEnabled = false

        findViewById<TitleLayout>(R.id.title_tl).showBack()
        findViewById<TitleLayout>(R.id.title_tl).findViewById<IconicsImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
        findViewById<TitleLayout>(R.id.title_tl).setTitle("艾积分")
        findViewById<RecyclerView>(R.id.rv_records).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_records).layoutManager = LinearLayoutManager(this)
        //注册item类型和对应的ViewHolder
        adapter.register(AiPointRecordViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                adapter.list[position]
            }
        })
        //此项一定要添加
        adapter.attachTo(findViewById(R.id.rv_records))
    }
}
