/*
 * Shows a recommended answer's text for editing in a dialog-sized window, together with the media
 * and link cards chosen for it, and sends them when the agent confirms. start packs the Recommend,
 * the selected media and the selected cards into the intent. onCreate sizes the window and reads
 * that data, wires the buttons, fills the two attachment lists and creates the view model. Tapping
 * an attachment drops it from what will be sent. Confirming a non-blank text submits through
 * SearchRecommendViewModel and posts a RecommendAnswerSendEvent. It then finishes screens on the
 * activity stack and logs two tracking events whose contents depend on the "from" source.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.im.activity.ChatActivity
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendAnswerResponse
import com.melrador.simba.api.domain.RecommendAnswerSendEvent
import com.melrador.simba.api.domain.SubmitRecentRecommendRequest
import com.melrador.simba.bean.CardLinks
import com.melrador.simba.bean.Media
import com.melrador.simba.bean.Recommend
import com.melrador.simba.tracker.EventAnswerBean
import com.melrador.simba.tracker.trackerAnswerClickEvent
import com.melrador.simba.utils.FormatUtil
import com.melrador.simba.viewholder.RecommendAnswerImgVideoDialogViewHolder
import com.melrador.simba.viewholder.RecommendAnswerLinkDialogViewHolder
import com.melrador.simba.viewmodel.SearchRecommendViewModel
import com.melrador.simba.widget.NoScrollGridLayoutManager
import com.melrador.simba.widget.NoScrollLinearLayoutManager
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import kotlinx.android.synthetic.main.activity_dialog_recommend_answer_send.*

/**
 * desc   : 点击推荐问题时的项目来源
 */
const val FROM_RECOMMEND_ANSWER = 0 //推荐问题列表（卡片消息）
/**
 * These values arrive as the "from" extra and choose the tracking branch in the confirm handler.
 * That handler matches the literals 0 to 4, not these names.
 */
const val FROM_RECENT_RECOMMEND = 1 //最近推荐
const val FROM_RECOMMEND_WORD = 2   //推荐话术
const val FROM_RECOMMEND_WORD_PRECISE = 3   //推荐话术-精准推荐
const val FROM_RECOMMEND_WORD_FUZZY = 4   //推荐话术-模糊推荐

class RecommendAnswerSendDialogActivity : BaseActivity() {

    private lateinit var search: SearchRecommendViewModel

    /**
     * Stays null when the "recommend" extra is missing; every later use goes through safe calls,
     * so the dialog still opens with empty text.
     */
    private var recommend: Recommend? = null
    /**
     * Replaced in initData by the lists from the intent. The tap listeners remove from both this
     * list and the adapter, so what is sent matches what is shown.
     */
    private var selectList = ArrayList<Media>()
    private var selectListLink = ArrayList<CardLinks>()
    private val adapter = MoreAdapter()
    /**
     * adapter fills the three-column media grid, and adapter2 fills the vertical list of link
     * cards.
     */
    private val adapter2 = MoreAdapter()

