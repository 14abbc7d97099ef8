/*
 * Builds a swipeable year-summary screen with background music. onCreate starts a looping asset
 * track with a spinning control, then asks XiaoAiBillViewModule for data; each emitted
 * XiaoAiBillResponse is passed to initAdapter, which fills the page views and installs them in
 * bill_vp. The page listener toggles hint views and, on the last page, may show RedPackDialogFrg
 * after a delay. Share buttons render a page region to a JPEG in the camera folder and announce it
 * to the media scanner. isPlaying and isPrepared are shared by the click handler and
 * onPause/onResume so that resuming restores playback only when the user left it on.
 */
package com.melrador.year

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.adapter.BasePagerAdapter
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.showSafeX
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.simba.activity.BaseActivity
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.setUrl
import com.melrador.simba.ex.showLoading
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.android.synthetic.main.activity_xiaoai_bill.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class XiaoAiYearBillActivity : BaseActivity() {

    /**
     * Assigned in initViewModule; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModule: XiaoAiBillViewModule
    /**
     * The user's play/pause choice from the music control, not the player's actual state; it
     * starts true, so the track plays once prepared.
     */
    var isPlaying = true
    /**
     * Set by page seven's back button for one second; onPageSelected skips the red-pack dialog
     * while it is true.
     */
    var scrollToFirst: Boolean = false
    var player: MediaPlayer? = null
    /**
     * Becomes true only in the prepared listener, so onResume never calls start on a player that
     * has not finished preparing.
     */
    private var isPrepared = false
    /**
     * Kept so onDestroy can cancel the endless rotation.
     */
    private var musicAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initMusic touches music_control through synthetic view
        // access.
        setContentView(R.layout.activity_xiaoai_bill)
        title_tl.setTitle("你的2019专属账单")
        title_tl.showBack()
        initMusic()
        initViewModule()
    }

    fun initViewModule() {
        // The loading indicator is dismissed only when data arrives; each emission runs
        // initAdapter.
        showLoading()
        viewModule = ViewModelProviders.of(this).get(XiaoAiBillViewModule::class.java)
        viewModule.loadBillData()
        viewModule.data.observe(this, Observer {
            dismissLoading()
            initAdapter(it)
        })
    }


    fun initMusic() {
        player = MediaPlayer()
        // openFd gives a descriptor into the packaged asset, so setDataSource needs its start
        // offset and length rather than just the descriptor; if it yields null, no source is set
        // and isPrepared stays false.
        val fd = CommonLibInit.application.assets?.openFd("jingle_bells.mp3")
        fd?.let {
            player?.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            // The descriptor is closed once the data source has been set.
            fd.close()

            player?.isLooping = true
            player?.prepareAsync()
            player?.setOnPreparedListener {
                isPrepared = true
                player?.start()
            }
        }
        // One full turn every 2000 ms, repeated forever with a linear interpolator, so the control
        // spins at a constant speed.
        val animtor: ObjectAnimator = ObjectAnimator.ofFloat(music_control, "rotation", 0f, 360f)
        animtor.duration = 2000
        animtor.repeatCount = ValueAnimator.INFINITE
        animtor.repeatMode = ValueAnimator.RESTART
        animtor.interpolator = LinearInterpolator()
        animtor.start()
        musicAnimator = animtor
        music_control.setOnClickListener {
            // Decides by the player's live state; isPlaying is updated so onResume respects a
            // manual pause.
            if (player?.isPlaying == true) {
                player?.pause()
                isPlaying = false
                animtor.pause()
            } else {
                isPlaying = true
                player?.start()
                animtor.start()
            }
        }
    }


    /**
     * Inflates one view per page, binds the response fields, then installs the pages and their
     * listener; pages are built in a fixed order and the final one depends on rank.
     */
    fun initAdapter(bean: XiaoAiBillResponse) {

        val billOne = View.inflate(this, R.layout.bill_one, null)
        val billTwo = View.inflate(this, R.layout.bill_two, null)
        setUrl(billTwo.findViewById(R.id.first_name_icon), bean.firstCIHeadimg)
        billTwo.findViewById<PangTextView>(R.id.first_name_tv).text =
            "「${bean.firstCICustomerName.toSafe()}」"
        billTwo.findViewById<PangTextView>(R.id.first_name_project).text =
            bean.firstCIBuildingName.toSafe()

        val billSix = View.inflate(this, R.layout.bill_six, null)
        setUrl(billSix.findViewById(R.id.bill_six_img), bean.mostChatMsgHeadimg)
        billSix.findViewById<PangTextView>(R.id.bill_six_name).text =
            "「${bean.mostChatMsgCustomerName.toSafe()}」"
        billSix.findViewById<PangTextView>(R.id.bill_six_project).text =
            bean.mostChatMsgBuildingName.toSafe()
        billSix.findViewById<PangTextView>(R.id.bill_six_count).text =
            bean.mostChatMsgMessageNo.toSafe().toString()
        billSix.findViewById<PangTextView>(R.id.bill_six_text_count).text =
            bean.mostChatMsgWordNo.toSafe().toString()


        val billThree = View.inflate(this, R.layout.bill_three, null)
        billThree.findViewById<PangTextView>(R.id.bill_three_time).text =
            bean.quickestReplyTime?.toString().toSafe()

        val billFour = View.inflate(this, R.layout.bill_four, null)
        billFour.findViewById<PangTextView>(R.id.bill_four_busy_tv).text = Html.fromHtml(
            "是<b><font color=\"#FEC931\">${bean.busyMonth}" +
                    "</b>月<b><font color=\"#FEC931\">${bean.busyDay}</b>日吧<br>你一共沟通了<b>" +
                    "<font color=\"#FEC931\">${bean.busyCustomerNo}</b>个客户"
        )
        billFour.findViewById<PangTextView>(R.id.bill_four_busy_count).text =
            bean.busyMessageNo.toSafe().toString()

        val billFive = View.inflate(this, R.layout.bill_five, null)
        // Gives a month-day hour:minute:second stamp, each part padded by let2format, e.g. 3, 7,
        // 9, 5, 30 gives "03-07  09:05:30".
        billFive.findViewById<PangTextView>(R.id.bill_five_last).text =
            "${bean.latestReplyMonth.toSafe().let2format()}-" +
                    "${bean.latestReplyDay.toSafe().let2format()}  " +
                    "${bean.latestReplyHour.toSafe().let2format()}:" +
                    "${bean.latestReplyMinute.toSafe().let2format()}:" +
                    bean.latestReplySecond.toSafe().let2format()
        setUrl(billFive.findViewById(R.id.bill_five_img), bean.latestReplyHeadimg)
        billFive.findViewById<PangTextView>(R.id.bill_five_name).text =
            "「${bean.latestReplyCustName.toSafe()}」"
        billFive.findViewById<PangTextView>(R.id.bill_five_project).text =
            bean.latestReplyBuildingName.toSafe()

        val billSeven = View.inflate(this, R.layout.bill_seven, null)
        billSeven.findViewById<PangTextView>(R.id.bill_seven_score).text =
            bean.rankNo.toSafe().toString()
        billSeven.findViewById<PangTextView>(R.id.bill_seven_total).text =
            bean.wordTotalNo.toSafe().toString()
        billSeven.findViewById<PangTextView>(R.id.bill_seven_back).setOnClickListener {
            // The flag is raised before jumping to page 0 and cleared after one second by a
            // coroutine in the activity's scope.
            scrollToFirst = true
            bill_vp.currentItem = 0
            launch {
                delay(1000)
                scrollToFirst = false
            }
        }
        billSeven.findViewById<PangTextView>(R.id.bill_seven_share).setOnClickListener {
            // Captures bill_share_seven with its logo shown for the saved image.
            downLoadImg(
                billSeven.findViewById(R.id.bill_share_seven),
                billSeven.findViewById(R.id.bill_share_logo_seven)
            )
        }

        val billEight = View.inflate(this, R.layout.bill_eight, null)
        billEight.findViewById<PangTextView>(R.id.bill_eight_total).text =
            bean.wordTotalNo.toSafe().toString()
        // Unlike page seven, this back button does not set scrollToFirst.
        billEight.findViewById<PangTextView>(R.id.bill_eight_back).setOnClickListener {
            bill_vp.currentItem = 0
        }
        billEight.findViewById<PangTextView>(R.id.bill_eight_share).setOnClickListener {
            downLoadImg(
                billEight.findViewById(R.id.bill_share_eight),
                billEight.findViewById(R.id.bill_share_logo)
            )
        }

        // Page six's view sits third; the last page is billEight only when rankNo converts to 1,
        // and a null rankNo selects billSeven.
        val list =
            arrayListOf(
                billOne,
                billTwo,
                billSix,
                billThree,
                billFour,
                billFive,
                if (bean.rankNo?.toInt() == 1) billEight else billSeven
            )
        bill_vp.adapter = BasePagerAdapter(this, list)
        bill_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The swipe hint up_slide_tv is visible only on the first page.
                if (position == 0) {
                    up_slide_tv.show()
                } else {
                    up_slide_tv.hide()
                }
                // Uses list.lastIndex, so the check follows whichever final page was chosen.
                if (position == list.lastIndex) {
                    // The dialog needs luckyFlag equal to 1 and no back jump in progress; a new
                    // RedPackDialogFrg is created each time these hold when the last page is
                    // selected.
                    if (bean.luckyFlag?.toInt() == 1 && !scrollToFirst)
                        launch {
                            delay(1000)
                            launch(Dispatchers.Main) {
                                val redPack = RedPackDialogFrg()
                                // Pausing here leaves isPlaying true, so the next onResume
                                // restarts the music.
                                player?.pause()
                                redPack.showSafeX(supportFragmentManager)
                            }
                        }
                    scroll_up_root.hide()
                } else {
                    scroll_up_root.show()
                }
            }
        })
    }

    /**
     * Shows the logo, waits 500 ms, then draws crop onto a white ARGB_8888 bitmap and writes it as
     * a quality-100 JPEG; the logo is hidden again on the main thread afterwards.
     */
    fun downLoadImg(crop: View, logo: View) {
        logo.show()
        launch(Dispatchers.IO) {
            delay(500)
            // A crop width or height of zero makes createBitmap throw IllegalArgumentException.
            val bitmap = Bitmap.createBitmap(crop.width, crop.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // A white fill first gives transparent areas of the view a white background in the
            // JPEG, which has no alpha.
            canvas.drawColor(Color.WHITE)
            crop.draw(canvas)

            val path = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera"
            val fileDir = File(path)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            // Named by the current time in milliseconds, so captures made in different
            // milliseconds get different files.
            val file = File(fileDir, System.currentTimeMillis().toString() + ".jpg")
            val bos = BufferedOutputStream(FileOutputStream(file))

            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            } finally {
                // The stream is closed even if compress throws; a close failure is only printed.
                try {
                    bos.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Runs after the stream is closed, so the scanner sees a complete file.
            file.saveImgToSystemStore(this@XiaoAiYearBillActivity)
            launch(Dispatchers.Main) {
                logo.hide()
            }
        }

    }

    override fun onPause() {
        player?.pause()
        super.onPause()
    }

    override fun onResume() {
        // Start only if the user had not paused and preparation finished; otherwise the player
        // stays idle.
        if (isPlaying && isPrepared)
            player?.start()
        super.onResume()
    }

    override fun onDestroy() {
        // The animator is cancelled and the player released before the activity is torn down;
        // player stays non-null after release.
        musicAnimator?.cancel()
        player?.stop()
        player?.release()
        super.onDestroy()
    }

    /**
     * Pads single digits with a leading zero, e.g. 7 gives "07" and 12 gives "12".
     */
    fun Int.let2format(): String {
        return if (this < 10) {
            "0$this"
        } else "$this"
    }


    /**
     * 通知系统图库更新
     */
    fun File.saveImgToSystemStore(context: Context): Uri {
        // The file: URI and the FileProvider content URI are each sent in a separate scan
        // broadcast; the content URI is returned.
        val scanUri = Uri.fromFile(this)

        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws IllegalArgumentException.
        val imageUri = FileProvider.getUriForFile(
            context,
            "com.melrador.saasapp.fileprovider",
            this
        )
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanUri))
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri))


        "已保存到系统相册${this.path}".toast()
        return imageUri
    }
}
