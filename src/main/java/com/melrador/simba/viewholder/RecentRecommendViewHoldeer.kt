/*
 * Binds one recently used recommendation row. An expandable text shows the content. Tapping the
 * send label turns the row into a RecommendAnswerResponse, opens RecommendAnswerSendDialogActivity
 * with it and records two tracking events. The holder reads "question" and "adapter" from the
 * values map it was built with, so whoever creates it must supply both, and "adapter" must be a
 * MoreAdapter whose list holds this row's data. A rebind with payloads only resets the expand
 * state and keeps the click listener set by the last full bind.
 */
package com.melrador.simba.viewholder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.activity.RecommendAnswerSendDialogActivity
import com.melrador.simba.api.domain.RecentRecommendResponse
import com.melrador.simba.api.domain.RecommendAnswerResponse
import com.melrador.simba.component.Callback
import com.melrador.simba.component.ExpandTextView
import com.melrador.simba.tracker.EventAnswerBean
import com.melrador.simba.tracker.trackerAnswerClickEvent
import com.melrador.simba.tracker.trackerClickEvent
import com.werb.library.MoreAdapter
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_recent_recommend)
class RecentRecommendViewHoldeer(
    values: Map<String, Any>,
    containerView: View
) :
    MoreViewHolder<RecentRecommendResponse>(values, containerView) {

    /**
     * Because run is inline, the return in the payload branch leaves bindData itself, so a partial
     * rebind skips both the text setup and the listener wiring.
     */
    override fun bindData(data: RecentRecommendResponse, payloads: List<Any>) {
        containerView.findViewById<ExpandTextView>(R.id.expand_recent).run {
            if (payloads.isNotEmpty()) {
                setChanged(false)
                return
            } else {
                // On a full bind the text folds after three lines and can be collapsed again, and
                // both toggle labels share one color.
                setMaxLineCount(3)
                setCollapseText("收起")
                setExpandText("展开")
                setCollapseEnable(true)
                setUnderlineEnable(false)
                setCollapseTextColor(Color.parseColor("#ff586C94"))
                setExpandTextColor(Color.parseColor("#ff586C94"))
                setText(data.content.toSafe(), false, object : Callback {
                    override fun onExpand() {
                    }

                    override fun onCollapse() {
                    }

                    override fun onLoss() {
                    }

                    // The flag given to setChanged follows the user's last expand or collapse
                    // click; the other three callbacks do nothing.
                    override fun onExpandClick() {
                        setChanged(true)
                    }

                    override fun onCollapseClick() {
                        setChanged(false)
                    }
                })
            }
            containerView.findViewById<TextView>(R.id.recent_recommend_send).let {
                it.setOnClickListener {v->
                    val bean = RecommendAnswerResponse().apply {
                        this.answer = data.content
                        id = data.knowledgeId
                        medias = arrayListOf<RecommendAnswerResponse.Media>().apply {
                            data.attachmentList?.forEach {
                                it?.let {
                                    add(RecommendAnswerResponse.Media().apply {
                                        mediaType = it.type
                                        url = it.url
                                    })
                                }
                            }
                        }
                        cardLinks = arrayListOf<RecommendAnswerResponse.CardLink>().apply {
                            data.cardLinks?.forEach {
                                it?.let {
                                    add(RecommendAnswerResponse.CardLink().apply {
                                        cardDescription = it.cardDescription
                                        cardImg = it.cardImg
                                        cardName = it.cardName
                                        innerLink = it.innerLink
                                        outerLink = it.outerLink
                                    })
                                }
                            }
                        }
                    }
                    RecommendAnswerSendDialogActivity.start(containerView.context, bean,values["question"].toString(),1)

                    //埋点
                    trackerClickEvent("选中最近使用点击发送","进入答案弹框页","客户问题："+values["question"]
                            +" 选中问题编号："+data.knowledgeId+" 选中问题名称："+data.content,false,"快捷入口-话术库页面")

                    val answerBean = EventAnswerBean().apply {
                        category = "2005"
                        // The page the user came from is decided by whether the question text is
                        // empty: empty counts as the bottom plus page, anything else as the
                        // suggested answer list.
                        fromPage = if (TextUtils.isEmpty(values["question"].toString())) "底部+页" else "建议答案列表页"
                        currentPage = "常用话术页"
                        question = values["question"].toString().replace("\n","")
                        chooseId = data.knowledgeId
                        // The position is one-based: the third row (index 2) gives "3", and a row
                        // missing from the adapter list gives indexOf -1, so "0". The cast throws
                        // if values["adapter"] is not a MoreAdapter.
                        choosePosition = (((values["adapter"]) as MoreAdapter).list.indexOf(data)+1).toString()
                        chooseTitle = ""
                        chooseAnswer = data.content?.replace("\n","")
                        chooseAnswerTime =  System.currentTimeMillis().toString()
                        aboutInfo = "问题模块："+"最近使用"
                    }
                    trackerAnswerClickEvent(answerBean)
                }
            }
        }
    }
}
