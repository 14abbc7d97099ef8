/*
 * Shares a web page to a JShare platform: the preview image is first downloaded as a bitmap with
 * Glide, and only once it is ready are the share parameters built and handed to JShare.
 */
package com.melrador.push

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.ShareParams

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.melrador.commonlib.ex.toast

object ShareUtils {
    /** 微信分享网页
     * title   标题
     * text    描述
     * url     链接
     * img     图片地址
     */
    fun shareWxWeb(
        context: Context,
        name: String,
        title: String,
        text: String,
        url: String,
        img: String,
        shareActionListener: PlatActionListener
    ) {
        // Glide is bound to the given context, so the load and its callbacks follow that context's
        // lifecycle.
        Glide.with(context)
            .asBitmap()
            .load(img)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    val sp = ShareParams()
                    sp.setTitle(title) // title
                    sp.setText(text);  // description
                    sp.setShareType(3);
                    sp.setUrl(url)
                    sp.imageData = resource // shared image
                    // name selects the target platform, and the listener receives JShare's results
                    // for this share.
                    ShareUtils.share(name, sp, shareActionListener)
                }

                // If the image fails to load the share is never started, so the listener gets no
                // callback; only a toast is shown.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    "分享失败".toast()
                }
            })
    }

    /** 分享
     */
    fun share(name: String, shareParams: ShareParams, shareActionListener: PlatActionListener) {
        JShareInterface.share(name, shareParams, shareActionListener)
    }
}
