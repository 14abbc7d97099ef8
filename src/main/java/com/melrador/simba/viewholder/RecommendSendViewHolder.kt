/*
 * Binds one recommended-answer card: it shows the answer text, sets the background from the bean's
 * model, and fills two nested MoreAdapters, a four-column media grid and a link list, from the
 * bean's medias and cardLinks. Tapping a media item opens a preview of all media and logs a click.
 * Tapping a link opens it in a web page, or shows a toast if the link is empty. The send button
 * opens the send dialog and logs two records. The shared values map from the parent list decides
 * the context: a "tag" key means a TAB page, and a "content" key means search results.
 */
package com.melrador.simba.viewholder

import android.content.Intent
import android.view.View

import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.im.activity.PreviewActivity
import com.melrador.im.activity.PreviewData
import com.melrador.saasapp.R
import com.melrador.simba.activity.RecommendAnswerSendDialogActivity
import com.melrador.simba.activity.WebBridgeActivity
import com.melrador.simba.tracker.EventAnswerBean
import com.melrador.simba.tracker.trackerAnswerClickEvent
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.utils.FormatUtil
import com.melrador.simba.widget.NoScrollGridLayoutManager
import com.melrador.simba.widget.NoScrollLinearLayoutManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.werb.library.MoreAdapter
import com.werb.library.MoreViewHolder
import com.werb.library.action.MoreClickListener
import com.werb.library.link.LayoutID

import kotlinx.android.synthetic.main.item_recommend_send.view.*

@LayoutID(layoutId = R.layout.item_recommend_send)
class RecommendSendViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<RecommendSendBean>(values, containerView) {

