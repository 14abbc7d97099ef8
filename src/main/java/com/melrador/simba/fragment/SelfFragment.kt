/*
 * Builds the user's own profile screen. onCreateView inflates the layout and wires click handlers
 * for settings, customer records, customer lists reached through ARouter paths, the work-order web
 * page and live history. It then calls initViewModel and loadData in that order, because loadData
 * uses the lateinit live. SelfViewModel's success stream fills the avatar, name, ID, update time
 * and a three-column grid of twelve customer-index cards. Its error stream switches between
 * content and an error panel. The two observers share hasLoad.
 */
package com.melrador.simba.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.commonlib.utils.TextDrawable
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.WAP_HOST
import com.melrador.simba.activity.LiveHistoryActivity
import com.melrador.simba.activity.PanelProjectUserActivity
import com.melrador.simba.activity.RecordListActivity
import com.melrador.simba.activity.SettingActivity
import com.melrador.simba.activity.WebBridgeActivity
import com.melrador.simba.api.domain.BaseInfoResponse
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.viewholder.MineCardItemBean
import com.melrador.simba.viewholder.MineCardViewHolder
import com.melrador.simba.viewholder.MineLastProjectViewHolder
import com.melrador.simba.viewmodel.SelfViewModel
import com.melrador.simba.widget.NoScrollGridLayoutManager
import com.melrador.simba.widget.NoScrollLinearLayoutManager
import com.melrador.simba.widget.SimbaITypeface
import com.melrador.simba.widget.TitleLayout
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import org.json.JSONObject

class SelfFragment : BaseFragment() {

    /**
     * Set to true by the success observer and never reset in this class. After any successful
     * load, a later error keeps the old content visible instead of showing the error panel.
     */
    private var hasLoad = false
    /**
     * Assigned in onCreateView before initViewModel and loadData run, since both read it. Touching
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mView: View
    lateinit var live: SelfViewModel

    /**
     * Holds the MineCardItemBean list built in the success observer. The click listener indexes
     * into this list by adapter position.
     */
    private val cardAdapter = MoreAdapter()
    /**
     * Clicks treat its entries as BaseInfoResponse.BuildingInfo.
     */
    private val projectAdapter = MoreAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val v = inflater.inflate(R.layout.fragment_self, container, false)
        mView = v

        // 刷新
        v.findViewById<SwipeRefreshLayout>(R.id.self_srl).setOnRefreshListener {
            // Pull-to-refresh goes through loadData, which hides the content until an observer
            // shows it again.
            loadData()
        }

        v.findViewById<TitleLayout>(R.id.title).showMenu(SimbaITypeface.Icon.sim_shezhi) {
            val intent = Intent(activity, SettingActivity::class.java)
            startActivity(intent)
        }
        v.findViewById<TitleLayout>(R.id.title).hideBack()
        v.findViewById<TitleLayout>(R.id.title).hideLineBottom()
        v.findViewById<TitleLayout>(R.id.title).setTitleColor(com.melrador.R.color.white)

        // Three columns, so the twelve cards lay out as four rows.
        v.findViewById<RecyclerView>(R.id.mine_card_rv).layoutManager =
            NoScrollGridLayoutManager(activity, 3)

