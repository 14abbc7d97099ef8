/*
 * Runs a full-screen camera that can take a photo or record a video and hands the file back as the
 * activity result. onCreate extends the window into the display cutout, hides the system bars and
 * wires the camera view's listeners. A photo is saved as PNG under the app's external files
 * folder, while a video arrives as a path from the camera view; either way the result carries
 * file_uri and thumbnail size, and videos add file_size. The camera view follows the activity's
 * resume and pause. getNotchParams only logs the cutout's safe insets and areas.
 */
package com.melrador.simba.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PathUtils
import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.melrador.saasapp.R
import kotlinx.android.synthetic.main.activity_wx_camera.*
import timber.log.Timber
import java.util.UUID

class WxCameraActivity : BaseActivity() {

    companion object {
        const val CAMERA_ONLY = 200
    }

    fun getNotchParams() {
        // 获取刘海屏参数
        val decorView: View = window.decorView
        // Posting defers the read until the view is attached, so the root window insets can be
        // available.
        decorView.post {
            val windowInsets = decorView.rootWindowInsets
            val cutout = windowInsets.displayCutout
            Timber.d("安全区域距离屏幕左边的距离 SafeInsetLeft:%s", cutout!!.safeInsetLeft)
            Timber.d("安全区域距离屏幕右部的距离 SafeInsetRight:%s", cutout.safeInsetRight)
            Timber.d("安全区域距离屏幕顶部的距离 SafeInsetTop:%s", cutout.safeInsetTop)
            Timber.d("安全区域距离屏幕底部的距离 SafeInsetBottom:%s", cutout.safeInsetBottom)
            // 获取刘海屏矩形区域
            val rects = cutout.boundingRects
            // A null or empty rectangle list is logged as a screen without a notch.
            if (null == rects || rects.isEmpty()) {
                Timber.e("不是刘海屏")
            } else {
                // 获取刘海屏区域的个数
                Timber.e("刘海屏数量:" + rects.size)
                for (rect in rects) {
                    Timber.e("刘海屏区域：$rect")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        //设置当前Activity界面布局
        setContentView(R.layout.activity_wx_camera)

        val sdkInt = Build.VERSION.SDK_INT

        val lp = window.attributes
        // The short-edges cutout mode exists from API 28, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 延伸显示区域到刘海区
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }

        val decorView = window.decorView
        // Lays content out under the status bar and hides it, giving the camera the whole screen.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = option

        // One Intent collects the extras for whichever result comes, photo or video.
        val intent = Intent()
        // capture and record both enabled
        camera_view.setFeatures(259)
        // The left button closes the screen without setting a result, which leaves it cancelled.
        camera_view.setLeftClickListener(object : ClickListener {
            override fun onClick() {
                finish()
            }
        })
        camera_view.setJCameraLisenter(object : JCameraListener {
            override fun captureSuccess(bitmap: Bitmap?) {
                Timber.d("--- captureSuccess ---")
                // Each photo gets a random UUID name, such as "/image/<uuid>.png", so captures
                // never overwrite each other.
                val fileUri = PathUtils.getExternalAppFilesPath() + "/image/" + UUID.randomUUID() + ".png"
                val ret = ImageUtils.save(bitmap, fileUri, Bitmap.CompressFormat.PNG)
                // The result is OK only when the save worked and the bitmap exists; otherwise the
                // screen returns cancelled with no extras.
                if (ret) {
                    if (bitmap != null) {
                        intent.putExtra("file_uri", fileUri)
                        intent.putExtra("thumb_width", bitmap.width)
                        intent.putExtra("thumb_height", bitmap.height)
                        setResult(Activity.RESULT_OK, intent)
                    } else {
                        setResult(Activity.RESULT_CANCELED, intent)
                    }
                } else {
                    setResult(Activity.RESULT_CANCELED, intent)
                }
                finish()
            }

            override fun recordSuccess(url: String?, firstFrame: Bitmap?) {
                Timber.d("--- recordSuccess ---")
                intent.putExtra("file_uri", url)
                // file_uri and file_size are set before the frame check, so a cancelled video
                // result still carries them.
                intent.putExtra("file_size", FileUtils.getFileLength(url))
                // Thumbnail size comes from the first frame; without one the result is cancelled.
                if (firstFrame != null) {
                    intent.putExtra("thumb_width", firstFrame.width)
                    intent.putExtra("thumb_height", firstFrame.height)
                    setResult(Activity.RESULT_OK, intent)
                } else {
                    setResult(Activity.RESULT_CANCELED, intent)
                }
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The camera view is resumed and paused with the activity.
        camera_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        camera_view.onPause()
    }

}
