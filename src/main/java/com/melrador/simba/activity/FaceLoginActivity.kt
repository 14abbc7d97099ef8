/*
 * Runs face login: a front-camera face detector reports faces, and the first usable face triggers
 * a full photo. The photo is cropped to that face, encoded and sent for login. The detector
 * callback, the picture callback and login share detectorData and rect as a one-shot latch. While
 * either is set, later detector frames are ignored, and each failure path clears both so detection
 * can fire again. Detection starts in onResume and stops in onPause. On success, any LoginActivity
 * on the activity stack is finished before MainActivity opens.
 */
package com.melrador.simba.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.Camera
import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.Base64
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.api.betaStore
import com.melrador.simba.api.domain.BetaFaceLoginRequest
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.showLoading
import com.melrador.simba.viewmodel.LoginViewModel
import com.melrador.simba.widget.NormalDialog
import com.vise.face.CameraPreview
import com.vise.face.DetectorData
import com.vise.face.DetectorProxy
import com.vise.face.FaceRectView
import com.vise.face.ICameraCheckListener
import com.vise.face.IDataListener
import com.vise.log.ViseLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * 人脸登录
 */
class FaceLoginActivity : BaseActivity() {

    /**
     * Built in initDetectorProxy, started in onResume and released in onPause; null until onCreate
     * runs.
     */
    var mDetectorProxy: DetectorProxy<Any>? = null
    /**
     * The detection that was accepted; non-null means a capture or login is in progress.
     */
    var detectorData: DetectorData<Any>? = null
    /**
     * Face bounds from the accepted detection, later used as the crop region of the photo.
     */
    var rect : Rect? = null

    /**
     * Either check failing shows a toast and closes the activity, so face login cannot go on
     * without camera permission or enough camera resolution.
     */
    private val mCameraCheckListener = object : ICameraCheckListener {
        override fun checkPermission(isAllow: Boolean) {
            if (!isAllow) {
                toast("权限申请被拒绝，请进入设置打开权限再试！")
                finish()
            }
        }

        override fun checkPixels(pixels: Long, isSupport: Boolean) {
            ViseLog.i("checkPixels$pixels")
            if (!isSupport) {
                toast("手机相机像素达不到要求！")
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_login)
        initDetectorProxy()
        // loginViewModel is lateinit; login is reached only from the picture callback, after
        // detection has started in onResume, so it is set by then.
        initViewModel()
    }

    /**
     * 人脸登录
     */
    private fun initDetectorProxy(){
        // The face box view is drawn above the preview on a translucent surface, so the boxes
        // overlay the camera image.
        findViewById<FaceRectView>(R.id.face_detector_face).setZOrderOnTop(true)
        findViewById<FaceRectView>(R.id.face_detector_face).holder.setFormat(PixelFormat.TRANSLUCENT)
        mDetectorProxy = DetectorProxy.Builder<Any>(findViewById(R.id.face_detector_preview))
                .setMinCameraPixels(2000000)
                .setCheckListener(mCameraCheckListener)
                .setDataListener(object : IDataListener<Any> {
                    override fun onDetectorData(detectorData: DetectorData<Any>?) {
                        // A frame is accepted only when no capture is pending, the frame carries
                        // face data and at least one face rectangle exists.
                        if (this@FaceLoginActivity.detectorData == null && rect == null && detectorData!= null && detectorData.faceRectList != null && detectorData.faceData != null && detectorData.faceRectList!!.isNotEmpty()) {
                            this@FaceLoginActivity.detectorData = detectorData
                            // Only the first face rectangle is used.
                            var bitmap = detectorData.faceRectList?.get(0)
                            var facebitmap = BitmapFactory.decodeByteArray(detectorData.faceData, 0, detectorData.faceData.size, null)
                            LogUtils.httpLog("----->" + "---rect facebitmap = ${facebitmap == null}")
                            // All four edges must be positive; a box with left 0, for example, is
                            // rejected and the latch is cleared so a later frame can try.
                            if (bitmap != null && bitmap.left>0 && bitmap.top >0 && bitmap.right>0 && bitmap.bottom > 0) {
                                rect = Rect(bitmap.left, bitmap.top, bitmap.right, bitmap.bottom)
                                if (this@FaceLoginActivity.detectorData != null && this@FaceLoginActivity.detectorData?.faceRectList != null && this@FaceLoginActivity.detectorData?.faceRectList?.isNotEmpty() == true) {
                                    // Empty shutter callback, no raw callback; only the JPEG
                                    // callback handles the result.
                                    findViewById<CameraPreview>(R.id.face_detector_preview).camera.
                                    takePicture(Camera.ShutterCallback { }, null, object : Camera.PictureCallback {
                                    override fun onPictureTaken(bytes: ByteArray?, camera: Camera?) {
                                        if (rect != null) {
                                            showLoading()
                                            camera?.stopPreview()
                                            // Decodes just the part of the JPEG inside rect at
                                            // half size: a 400x400 region gives about a 200x200
                                            // bitmap.
                                            var bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(bytes), Rect(rect),
                                                    BitmapFactory.Options().apply { inSampleSize = 2 })
                                            if (bitmap != null) {
                                                var outputStream = ByteArrayOutputStream()
                                                // Re-encodes at JPEG quality 60; if compress returns
                                                // false, the whole uncropped photo is encoded
                                                // instead.
                                                var byteOuts  = if (bitmap!!.compress(Bitmap.CompressFormat.JPEG, 60, outputStream)) {
                                                    Base64.encode(outputStream.toByteArray())
                                                }else{
                                                    Base64.encode(bytes!!)
                                                }
                                                // The bitmap is released once its bytes are in
                                                // outputStream.
                                                bitmap?.recycle()
                                                login(byteOuts.toSafe())
                                            }else {
                                                // Decoding failed: the preview restarts and the
                                                // latch is cleared so the next detection retries.
                                                camera?.startPreview()
                                                this@FaceLoginActivity.detectorData = null
                                                rect = null
                                            }
                                        }
                                    }
                                })
                                }
                            }else
                            {
                                this@FaceLoginActivity.detectorData = null
                                rect = null
                            }
                        }
                    }
                })
                .setCameraId(1)
                .setFaceRectView(findViewById(R.id.face_detector_face))
                .setDrawFaceRect(true)
                .build()
    }


