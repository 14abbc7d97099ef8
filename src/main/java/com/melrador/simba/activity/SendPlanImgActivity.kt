/*
 * Hosts SendPlanImgFrg and sends the plan images and videos held in list. Launch extras from
 * start() are copied into the fragment's arguments. Each ArrayList<PlanImageListResponse> event
 * delivered on the main thread replaces list and updates the send button. Sending finishes any
 * PlanListActivity, posts PlanList and a PlanShortCutTrack, then closes this screen, while the
 * preview link opens PreviewActivity over the current list. EventBus is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.im.activity.PreviewActivity
import com.melrador.im.activity.PreviewData
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.PlanImageListResponse
import com.melrador.simba.api.domain.PlanList
import com.melrador.simba.api.domain.PlanShortCutTrack
import com.melrador.simba.fragment.SendPlanImgFrg
import com.melrador.simba.widget.TitleLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SendPlanImgActivity : BaseActivity() {
    /**
     * Starts as the launch extra, is replaced by each onCheck event, and is read by both click
     * handlers at the moment they run.
     */
    var list: ArrayList<PlanImageListResponse>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_plan_img)
        registerEventBus()
        findViewById<TitleLayout>(R.id.title_tl).showBack()

        val title = intent.getStringExtra("title")
        // Null when the caller passed no list, which is the default in start().
        list = intent.getParcelableArrayListExtra("list")
        findViewById<TitleLayout>(R.id.title_tl).setTitle(title)
        val frg = SendPlanImgFrg()
        val id = intent.getStringExtra("id")
        val solutionVersionId = intent.getStringExtra("solutionVersionId")
        // The -1 fallback matches the default that start() writes.
        val type = intent.getIntExtra("type", -1)
        val bundle = Bundle()
        bundle.putString("id", id)
        bundle.putInt("type", type)
        bundle.putString("solutionVersionId", solutionVersionId)
        bundle.putParcelableArrayList("list", list)
        frg.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.send_plan_frg, frg).commit()
        // Stays disabled until onCheck receives a non-empty list.
        findViewById<Button>(R.id.send_earnest).isEnabled = false
        findViewById<Button>(R.id.send_earnest).setOnClickListener {
            // Finishes every PlanListActivity in the helper's stack; a null stack closes nothing.
            CommonLibInit.activityLifecycleHelper.getActivityStack()?.forEach { activity ->
                if (activity is PlanListActivity) {
                    activity.finish()
                }
            }
            // Type 1 counts as a picture and every other type as a video, so types [1, 1, 2] give
            // picNum 2 and videoNum 1.
            var picNum = 0
            var videoNum = 0
            list?.forEach {
                if (it.type == 1) {
                    // Changes the url on the list's own objects before PlanList is posted, so the
                    // posted entries carry the suffix.
                    it.url += "!original"
                    picNum++
                } else {
                    videoNum++
                }
            }
            PlanList(list).sendPost()
            // The track event is posted only when list is non-null, and id!! throws if no id extra
            // was supplied.
            list?.size?.let {
                PlanShortCutTrack(
                    id!!,
                    1,
                    picNum,
                    videoNum,
                    intent.getIntExtra("type", -1)
                ).sendPost()
            }
            finish()
        }
        findViewById<TextView>(R.id.order_preview).setOnClickListener {
            val planList = list
            // Preview opens only for a non-empty list.
            if (planList != null && planList.size > 0) {
                PreviewActivity.start(
                    this,
                    ArrayList(planList.map {
                        // Here type 2 marks a video whose url is kept as is, and other entries get
                        // the suffix in a new string, leaving list unchanged.
                        PreviewData(
                            if (it.type == 2) it.url else "${it.url}!original",
                            it.type == 2, it.isSelect
                        )
                    }),
                    0,
                    true,
                    id = intent.getStringExtra("id")!!
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheck(list: ArrayList<PlanImageListResponse>) {
        this.list = list
        if (list.isEmpty()) {
            // An empty list shows the plain label and disables sending, and three entries show the
            // label with (3).
            findViewById<Button>(R.id.send_earnest).text = "发送"
            findViewById<Button>(R.id.send_earnest).isEnabled = false
        } else {
            findViewById<Button>(R.id.send_earnest).isEnabled = true
            findViewById<Button>(R.id.send_earnest).text = "发送(${list.size})"
        }
    }

    override fun onDestroy() {
        // Unregisters before the base teardown so no more events reach this activity.
        unRegisterEventBus()
        super.onDestroy()
    }

    companion object {
        /**
         * The extra keys must match those read in onCreate, and a null context starts nothing.
         */
        fun start(
            context: Context?,
            title: String?,
            id: String?,
            type: Int = -1,
            list: ArrayList<PlanImageListResponse>? = null,
            solutionVersionId: String? = null
        ) {
            context?.startActivity(
                Intent(context, SendPlanImgActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("id", id)
                    .putExtra("solutionVersionId", solutionVersionId)
                    .putExtra("type", type)
                    .putExtra("list", list)
            )
        }
    }
}