    private var chatContent: String = ""
    /**
     * Defaults to 0, the recommended-answer-list source, when the extra is absent.
     */
    private var from = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_recommend_answer_send)
        // Touching outside does not close the window; only dialog_close or a successful confirm
        // does.
        this.setFinishOnTouchOutside(false)
        // initData must run before initView, because it swaps in the intent's lists that initView
        // then loads into the adapters. initViewModel can run last, since search is only read
        // inside the confirm click.
        initData()
        initListener()
        initView()
        initViewModel()
    }

    private fun initView() {
        rl_list.adapter = adapter
        rl_list_link.adapter = adapter2
        rl_list.layoutManager = NoScrollGridLayoutManager(this@RecommendAnswerSendDialogActivity, 3)
        rl_list_link.layoutManager = NoScrollLinearLayoutManager(this@RecommendAnswerSendDialogActivity)
        adapter.register(RecommendAnswerImgVideoDialogViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val media = adapter.list[position]
                if (media is Media) {
                    // Removing from selectList as well as from the adapter keeps the removed media
                    // out of the request and the event built on confirm.
                    selectList.remove(media)
                    adapter.removeData(position)
                    adapter.notifyItemChanged(position)
                }
            }
        })
        adapter.attachTo(rl_list)
        adapter.loadData(selectList)
        adapter2.register(RecommendAnswerLinkDialogViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val link = adapter2.list[position]
                if (link is CardLinks) {
                    selectListLink.remove(link)
                    adapter2.removeData(position)
                    adapter2.notifyItemChanged(position)
                }
            }
        })
        adapter2.attachTo(rl_list_link)
        adapter2.loadData(selectListLink)
    }

    /**
     * Width is 80% of the display width. The height share starts at 0.5, becomes 0.6 for one to
     * three media and 0.7 for more than three, then gains 0.1 when any link card is present.
     * Example: on a 1080x2000 display with 4 media and 1 card, the share is 0.8, giving a 864x1600
     * window.
     */
    private fun initData() {
        val windowManager: WindowManager = windowManager
        val d = windowManager.defaultDisplay
        val dialogWindow = window
        val lp = dialogWindow.attributes
        lp.width = (d.width * 0.8).toInt()
        from = this.intent.getIntExtra("from", 0)
        recommend = this.intent.getParcelableExtra("recommend")
        // Dialog height share of the screen grows with the attachments shown
        var dp = 0.5f
        if (this.intent.getSerializableExtra("selectList") != null) {
            // The extra is the ArrayList built in start; if start found no media list, the extra
            // is null and the empty list is kept.
            selectList = this.intent.getSerializableExtra("selectList") as ArrayList<Media>
            dp = 0.5f
            if (selectList.size > 3) {
                dp = 0.7f
            } else if (selectList.size > 0) {
                dp = 0.6f
            }
        }
        if (this.intent.getSerializableExtra("selectListLink") != null) {
            selectListLink = this.intent.getSerializableExtra("selectListLink") as ArrayList<CardLinks>
            if (selectListLink.size > 0) {
                dp += 0.1f
            }
        }
        if (recommend?.answer != null) {
            // Pre-fills the editable text with the recommend's answer so the agent sends it as is
            // or after edits.
            et_content.setText(Editable.Factory.getInstance().newEditable(recommend?.answer))
        }
        // An empty value later marks the send as coming from the bottom "+" page and leaves
        // answerIsSame blank.
        chatContent = this.intent.getStringExtra("chatContent") ?: ""
        lp.height = (d.height * dp).toInt()
        dialogWindow.attributes = lp
    }

    private fun initListener() {
        dialog_close.setOnClickListener {
            finish()
        }
        dialog_ok.setOnClickListener {
            // Text that is blank after trimming blocks the send with a toast, even when media or
            // cards are chosen.
            if (et_content.text.toString().trim().toSafe().isNotEmpty()) {
                // These counters are filled as side effects of the map calls below, so they hold
                // the numbers actually sent.
                var imgCount = 0
                var videoCount = 0
                var linkCount = 0
                search.commitSendRecommend(et_content.text.toString(),
                        recommend?.id.toSafe(),
                        selectList.map {
                            // A mediaType of 1, compared as a string, counts as an image; any
                            // other value counts as a video.
                            if (("1" == it.mediaType.toString())) {
                                imgCount++
                            } else {
                                videoCount++
                            }
                            SubmitRecentRecommendRequest.Attachment(url = it.url, type = it.mediaType.toString()) },
                        selectListLink.map {
                            linkCount++
                            SubmitRecentRecommendRequest.CardLinks(it.cardName, it.cardDescription, it.innerLink, it.cardImg, it.outerLink) }
                        )
                LogUtils.httpLog(Gson().toJson(selectList))
                // The chat screen (ChatActivity.onRecommendAnswerEvent) sends the text, media and links.
                RecommendAnswerSendEvent(et_content.text.toString(),
                        ArrayList<Any>(selectList.map { hashMapOf("mediaType" to it.mediaType, "url" to it.url) }),
                        ArrayList<Any>(selectListLink.map { hashMapOf("cardName" to it.cardName, "outerLink" to it.outerLink, "cardDescription" to it.cardDescription, "cardImg" to it.cardImg, "innerLink" to it.innerLink) }),
                        recommend?.id).sendPost()
                // With the "finish" extra true, every stacked activity except ChatActivity and
                // MainActivity is finished. start always passes false, which finishes only these
                // dialogs and RecommendShortcutTabActivity. RecommendAnswerListActivity closes
                // itself on the event posted above.
                if (this.intent.getBooleanExtra("finish", false)) {
                    CommonLibInit.getActivityLifecycleHelper().activityStack?.forEach { activity ->
                        if (activity !is ChatActivity && activity !is MainActivity) {
                            activity.finish()
                        }
                    }
                } else {
                    CommonLibInit.getActivityLifecycleHelper().activityStack?.forEach { activity ->
                        if (activity is RecommendAnswerSendDialogActivity || activity is RecommendShortcutTabActivity) {
                            activity.finish()
                        }
                    }
                }
                var aboutInfo = ""
                var currentPage = ""
                val bean = EventAnswerBean()
                // from picks the page names, the category and the module text. Any other value
                // leaves aboutInfo and currentPage empty and the bean's defaults untouched.
                // Newlines are stripped from question titles so that each logged text stays on one
                // line.
                when (from) {
                    0 -> {
                        aboutInfo = "客户问题：$chatContent，选中问题编号：${recommend?.id}，选中问题名称：${recommend?.question?.replace("\n", "")}"
                        bean.currentPage = "建议答案列表页"
                        bean.category = "2004"
                        currentPage = "答案弹框页"
                    }
                    1 -> {
                        aboutInfo = "客户问题：$chatContent，选中问题编号：${recommend?.id}，选中问题名称：${recommend?.question?.replace("\n", "")}"
                        bean.currentPage = "常用话术页"
                        bean.category = "2006"
                        bean.aboutInfo = "问题模块：最近使用"
                        currentPage = "快捷入口-话术库-答案弹框页"
                    }
                    2 -> {
                        // For source 2, the "tab" and "tabIndex" extras are the tab's name and
                        // position. Sources 3 and 4 read the same extras as the search keyword and
                        // the result order.
                        aboutInfo = "客户问题：$chatContent，当前TAB签名称：${this.intent.getStringExtra("tab")}，当前TAB签页面排序：${this.intent.getStringExtra("tabIndex")}，选中问题编号：${recommend?.id}，选中问题名称：${recommend?.question?.replace("\n", "")}"
                        bean.currentPage = "常用话术页"
                        bean.category = "2008"
                        bean.aboutInfo = "问题模块：TAB签下 当前TAB签名：${this.intent.getStringExtra("tab")} 当前TAB签页面排序：${this.intent.getStringExtra("tabIndex")}"
                        currentPage = "快捷入口-话术库-答案弹框页"
                    }
                    3 -> {
                        aboutInfo = "客户问题：$chatContent，输入的关键词：${this.intent.getStringExtra("tab")}，问题页面排序：${this.intent.getStringExtra("tabIndex")}，选中问题编号：${recommend?.id}，选中问题名称：${recommend?.question?.replace("\n", "")}"
                        bean.currentPage = "常用话术页"
                        bean.category = "2010"
                        bean.aboutInfo = "问题模块：搜索结果-精确匹配 输入的关键词：${this.intent.getStringExtra("tab")}"
                        currentPage = "快捷入口-话术库-答案弹框页"
                    }
                    4 -> {
                        aboutInfo = "客户问题：$chatContent，输入的关键词：${this.intent.getStringExtra("tab")}，问题页面排序：${this.intent.getStringExtra("tabIndex")}，选中问题编号：${recommend?.id}，选中问题名称：${recommend?.question?.replace("\n", "")}"
                        bean.currentPage = "常用话术页"
                        bean.category = "2012"
                        bean.aboutInfo = "问题模块：搜索结果-模糊匹配 输入的关键词：${this.intent.getStringExtra("tab")}"
                        currentPage = "快捷入口-话术库-答案弹框页"
                    }
                }
                trackerClickEventBase(
                    "确定发送",
                    "发送成功",
                    aboutInfo,
                    pageName = currentPage
                )

                // The answer event records the customer's message, the chosen question and its
                // answer, and the text actually sent, each with newlines removed.
                bean.question = chatContent.replace("\n", "")
                bean.chooseId = recommend?.id
                bean.chooseTitle = recommend?.question?.replace("\n", "")
                bean.chooseAnswer = recommend?.answer?.replace("\n", "")
                bean.sendAnswer = et_content.text.toString().trim().toSafe().replace("\n", "")
                if (chatContent.isEmpty()) {
                    bean.fromPage = "底部+页"
                    bean.answerIsSame = ""
                } else {
                    bean.fromPage = "建议答案列表页"
                    // Is "1" when the trimmed sent text equals the trimmed original answer.
                    // Example: an answer of "Hi \n" sent unchanged as "Hi" gives "1", while any
                    // edit gives "0".
                    bean.answerIsSame = if (et_content.text.toString().trim().toSafe() == recommend?.answer?.trim().toSafe()) "1" else "0"
                }
                bean.sendAnswerTime = System.currentTimeMillis().toString()

                // Counts are sent as strings built from the totals gathered while mapping the
                // attachments.
                bean.sendImgCount = "" + imgCount
                bean.sendVideoCount = "" + videoCount
                bean.sendLinkCount = "" + linkCount
                trackerAnswerClickEvent(bean)
            } else {
                toast("文本内容不能为空")
            }
        }
    }

    private fun initViewModel() {
        search = ViewModelProviders.of(this).get(SearchRecommendViewModel::class.java)
    }


    companion object {
        /**
         * Builds the intent from a RecommendAnswerResponse. The same filtered media and card lists
         * go into the Recommend and into the two list extras. Each kept item carries the
         * response's id as its own id, and only entries with isSelect set are kept. Media of type
         * 1 get their url passed through FormatUtil.addImgUrlOriginal; other types keep the url as
         * given. "finish" is always false from here.
         */
        fun start(
            context: Context,
            data: RecommendAnswerResponse,
            chatContent: String = "",
            from: Int = 0,
            tab: String = "",
            tabIndex: String = ""
        ) {
            context.startActivity(
                Intent(context, RecommendAnswerSendDialogActivity::class.java)
                    .putExtra("finish", false)
                    .putExtra("recommend", Recommend(
                        data.answer, data.answer, data.id, data.medias?.map { media ->
                            Media(data.id, media.isSelect, media.mediaType, if (
                                media.mediaType == 1) {
                                FormatUtil.addImgUrlOriginal(media.url)
                            } else {
                                media.url + ""
                            })
                        }?.filter {
                            it.isSelect
                        }, data.cardLinks?.map { cardLink ->
                            CardLinks(data.id, cardLink.isSelect, cardLink.cardName, cardLink.cardDescription,
                                cardLink.innerLink,
                                cardLink.cardImg,
                                cardLink.outerLink,
                            )
                        }?.filter {
                            it.isSelect
                        },
                        data.question, data.question, data.question,
                        data.sameQuestions, data.updateTime, data.updateTimeString,
                        true
                        )
                    )
                    .putExtra("selectList", data.medias?.map { media ->
                        Media(data.id, media.isSelect, media.mediaType, if (
                            media.mediaType == 1) {
                            FormatUtil.addImgUrlOriginal(media.url)
                        } else {
                            media.url + ""
                        })
                    }?.filter {
                        // When data.medias is null the whole extra is null, and initData then
                        // keeps its empty list and the base height share.
                        it.isSelect
                    }?.toCollection(ArrayList()))
                    .putExtra("selectListLink", data.cardLinks?.map { cardLink ->
                        CardLinks(data.id, cardLink.isSelect, cardLink.cardName, cardLink.cardDescription,
                            cardLink.innerLink,
                            cardLink.cardImg,
                            cardLink.outerLink,
                        )
                    }?.filter {
                        it.isSelect
                    }?.toCollection(ArrayList()))
                    .putExtra("chatContent", chatContent)
                    .putExtra("from", from)
                    .putExtra("tab", tab)
                    .putExtra("tabIndex", tabIndex)
            )

        }
    }
}
