/*
 * Shows an order's record history in a four-column grid, where each history bean is followed by
 * its pictures and then a transparent spacer. Pictures take one column and every other item spans
 * a full row. The view model's list LiveData drives loadList or loadEmpty, and its error LiveData
 * calls loadEmpty(true). registerAdapter sets up the grid, the picture margins and the view
 * holders, and both the margins and the click handler find a picture's owning bean by scanning the
 * adapter list.
 */
package com.melrador.simba.fragment

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.melrador.im.activity.PreviewActivity
import com.melrador.im.activity.PreviewData
import com.melrador.saasapp.R
import com.melrador.simba.bean.OrderRecordHistoryBean
import com.melrador.simba.bean.Picture
import com.melrador.simba.viewholder.OrderRecordHistoryViewHolder
import com.melrador.simba.viewholder.OrderRecordImgViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.simba.viewmodel.OrderRecordHistoryViewModel
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

class RecordHistoryFrg : NormalRvFragment() {

    /**
     * Assigned in initViewModel, so initViewModel must run before loadDate uses it.
     */
    lateinit var orderRecordHistoryViewModel: OrderRecordHistoryViewModel

    /**
     * The grid's column count, which the decoration also uses to tell first-column and last-column
     * pictures apart.
     */
    private val spanSize=4

    override fun loadDate() {
        // This is null when the arguments or the key are missing, and it is passed on unchanged.
        val orderId = arguments?.getString("orderId")
        orderRecordHistoryViewModel.loadOrderRecordHistory(orderId)
    }

    override fun initViewModel() {
        mView.findViewById<LinearLayout>(R.id.normal_root).setBackgroundColor(resources.getColor(R.color._f6f6f6))
        orderRecordHistoryViewModel = ViewModelProviders.of(this).get(OrderRecordHistoryViewModel::class.java)

        orderRecordHistoryViewModel.orderHistoryList.observe(this, Observer {
            if(!it.isNullOrEmpty()){
            val temp = arrayListOf<Any>()
            it.forEach { bean ->
                temp.add(bean)
                // Each Picture is stamped with its owner's id, so the decoration can find the
                // owning bean by id.
                val pictures = bean.pictures
                if(!pictures.isNullOrEmpty()){
                    pictures.forEach {
                        if(it is Picture){
                            it.id=bean.id
                        }
                    }
                    temp.addAll(pictures)
                }
                // The spacer spans a full row, so the next bean's pictures start again in column
                // 0.
                temp.add(SpaceItem(color = com.melrador.R.color.transparent))
            }
            loadList(temp)
            onComplain()
            }else{
                // A null or empty list shows the empty state.
                loadEmpty()
            }
        })
        orderRecordHistoryViewModel.e.observe(this, Observer {
            loadEmpty(true)
        })
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        val gridLayoutManager = GridLayoutManager(activity, spanSize)
        gridLayoutManager.spanSizeLookup=object  : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                // Positions outside the list fall back to a full-row span.
                return if(adapter.list.lastIndex>=position&&position>=0){
                    if(adapter.getData(position) is Picture){
                        1
                    }else {
                        spanSize
                    }
                }else{
                    spanSize
                }
            }
        }
        setLayoutManager(gridLayoutManager)
       mView.findViewById<RecyclerView>(R.id.normal_rv).addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val adapterPosition = parent.getChildLayoutPosition(view)

                if (adapter.list[adapterPosition] is Picture) {
                    // The cast fails if no history bean in the list has the picture's id.
                    val historyBean: OrderRecordHistoryBean = adapter.list.find {
                        it is OrderRecordHistoryBean&&it.id==(adapter.list[adapterPosition] as Picture).id
                    } as OrderRecordHistoryBean
                    // Matching is by url, so with duplicate urls the first match's index is used.
                    val picture=historyBean.pictures?.find {
                        it?.url==(adapter.list[adapterPosition] as Picture).url
                    }
                    if(picture!=null) {
                        val index = historyBean.pictures?.indexOf(picture)
                        if(index!=null&&index!=-1){
                            // For example, index 0 gives 1 % 4 = 1, so 20dp left and 5dp right;
                            // index 3 gives 4 % 4 = 0, so 5dp left and 20dp right; indexes 1 and 2
                            // get 5dp on both sides; index 4 starts a new row and is treated like
                            // 0. This holds because each bean's pictures begin in column 0.
                            if ((index + 1) % spanSize == 1) {
                                if (historyBean.pictures?.get(index)?.url== (adapter.list[adapterPosition] as Picture).url) {
                                    outRect.left =SizeUtils.dp2px(20f)
                                    outRect.right = SizeUtils.dp2px(5f)
                                }
                            }
                            else if((index + 1) % spanSize == 0){
                                if (historyBean.pictures?.get(index)?.url== (adapter.list[adapterPosition] as Picture).url) {
                                    outRect.right =SizeUtils.dp2px(20f)
                                    outRect.left = SizeUtils.dp2px(5f)
                                }
                            } else{
                                outRect.left = SizeUtils.dp2px(5f)
                                outRect.right = SizeUtils.dp2px(5f)
                            }
                        }
                    }

                }
            }
        })


        adapter.register(SpaceViewHolder::class.java)
        adapter.register(OrderRecordHistoryViewHolder::class.java)
        adapter.register(OrderRecordImgViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {

                val currData = adapter.list[position]
                if(currData is Picture){
                    // The owner is the first bean whose pictures list contains this item by
                    // equality.
                    val bean = adapter.list.find { it is OrderRecordHistoryBean&&it.pictures?.contains(currData)==true }
                    if(bean is OrderRecordHistoryBean){
                        val pictures = bean.pictures
                        if(pictures!=null){
                            val data= arrayListOf<PreviewData>()
                            for (picture in pictures){
                                data.add(PreviewData(picture?.url))
                            }
                            // The preview gets all of the owner's pictures and opens at the
                            // clicked one's index.
                            PreviewActivity.start(activity, data,pictures.indexOf(currData))
                            // The "type" argument defaults to 0 and selects one of two page labels
                            // for the tracking event.
                            val type = arguments?.getInt("type",0)
                            var aType=""
                            if(type==RecordHistoryFrom){
                                aType="填写记录页"
                            }else{
                                aType="订单跟进记录页"
                            }
                            trackerClickEventBase("切换TAB签-查看记录",
                                    "点击图片","订单号："+arguments?.getString("orderId"),false,
                                    aType)
                        }
                    }

                }

            }
        })
    }

}
