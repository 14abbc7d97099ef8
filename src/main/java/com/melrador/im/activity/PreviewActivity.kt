/*
 * Shows the "list" extra as swipeable PreviewFrg pages, one per item, starting at page "current".
 * In check mode, PreviewData events received through EventBus copy isCheck onto matching items. On
 * back, the whole list goes out as a PreViewDataListEvent under the "id" extra. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.melrador.im.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melrador.commonlib.adapter.BaseFragmentPagerAdapter
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_im_preview.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 可多选的图片预览组件
 * 如果可以多选 数据全部返回给上一个activity
 * */
class PreviewActivity : BaseActivity() {
    /**
     * This list is replaced from the intent in onCreate; the same objects are updated by
     * onCheckEvent and posted on back.
     */
    var arrayList = ArrayList<PreviewData>()
    /**
     * Holds one fragment per list item in the same order, so the pager index equals the list
     * index.
     */
    val map = ArrayList<Fragment>()

    companion object {

        // The defaults open the first page in view-only mode with an empty id.
        fun start(
            context: Context?,
            list: ArrayList<PreviewData>,
            current: Int = 0,
            isCheck: Boolean = false,
            id: String = ""
        ) {
            context?.startActivity(
                Intent(context, PreviewActivity::class.java)
                    .putExtra("list", list)
                    .putExtra("current", current)
                    .putExtra("isCheck", isCheck)
                    .putExtra("id", id)
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_preview)
        registerEventBus()
        arrayList = intent.getSerializableExtra("list") as ArrayList<PreviewData>
        map.addAll(
            arrayList.map {
                PreviewFrg.getInstance(
                    it,
                    isCheck = intent.getBooleanExtra("isCheck", false)
                )
            }
        )
        pre_vp.setAdapter(BaseFragmentPagerAdapter(supportFragmentManager, map))
        pre_vp.setCurrentItem(intent.getIntExtra("current", 0))
        // Setting the limit to the page count keeps every fragment alive instead of recreating
        // them while swiping.
        pre_vp.setOffscreenPageLimit(map.size)
    }

    override fun onBackPressed() {
        if (intent.getBooleanExtra("isCheck", false)) {
            // The id extra is non-null when the activity is launched through start, which defaults
            // it to "".
            PreViewDataListEvent(intent.getStringExtra("id")!!, arrayList).sendPost()
        }
        super.onBackPressed()
    }


    override fun onDestroy() {
        unRegisterEventBus()
        super.onDestroy()
    }


    //接收多选事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheckEvent(previewData: PreviewData) {
        arrayList.forEach {
            // Items are matched by url, so every entry sharing that url gets the new state.
            if (it.url == previewData.url) {
                it.isCheck = previewData.isCheck
            }
        }
    }


}