    override fun bindData(data: RecommendSendBean, payloads: List<Any>) {
        containerView.recommend_answer.text = data.bean.answer.toSafe()

        // Both layout managers and both adapters are made anew on every bind, so no items carry
        // over from the card this recycled holder showed before.
        containerView.recommend_media_rv.layoutManager = NoScrollGridLayoutManager(containerView.context, 4)
        containerView.recommend_media_rv.setHasFixedSize(true)
        containerView.recommend_link_rv.layoutManager = NoScrollLinearLayoutManager(containerView.context)

        val recommendSendMediaAdapter = MoreAdapter()
        val recommendSendLinkAdapter = MoreAdapter()

        // Only model 1 gets a white background; any other value, null included, gets the grey one.
        if (data.bean.model == 1) {
            containerView.send_bg.setBackgroundColor(containerView.context.resources.getColor(com.melrador.R.color.white))
        } else {
            containerView.send_bg.setBackgroundColor(containerView.context.resources.getColor(R.color._ededed))
        }

        //选择预览图片视频类型
        recommendSendMediaAdapter.register(RecommendSendMediaViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                //类型转换
                val listData = ArrayList<PreviewData>()
                // Media items are loaded only when medias is non-empty, so a media click implies
                // the list exists. Items with mediaType 1 get their URL through
                // FormatUtil.addImgUrlOriginal. The boolean argument is true only for mediaType 2.
                listData.addAll(data.bean.medias!!.map { media ->
                    PreviewData(if (media.mediaType == 1) FormatUtil.addImgUrlOriginal(media.url) else media.url, media.mediaType == 2, media.isSelect)
                })

                // The clicked position is the index where the preview starts. The bean id is
                // force-unwrapped here, so a null id throws at this point.
                PreviewActivity.start(containerView.context, listData, position, true, data.bean.id!!)

                // This is the outer card's position, not the clicked media position. It fills both
                // the TAB-order field and the question-order field of the track text.
                val trackPosition = this@RecommendSendViewHolder.adapterPosition
                val track: String
                val currentPage: String
                // "tag" is checked first. The search text needs both "content" and "question" to
                // be present. Otherwise the event is sent with empty text and an empty page name.
                if (this@RecommendSendViewHolder.values["tag"] != null) {
                    track = "客户问题：" + this@RecommendSendViewHolder.values["question"] + " 当前TAB签名称：" + this@RecommendSendViewHolder.values["tag"] + " 当前TAB签页面排序：" + trackPosition + " 选中问题编号：" + data.bean.id + " 选中问题名称：" + data.bean.question + " 问题页面排序：" + trackPosition
                    currentPage = "快捷入口-话术库页面"
                } else if (this@RecommendSendViewHolder.values["content"] != null && this@RecommendSendViewHolder.values["question"] != null) {
                    track = "客户问题：" + this@RecommendSendViewHolder.values["question"] + " 输入的关键词：" + this@RecommendSendViewHolder.values["content"] + " 选中问题编号：" + data.bean.id + " 选中问题名称：" + data.bean.question + " 问题页面排序：" + trackPosition
                    currentPage = "快捷入口-话术库-搜索结果页"
                } else {
                    track = ""
                    currentPage = ""
                }
                trackerClickEvent("展开查看答案", "预览图片/视频", track, pageName = currentPage)
            }
        })
        recommendSendMediaAdapter.attachTo(containerView.recommend_media_rv)
        if (data.bean.medias.isNullOrEmpty().not()) {
            recommendSendMediaAdapter.loadData(data.bean.medias!!)
        }

        //选择打开网页连接
        recommendSendLinkAdapter.register(RecommendSendLinkViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                // A link opens only when cardLinks is non-empty and the entry at the clicked
                // position has a non-empty outerLink. Any other case shows the toast.
                if (!data.bean.cardLinks.isNullOrEmpty() && !data.bean.cardLinks?.get(position)?.outerLink.isNullOrEmpty()) {
                    var intent = Intent(containerView.context, WebBridgeActivity::class.java)
                    intent.putExtra("url", data.bean.cardLinks?.get(position)?.outerLink)
                    containerView.context.startActivity(intent)
                } else {
                    "链接地址无效".toast()
                }
            }
        })
        recommendSendLinkAdapter.attachTo(containerView.recommend_link_rv)
        if (data.bean.cardLinks.isNullOrEmpty().not()) {
            recommendSendLinkAdapter.loadData(data.bean.cardLinks!!)
        }

        //选择发送答案
        containerView.recommend_send_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val event = EventAnswerBean()
                var trackPosition = adapterPosition
                val eventName: String
                val eventInfo: String
                val currentPage: String

                when {
                    // The "tag" key wins over "content". Unlike the media click, this search
                    // branch needs only "content", not "question".
                    this@RecommendSendViewHolder.values["tag"] != null -> {
                        //点击tab下问题
                        eventInfo = "客户问题：" + this@RecommendSendViewHolder.values["question"] + " 当前TAB签名称：" + this@RecommendSendViewHolder.values["tag"] + " 当前TAB签页面排序：" + trackPosition + " 选中问题编号：" + data.bean.id + " 选中问题名称：" + data.bean.question + " 问题页面排序：" + (this@RecommendSendViewHolder.position + 1).toString()
                        event.category = "2007"
                        event.aboutInfo = "问题模块：TAB签下 当前TAB签名称：" + this@RecommendSendViewHolder.values["tag"] + " 当前TAB签页面排序：" + trackPosition

                        // Answer type 2 marks a TAB-page send. The tag name and the position, as a
                        // string, go along as the last two arguments.
                        RecommendAnswerSendDialogActivity.start(containerView.context, data.bean, this@RecommendSendViewHolder.values["question"].toString(), 2, this@RecommendSendViewHolder.values["tag"].toString(), "" + trackPosition)

                        eventName = "选中TAB下问题点击发送"
                        currentPage = "快捷入口-话术库页面"
                    }
                    this@RecommendSendViewHolder.values["content"] != null -> {
                        //点击精确查询/模糊查询问题
                        eventInfo = "客户问题：" + this@RecommendSendViewHolder.values["question"] + " 输入的关键词：" + this@RecommendSendViewHolder.values["content"] + " 选中问题编号：" + data.bean.id + " 选中问题名称：" + data.bean.question + " 问题页面排序：" + trackPosition
                        val answerType: Int
                        // preciseSearch picks category "2009" and answer type 3. Otherwise the
                        // category is "2011" with answer type 4; both use the typed keyword as
                        // aboutInfo.
                        if (data.bean.preciseSearch) {
                            event.category = "2009"
                            event.aboutInfo = "问题模块：搜索结果-精确匹配 输入的关键词：" + this@RecommendSendViewHolder.values["content"]
                            eventName = "选中精确匹配问题点击发送"
                            answerType = 3
                        } else {
                            event.category = "2011"
                            event.aboutInfo = "问题模块：搜索结果-模糊匹配 输入的关键词：" + this@RecommendSendViewHolder.values["content"]
                            eventName = "选中模糊匹配问题点击发送"
                            answerType = 4
                        }

                        RecommendAnswerSendDialogActivity.start(containerView.context, data.bean, this@RecommendSendViewHolder.values["question"].toString(), answerType, this@RecommendSendViewHolder.values["content"].toString(), "" + trackPosition)

                        currentPage = "快捷入口-话术库-搜索结果页"
                    }
                    else -> {
                        // With neither key present, no dialog opens and category and aboutInfo
                        // stay unset. The click event and the answer record are still sent, with
                        // empty strings.
                        eventName = ""
                        eventInfo = ""
                        currentPage = ""
                    }
                }
                trackerClickEvent(eventName, "进入答案弹框页", eventInfo, pageName = currentPage)

                //答案点击记录
                event.fromPage = if (this@RecommendSendViewHolder.values["question"].toString().isEmpty()) "底部+页" else "建议答案列表页"
                event.currentPage = "常用话术页"
                // Newlines are removed from the question, title and answer, so each record field
                // stays on one line.
                event.question = this@RecommendSendViewHolder.values["question"].toString().replace("\n", "")
                event.chooseId = data.bean.id
                event.choosePosition = trackPosition.toString()
                event.chooseTitle = data.bean.question?.replace("\n", "")
                event.chooseAnswer = data.bean.answer?.replace("\n", "")
                // The record time is the current epoch time in milliseconds, as a string.
                event.chooseAnswerTime = System.currentTimeMillis().toString()
                trackerAnswerClickEvent(event)

                // The click is also passed to the SensorsData SDK's view-click tracking.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
    }
}