        cardAdapter.register(MineCardViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                // Position 0 is the "总客户量" card, the first entry built in the observer. It opens
                // RecordListActivity rather than a filtered customer list, so reordering the cards
                // changes which one gets this route.
                if (position == 0) {
                    RecordListActivity.start(activity)
                    trackerClickEventBase("总客户量", "进入客户记录情况页", needTrack = false)
                } else {
                    val item = cardAdapter.list[position]
                    // Any other position passes the card's indexName. For example, position 1
                    // sends "lastThreeDayInteractionCount" together with its label as the title.
                    if (item is MineCardItemBean) {
                        ARouter.getInstance()
                            .build("/mrBeta/customerList")
                            .withString("indexName", item.bean.indexName)
                            .withString("title", item.name.toSafe())
                            .navigation()
                        trackerClickEventBase(
                            "客户跟进-${item.name.toSafe()}",
                            "进入客户跟进-${item.name.toSafe()}页",
                            needTrack = false
                        )
                    }
                }
            }
        })
        cardAdapter.attachTo(v.findViewById(R.id.mine_card_rv))

        v.findViewById<RelativeLayout>(R.id.ll_my_order).setOnClickListener {
            // The click does nothing unless the stored "login" preference object is a BetaLogin.
            if (PrefUtil.getInstance().getPreferencesObj("login") is BetaLogin) {
                val intent = Intent(activity, WebBridgeActivity::class.java)
                // The URL is WAP_HOST followed by the hash route and the logged-in userId, so the
                // web page lists that user's orders.
                val url = String.format(
                    "%s/#/sheet-order-list/%s",
                    WAP_HOST,
                    (PrefUtil.getInstance().getPreferencesObj("login") as BetaLogin).userId
                )
                intent.putExtra("url", url)
                intent.putExtra("from", 4)
                // When the fragment is detached, activity is null and nothing is started.
                activity?.let { ContextCompat.startActivity(it, intent, null) }
                trackerClickEventBase(
                    "点击[我的工单]",
                    "进入我的工单列表",
                    needTrack = false
                )
            }
        }

        v.findViewById<RelativeLayout>(R.id.ll_live).setOnClickListener {
            LiveHistoryActivity.start(activity)
        }


        v.findViewById<RecyclerView>(R.id.mine_project_rv).layoutManager =
            NoScrollLinearLayoutManager(activity)

        projectAdapter.register(
            MineLastProjectViewHolder::class.java,
            object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    val item = projectAdapter.list[position]
                    // Entries without a bean are ignored. Otherwise one click both starts
                    // PanelProjectUserActivity and navigates to the customer list filtered by the
                    // bean's indexName as buildingId.
                    if (item is BaseInfoResponse.BuildingInfo && item.bean != null) {
                        PanelProjectUserActivity.start(
                            activity, item.buildingName.toSafe(), item.bean!!
                        )
                        ARouter.getInstance()
                            .build("/mrBeta/customerList")
                            .withString("buildingId", item.bean?.indexName)
                            .withString("title", item.buildingName.toSafe())
                            .navigation()
                        trackerClickEventBase(
                            "最近跟进项目",
                            "进入跟进项目客户列表页",
                            needTrack = false
                        )
                    }
                }
            })
        projectAdapter.attachTo(v.findViewById(R.id.mine_project_rv))


        // initViewModel later sets a new click listener on this same view, which replaces this
        // one.
        v.findViewById<RelativeLayout>(R.id.self_error).setOnClickListener {
            loadData()
        }

        // This call must come before loadData, which calls live.loadData on the lateinit field.
        initViewModel()

        loadData()

        return v
    }

    fun initViewModel() {
        // Scoped to this fragment, so the same SelfViewModel instance is returned across
        // configuration changes.
        live = ViewModelProviders.of(this)
            .get(SelfViewModel::class.java)

        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed and never
        // touches a dead view. A result stops the spinner, hides the error panel and shows the
        // content.
        live.liveData.observe(viewLifecycleOwner, Observer {
            mView.findViewById<SwipeRefreshLayout>(R.id.self_srl).isRefreshing = false
            mView.findViewById<RelativeLayout>(R.id.self_error).hide()
            mView.findViewById<SwipeRefreshLayout>(R.id.self_srl).show()

            // Avatar fallback order: a remote image cropped to a circle, then a text drawable
            // built from the name with sizes converted by toPx, then a fixed identity icon.
            if (it.headimg.isNotNull()) {
                Glide.with(mView.context)
                    .load(it.headimg.toSafe())
                    .apply(RequestOptions.circleCropTransform())
                    .into(mView.findViewById<NiceImageView>(R.id.mine_user_header))
            } else if (it.name.isNotNull()) {
                mView.findViewById<NiceImageView>(R.id.mine_user_header)
                    .setImageDrawable(
                        TextDrawable.getDefaultDrawable(
                            it.name,
                            18f.toPx(),
                            50f.toPx(),
                            50f.toPx()
                        )
                    )
            } else {
                mView.findViewById<NiceImageView>(R.id.mine_user_header)
                    .setImageResource(R.drawable.shop_task_icon_identity)
            }

            mView.findViewById<TextView>(R.id.mine_user_name).text = it.name.toSafe()
            mView.findViewById<TextView>(R.id.mine_group).text =
                "ID: ${it.simbaUserId.toSafe()}"

            // view is non-null here because the observer only runs while the view lifecycle is
            // active.
            view!!.findViewById<TextView>(R.id.customerDataUpdateTime).text =
                "数据更新时间：${it.customerIndex?.customerDataUpdateTime.toSafe()}"

            // The old cards are cleared first so that each refresh replaces the grid instead of
            // appending twelve more.
            cardAdapter.removeAllData()

            // Order matters for the position-0 check in the card click listener. When
            // customerIndex is null, toString on the null value gives the text "null" for every
            // count.
            cardAdapter.loadData(
                arrayListOf(
                    MineCardItemBean(
                        "总客户量", (it.customerIndex?.customerCount).toString(), ContactTagRequest(
                            indexName = "customerCount"
                        )
                    ),
                    MineCardItemBean(
                        "近3日互动",
                        (it.customerIndex?.lastThreeDayInteractionCount).toString(),
                        ContactTagRequest(indexName = "lastThreeDayInteractionCount")
                    ),
                    MineCardItemBean(
                        "今日互动",
                        (it.customerIndex?.todayInteractionCount).toString(),
                        ContactTagRequest(indexName = "todayInteractionCount")
                    ),
                    MineCardItemBean(
                        "今日覆盖",
                        (it.customerIndex?.todayCoverageCount).toString(),
                        ContactTagRequest(indexName = "todayCoverageCount")
                    ),
                    MineCardItemBean(
                        "超3日未覆盖",
                        (it.customerIndex?.notCoveredForMoreThanThreeDaysCount).toString(),
                        ContactTagRequest(indexName = "notCoveredForMoreThanThreeDaysCount")
                    ),
                    MineCardItemBean(
                        "30日内覆盖且客户未回复",
                        (it.customerIndex?.thirtyDayCoverageCount).toString(),
                        ContactTagRequest(indexName = "thirtyDayCoverageCount")
                    ),
                    MineCardItemBean(
                        "未提交设计",
                        (it.customerIndex?.designNotSubmittedCount).toString(),
                        ContactTagRequest(indexName = "designNotSubmittedCount")
                    ),
                    MineCardItemBean(
                        "已提交设计未上线",
                        (it.customerIndex?.submittedDesignCount).toString(),
                        ContactTagRequest(indexName = "submittedDesignCount")
                    ),
                    MineCardItemBean(
                        "已上线未确认",
                        (it.customerIndex?.solutionUnconfirmedCount).toString(),
                        ContactTagRequest(indexName = "solutionUnconfirmedCount")
                    ),
                    MineCardItemBean(
                        "方案上线未修改",
                        (it.customerIndex?.solutionUnmodifiedCount).toString(),
                        ContactTagRequest(indexName = "solutionUnmodifiedCount")
                    ),
                    MineCardItemBean(
                        "修改意见未上线",
                        (it.customerIndex?.amendmentNotOnlineCount).toString(),
                        ContactTagRequest(indexName = "amendmentNotOnlineCount")
                    ),
                    MineCardItemBean(
                        "方案上线超两周未覆盖",
                        (it.customerIndex?.solutionNotCoveredInMoreThanTwoWeeksCount).toString(),
                        ContactTagRequest(indexName = "solutionNotCoveredInMoreThanTwoWeeksCount")
                    )
                )
            )
            // Recorded only after the cards are filled, so later errors keep this content on
            // screen.
            hasLoad = true

            // Saves the name under "loginUserName" and sends it to SensorsData twice: as a super
            // property attached to later events, and as a profile property. Any exception is
            // printed and ignored, so the UI update above is unaffected.
            try {
                PrefUtil.getInstance().putPreferencesVal("loginUserName", it.name.toSafe())
                val userProps = JSONObject()
                userProps.put("userName", it.name.toSafe())
                SensorsDataAPI.sharedInstance()
                    .registerSuperProperties(userProps)

                val identity = JSONObject()
                identity.put("simba_userName", it.name.toSafe())
                SensorsDataAPI.sharedInstance().profileSet(identity)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })

        // On error the spinner always stops. Whether the error panel or the content shows depends
        // on whether a success has ever arrived.
        live.e.observe(viewLifecycleOwner, Observer {
            mView.findViewById<SwipeRefreshLayout>(R.id.self_srl).isRefreshing = false
            if (hasLoad) {
                mView.findViewById<RelativeLayout>(R.id.self_error).hide()
                mView.findViewById<SwipeRefreshLayout>(R.id.self_srl).show()
            } else {
                mView.findViewById<RelativeLayout>(R.id.self_error).show()
                mView.findViewById<SwipeRefreshLayout>(R.id.self_srl).hide()
            }
        })

        // Replaces the listener set in onCreateView. This one hides only the error panel and calls
        // live.loadData directly, leaving the content visibility unchanged.
        mView.findViewById<RelativeLayout>(R.id.self_error).setOnClickListener {
            mView.findViewById<RelativeLayout>(R.id.self_error).hide()
            live.loadData()
        }
    }

    /**
     * Both panels are hidden while the request runs. Afterwards the success observer shows the
     * content, or the error observer shows one panel depending on hasLoad.
     */
    fun loadData() {
        mView.findViewById<RelativeLayout>(R.id.self_error).hide()
        mView.findViewById<SwipeRefreshLayout>(R.id.self_srl).hide()

        live.loadData()
    }

    /**
     * Does nothing beyond the superclass.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
