/*
 * Shows a link-router chat message in mirrored bubbles: the receive block fills the left-side
 * views and the send block fills the right-side views. It keeps the message's file url filled in,
 * first from IMDataBase when binding a message without one, and later from FileRespBody payloads
 * in onLoad. Both paths prefer the HD url over the plain url.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.msg.FileRespBody
import com.melrador.imcore.msg.LinkRouterMsgType
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.werb.library.link.LayoutID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@LayoutID(layoutId = R.layout.item_msg_link_img_router)
class LinkRouterViewHolder(mp: Map<String, Any?>, v: View) : BaseMsgViewHolder<LinkRouterMsgType>(mp, v) {

    override fun onBind(data: LinkRouterMsgType) {
        // url is a var because the coroutine below reassigns it as it picks the HD url or the
        // plain url.
        var url = data.getFileUrl()
        val title = data.getFileName()
        val desc = data.getDescription()

        data.receive {
            containerView.findViewById<TextView>(R.id.left_link_title).text = title
            containerView.findViewById<TextView>(R.id.left_link).text = desc
            containerView.findViewById<ImageView>(R.id.file_img_left).setUrl(data.getThumburl())

        }.send {
            containerView.findViewById<TextView>(R.id.right_link_title).text = title
            containerView.findViewById<TextView>(R.id.right_link).text = desc
            containerView.findViewById<ImageView>(R.id.file_img_right).setUrl(data.getThumburl())
        }


        // No url on the message yet: take it from the stored file record
        if (url.isNull()) {
            // The query runs on Dispatchers.IO and only changes the message object, so these views
            // keep the values set above.
            GlobalScope.launch(Dispatchers.IO) {
                IMDataBase.queryFile(data)?.apply {
                    url = fileBody.fileHdUrl
                    if (url.isNull())
                        url = fileBody.fileUrl

                    // For example, a record with only a plain url stores that url, and a record
                    // with neither url leaves the message unchanged.
                    if (url.isNotNull())
                        data.setFileUrl(url)
                }
            }

        }

        addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.bubble_right))
        addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.bubble_left))
        // rl_view gets a click listener but no long-click listener, unlike the two bubbles.
        addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.rl_view))

        addOnLongClickListener(containerView.findViewById<RelativeLayout>(R.id.bubble_right))
        addOnLongClickListener(containerView.findViewById<RelativeLayout>(R.id.bubble_left))

    }
    override fun onLoad(data: LinkRouterMsgType, payloads: List<Any>) {
        // Only the first payload decides the update and the list must be non-empty; payloads that
        // are not a FileRespBody are ignored.
        when(val obj = payloads[0]){
            is FileRespBody -> {
                // For example, if the HD url is present it is stored; if not, fileUrl is stored
                // even when that one is missing too.
                val url = obj.fileBody?.fileHdUrl.toSafe()
                if (url.isNull()){
                    data.setFileUrl(obj.fileBody?.fileUrl.toSafe())
                }
                else{
                    data.setFileUrl(url)
                }
            }
        }
    }

}
