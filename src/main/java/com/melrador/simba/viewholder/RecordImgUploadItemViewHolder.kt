/*
 * Binds one slot of the image-upload grid. A slot whose url is null or empty shows the
 * upload-button drawable and calls hide on the delete icon. A slot with a url loads it through
 * Glide and calls show on the delete icon.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_record_img_upload_item)
public class RecordImgUploadItemViewHolder(values: Map<String, Any?>, containerView: View) :
    MoreViewHolder<RecordImgUploadItem>(values, containerView) {
    override fun bindData(data: RecordImgUploadItem, payloads: List<Any?>) {
        if (data.url.isNullOrEmpty()) {
            containerView.findViewById<ImageView>(R.id.record_img_upload_item_iv)
                .setImageResource(R.mipmap.ic_img_upload_btn)
            containerView.findViewById<ImageView>(R.id.iv_delete).hide()
        } else {
            // Glide gets low priority as this request manager's default, and the target is the
            // same ImageView that the empty state sets a drawable on.
            Glide.with(containerView.context)
                .setDefaultRequestOptions(RequestOptions().priority(Priority.LOW))
                .load(data.url)
                .into(containerView.findViewById<ImageView>(R.id.record_img_upload_item_iv))
            containerView.findViewById<ImageView>(R.id.iv_delete).show()
        }
        // Both views are registered in every branch, so the parent adapter's MoreClickListener
        // gets taps on either one and tells them apart by view id.
        addOnClickListener(containerView.findViewById<ImageView>(R.id.record_img_upload_item_iv))
        addOnClickListener(containerView.findViewById<ImageView>(R.id.iv_delete))
    }

}
