/*
 * Builds a bottom-anchored dialog that shows a summary of point amounts and a scrolling list of
 * point records. create() inflates the layout, attaches the public adapter to the list, fills the
 * summary text views from the detail response and loads the items. create() must run before show()
 * or dismiss(), because both act only on the dialog it builds. create() returns this so the calls
 * can be chained.
 */
package com.melrador.simba.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrador.saasapp.R
import com.melrador.simba.api.domain.QueryAjbDetailInfoResponse
import com.melrador.simba.api.domain.QueryAjbItem
import com.melrador.simba.viewholder.AiPointRecordViewHolder
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

class AiPointDialog {

    private var dialog: OnDialog? = null

    val adapter: MoreAdapter = MoreAdapter()

    fun create(
        context: Context,
        data: QueryAjbDetailInfoResponse?,
        items: List<QueryAjbItem?>?
    ): AiPointDialog {

        dialog =
            OnDialog(context)
        dialog?.let {
            it.layout(R.layout.dialog_ai_point)
                .with()
                .heightRatio(0.8)
                .gravity(Gravity.BOTTOM)
        }
        // Every later lookup and update goes through a null check, so a missing view or dialog is
        // skipped without failing.
        val recyclerView = dialog?.findViewById<RecyclerView>(R.id.recycleView)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.let {
            adapter.register(AiPointRecordViewHolder::class.java, object : MoreClickListener() {
                override fun onItemClick(v: View, position: Int) {
                    val data = adapter.list[position]
                }
            })
            adapter.register(AiPointRecordViewHolder::class.java)
            adapter.attachTo(it)
        }
        // Touching outside the dialog or pressing back closes it.
        dialog?.let {
            it.setCanceledOnTouchOutside(true)
        }
        dialog?.let {
            it.setCancelable(true)
        }
        dialog?.let {
            val tvCountAll = it.findViewById<TextView>(R.id.tvCountAll)
            tvCountAll?.let {
                // A null data or null amount shows no text.
                it.text = data?.expiredAmount?.let { AiPointRecordViewHolder.addComma(it.toString()) } ?: ""
            }
        }
        dialog?.let {
            val tvCountAvailable = it.findViewById<TextView>(R.id.tvCountAvailable)
            tvCountAvailable?.let {
                it.text = data?.usableAmount?.let { AiPointRecordViewHolder.addComma(it.toString()) } ?: ""
            }
        }
        dialog?.let {
            val tvCountUse = it.findViewById<TextView>(R.id.tvCountUse)
            tvCountUse?.let {
                it.text = data?.usedAmount?.let { AiPointRecordViewHolder.addComma(it.toString()) } ?: ""
            }
        }
        dialog?.let {
            val tvCountForze = it.findViewById<TextView>(R.id.tvCountForze)
            tvCountForze?.let {
                it.text = data?.freezeAmount?.let { AiPointRecordViewHolder.addComma(it.toString()) } ?: ""
            }
        }
        dialog?.let {
            val tvRewardSoon = it.findViewById<TextView>(R.id.tvRewardSoon)
            tvRewardSoon?.let {
                it.text = data?.totalAmount?.let { AiPointRecordViewHolder.addComma(it.toString()) } ?: ""
            }
        }
        dialog?.let {
            val tvCloseTime = it.findViewById<TextView>(R.id.tvCloseTime)
            tvCloseTime?.let {

                // The expiry time is shown as received, with no formatting; a null value shows an
                // empty string.
                it.text = data?.expireTime ?: ""
            }
        }

        // Missing amounts count as 0. For example, usable 12345 and expired 345 give 12000f.
        val countAvailable = (data?.usableAmount?.toFloat() ?: 0f) - (data?.expiredAmount?.toFloat() ?: 0f)
        // Continuing the example, 12000f / 100 gives "120.0", which is wrapped as "(120.0元)".
        var countAvailableSmall = (countAvailable / 100).toString()
        countAvailableSmall = String.format("(%s元)", countAvailableSmall)
        // toLong() drops any fraction before the comma grouping, so 12000.7f is shown from
        // "12000".
        val countAvailableBig = AiPointRecordViewHolder.addComma(countAvailable.toLong().toString())
        // The red span covers only the grouped whole number. The bracketed 元 part keeps the view's
        // default colour.
        val builder = SpannableStringBuilder(countAvailableBig + countAvailableSmall)
        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#F76260")),
            0,
            countAvailableBig?.length ?: 0,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // This replaces the plain text set on tvCountAvailable earlier with the styled
        // usable-minus-expired value.
        dialog?.let {
            val tvCountAvailable = it.findViewById<TextView>(R.id.tvCountAvailable)
            tvCountAvailable?.let {
                it.text = builder
            }
        }
        // When items is null, the adapter is left without data and the list shows nothing.
        items?.let {
            adapter.loadData(it)
        }

        return this
    }

    /**
     * Does nothing if create() has not been called.
     */
    fun show() {
        dialog?.show()
    }


    fun dismiss() {
        dialog?.dismiss()
    }

}
