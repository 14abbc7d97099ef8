/*
 * Shows the image at the "url" extra full screen in a DragPhotoView and lets the user close it or
 * save it. Glide loads the bitmap once for display; the download button and a long press each
 * start a fresh Glide load whose bitmap goes to saveImage. saveImage writes a timestamped PNG,
 * then galleryAddPic broadcasts a media scan and a toast reports the path. A tap or a drag-to-exit
 * gesture finishes the activity.
 */
package com.melrador.simba.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.simba.utils.StatusBarUtils
import com.melrador.simba.widget.DragPhotoView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_pre_image.*
import java.io.File

class PreImageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_image)
        // Black status bar, then on API 23+ the layout is drawn behind it.
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, com.melrador.R.color.black), 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        val url = intent.getStringExtra("url")
        photo_view.setOnExitListener(object : DragPhotoView.OnExitListener {
            // The drag offsets and size passed in are not used; exiting simply finishes.
            override fun onExit(view: DragPhotoView, translateX: Float, translateY: Float, w: Float, h: Float) {
                finish()
            }

        })
        photo_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        download_image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Glide.with ties the request to this activity, so if the activity is destroyed
                // first the request is cleared and saveImage is not reached.
                Glide.with(this@PreImageActivity)
                        .asBitmap()
                        .load(url)
                        .into(object : CustomTarget<Bitmap>() {
                            // The bitmap is not kept anywhere, so there is nothing to release when
                            // Glide clears it.
                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                            override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                            ) {
                                saveImage(resource)
                            }
                        })
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        })
        photo_view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                Glide.with(this@PreImageActivity)
                        .asBitmap()
                        .load(url)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                            override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                            ) {
                                saveImage(resource)
                            }
                        })
                // Returning true marks the long press as handled, so the tap listener's finish
                // does not also run.
                return true
            }

        })
        // Display load; a bitmap target lets DragPhotoView get the Bitmap directly.
        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        photo_view.setImageBitmap(resource)
                    }
                })
    }

    fun saveImage(image: Bitmap) {
        // The name is taken from the current time in milliseconds, for example simba_1600000000000.png.
        val imageName = "simba_" + System.currentTimeMillis() + ".png"
        val savePath: String
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        savePath = path.absolutePath + "test"
        val file = File(savePath)
        // Uses the folder if present, else creates it; if both fail nothing is saved and no
        // message is shown.
        if (file.exists() || file.mkdirs()) {
            val saveFile = File(file, imageName)
            val imagePath = saveFile.absolutePath
            // The gallery scan and the success toast happen only when the PNG write succeeds.
            if (ImageUtils.save(image, imagePath, Bitmap.CompressFormat.PNG)) {
                galleryAddPic(imagePath)
                ("保存图片:" + imagePath + " 成功").toast()
            }
        }
    }

    /**
     * Sends a file Uri in a media scanner broadcast so gallery apps can list the new image.
     */
    private fun galleryAddPic(imagePath: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(imagePath)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        sendBroadcast(mediaScanIntent)
    }
}
