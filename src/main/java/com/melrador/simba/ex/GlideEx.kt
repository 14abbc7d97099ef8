/*
 * Extension functions that load images with Glide into image views. The two ImageView loaders
 * launch on the main dispatcher, drop the request when the hosting Activity is finishing or
 * destroyed, and build options with a grey placeholder, high priority and full disk caching. A
 * NiceImageView also gets rounded corners or a circle crop, and a caller-supplied resource id
 * serves as the placeholder, error and fallback image. displayLongMap loads a raw bitmap into an
 * XImageView and, after a short delay, picks an initial zoom from its aspect ratio.
 */
package com.melrador.simba.ex

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.widget.GlideRoundTransform
import com.melrador.simba.widget.InnerUserHeader
import com.melrador.simba.widget.photoView.XImageView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Loads a local drawable resource, circle-cropped, into the header view.
 */
fun InnerUserHeader.setUrl(resId:Int) {
    GlobalScope.launch(Dispatchers.Main) {
        Glide.with(this@setUrl)
            .load(resId)
            .apply(RequestOptions().transform(CircleCrop()))
            .into(this@setUrl)
    }
}

/** The same load, called with the view as its first argument. */
@JvmName("setUrlOf")
fun setUrl(view: ImageView, url: String?, resId: Int? = null) = view.setUrl(url, resId)

fun ImageView.setUrl(
    url: String?,
    resId: Int? = null,
) {
    val context = this.context
    GlobalScope.launch(Dispatchers.Main) {
        if (context is Activity) {
            // Glide.with on a destroyed Activity throws, so the load is skipped instead.
            if ((context as Activity).isDestroyed || (context as Activity).isFinishing) {
                return@launch
            }
        }
        var options = RequestOptions()
            .placeholder(
                ColorDrawable(
                    this@setUrl.resources.getColor(
                        R.color._ededed
                    )
                )
            )
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        // A positive cornerRadius adds rounded corners to the existing options; zero or below
        // replaces the options with a plain circle crop, so the grey placeholder, priority and
        // caching set above do not apply.
        if (this@setUrl is NiceImageView) {
            options = if (this@setUrl.cornerRadius > 0) {
                options.transform(GlideRoundTransform(this@setUrl.cornerRadius))
            } else {
                RequestOptions.circleCropTransform()
            }
        }
        val builder = Glide.with(this@setUrl).load(url.toSafe())
            .apply(options)
        // When resId is given, it is shown for a null model, on error and while loading,
        // overriding the grey placeholder.
        resId?.let {
            builder.fallback(it)
                .error(it)
                .placeholder(it)
        }
        builder.into(this@setUrl)
    }
}


/**
 * Calls success after the image is set and scaled, or on load failure.
 */
fun XImageView.displayLongMap(url:String,success:()->Unit={}) {
    Glide.with(context)
        .asBitmap()
        .load(url)
        .into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                //获取图片高和宽
                val w = resource.width
                val h = resource.height
                // A zero side would divide by zero in the ratio test; such a bitmap is not shown
                // and success is not called.
                if (w == 0 || h == 0) return
                //向imageview中设置bitmap
                setImage(resource)
                // The 200 ms delay runs success and the zoom after setImage; Handler() binds to
                // the looper of this callback's thread.
                Handler().postDelayed( {
                    success()
                    //预览初始化
                    if (w.toFloat() / h > 2.5 || h.toFloat() / w > 2.5) {
                        //初始竖图和长图
                        scaleToFitViewMax(0, 0, true, 300)
                    } else {
                        //初始横图
                        scaleToFitViewMin(0, 0, true, 300)
                    }
                }, 200)
            }
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // Failure also calls success so callers waiting on it still continue.
                success()
            }
        })
}



/**
 * Same as setUrl, but shows a still frame of a video.
 */
fun ImageView.setVideoUrl(
    url: String?,
    resId: Int? = null,
) {
    val context = this.context
    GlobalScope.launch(Dispatchers.Main) {
        if (context is Activity) {
            if ((context as Activity).isDestroyed || (context as Activity).isFinishing) {
                return@launch
            }
        }
        var options = RequestOptions()
            .placeholder(
                ColorDrawable(
                    this@setVideoUrl.resources.getColor(
                        R.color._ededed
                    )
                )
            )
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        if (this@setVideoUrl is NiceImageView) {
            // Unlike setUrl, a NiceImageView always gets GlideRoundTransform, even when
            // cornerRadius is zero.
            options = options.transform(GlideRoundTransform(this@setVideoUrl.cornerRadius))
        }
        val builder = Glide.with(this@setVideoUrl)
            .load(url.toSafe())
            .apply(RequestOptions().frame(100L).centerCrop())
            .apply(options)

        resId?.let {
            builder.fallback(it)
                .error(it)
                .placeholder(it)
        }
        builder.into(this@setVideoUrl)
    }
}
