/*
 * Binds the image section of a record form. Each bind puts a four-column grid layout manager and a
 * new MoreAdapter on the nested RecyclerView, then loads a copy of the bound slot list. The
 * adapter's click listener routes by view id. A delete tap on a filled slot calls sendPost on a
 * one-item RecordImgUploadList and makes sure an empty add slot exists. A tap on an empty slot
 * opens the Matisse picker, whose result goes to the hosting Activity rather than to this holder.
 */
package com.melrador.simba.viewholder

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.sendPost
import com.melrador.saasapp.R
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.utils.plus
import com.melrador.simba.widget.NoScrollGridLayoutManager
import com.werb.library.MoreAdapter
import com.werb.library.MoreViewHolder
import com.werb.library.action.MoreClickListener
import com.werb.library.link.LayoutID
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.util.Date

@LayoutID(layoutId = R.layout.item_record_img_upload)
public class RecordImgUploadViewHolder(values: Map<String, Any?>, containerView: View) :
    MoreViewHolder<RecordImgUploadList>(values, containerView) {


    override fun bindData(data: RecordImgUploadList, payloads: List<Any?>) {
        containerView.findViewById<RecyclerView>(R.id.record_img_upload_rv).layoutManager =
            NoScrollGridLayoutManager(containerView.context, 4)
        containerView.findViewById<RecyclerView>(R.id.record_img_upload_rv).setHasFixedSize(true)
        MoreAdapter()
            .apply {
                register(RecordImgUploadItemViewHolder::class.java, object : MoreClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        // list belongs to the adapter and was loaded from a copy, so adding to it
                        // leaves data.list unchanged.
                        val item = list.get(position)
                        if (item is RecordImgUploadItem) {
                            when (view.id) {
                                R.id.iv_delete -> {
                                    // Delete only acts on slots that have a url, so tapping delete
                                    // on the empty add slot does nothing.
                                    if (!item.url.isNullOrEmpty()) {
                                        if (getData(position) is RecordImgUploadItem) {
                                            val item =
                                                getData(position) as RecordImgUploadItem
                                            val data = RecordImgUploadList(
                                                arrayListOf<RecordImgUploadItem>(
                                                    item
                                                )
                                            )
                                            data.sendPost()
                                        }
                                        // Looks for an existing empty-url slot, which renders as
                                        // the upload button, and appends one only when none is
                                        // found. For example, a list of three filled slots with no
                                        // empty one gets a fourth, empty slot.
                                        var isLoadAdd = false
                                        for (item in list) {
                                            if (item is RecordImgUploadItem && item.url.isNullOrEmpty()) {
                                                isLoadAdd = true
                                            }
                                        }
                                        if (!isLoadAdd) {
                                            list.add(
                                                RecordImgUploadItem("")
                                            )
                                        }
                                        notifyDataSetChanged()
                                        trackerClickEvent("删除图片", "删除成功", null, false, "填写记录页")
                                    }
                                }
                                R.id.record_img_upload_item_iv -> {
                                    // Only the empty slot opens the picker; tapping a filled image
                                    // does nothing here.
                                    if (item.url.isNullOrEmpty()) {
                                        openMatiss()
                                    }
                                }
                            }
                        }
                    }
                })
                attachTo(containerView.findViewById<RecyclerView>(R.id.record_img_upload_rv))
            }.loadData(ArrayList<RecordImgUploadItem>().apply {
                if (!data.list.isNullOrEmpty()) {
                    data.list?.let { it1 -> this.addAll(it1) }
                }
            })


    }


    /**
     * The holder's context must be an Activity or the cast throws. The picker allows up to nine
     * images shown four per row, plus camera capture through the named FileProvider authority, and
     * returns its result under request code 1000.
     */
    fun openMatiss() {
        Date().plus(1)
        Matisse.from(containerView.context as Activity)
            .choose(MimeType.ofImage(), false)
            .countable(true)
            .maxSelectable(9)
            .originalEnable(false)
            .spanCount(4)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .capture(true)// 打开相机的配置
            .captureStrategy(CaptureStrategy(true, "com.melrador.saasapp.fileprovider"))
            .imageEngine(GlideEngine())
            .forResult(1000)
    }
}
