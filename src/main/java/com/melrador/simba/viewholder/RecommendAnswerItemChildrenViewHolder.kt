/*
 * Binds one recommended answer: its text, a four-column grid of media, a list of link cards, and a
 * send button. Each bind builds two new MoreAdapter instances, one for media and one for links,
 * and attaches them to the two RecyclerViews. The media and link objects shown in those child rows
 * are the same objects the send click later filters by isSelect. So checkbox changes made in the
 * rows decide what is passed to RecommendAnswerSendDialogActivity. The values map supplies
 * "left_text", which is used for the intent and for tracking.
 */
package com.melrador.simba.viewholder

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.im.activity.PreviewActivity
import com.melrador.im.activity.PreviewData
import com.melrador.saasapp.R
import com.melrador.simba.activity.RecommendAnswerSendDialogActivity
import com.melrador.simba.activity.WebBridgeActivity
import com.melrador.simba.bean.CardLinks
import com.melrador.simba.bean.Media
import com.melrador.simba.tracker.EventAnswerBean
import com.melrador.simba.tracker.trackerAnswerClickEvent
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.utils.FormatUtil
import com.melrador.simba.widget.NoScrollGridLayoutManager
import com.melrador.simba.widget.NoScrollLinearLayoutManager
import com.werb.library.MoreAdapter
import com.werb.library.MoreViewHolder
import com.werb.library.action.MoreClickListener
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_recommend_send)
class RecommendAnswerItemChildrenViewHolder(
    values: Map<String, Any>,
    containerView: View
) : MoreViewHolder<RecommendAnswerItemChildBean>(values, containerView) {

    /**
     * Every lookup and listener is set up again on each bind, so a recycled holder shows only the
     * current bean.
     */
    override fun bindData(data: RecommendAnswerItemChildBean, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.recommend_answer).text = data.bean.answer.toSafe()
        // Four columns, and the grid is set not to scroll, so all media show inside the parent
        // row.
        containerView.findViewById<RecyclerView>(R.id.recommend_media_rv).layoutManager =
            NoScrollGridLayoutManager(containerView.context, 4)
        containerView.findViewById<RecyclerView>(R.id.recommend_media_rv).setHasFixedSize(true)
        containerView.findViewById<RecyclerView>(R.id.recommend_link_rv).layoutManager =
            NoScrollLinearLayoutManager(containerView.context)

        // New adapters on each bind replace the ones from the previous bind, so no old items carry
        // over.
        val adapter = MoreAdapter()
        val adapter2 = MoreAdapter()
        containerView.findViewById<LinearLayout>(R.id.send_bg)
            .setBackgroundColor(containerView.context.resources.getColor(com.melrador.R.color.white))

        adapter.register(
            RecommendAnswerImgVideoViewHolder::class.java,
            object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    // Opens a preview of every media item, starting at the tapped position and
                    // keyed by the bean id. Media with mediaType 1 get their URL passed through
                    // FormatUtil.addImgUrlOriginal, while other types keep the raw URL. The second
                    // PreviewData flag is true only for mediaType 2.
                    PreviewActivity.start(
                        containerView.context,
                        arrayListOf<PreviewData>().apply {
                            addAll(
                                data.bean.medias!!.map {
                                    PreviewData(
                                        if (it.mediaType == 1) FormatUtil.addImgUrlOriginal(
                                            it.url
                                        ) else {
                                            it.url
                                        },
                                        it.mediaType == 2,
                                        it.isSelect
                                    )
                                }
                            )
                        },
                        position,
                        true,
                        data.bean.id!!
                    )
                    // The event label comes from the tapped item: the first label when mediaType
                    // is 2, otherwise the second.
                    trackerClickEvent("${if (2 == data.bean.medias!![position].mediaType) "预览视频" else "预览图片"}",
                        "",  "客户问题：${values["left_text"]}，选中问题编号：${data.bean.id}，选中问题名称：${data.bean.question}"
                    )
                }
            })
        adapter.attachTo(containerView.findViewById<RecyclerView>(R.id.recommend_media_rv))
        // Data is loaded only when medias is non-empty; a null or empty list leaves the fresh
        // adapter with no items.
        data.bean.medias.isNullOrEmpty().apply {
            if (!this) {
                adapter.loadData(data.bean.medias!!)
            }

        }

        adapter2.register(
            RecommendAnswerLinkViewHolder::class.java,
            object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    // A link opens in WebBridgeActivity only when its outerLink is non-empty; a
                    // null or empty link shows a toast instead.
                    if (!data.bean.cardLinks?.get(position)?.outerLink.isNullOrEmpty()) {
                        val intent2 = Intent(containerView.context, WebBridgeActivity::class.java)
                        intent2.putExtra("url", data.bean.cardLinks?.get(position)?.outerLink)
                        containerView.context.startActivity(intent2)
                    } else {
                        "链接地址无效".toast()
                    }
                }
            })
        adapter2.attachTo(containerView.findViewById<RecyclerView>(R.id.recommend_link_rv))
        data.bean.cardLinks.isNullOrEmpty().apply {
            if (!this) {
                adapter2.loadData(data.bean.cardLinks!!)
            }

        }
        // Collects only the media and links whose isSelect is true, as toggled in the child rows.
        // Both lists, even when empty, are passed with the bean and the customer text to the send
        // dialog.
        containerView.findViewById<TextView>(R.id.recommend_send_tv).setOnClickListener {
            val intent = Intent(containerView.context, RecommendAnswerSendDialogActivity::class.java)
            val listImage =  arrayListOf<Media>()
            if (!data.bean.medias.isNullOrEmpty()){
                data.bean.medias.forEach {
                    if (it.isSelect){
                        listImage.add(it)
                    }
                }
            }
            intent.putExtra("recommend", data.bean)
            intent.putExtra("selectList", listImage)
            val listLink =  arrayListOf<CardLinks>()
            if (!data.bean.cardLinks.isNullOrEmpty()){
                data.bean.cardLinks.forEach {
                    if (it.isSelect){
                        listLink.add(it)
                    }
                }
            }
            intent.putExtra("selectListLink", listLink)
            // If "left_text" is missing from values, toString() on null yields the string "null".
            intent.putExtra("chatContent", values["left_text"].toString())
            ContextCompat.startActivity(containerView.context, intent, null)
            trackerClickEvent("直接发送",
                "进入答案弹框页", "客户问题：${values["left_text"]}，选中问题编号：${data.bean.id}，选中问题名称：${data.bean.question?.replace("\n","")}"
            )
            trackerAnswerClickEvent(EventAnswerBean().apply {
                category = "2003"
                fromPage="客户聊天会话页"
                currentPage="建议答案列表页"
                question = values["left_text"].toString().replace("\n","")
                chooseId = data.bean.id
                // No position parameter is passed into bindData, so this position is read from the
                // holder at the moment of the click.
                choosePosition = position.toString()
                chooseTitle = data.bean.question?.replace("\n","")
                chooseAnswer = data.bean.answer?.replace("\n","")
                // The click time is stored as epoch milliseconds in string form, after the
                // question, title and answer have had their newlines removed.
                chooseAnswerTime = System.currentTimeMillis().toString()

            })
        }
    }
}
