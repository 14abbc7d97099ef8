/*
 * Shows a video message as a thumbnail. onBind reads thumbUrl from the extras and passes it to
 * setImg, which sizes the send-side or receive-side image view and then loads the URL. Size comes
 * from the imgWidth and imgHeight extras, or from the image file's bounds when those are missing.
 * unBindData clears Glide requests on both image views so recycled rows drop old thumbnails.
 */
package com.melrador.im.viewholder

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafeInt
import com.melrador.commonlib.view.NiceImageView
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.VideoMsgType
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.melrador.simba.widget.InnerUserHeader
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_msg_video)
class MsgVideoViewHolder(mp: MutableMap<String, Any>, v: View) :
    BaseMsgViewHolder<VideoMsgType>(mp, v) {

    override fun onLoad(data: VideoMsgType, payloads: List<Any>) {

    }

    override fun onBind(data: VideoMsgType) {
        // Without a thumbUrl extra, neither image view is resized or loaded, but the click
        // listeners below are still registered.
        if (data.extras !=null && data.extras.isNotEmpty() && data.extras["thumbUrl"]!=null){
            val thumbUrl = data.extras["thumbUrl"]
            if (thumbUrl.toString().isNotNull())
                setImg(data,thumbUrl.toString())
        }

        // Listeners go on both the right and left views for every message, whichever side setImg
        // fills.
        addOnClickListener(containerView.findViewById<NiceImageView>(R.id.video_right))
        addOnClickListener(containerView.findViewById<InnerUserHeader>(R.id.left_header))
        addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.rl_view))
        addOnLongClickListener(containerView.findViewById<NiceImageView>(R.id.video_right))

        addOnClickListener(containerView.findViewById<NiceImageView>(R.id.video_left))
        addOnLongClickListener(containerView.findViewById<NiceImageView>(R.id.video_left))

    }

    override fun unBindData() {
        val context = containerView.context
        if (context is Activity) {
            // Glide.with throws on a destroyed Activity, so clearing is skipped once the Activity
            // is finishing or destroyed.
            if (context.isDestroyed || context.isFinishing) {
                return
            }
        }

        Glide.with(context).clear(containerView.findViewById<NiceImageView>(R.id.video_right))
        Glide.with(context).clear(containerView.findViewById<NiceImageView>(R.id.video_left))
    }

    fun setImg(data: VideoMsgType, url: String){
        var width = data.getExString("imgWidth")
        var height = data.getExString("imgHeight")
        // Either extra missing triggers a bounds-only decode of url as a local file path. No
        // pixels are loaded.
        if (width.isNull() || height.isNull()) {
            try {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(url, options)
                // On a failed decode, outWidth and outHeight come back non-positive, so the size
                // falls back to 160 by 120.
                width = options.outWidth.let { if (it > 0) it.toString() else "160" }
                height = options.outHeight.let { if (it > 0) it.toString() else "120" }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        var imageView:ImageView?=null
        var layoutParams:ViewGroup.LayoutParams?=null
        data as ChatBody
        data.send {
            imageView =  containerView.findViewById<NiceImageView>(R.id.video_right)
        }.receive {
            imageView=containerView.findViewById<NiceImageView>(R.id.video_left)
        }

        // The var is captured and assigned inside lambdas, so Kotlin cannot smart-cast it. Copying
        // it to a val allows the null check.
        val imageView1=imageView
        if (imageView1!=null){
            layoutParams=imageView1.layoutParams
            if (width.isNotNull() && height.isNotNull()){
                val wide=width.toSafeInt()
                val high=height.toSafeInt()
                if (high > 0 && wide > 0) {
                    // In landscape, with P equal to 80 dp in px, the width is 2P. For 1920x1080
                    // (ratio 1.78), the height is 1080*2P/1920 = 1.125P. For 3000x1000 (ratio 3 >
                    // 2), the height is capped at P.
                    if (wide > high) {
                        val px = 80.0F.toPx()
                        layoutParams?.width = px * 2
                        layoutParams?.height = if (wide / high.toFloat() > 2) px
                        else high.div(wide.div(2 * px.toFloat())).toInt()
                    } else {
                        // In portrait or square, with P equal to 85 dp in px, the height is 2P.
                        // For 720x1280, the width is 720*2P/1280 = 1.125P. A ratio above 2 caps
                        // the width at P.
                        val px = 85.0F.toPx()
                        layoutParams?.height = px * 2
                        layoutParams?.width = if (high / wide.toFloat() > 2) px
                        else wide.div(high.div(2 * px.toFloat())).toInt()
                    }
                }else{
                    // A non-positive or unparsable dimension falls back to a fixed 160 by 100 dp
                    // box.
                    layoutParams?.width = 160.0F.toPx()
                    layoutParams?.height = 100.0F.toPx()
                }
            }else{
                layoutParams?.width = 160.0F.toPx()
                layoutParams?.height = 100.0F.toPx()
            }
            // The params are reassigned so the view requests a new layout with the new size before
            // the image loads.
            imageView1.layoutParams=layoutParams
            data.send {
                containerView.findViewById<NiceImageView>(R.id.video_right).setUrl(url,R.drawable.thumb)
            }.receive {
                containerView.findViewById<NiceImageView>(R.id.video_left).setUrl(url,R.drawable.thumb)
            }
        }


    }
}
