/*
 * Shows a swipeable preview of a Recommend's media and lets the user select or deselect each
 * image. Whenever the pager sets its primary page, it posts that page index over EventBus.
 * onCurrentPos receives the index on the main thread, updates the "n/total" title and sets the
 * check box from the matching selectList entry. Tapping the check box flips the current media's
 * isSelect, and onCheck then updates selectList and posts RecommendAnswerImgAddOrRemove. The
 * subscription opened in onCreate is closed in onDestroy.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendAnswerCurrentPosition
import com.melrador.simba.api.domain.RecommendAnswerImgAddOrRemove
import com.melrador.simba.bean.Media
import com.melrador.simba.bean.Recommend
import com.mikepenz.iconics.view.IconicsImageView
import com.zhihu.matisse.internal.ui.widget.CheckView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendAnswerImgPreviewActivity : BaseActivity() {


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops position events from reaching this destroyed activity.
        unRegisterEventBus()
    }

    companion object {
        /**
         * A null context means nothing is started. The list travels as Serializable, recommend as
         * Parcelable, and current picks the opening page.
         */
        fun start(context: Context?, list: ArrayList<Media>, recommend: Recommend, current: Int = 0) {
            if (context != null) {
                context.startActivity(Intent(context, RecommendAnswerImgPreviewActivity::class.java)
                        .putExtra("list", list)
                        .putExtra("recommend", recommend)
                        .putExtra("current", current))
            }
        }
    }

    /**
     * Only onCurrentPos writes this value, so the check click acts on the page the pager last
     * reported as primary.
     */
    private var currentPosition: Int = 0;
    private var recommend: Recommend? = null;
    private var selectList: ArrayList<Media> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_answer_img_preview)
        registerEventBus()
        // The empty initial list is replaced by the caller's selection here.
        selectList = intent.getSerializableExtra("list") as ArrayList<Media>
        recommend = intent.getParcelableExtra<Recommend>("recommend")
        // One PreviewFrg is made per media. If medias is null, the adapter stays null and no pages
        // appear.
        val list = (recommend as Recommend).medias?.map {
            return@map PreviewFrg.getInstance(it)
        }
        val vp = findViewById<ViewPager>(R.id.pre_vp)
        vp.adapter = if (list != null) PreviewPager(supportFragmentManager, ArrayList<PreviewFrg>().apply { addAll(list) }) else null
        // This is set after the adapter, so current = 2 opens the third page and the pager then
        // reports position 2.
        findViewById<ViewPager>(R.id.pre_vp).currentItem = intent.getIntExtra("current",0);
        findViewById<IconicsImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
        findViewById<CheckView>(R.id.img_check).setOnClickListener {
            // The flag is flipped on the object held in recommend.medias. selectList membership is
            // changed afterwards through onCheck.
            val item = recommend!!.medias?.get(currentPosition);
            if (item != null) {
                item.isSelect = !item.isSelect;
                if(findViewById<CheckView>(R.id.img_check) is CheckView){
                    findViewById<CheckView>(R.id.img_check).setChecked(item.isSelect)
                }
                onCheck.invoke(item.isSelect, item);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCurrentPos(bean: RecommendAnswerCurrentPosition) {
        currentPosition = bean.position;
        // For example, position 0 in a five-page pager gives "1/5".
        findViewById<TextView>(R.id.title_tv).text = "${currentPosition + 1}/${(findViewById<ViewPager>(R.id.pre_vp).adapter as PreviewPager).count}"
        var media: Media? = null;
        val list: List<Media?>? = recommend?.medias
        if (recommend != null && list != null) {
            media = list[currentPosition];
        }
        var find: Media? = null;
        // Entries are matched by url and the first match wins. With no match, or a null media, the
        // check box is cleared.
        for (data in selectList) {
            if (data.url == media?.url) {
                find = data;
                break;
            }
        }
        if(findViewById<CheckView>(R.id.img_check) is CheckView) {
            if(find != null) {
                findViewById<CheckView>(R.id.img_check).setChecked(find.isSelect)
            } else {
                findViewById<CheckView>(R.id.img_check).setChecked(false)
            }
        }
    }

    class PreviewPager(fm: FragmentManager, private val frgList: ArrayList<PreviewFrg>) :
            FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Positions greater than the list size fall back to the first fragment.
            return if (position > frgList.size) frgList[0] else frgList[position]
        }

        override fun getCount(): Int {
            return frgList.size
        }


        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            // This can fire repeatedly for the same page, which onCurrentPos handles by simply
            // recomputing the same state.
            RecommendAnswerCurrentPosition(
                    position).sendPost();
        }

    }

    /**
     * The contains checks keep selectList free of duplicates. The event is posted for both add and
     * remove, even when the list did not change.
     */
    val onCheck: (Boolean, Media) -> Unit = { isSelect: Boolean, data: Media ->
        if (isSelect) {
            if (!selectList.contains(data)) {
                selectList.add(data)
            }
        } else {
            if (selectList.contains(data)) {
                selectList.remove(data)
            }
        }
        RecommendAnswerImgAddOrRemove(
                isSelect, data).sendPost()
    }
}
