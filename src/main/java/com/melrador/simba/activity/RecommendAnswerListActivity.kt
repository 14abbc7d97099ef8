/*
 * Shows the recommended answers for a customer's chat message and lets the agent pick media and H5
 * link cards from them. The answers are found by the ids passed in the intent. onCreate registers
 * for bus events and sets up the list, then observes the view model's recommendList. Each result
 * is turned into pairs of rows in one MoreAdapter: a question row followed by its answer-children
 * row. The two check callbacks keep selectList and selectListLink in step with the agent's choices
 * and log a click event for each new pick. onCurrentPos applies the same media change when it
 * arrives over the event bus and refreshes the matching row; a RecommendAnswerSendEvent closes the
 * screen.
 */
package com.melrador.simba.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.view.NiceImageView
import com.melrador.im.view.ControlClickSpanTextView
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendAnswerImgAddOrRemove
import com.melrador.simba.api.domain.RecommendAnswerSendEvent
import com.melrador.simba.bean.CardLinks
import com.melrador.simba.bean.Media
import com.melrador.simba.bean.Recommend
import com.melrador.simba.ex.setUrl
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.viewholder.RecommendAnswerItemChildBean
import com.melrador.simba.viewholder.RecommendAnswerItemChildrenViewHolder
import com.melrador.simba.viewholder.RecommendAnswerItemViewHolder
import com.melrador.simba.viewmodel.ChatSessionViewModel
import com.melrador.simba.widget.TitleLayout
import com.mikepenz.iconics.view.IconicsImageView
import com.werb.library.MoreAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendAnswerListActivity : BaseActivity() {
    private lateinit var model: ChatSessionViewModel
    private val adapter = MoreAdapter()
    /**
     * Entries are copies rebuilt with isSelect forced to true, so every contains/remove call must
     * build the same shape of Media; matching depends on how Media compares those fields.
     */
    private val selectList = arrayListOf<Media>()          //已选中的媒体资源（视频/图片）
    private val selectListLink = arrayListOf<CardLinks>() // H5类型消息
    /**
     * Replaced in loadData by the "ids" extra; when that list is empty no search is made and the
     * list stays blank.
     */
    private var ids = arrayListOf<String>()         //推荐问题的ids（根据此ids查列表）


    /**
     * Takes the media and its new checked state, and is also reused by onCurrentPos. A check adds
     * the copy only when it is absent, so a repeated check neither duplicates the entry nor logs a
     * second event. An uncheck removes the copy if it is there and logs nothing.
     */
    val onCheck: (isCheck: Boolean, data: Media) -> Unit = { isCheck, data ->
        if (isCheck) {
            if (!selectList.contains(Media(data.id, true, data.mediaType, data.url))) {
                selectList.add(Media(data.id, true, data.mediaType, data.url))
                // A mediaType of 2 is logged as a video pick; any other value is logged as an
                // image pick.
                val content = if (2 == data.mediaType) "选中视频" else "选中图片"
                // 查找媒体所属的推荐问题
                val question = adapter.list.firstOrNull { it is Recommend && it.id == data.id }
                val questionString = if (question is Recommend) {
                    "客户问题：${findViewById<ControlClickSpanTextView>(R.id.left_text).text}，选中问题编号：${question.id}，选中问题名称：${question.question}"
                } else {
                    ""
                }
                trackerClickEventBase(
                    content,
                    "",
                    questionString
                )
            }
        } else {
            if (selectList.contains(Media(data.id, true, data.mediaType, data.url))) {
                selectList.remove(Media(data.id, true, data.mediaType, data.url))
            }
        }
    }

    /**
     * 选中H5图文链接发送给客户
     */
    val onCheckLink: (isCheck: Boolean, data: CardLinks) -> Unit = { isCheck, data ->
        if (isCheck) {
            if (!selectListLink.contains(data)) {
                selectListLink.add(data)
                // 查找H5链接所属的推荐问题
                val question = adapter.list.firstOrNull { it is Recommend && it.id == data.id }
                val questionString = if (question is Recommend) {
                    "客户问题：${findViewById<ControlClickSpanTextView>(R.id.left_text).text}，选中问题编号：${question.id}，选中问题名称：${question.question}"
                } else {
                    ""
                }
                trackerClickEventBase(
                    "选中H5图文链接",
                    "",
                    questionString
                )
            }
        } else {
            if (selectListLink.contains(data)) {
                selectListLink.remove(data)
            }
        }
    }

    /**
     * The order matters: initView registers the view holders before initViewModel's observer can
     * load rows. The model must also be assigned before loadData calls searchQaByIds, or the
     * lateinit access throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarColor()
        setContentView(R.layout.activity_recommend_answer)
        // Paired with the unregister in onDestroy, so the two @Subscribe methods only receive
        // events while this activity exists.
        registerEventBus(this)
        initView()
        initViewModel()
        loadData()
    }

    override fun onDestroy() {
        unRegisterEventBus(this)
        super.onDestroy()
    }


    private fun loadData() {
        // The "ids" extra is required; if the intent lacks it, the !! throws.
        ids = intent.getStringArrayListExtra("ids")!!
        if (ids.size > 0) {
            model.searchQaByIds(ids)
        }
    }

    private fun initViewModel() {
        model = ViewModelProviders.of(this).get(ChatSessionViewModel::class.java)
        // Each emission replaces the whole list: the data is cleared first, so a null or empty
        // result leaves the list empty. Recommends with a null or empty id are skipped. Example:
        // [A, B(id=""), C] becomes [A, child(A), C, child(C)].
        model.recommendList.observe(this, Observer {
            adapter.removeAllData()
            if (it != null && it.isNotEmpty()) {
                val tempList = arrayListOf<Any>()
                it.forEach { recommend ->
                    if (!recommend.id.isNullOrEmpty()) {
                        tempList.add(recommend)
                        tempList.add(RecommendAnswerItemChildBean(recommend))
                    }
                }
                adapter.loadData(tempList)
            }
        })
    }


    private fun initView() {
        findViewById<TitleLayout>(R.id.title_tl).showBack()
        findViewById<TitleLayout>(R.id.title_tl).findViewById<IconicsImageView>(R.id.title_back)
            .setOnClickListener { finish() }
        findViewById<TitleLayout>(R.id.title_tl).setTitle(getString(R.string.title_recommend_answer))
        findViewById<RelativeLayout>(R.id.more_recommend).setOnClickListener {
            // Opens the shortcut screen with the customer user id and the message text. A missing
            // id is passed as "0".
            RecommendShortcutTabActivity.start(
                this@RecommendAnswerListActivity,
                intent.getLongExtra("customerUserUserId", 0).toString(),
                findViewById<ControlClickSpanTextView>(R.id.left_text).text.toString()
            )
            trackerClickEventBase(
                "点击查看全部话术入口",
                "进入快捷入口-话术库页面",
                "客户问题：${findViewById<ControlClickSpanTextView>(R.id.left_text).text}"
            )
            // The shortcut tracker also records the click time, as epoch milliseconds turned into
            // a string.
            trackerShortcutClickEvent(
                EventShortcutBean(
                    category = "3017",
                    clickAnswerListTime = System.currentTimeMillis().toString()
                )
            )
        }
        findViewById<ControlClickSpanTextView>(R.id.left_text).text =
            intent.getStringExtra("chatContent")

        findViewById<NiceImageView>(R.id.avatar).setUrl(
            intent.getStringExtra("headImg"),
            R.mipmap.avatar_default
        )
        findViewById<RecyclerView>(R.id.rl_list).adapter = adapter
        findViewById<RecyclerView>(R.id.rl_list).layoutManager = LinearLayoutManager(this)
        // Hands the header's left_text view to the children view holder through its registration.
        val viewMap = HashMap<String, View>()
        viewMap["left_text"] = findViewById(R.id.left_text)
        adapter.register(RecommendAnswerItemViewHolder::class.java)
        adapter.register(
            RecommendAnswerItemChildrenViewHolder::class.java,
            null,
            viewMap
        )
        adapter.attachTo(findViewById(R.id.rl_list))
    }


    /**
     * 收到发送事件后关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecommendAnswerEvent(bean: RecommendAnswerSendEvent) {
        launch(Dispatchers.Main) {
            // Prevents a second finish call when several send events arrive while the screen is
            // already closing.
            if (!isFinishing) {
                finish()
            }
        }
    }

    /**
     * 同步媒体的选中状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCurrentPos(bean: RecommendAnswerImgAddOrRemove) {
        // Updates the selection list first, then the media of that url, matched by url and not
        // by id, in the first answer row that holds it.
        onCheck(bean.isSelect, bean.media)
        //更新item->地址相同、选中的替换
        val item = adapter.list.firstOrNull { it is RecommendAnswerItemChildBean && it.bean.medias?.any { m -> m.url == bean.media.url } == true }
        if (item != null && item is RecommendAnswerItemChildBean) {
            // Sets isSelect on each media in that row whose url matches, then redraws only that
            // row. Other rows holding the same url keep their old state, because only the first
            // such row is found.
            val findIndex = adapter.list.indexOf(item)
            if (findIndex != -1) {
                item.bean.medias?.filter { it.url == bean.media.url }?.forEach { it.isSelect = bean.isSelect }
                adapter.list[findIndex] = item
                //更新
                adapter.notifyItemChanged(findIndex)
            }
        }
    }

}
