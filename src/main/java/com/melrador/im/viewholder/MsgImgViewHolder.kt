/*
 * Binds an image chat message into a list row by showing a placeholder first, then sizing and
 * loading the real picture. onBind takes the URL from the message, or else from a database query
 * on an IO coroutine, and passes it to setImg on the main thread. setImg works out the view size
 * from stored dimensions or the file's bounds. It then loads the image into the right or left view
 * through the message's send and receive blocks. boundData lets late async results skip rows that
 * were rebound meanwhile, and unBindData clears both Glide targets.
 */
package com.melrador.im.viewholder

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.toPx
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.db.LocalStatus
import com.melrador.imcore.msg.ImgMsgType
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_msg_img.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@LayoutID(layoutId = R.layout.item_msg_img)
class MsgImgViewHolder(mp : MutableMap<String, Any>, v: View) :
    BaseMsgViewHolder<ImgMsgType>(mp, v) {
    /**
     * Holds the message most recently passed to onBind, so coroutines can check by identity
     * whether their row still shows that message.
     */
    private var boundData: ImgMsgType? = null

    override fun onBind(data: ImgMsgType) {
        boundData = data
        // Messages still uploading can't be clicked or long-clicked
        containerView.isClickable = data.localStatus != LocalStatus.UPLOADING.status
        containerView.isLongClickable = data.localStatus != LocalStatus.UPLOADING.status
        var url = data.fileHdUrl
        // The placeholder is set right away, so a recycled row does not keep showing the previous
        // message's picture while the real one resolves.
        data.send {
            containerView.image_right.setImageResource(R.drawable.thumb)
        }.receive {
            containerView.image_left.setImageResource(R.drawable.thumb)
        }
        if (isNull(url)) {
            // No URL on the message yet: look the file up in the local database
            GlobalScope.launch(Dispatchers.IO) {
                // The hd URL is preferred and fileUrl is used only when it is empty. Any URL found
                // is written into both message fields, so a later bind of the same object takes
                // the direct branch and skips the query.
                IMDataBase.queryFile(data)?.let {
                    url = it.fileBody.fileHdUrl
                    if (isNull(url)) {
                        url = it.fileBody.fileUrl
                    }
                    if(isNotNull(url)) {
                        data.fileHdUrl = url
                        data.fileUrl = url
                        GlobalScope.launch(Dispatchers.Main){
                            // The row may have been rebound to another message during the query,
                            // and this identity check drops the stale result.
                            if (boundData === data) setImg(data, url)
                        }
                    }
                } ?:kotlin.run {
                    // When there is no database record, the message's own fields are read again,
                    // and a present hd URL is also copied into fileUrl.
                    if (isNull(url)) {
                        url = data.fileHdUrl
                    }
                    if (isNull(url)) {
                        url = data.fileUrl
                    } else {
                        data.fileUrl = url
                    }
                    if (isNotNull(url)) {
                        GlobalScope.launch(Dispatchers.Main){
                            if (boundData === data) setImg(data, url)
                        }
                    }
                }
            }
        } else {
            GlobalScope.launch(Dispatchers.Main){
                setImg(data, url)
            }
        }

        // Both image views get click and long-click listeners, while the header and rl_view get
        // click only.
        addOnClickListener(containerView.image_left)
        addOnClickListener(containerView.left_header)
        addOnClickListener(containerView.rl_view)
        addOnLongClickListener(containerView.image_left)
        addOnLongClickListener(containerView.image_right)
        addOnClickListener(containerView.image_right)
    }

    fun setImg(data: ImgMsgType, url: String) {
        try {
            var imageView: ImageView? = null
            var params: ViewGroup.LayoutParams?
            var width: String? = ""
            var height: String? = ""
            width = data.getExString("imgWidth")
            height = data.getExString("imgHeight")
            if (isNull(width) || isNull(height)) {
                // Size not in the message extras: read the bounds of the image file
                try {
                    var options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    // inJustDecodeBounds makes decodeFile read only the dimensions into options
                    // without allocating pixels. It takes a file path, so only local URLs give
                    // bounds here.
                    BitmapFactory.decodeFile(url, options)
                    width = options?.outWidth.toString()
                    height = options?.outHeight.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            data.send {
                imageView = containerView.image_right
            }.receive {
                imageView = containerView.image_left
            }
            imageView?.apply {
                params = layoutParams
                if (isNotNull(width) && isNotNull(height)) {
                    val mWidth = width!!.toFloat()
                    val mHeight = height!!.toFloat()
                    // Fit the longer side to a fixed size, capping the aspect ratio at 2:1
                    if (mWidth > mHeight) {
                        val maxWidth = 80f.toPx()
                        params?.width = maxWidth * 2
                        if (mWidth / mHeight > 2) {
                            params?.height = maxWidth
                        } else {
                            params?.height = (mHeight / (mWidth / (maxWidth * 2))).toInt()
                        }
                    } else {
                        val maxHeight = 85f.toPx()
                        params?.height = maxHeight * 2
                        if (mHeight / mWidth > 2) {
                            params?.width = maxHeight
                        } else {
                            params?.width = (mWidth / (mHeight / (maxHeight * 2))).toInt()
                        }
                    }
                } else {
                    // This fixed size is used when either dimension is still missing after both
                    // lookups.
                    params?.width = 160f.toPx()
                    params?.height = 100f.toPx()
                }
                layoutParams = params
                data.send {
                    containerView.image_right.setUrl(url, R.drawable.thumb)
                }.receive {
                    containerView.image_left.setUrl(url, R.drawable.thumb)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onLoad(data: ImgMsgType, payloads: List<Any>) {

    }

    override fun unBindData() {
        try {
            // Glide.with rejects a destroyed Activity, so clearing is skipped once the screen is
            // finishing or gone.
            if (containerView.context is Activity) {
                val mActivity: Activity = containerView.context as Activity
                if (mActivity.isDestroyed || mActivity.isFinishing) {
                    return
                }
            }
            Glide.with(containerView.context).clear(containerView.image_right)
            Glide.with(containerView.context).clear(containerView.image_left)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
