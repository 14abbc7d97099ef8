package com.melrador.simba.activity

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toSafeLong
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.FamilyBindRefresh
import com.melrador.simba.api.domain.FamilyBindRelationRequest
import com.melrador.simba.api.domain.FamilyRemoveSingleMemberRequest
import com.melrador.simba.api.domain.FamilyTagListResponse
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.greendao.FamilyInfo
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.viewholder.FamilyTagListViewHolder
import com.melrador.simba.viewmodel.FamilyTagListViewModel
import com.melrador.simba.widget.NormalDialog
import com.melrador.simba.widget.SimpleDividerItemDecoration
import com.melrador.simba.widget.TitleLayout
import com.mikepenz.iconics.view.IconicsImageView
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Screen where the current user picks a family tag describing how one member relates to a main
 * user; picking a tag binds or changes the relation, and a confirm dialog removes the member.
 */
class FamilyBindActivity : BaseActivity() {

    private val adapter = MoreAdapter()

    private lateinit var model: FamilyTagListViewModel
    /**
     * Kept as strings (empty when the extra is missing) and turned into numbers with toSafeLong
     * only when a request is built.
     */
    private var memberUserId = ""

    private var mainUserId = ""

    /**
     * Starts empty and is replaced by the "familyInfo" extra when one is passed; a non-empty
     * familyTagName marks an existing relation.
     */
    var familyInfo = FamilyInfo()

    /**
     * Delivered on the main thread; any FamilyBindRefresh event closes this screen, and the
     * isFinishing check skips a second finish call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFamilyBindRefresh(bean: FamilyBindRefresh) {
        if (!isFinishing) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarColor()
        setContentView(R.layout.activity_family_bind)
        // Registered here and unregistered in onDestroy, so events reach the screen only while it
        // exists.
        registerEventBus()
        initView()
        // Must run before loadData, which uses the lateinit model; the click listeners set up in
        // initView also read model, but only when tapped, by which time it is set.
        initViewModel()
        initListener()
        loadData()
    }

    private fun initView() {
        memberUserId = intent.getStringExtra("memberUserId")?.toSafe() ?: ""
        mainUserId = intent.getStringExtra("mainUserId")?.toSafe() ?: ""
        val user = ContactUserDaoSql.findOneByUserId(mainUserId)
        // Bolds the member name and the main user's display name; the latter falls back through
        // toSafe when no local contact row exists.
        findViewById<TextView>(R.id.tv_tip_info).text = Html.fromHtml("<strong>" + intent.getStringExtra("memberUserName").toSafe() + "</strong>"
                + " 是 <strong>" + user?.displayName.toSafe() + "</strong>" + " 的：")
        if (intent.getSerializableExtra("familyInfo") != null) {
            familyInfo = intent.getSerializableExtra("familyInfo") as FamilyInfo
        }
        // An existing tag means the member is already bound, so the remove row is shown only in
        // that case.
        if (familyInfo.familyTagName.toSafe().isNotEmpty()) {
            findViewById<RelativeLayout>(R.id.rl_unbind).show()
        } else {
            findViewById<RelativeLayout>(R.id.rl_unbind).hide()
        }
        findViewById<TitleLayout>(R.id.title_tl).showBack()
        findViewById<TitleLayout>(R.id.title_tl).findViewById<IconicsImageView>(R.id.title_back).setOnClickListener { finish() }
        findViewById<TitleLayout>(R.id.title_tl).setTitle(getString(R.string.title_family_tag))
        findViewById<RecyclerView>(R.id.rl_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rl_list).addItemDecoration(SimpleDividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        findViewById<RecyclerView>(R.id.rl_list).adapter = adapter
        //注册holder，构建Adapter中数据与ViewHolder的对应关系
        val tag = HashMap<String, Any>()
        // The map is handed to the adapter with the holder registration, giving each
        // FamilyTagListViewHolder access to the current familyInfo.
        tag["familyInfo"] = familyInfo
        adapter.register(FamilyTagListViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                // Taps do nothing unless both ids were supplied.
                if (mainUserId.isNotEmpty() && memberUserId.isNotEmpty()) {
                    val data = adapter.getData(position) as FamilyTagListResponse
                    val request = FamilyBindRelationRequest()
                    request.familyTag = data.key
                    request.mainUserId = mainUserId.toSafeLong()
                    request.memberUserId = memberUserId.toSafeLong()
                    // The operator is the user id from the stored login object; if that object is
                    // missing or not a BetaLogin, the null id goes through toSafeLong.
                    request.operator = (PrefUtil.getInstance().getPreferencesObj("login") as? BetaLogin)?.userId.toSafeLong()
                    request.tagName = data.value
                    // With a tag already set the request changes the relation; otherwise it
                    // creates a new binding.
                    if (familyInfo.familyTagName.toSafe().isNotEmpty()) {
                        model.changeFamilyTag(request)
                    } else {
                        model.bindFamily(request)
                    }
                    trackerClickEventBase("选择身份", "保存家属角色成功")
                }
            }
        }, tag)
        //绑定你的hodler和adapter
        adapter.attachTo(findViewById<RecyclerView>(R.id.rl_list))
    }

    private fun initViewModel() {
        model = ViewModelProviders.of(this).get(FamilyTagListViewModel::class.java)
        model.familyTagList.observe(this, Observer {
            // An empty result leaves the current list on screen untouched.
            if (it.isNotEmpty()) {
                val data = ArrayList<FamilyTagListResponse>()
                it.forEach { item ->
                    if (item is FamilyTagListResponse && item.value != "户主") {
                        data.add(item)
                    }
                }
                adapter.loadData(data)
            }
        })
    }

    private fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_unbind).setOnClickListener { view ->
            NormalDialog.showDialog("移出家庭", "是否确认将（" + intent.getStringExtra("memberUserName").toSafe() + "）移出家庭？", onSuccess = {
                if (familyInfo.familySimbaUserId != null) {
                    val request = FamilyRemoveSingleMemberRequest()
                    request.mainUserId = mainUserId.toSafeLong()
                    request.memberUserId = memberUserId.toSafeLong()
                    request.operator = (PrefUtil.getInstance().getPreferencesObj("login") as? BetaLogin)?.userId.toSafeLong()
                    model.unBindFamily(request)
                }
            })
        }
    }

    private fun loadData() {
        model.loadDate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerEventBus in onCreate so the destroyed activity no longer gets events.
        unRegisterEventBus()
    }
}