    lateinit var loginViewModel: LoginViewModel

    fun login(code : String ) {
        launchUI {
            try {
                // Any throwable from faceLogin or from the view model lands in the catch, so the
                // user can retry after a network or server error.
                loginViewModel.login(betaStore.faceLogin(BetaFaceLoginRequest(code)))
            } catch (e: Throwable) {
                dismissLoading()
                // Retry clears the latch and restarts the preview, which the picture callback
                // stopped.
                NormalDialog.showDialog("登录失败",e.message.toSafe(),ok = "重试", onSuccess = {
                    detectorData = null
                    rect = null
                    findViewById<CameraPreview>(R.id.face_detector_preview)?.camera?.startPreview()
                })
                // Leaves the coroutine so the failed attempt never reaches the navigation below.
                return@launchUI
            }
            // Finishes every LoginActivity still on the stack so back navigation from MainActivity
            // does not return to it.
            val activityStack = CommonLibInit.activityLifecycleHelper.activityStack
            if (activityStack != null) {
                activityStack.forEach {
                    if (it is LoginActivity) {
                        it.finish()
                    }
                }
            }
            startActivity(Intent(this@FaceLoginActivity, MainActivity::class.java))
            finish()
        }
    }

    fun initViewModel() {
        loginViewModel  = ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }


    //保持屏幕常亮
    override fun onStart() {
        super.onStart()
        // The flag is set only while the activity is visible and is cleared again in onStop.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        System.gc()
    }


    override fun onResume() {
        super.onResume()
        // Paired with release in onPause, so detection runs only while the activity is in the
        // foreground.
        mDetectorProxy?.detector()
    }

    override fun onPause() {
        super.onPause()
        mDetectorProxy?.release()
    }
}
